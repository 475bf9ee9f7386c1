/*
 * Holds the progress of one task, linked to it by taskId.
 */
package app.ui;

public final class TaskProgress {
   public int id;
   public int taskId;
   public int progress;
   public int caughtWeight;
   public long startedAt;
   public int flags;
   public String checksum;
}
