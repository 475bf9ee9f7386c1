/*
 * Matches progress records whose taskId equals the given task's id, so that a removed task's
 * progress can be dropped from the AppState list.
 */
package app.ui;

import java.util.function.Predicate;

public final class TaskMatchPredicate implements Predicate {
   public final FishTask task;

   public TaskMatchPredicate(FishTask task) {
      this.task = task;
   }

   @Override
   public final boolean test(Object item) {
      boolean matches = false;
      TaskProgress progress = (TaskProgress)item;
      if (progress.taskId == this.task.id) {
         matches = true;
      }

      return matches;
   }
}
