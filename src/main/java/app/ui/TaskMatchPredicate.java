package app.ui;

import com.callenia.online.ActivityTask;

import java.util.function.Predicate;

public final class TaskMatchPredicate implements Predicate {
   public final FishTask task;

   public TaskMatchPredicate(FishTask task) {
      this.task = task;
   }

   @Override
   public final boolean test(Object item) {
      boolean matches = false;
      FishTask fishTask = this.task;
      TaskProgress progress = (TaskProgress)item;
      int type = ActivityTask.INITIAL_STATE;
      if (progress.taskId == fishTask.id) {
         matches = true;
      }

      return matches;
   }
}
