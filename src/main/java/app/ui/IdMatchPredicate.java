package app.ui;

import com.callenia.online.ActivityTask;

import java.util.function.Predicate;

public final class IdMatchPredicate implements Predicate {
   public final int kind;
   public final int key;

   public IdMatchPredicate(int key, int kind) {
      this.kind = kind;
      this.key = key;
   }

   @Override
   public final boolean test(Object item) {
      boolean matches = false;
      switch(this.kind) {
         case 0: {
            int taskId = this.key;
            FishTask task = (FishTask)item;
            int type = ActivityTask.INITIAL_STATE;
            if (task.id == taskId) {
               matches = true;
            }

            return matches;
         }
         default: {
            int taskId = this.key;
            TaskProgress progress = (TaskProgress)item;
            int type = ActivityTask.INITIAL_STATE;
            if (progress.taskId == taskId) {
               matches = true;
            }

            return matches;
         }
      }
   }
}
