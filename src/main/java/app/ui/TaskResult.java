/*
 * Immutable result of matching a catch against the active task: whether it counted, whether it
 * just completed the task, and which task.
 */
package app.ui;

public final class TaskResult {
    public final boolean success;
    public final boolean taskComplete;
    public final FishTask task;

    public TaskResult(boolean success, boolean taskComplete, FishTask task) {
        this.success = success;
        this.taskComplete = taskComplete;
        this.task = task;
    }
}
