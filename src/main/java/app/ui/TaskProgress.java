package app.ui;

public final class TaskProgress {
   public int id;
   public int taskId;
   public int progress;
   public int stage;
   public long startedAt;
   public int flags;
   public String serialized;
}
