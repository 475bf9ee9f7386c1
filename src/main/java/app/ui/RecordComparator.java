/*
 * Orders records newest first by comparing the second argument's timestamp with the first's. Mode
 * 0 and any mode not listed compare TaskProgress startedAt, and mode 1 compares FishTask
 * createdAt.
 */
package app.ui;

import java.util.Comparator;

public final class RecordComparator implements Comparator {
   public final int mode;

   public RecordComparator(int mode) {
      this.mode = mode;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch(this.mode) {
         case 0: {
            TaskProgress firstProgress = (TaskProgress)first;
            TaskProgress secondProgress = (TaskProgress)second;
            // Example: startedAt values of 200 and 100 give Long.compare(100, 200) = -1, so the
            // 200 record sorts first.
            return Long.compare(secondProgress.startedAt, firstProgress.startedAt);
         }
         case 1: {
            FishTask firstTask = (FishTask)first;
            FishTask secondTask = (FishTask)second;
            return Long.compare(secondTask.createdAt, firstTask.createdAt);
         }
         default: {
            TaskProgress firstProgress = (TaskProgress)first;
            TaskProgress secondProgress = (TaskProgress)second;
            return Long.compare(secondProgress.startedAt, firstProgress.startedAt);
         }
      }
   }
}
