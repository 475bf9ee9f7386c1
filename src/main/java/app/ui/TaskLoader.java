/*
 * Runs one of two background jobs, chosen by the constructor. In mode 0, doInBackground picks a
 * pond the user's level unlocks, a fish there and a task type, and fills a FishTask in input and a
 * TaskProgress in result. onPostExecute then assigns ids, signs the task, appends both records to
 * the AppState lists, trims the oldest tasks and shows the new one. In mode 1, input holds the
 * Tours to query and result collects the TourResult rows, which onPostExecute shows in a list
 * sized to its content.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Toast;

import app.catalog.FishLookup;

import com.callenia.online.ActivityTask;
import com.callenia.online.ActivityTour;
import com.callenia.online.R;
import com.callenia.online.models.Fish;
import com.callenia.online.models.Tours;
import com.callenia.online.net.Client;
import com.callenia.online.obj.LookupTables;
import com.callenia.online.util.Customise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public final class TaskLoader extends AsyncTask<Void, Void, Object> {
   /**
    * 0 creates a task and 1 loads tour results; each switch treats any non-zero value as mode 1.
    */
   public final int mode;
   public final Activity context;
   /**
    * In mode 0 this is the new TaskProgress, and in mode 1 the list of TourResult rows;
    * doInBackground fills it and onPostExecute reads it.
    */
   public Object result;
   /**
    * In mode 0 this is the FishTask being built, and in mode 1 the Tours to query.
    */
   public Object input;

   public TaskLoader(ActivityTask activity) {
      this.mode = 0;
      this.context = activity;
   }

   public TaskLoader(ActivityTour tour, Tours tours) {
      this.mode = 1;
      this.context = tour;
      this.result = new ArrayList();
      this.input = tours;
   }

   /**
    * Collects the ponds the user's level unlocks, from pond 1 at level 0 to pond 8 at level 17,
    * and picks one at random. Example: level 12 unlocks ponds 1 to 6, each equally likely. At
    * level 17 and above, nextInt(3) > 0 holds two times in three, and then the pick is limited to
    * the last three ponds.
    */
   public static int pickPond() {
      int level = AppState.userData.getLv();
      Random random = new Random();
      ArrayList ponds = new ArrayList();
      if (level >= 0) {
         ponds.add(1);
      }

      if (level >= 2) {
         ponds.add(2);
      }

      if (level >= 5) {
         ponds.add(3);
      }

      if (level >= 7) {
         ponds.add(4);
      }

      if (level >= 10) {
         ponds.add(5);
      }

      if (level >= 12) {
         ponds.add(6);
      }

      if (level >= 14) {
         ponds.add(7);
      }

      if (level >= 17) {
         ponds.add(8);
      }

      // Only a negative level leaves the list empty, and then pond 1 is returned.
      if (ponds.isEmpty()) {
         return 1;
      } else if (level >= 17 && ponds.size() > 3 && random.nextInt(3) > 0) {
         // high levels mostly get one of the three last unlocked ponds
         int first = ponds.size() - 3;
         // Example: with eight ponds, first is 5 and the draw adds 0 to 2, so the index is 5, 6 or
         // 7, that is pond 6, 7 or 8.
         int index = first + random.nextInt(ponds.size() - 1 - first + 1);
         return (Integer)ponds.get(index);
      } else {
         return (Integer)ponds.get(random.nextInt(ponds.size()));
      }
   }

   /**
    * Gathers candidate fish from AppState.fishItems and returns the id of one chosen at random. It
    * returns -1 when no fish qualifies, and doInBackground treats that as a failure.
    */
   public static int pickFishInPond(int pond) {
      ArrayList candidates = new ArrayList();
      Iterator iterator = AppState.fishItems.iterator();

      while(true) {
         Fish fish;
         while(true) {
            if (!iterator.hasNext()) {
               if (candidates.isEmpty()) {
                  return -1;
               }

               return ((Fish)candidates.get((new Random()).nextInt(candidates.size()))).getId();
            }

            fish = (Fish)iterator.next();

            // a fish is skipped only when its pond entry is zero or reading it fails
            try {
               if (fish.getPond() == null || fish.getPond().length < pond) {
                  break;
               }

               // Pond numbers start at 1, so pond n reads index n - 1.
               if (fish.getPond()[pond - 1] > 0) {
                  break;
               }
            } catch (Exception e) {
               Log.e("TaskActivity", "Error checking fish for pond", e);
            }
         }

         candidates.add(fish);
      }
   }

   /**
    * Both bounds are inclusive: randomInRange(3, 5) adds 3 to nextInt(3), giving 3, 4 or 5. max
    * must be at least min, or nextInt throws.
    */
   public static int randomInRange(int min, int max) {
      return (new Random()).nextInt(max - min + 1) + min;
   }

   /**
    * Fills a task's type, fish, bait, count and weights. The weights come from a comma-separated
    * min,max entry in LookupTables, capped at low levels. If no fish matches the id, only the
    * fixed amount and weights are set, and type and fishId stay as they were.
    */
   public static void generateTaskParameters(FishTask task, int type, int fishId) {
      Random random = new Random();
      Fish fish = FishLookup.findFishById(fishId);
      if (fish == null) {
         task.amount = 5;
         task.avgWeight = 1000;
         task.totalWeight = 5000;
      } else {
         task.type = type;
         task.fishId = fishId;
         int baitId;
         int randomBait = 1;
         // half of the tasks get bait 0, the others one of the fish's baits
         if (random.nextInt(2) == 0) {
            baitId = 0;
         } else {
            try {
               Fish baitFish = FishLookup.findFishById(fishId);
               if (baitFish != null) {
                  HashMap baits = baitFish.getBait();
                  if (baits != null && !baits.isEmpty()) {
                     ArrayList baitIds = new ArrayList(baits.keySet());
                     // The bait ids are the keys of the fish's bait map; an empty or null map
                     // keeps bait 1.
                     randomBait = (Integer)baitIds.get((new Random()).nextInt(baitIds.size()));
                  } else {
                     randomBait = 1;
                  }
               }

               baitId = randomBait;
            } catch (Exception e) {
               Log.e("TaskActivity", "Error getting random bait for fish", e);
               baitId = randomBait;
            }
         }

         task.baitId = baitId;
         int level = AppState.userData.getLv();
         // count runs from 3 to 10.
         int count = random.nextInt(8) + 3;
         // weight holds the lower bound until the target weight is chosen below
         int weight;
         int maxWeight;

         try {
            // Fish id n reads entry n - 1. A bad index or number falls to the catch below.
            String[] bounds = LookupTables.loadStrings()[fish.getId() - 1].split(",");
            weight = Integer.valueOf(bounds[0]);
            maxWeight = Integer.valueOf(bounds[1]);
            // Only the first matching cap applies: below level 1 the cap is 5000, below 3 it is
            // 9000, below 4 it is 17000. Example: a maximum of 12000 at level 0 becomes 5000.
            if (level < 1 && maxWeight > 5000) {
               maxWeight = 5000;
            } else if (level < 3 && maxWeight > 9000) {
               maxWeight = 9000;
            } else if (level < 4 && maxWeight > 17000) {
               maxWeight = 17000;
            }
         } catch (Exception e) {
            Log.e("TaskActivity", "Error calculating fish weight", e);
            // Without table data both bounds become 1000 times the fish's XP coefficient, so the
            // average equals that value.
            weight = (int)(1000.0F * fish.getXp_coef());
            maxWeight = weight;
         }

         int weightRange;
         try {
            // Repeats the lookup to get the spread from the minimum to the capped maximum.
            // Example: bounds of 200 and 3000 at level 5 give a spread of 2800.
            String[] bounds = LookupTables.loadStrings()[fish.getId() - 1].split(",");
            int lowerBound = Integer.valueOf(bounds[0]);
            weightRange = Integer.valueOf(bounds[1]);
            if (level < 1 && weightRange > 5000) {
               weightRange = 5000;
            } else if (level < 3 && weightRange > 9000) {
               weightRange = 9000;
            } else if (level < 4 && weightRange > 17000) {
               weightRange = 17000;
            }

            weightRange -= lowerBound;
         } catch (Exception e) {
            Log.e("TaskActivity", "Error calculating weight range", e);
            weightRange = (int)(1000.0F * fish.getXp_coef());
         }

         // Example: bounds of 200 and 3000 give an average of 1600.
         int averageWeight = (maxWeight + weight) / 2;
         // Types 2, 5 and 6 set a total weight, and the other types set a fish count. Types 3 and
         // 5 halve the count and add one, and draw the weight from up to 10 percent of the spread
         // below the average. Types 4 and 6 draw from up to 20 percent, and the rest take the
         // average.
         if (type != 2 && type != 5 && type != 6) {
            if (type == 3) {
               count = count / 2 + 1;
               // The integer division comes before the multiplication: a spread of 2850 gives 28 *
               // 10 = 280, so with an average of 1600 the weight lies between 1320 and 1600.
               weight = randomInRange(averageWeight - weightRange / 100 * 10, averageWeight);
            } else if (type == 4) {
               weight = randomInRange(averageWeight - weightRange / 100 * 20, averageWeight);
            } else {
               weight = averageWeight;
            }

            task.amount = count;
            task.totalWeight = 0;
         } else {
            if (type == 5) {
               count = count / 2 + 1;
               weight = randomInRange(averageWeight - weightRange / 100 * 10, averageWeight);
            } else if (type == 6) {
               weight = randomInRange(averageWeight - weightRange / 100 * 20, averageWeight);
            } else {
               weight = averageWeight;
            }

            task.amount = 0;
            // Example: a count of 6 at a weight of 1600 asks for 9600 in total.
            task.totalWeight = count * weight;
         }

         task.avgWeight = weight;
         task.createdAt = System.currentTimeMillis();
      }
   }

   @Override
   public final Object doInBackground(Void... params) {
      // Mode 0 only builds the task in memory; ids and storage are added later in onPostExecute on
      // the UI thread.
      switch(this.mode) {
         case 0:
            Log.d("TaskActivity", "doInBackground started");

            try {
               new Random();
               Log.d("TaskActivity", "Random initialized");
               this.input = new FishTask();
               this.result = new TaskProgress();
               Log.d("TaskActivity", "Task objects created");
               int pond = pickPond();
               Log.d("TaskActivity", "Selected pond: " + pond);
               int fishId = pickFishInPond(pond);
               Log.d("TaskActivity", "Selected fish ID: " + fishId);
               if (fishId == -1) {
                  Log.d("TaskActivity", "No fish found, returning null");
                  return null;
               } else {
                  int level = AppState.userData.getLv();
                  Random random = new Random();
                  int roll;
                  // Level 3 or below allows types 1 and 2, level 6 or below allows types 1 to 4,
                  // and higher levels allow types 1 to 6.
                  if (level <= 3) {
                     roll = random.nextInt(2);
                  } else if (level <= 6) {
                     roll = random.nextInt(4);
                  } else {
                     roll = random.nextInt(6);
                  }

                  int type = roll + 1;
                  Log.d("TaskActivity", "Selected task type: " + type);
                  // The progress fields set below start at zero, and taskId is set again in
                  // onPostExecute once the task has its id.
                  generateTaskParameters((FishTask)this.input, type, fishId);
                  Log.d("TaskActivity", "Task parameters generated");
                  ((TaskProgress)this.result).taskId = ((FishTask)this.input).id;
                  ((TaskProgress)this.result).progress = 0;
                  ((TaskProgress)this.result).caughtWeight = 0;
                  ((TaskProgress)this.result).flags = 0;
                  ((TaskProgress)this.result).startedAt = System.currentTimeMillis();
                  Log.d("TaskActivity", "Task data initialized, returning task");
                  return this.input;
               }
            } catch (Exception e) {
               Log.e("TaskActivity", "Error in doInBackground", e);
               return null;
            }
         // Tour mode splits the response into rows on % and each row into fields on :, in the
         // order place, points, login, result and comment. Example: "2:150:user:4200:" gives place
         // 2, points 150 and an empty comment. A place or points value that is not a number throws
         // out of doInBackground.
         default:
            String response = Client.getInstance().getTourRes((Tours)this.input);
            if (!response.isEmpty()) {
               String[] rows = response.split("%");

               for(int i = 0; i < rows.length; ++i) {
                  int place = Integer.parseInt(rows[i].split(":")[0].trim());
                  int points = Integer.parseInt(rows[i].split(":")[1].trim());
                  ArrayList results = (ArrayList)this.result;
                  String login = rows[i].split(":")[2];
                  // -1 keeps an empty result or comment at the row's end
                  String resultText = rows[i].split(":", -1)[3];
                  String comment = rows[i].split(":", -1)[4];
                  TourResult tourResult = new TourResult();
                  tourResult.place = place;
                  tourResult.points = points;
                  tourResult.login = login;
                  tourResult.result = resultText;
                  tourResult.comment = comment;
                  results.add(tourResult);
               }
            }

            // The rows go straight into result, so this mode returns null.
            return null;
      }
   }

   @Override
   public final void onPostExecute(Object value) {
      switch(this.mode) {
         case 0:
            FishTask createdTask = (FishTask)value;
            ActivityTask activity = (ActivityTask)this.context;
            // An activity that is finishing gets no UI update, and nothing is stored.
            if (activity.isFinishing()) {
               return;
            }

            activity.dismissProgress();
            // The new task's id is one above the highest stored task id, or 1 if the list is
            // empty; example: ids 3, 7 and 5 give 8. Its signature comes from ActivityTask.md5Hex
            // over all its fields joined by |.
            if (createdTask != null) {
               ((FishTask)this.input).id = TaskUtils.unwrapOrZero(AppState.pendingMessages.stream().mapToInt(new IdExtractor(0)).max()) + 1;
               FishTask task = (FishTask)this.input;
               String taskData = task.id + "|" + task.type + "|" + task.fishId + "|" + task.baitId + "|" + task.amount + "|" + task.avgWeight + "|" + task.totalWeight + "|" + task.createdAt;
               task.signature = ActivityTask.md5Hex(taskData);
               AppState.pendingMessages.add(this.input);
               // Both lists are sorted newest first, so removing from the end drops the oldest
               // entries.
               AppState.pendingMessages.sort(new RecordComparator(1));
               AppState.pendingEvents.sort(new RecordComparator(2));
               // keeps only the five newest tasks together with their progress records
               if (AppState.pendingMessages.size() > 5) {
                  Log.d("TaskActivity", "Очистка архива: было " + AppState.pendingMessages.size() + " заданий");

                  while(AppState.pendingMessages.size() > 5) {
                     ArrayList tasks = AppState.pendingMessages;
                     FishTask removed = (FishTask)tasks.remove(tasks.size() - 1);
                     ArrayList progressList = AppState.pendingEvents;
                     // Each dropped task takes its progress records with it, matched by taskId.
                     TaskUtils.removeMatchingTask(progressList, new TaskMatchPredicate(removed));
                     Log.d("TaskActivity", "Удалено задание из архива: " + removed.id);
                  }

                  activity.saveTasks();
                  Log.d("TaskActivity", "Очистка архива: осталось " + AppState.pendingMessages.size() + " заданий");
               }

               // The progress id, one above the highest stored progress id, is computed after
               // trimming, so the id of a removed record can be used again.
               activity.saveTasks();
               ((TaskProgress)this.result).taskId = ((FishTask)this.input).id;
               ((TaskProgress)this.result).id = TaskUtils.unwrapOrZero(AppState.pendingEvents.stream().mapToInt(new IdExtractor(1)).max()) + 1;
               TaskProgress progress = (TaskProgress)this.result;
               // The checksum is taken after every field of the record has been set.
               progress.checksum = ActivityTask.taskChecksum(progress);
               AppState.pendingEvents.add(this.result);
               activity.saveTasks();
               activity.activeTask = (TaskProgress)this.result;
               activity.showTaskDetails((FishTask)this.input, activity.activeTask);
               activity.findViewById(R.id.task_making).setVisibility(View.VISIBLE);
               Log.d("TaskActivity", "Создано новое задание: " + ((FishTask)this.input).id);
               return;
            } else {
               Toast.makeText(activity, "Ошибка создания задания", Toast.LENGTH_SHORT).show();
               return;
            }
         // Tour mode shows the parsed rows, or an empty-list text when no rows arrived.
         default:
            super.onPostExecute(value);
            if (((ArrayList)this.result).size() == 0) {
               ((ActivityTour)this.context).waitText.setText("СПИСОК ПУСТ");
            } else {
               ActivityTour tour = (ActivityTour)this.context;
               TourResultAdapter resultAdapter = new TourResultAdapter(tour.activity, (ArrayList)this.result);
               tour.participantList.setAdapter(resultAdapter);
               ListView listView = tour.participantList;
               Adapter adapter = listView.getAdapter();
               // sizes the list to the full height of its items
               if (adapter != null) {
                  int totalHeight = 0;
                  View itemView = null;
                  // The width is passed as UNSPECIFIED so each row is measured at its natural
                  // size, and one view is reused for every row as the convertView.
                  int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

                  for(int i = 0; i < adapter.getCount(); ++i) {
                     itemView = adapter.getView(i, itemView, listView);
                     if (i == 0) {
                        ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT);
                        itemView.setLayoutParams(itemParams);
                     }

                     itemView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
                     totalHeight += itemView.getMeasuredHeight();
                  }

                  ViewGroup.LayoutParams listParams = listView.getLayoutParams();
                  // Example: three rows of 60 px with 2 px dividers give 180 + 2 * 2 = 184.
                  listParams.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
                  listView.setLayoutParams(listParams);
               }

               tour.waitText.setVisibility(View.GONE);
               tour.participantList.setVisibility(View.VISIBLE);
               return;
            }
      }
   }

   @Override
   public final void onPreExecute() {
      switch(this.mode) {
         case 0:
            super.onPreExecute();
            ActivityTask activity = (ActivityTask)this.context;
            // The dialog is built once and shown again on later runs.
            if (activity.progressDialog == null) {
               activity.progressDialog = Customise.getProgressDialog(activity, "", activity.getString(R.string.making), true);
            }

            activity.progressDialog.show();
            return;
         default:
            // Tour mode shows a loading text until onPostExecute replaces it.
            super.onPreExecute();
            ((ActivityTour)this.context).waitText.setVisibility(View.VISIBLE);
            ((ActivityTour)this.context).waitText.setText("Загрузка");
      }
   }
}
