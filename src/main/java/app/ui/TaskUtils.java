/*
 * Static helpers for the task code. An empty OptionalInt becomes 0 so that a first id is 1, and
 * the removal methods delete every list element a predicate matches.
 */
package app.ui;

import android.app.Notification;

import java.util.ArrayList;
import java.util.OptionalInt;

public abstract class TaskUtils {
   public static int unwrapOrZero(OptionalInt value) {
      return value.orElse(0);
   }

   public static void clearRemoteInputHistory(Notification.Builder builder) {
      builder.setRemoteInputHistory((CharSequence[])null);
   }

   public static void removeMatching(ArrayList list, IdMatchPredicate predicate) {
      list.removeIf(predicate);
   }

   public static void removeMatchingTask(ArrayList list, TaskMatchPredicate predicate) {
      list.removeIf(predicate);
   }
}
