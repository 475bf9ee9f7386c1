/*
 * Tests whether a record matches a key. Kind 0 compares a FishTask's id, and any other kind
 * compares a TaskProgress's taskId rather than its own id.
 */
package app.ui;

import java.util.function.Predicate;

public final class IdMatchPredicate implements Predicate {
   public final int kind;
   public final int key;

   /**
    * Arguments come key first and kind second, the reverse of the field order.
    */
   public IdMatchPredicate(int key, int kind) {
      this.kind = kind;
      this.key = key;
   }

   @Override
   public final boolean test(Object item) {
      boolean matches = false;
      switch(this.kind) {
         case 0: {
            FishTask task = (FishTask)item;
            if (task.id == this.key) {
               matches = true;
            }

            return matches;
         }
         default: {
            TaskProgress progress = (TaskProgress)item;
            if (progress.taskId == this.key) {
               matches = true;
            }

            return matches;
         }
      }
   }
}
