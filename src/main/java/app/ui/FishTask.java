package app.ui;

/**
 * A fishing task, saved as a TASK line of user_tasks.txt. Weights are in grams; baitId 0 means any
 * bait. Types 1, 3 and 4 set amount, types 2, 5 and 6 set totalWeight.
 */
public final class FishTask {
   public int id;
   public int type;
   public int fishId;
   public int baitId;
   public int amount;
   public int avgWeight;
   public int totalWeight;
   public long createdAt;
   public String signature;
}
