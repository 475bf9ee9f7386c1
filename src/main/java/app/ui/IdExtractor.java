/*
 * Maps a record to an int id for stream max lookups: kind 0 casts it to FishTask and reads its id,
 * and any other kind casts it to TaskProgress and reads its id.
 */
package app.ui;

import java.util.function.ToIntFunction;

public final class IdExtractor implements ToIntFunction {
   public final int kind;

   public IdExtractor(int kind) {
      this.kind = kind;
   }

   @Override
   public final int applyAsInt(Object item) {
      switch(this.kind) {
         case 0:
            FishTask task = (FishTask)item;
            return task.id;
         default:
            TaskProgress progress = (TaskProgress)item;
            return progress.id;
      }
   }
}
