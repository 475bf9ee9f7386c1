/*
 * Plays out one hooked fish as an AsyncTask and then settles the outcome. onPreExecute reads gear
 * ratings from the bag and derives per-tick tension rates. doInBackground then loops on a worker
 * thread, changing pond.tension and raising one of the pond flags reeledIn, escaped or overload.
 * onProgressUpdate moves the rod frame and the bobber on the UI thread. The ActivityPond's public
 * fields are the state both threads share. onPostExecute checks the flags in turn: a catch may
 * credit the active task and rewrite its record before a keep-or-release dialog, while the other
 * outcomes start a SyncTask with gear losses and show a notice.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callenia.online.ActivityPond;
import com.callenia.online.ActivityTask;
import com.callenia.online.R;
import com.callenia.online.models.BagItem;
import com.callenia.online.models.Fish;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.obj.AnimatedImageHolder;
import com.callenia.online.obj.Broke;
import com.callenia.online.util.BagList;
import com.callenia.online.util.Customise;

import app.catalog.FishLookup;
import app.catalog.SyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * This is a raw AsyncTask, so params, progress values and the result are plain Objects, and
 * progress arrives as the Integer[] built in doInBackground.
 */
public final class FishingTask extends AsyncTask {
    /**
     * Tick counters are zeroed in onPreExecute, so each fight starts from zero. They are published
     * with every tick, and only lowCount decides an exit.
     */
    public int zoneCount;
    public int highCount;
    public int lowCount;
    /**
     * Gear ratings are read once in onPreExecute from the selected bag items: the line from slot 3
     * scaled by 1.2, the reel from slot 2, the rod from slot 1 and the hook from slot 4.
     */
    public float lineWeight;
    public float rodWeight;
    public float hookWeight;
    public float coilStrength;
    /**
     * Copy of fish.getMass() taken in onPreExecute. The loop and onPostExecute compare the line
     * and hook ratings against it.
     */
    public float fishMass;
    /**
     * Tension points added per tick while pulling, and removed per tick otherwise. After
     * onPreExecute they are never below 5 and 20.
     */
    public float increaseRate;
    public float decreaseRate;
    /**
     * Activity whose public fields carry the fight's state, read and written by both the worker
     * loop and the UI callbacks.
     */
    public final ActivityPond pond;
    /**
     * The hooked fish. Its mass sets the rates, and its fid picks the drawable, the title and the
     * task match.
     */
    public final FishBagItem fish;

   /**
    * The constructor only stores references, so gear and rates come from whatever bag selection is
    * current when execute runs.
    */
   public FishingTask(ActivityPond pond, FishBagItem fish) {
        super();
        this.pond = pond;
        this.fish = fish;
    }

/**
 * Always returns null, and the outcome is left in the pond flags for onPostExecute.
 * tensionBar.setProgress is called here, off the UI thread.
 */
@Override    
    public final Object doInBackground(Object[] params) {
        // Ticks about every 50 ms until reeledIn, overload or escaped is set. tension is truncated
        // to int on every tick, so a fractional rate is lost each step.
        while(!this.pond.reeledIn && !this.pond.overload && !this.pond.escaped) {
            // drifting is set on the first pulled tick, and nothing in this class clears it. Until
            // then, onProgressUpdate moves the bobber only on rising tension.
            if(this.pond.pulling) {
                this.pond.drifting = true;
                // Example: tension 100 with increaseRate 37.5 gives 137, and the 0.5 is dropped.
                this.pond.tension = ((int)(this.pond.tension + this.increaseRate));
            }
            else {
                // Example: tension 30 with decreaseRate 45 gives -15, which the clamp below raises
                // to 0.
                this.pond.tension = ((int)(this.pond.tension - this.decreaseRate));
            }

            // While the line is pulled, gear rated below the fish mass sets hook on the first
            // such tick. onPostExecute then shows the line or hook break dialog.
            if(this.pond.pulling && this.lineWeight < this.fishMass) {
                this.pond.overload = true;
            }
            else if(this.pond.pulling && this.hookWeight < this.fishMass) {
                this.pond.overload = true;
            }
            
            // Clamps tension to 0..1000, the progress range, so the equality check against 1000
            // below can be hit.
            if(this.pond.tension > 1000) {
                this.pond.tension = 1000;
            }

            if(this.pond.tension < 0) {
                this.pond.tension = 0;
            }

            this.pond.tensionBar.setProgress(this.pond.tension);
            // lowCount counts ticks at or below 20 and highCount ticks at or above 750. zoneCount
            // counts only ticks with pulling set, strictly between them.
            if(this.pond.tension <= 20) {
                ++this.lowCount;
            }

            if(this.pond.tension >= 750) {
                ++this.highCount;
            }

            if(this.pond.tension > 20 && this.pond.tension < 750 && this.pond.pulling) {
                ++this.zoneCount;
            }

            // Hitting the 1000 cap wins over both other exits. Otherwise more than 180 low ticks
            // sets escaped, and the bobber past 18/20 of the pond height sets reeledIn.
            // Example: pondHeight 1000 gives step 50, and bobberY 950 / 50 = 19, which is above
            // 18.
            if(this.pond.tension == 1000) {
                this.pond.overload = true;
                }                
            else {
                if(this.lowCount > 180) {
                        this.pond.escaped = true;
                 }
                 else if(this.pond.bobberY / (this.pond.pondHeight / 20) > 18) {
                      this.pond.reeledIn = true;
                 }
            }

            // onProgressUpdate reads only index 0, the new tension.
            this.publishProgress(new Integer[]{this.pond.tension, this.highCount, this.lowCount, this.zoneCount});
            // The loop does not check isCancelled, so an interrupt only cuts this sleep short, and
            // the loop runs on until a pond flag is set.
            try {
                TimeUnit.MILLISECONDS.sleep(50);
            }
            catch(InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

/**
 * Called instead of onPostExecute when the task was cancelled. None of the outcome dialogs appear,
 * and the pond's line-break handler runs instead.
 */
@Override    
    public final void onCancelled() {
        
        this.pond.onLineBroke();
        super.onCancelled();
    }

/**
 * Outcomes are checked in the order reeledIn, escaped, overload, and the first three branches
 * return. A gear overload can be set in the same tick as reeledIn or escaped, and then the earlier
 * branch wins. Every branch resets the tension bar and the rod sprite.
 */
@Override    
    public final void onPostExecute(Object unused) {
        super.onPostExecute(unused);
        // Hides the tension warning that onProgressUpdate may have left visible.
        this.pond.timeInfo.setVisibility(View.GONE);
        // The "tyan_on" flag in the "set" preferences, default true, switches the push button to
        // the tyan drawable.
        boolean tyanOn = this.pond.getSharedPreferences("set", Context.MODE_PRIVATE).getBoolean("tyan_on", true);
        if (tyanOn) {
            this.pond.push.setBackgroundResource(R.drawable.tyan);
        }
        
        if (this.pond.reeledIn) {
            // Only the first reeledIn result (catchesHandled 0) processes the catch. Later ones just
            // clear reeledIn and stop.
            if (this.pond.catchesHandled < 1) {
                this.pond.catchesHandled = this.pond.catchesHandled + 1;
                this.pond.stopFishing();
                        
                /*Logika zadania*/
                
                TaskResult result;
        // Every path that does not credit the task ends with TaskResult(false, false, null). When
        // taskEnable is off, no task data is touched.
        if (!pond.taskEnable) {
            result = new TaskResult(false, false, null);
        } else {
            // The lookup chain is the active progress, then its validity check, then the task
            // definition by taskId. Any failure leaves the catch to earn normal fish experience.
            TaskProgress activeProgress = ActivityTask.findActiveTask();
            FishTask matchedTask = null;

            if (activeProgress == null) {
                result = new TaskResult(false, false, null);
            } else if (!ActivityTask.isTaskValid(activeProgress)) {
                Log.d("ActivityPond", "Задание невалидно, пропускаем");
                result = new TaskResult(false, false, null);
            } else {
                matchedTask = ActivityTask.findTaskById(activeProgress.taskId);

                if (matchedTask == null) {
                    result = new TaskResult(false, false, null);
                } else {
                    boolean fishMatches = fish.getFid() == matchedTask.fishId;

                    // A baitId of 0 means the task needs no specific item.
                    if (fishMatches && matchedTask.baitId != 0) {
                        // The item selected in bag slot 5 must have a sid equal to baitId. An
                        // empty slot fails the match.
                        BagItem bagItem = BagList.getBagList().getSelectItem(5);
                        if (bagItem == null || bagItem.getSid() != matchedTask.baitId) {
                            fishMatches = false;
                        }
                    }

                    if (fishMatches) {
                        // Mass is compared in grams. Example: a mass of 1.25 is 1250 g, which
                        // passes a type 3 task with avgWeight 1000 and fails a type 4 one.
                        float fishMassGrams = fish.getMass() * 1000.0f;
                        boolean massLimitOk;

                        // Types 3 and 5 treat avgWeight as a lower bound, while types 4 and 6 use it
                        // as an upper bound. Other types have no limit.
                        switch (matchedTask.type) {
                            case 3:
                            case 5:
                                massLimitOk = fishMassGrams >= matchedTask.avgWeight;
                                break;
                            case 4:
                            case 6:
                                massLimitOk = fishMassGrams <= matchedTask.avgWeight;
                                break;
                            default:
                                massLimitOk = true;
                                break;
                        }

                        if (massLimitOk) {
                            // Read before progress is updated, so taskComplete below marks only
                            // the catch that first sets flags to 1.
                            boolean wasComplete = activeProgress.flags == 1;

                            float fishMass = fish.getMass() * 1000.0f;

                            // Types 1, 3 and 4 count fish and also add grams to caughtWeight. Types 2, 5
                            // and 6 only add grams. A 1250.7 g fish adds 1250, because the cast
                            // truncates.
                            switch (matchedTask.type) {
                                case 1:
                                case 3:
                                case 4:
                                    activeProgress.progress++;
                                    activeProgress.caughtWeight += (int) fishMass;
                                    break;
                                case 2:
                                case 5:
                                case 6:
                                    activeProgress.caughtWeight += (int) fishMass;
                                    break;
                            }

                            // Count types finish on progress >= amount, mass types on caughtWeight >=
                            // totalWeight. Nothing here clears flags once it is 1.
                            switch (matchedTask.type) {
                                case 1:
                                case 3:
                                case 4:
                                    if (activeProgress.progress >= matchedTask.amount) {
                                        activeProgress.flags = 1;
                                    }
                                    break;
                                case 2:
                                case 5:
                                case 6:
                                    if (activeProgress.caughtWeight >= matchedTask.totalWeight) {
                                        activeProgress.flags = 1;
                                    }
                                    break;
                            }

                            // Recomputed after both switches, so it covers the new progress,
                            // caughtWeight and flags.
                            activeProgress.checksum = ActivityTask.taskChecksum(activeProgress);

                            try {
                                // Rewrites the whole file with only the matching DATA: record
                                // replaced. If the file is missing, lines stays empty and an empty
                                // file is written, so the record is not stored.
                                File taskFile = new File(pond.getFilesDir(), "user_tasks.txt");
                                ArrayList<String> lines = new ArrayList<>();

                                if (taskFile.exists()) {
                                    BufferedReader br = new BufferedReader(new FileReader(taskFile));
                                    String line;
                                    while ((line = br.readLine()) != null) {
                                        // substring(5) drops the five-character DATA: prefix.
                                        // Lines that fail to parse or belong to other ids are
                                        // copied unchanged.
                                        if (line.startsWith("DATA:")) {
                                            TaskProgress parsed = ActivityTask.parseTaskData(line.substring(5));
                                            if (parsed != null && parsed.id == activeProgress.id) {
                                                line = "DATA:" + ActivityTask.serializeTaskData(activeProgress);
                                            }
                                        }
                                        lines.add(line);
                                    }
                                    br.close();
                                }

                                // Opening the FileWriter truncates the file, so this comes only
                                // after the reader is closed.
                                PrintWriter pw = new PrintWriter(new FileWriter(taskFile));
                                for (String l : lines) {
                                    pw.println(l);
                                }
                                pw.close();
                            } catch (IOException e) {
                                // A read or write failure is only logged. The progress has already
                                // changed in memory, and the result still reports success.
                                Log.e("ActivityPond", "Error saving task data", e);
                            }

                            // Example: amount 3 with progress going from 2 to 3 sets flags to 1
                            // and gives true. The next catch sees wasComplete and gives false.
                            boolean taskComplete = !wasComplete && activeProgress.flags == 1;
                            result = new TaskResult(true, taskComplete, matchedTask);
                        } else {
                            result = new TaskResult(false, false, null);
                        }
                    } else {
                        result = new TaskResult(false, false, null);
                    }
                }
            }
        }

        /*Конец логики задания*/
        
        
                
                int fishId = fish.getFid();
                // Looks up the icon by name, fish_ plus the fid. getIdentifier returns 0 when
                // there is no such drawable.
                int drawableRes = this.pond.getResources().getIdentifier(
                    "fish_" + fishId, "drawable", this.pond.activityPond.getPackageName());

                int fishExp = 0;
                // Fish experience is computed only when the catch did not count toward a task.
                // Example: mass 0.5 and xp_coef 50 give 500 / 50 = 10, plus 1 is 11, before
                // adjustByTool applies the premium value.
                if (!result.success) {
                    fishExp = (int)(fish.getMass() * 1000.0f / FishLookup.findFishById(fish.getFid()).getXp_coef());
                    fishExp += 1;
                    fishExp = ActivityPond.adjustByTool(fishExp, AppState.userData.getPrem());
                }

                // Rod wear is the hooked fish's mass over the rod rating, with a floor of 0.05.
                // Example: 0.2 over 10 is 0.02, raised to 0.05. This reads pond.hookedFish, not
                // this.fish.
                float rodWear = Math.max(this.pond.hookedFish.getMass() / BagList.getBagList().getSelectItem(1).getChr(), 0.05f);

                SyncTask syncTask;
                String expMsg;
                // Arguments follow the overload branch below: rod wear, reel wear, line loss, hook
                // loss, bait used. A catch loses no line or hook.
                Broke broke = new Broke(rodWear, this.pond.getReelWear(), 0.0f, 0.0f, 1.0f);

                // Snapshot of every fish bag item id, taken before the dialog and handed to the
                // release button's listener.
                ArrayList fishIds = new ArrayList();
		for(FishBagItem k : (ArrayList<FishBagItem>) AppState.fishBagItems)
                {
                fishIds.add(k.getId());
                Logger.logDebug("-----: "+k.getId());
                }
                // A catch that completes a task sends the computed task experience. One that only
                // adds progress sends null and shows zero. One without task credit sends fishExp.
                if (result.success && result.taskComplete) {
                    FishTask task = result.task;
                    Fish fishInfo = FishLookup.findFishById(task.fishId);

                    // nextInt(19) gives 0 to 18, so the multiplier runs from 2 to 20.
                    int multiplier = new Random().nextInt(19) + 2;
                    int taskExp = ActivityTask.computeExperience(fishInfo, task.type,
                            task.amount, task.avgWeight, task.totalWeight);
                    fishExp = taskExp * multiplier;
                    taskExp = fishExp / multiplier;
                    syncTask = new SyncTask(broke, fish, taskExp, this.pond.activityPond, this.pond.progress, this.pond);
                    expMsg = "Опыт задания: +" + taskExp;

                } else if (result.success) {
                    syncTask = new SyncTask(broke, fish, null, this.pond.activityPond, this.pond.progress, this.pond);
                    expMsg = "Опыт: +0 (идет в задание)";
                } else {
                    syncTask = new SyncTask(broke, fish, fishExp, this.pond.activityPond, this.pond.progress, this.pond);
                    expMsg = "Опыт: +" + fishExp;
                }

                // The sync starts before a button is picked. Both listeners get the same SyncTask,
                // result and message. The positive button goes to PondDismissListener, and the
                // negative one to PondConfirmListener.
                syncTask.execute();
                AlertDialog.Builder dialogBuilder = Customise.getDialogBuilder(pond);
                dialogBuilder.setTitle(" ")
                        .setMessage(FishLookup.getFishTitleById(this.fish.getFid()) + "\nВес: " + Float.toString(this.fish.getMass()) + " кг.\n" + expMsg)
                        .setCancelable(false).setPositiveButton("В садок", new PondDismissListener(this.pond, syncTask,result,expMsg))
                        .setNegativeButton("Выпустить", new PondConfirmListener(this.pond, syncTask,result,expMsg,fishIds));

                AlertDialog alert = dialogBuilder.create();
                alert.getWindow().setGravity(Gravity.CENTER_VERTICAL);

                alert.setIcon(drawableRes);
                this.pond.showDialog(alert);

            } else {
                // catchesHandled is already 1 here, so a later reeledIn only clears the flag and
                // stops fishing, with no sync and no dialog.
                this.pond.reeledIn = false;
                this.pond.stopFishing();
            }

            this.pond.tensionBar.setProgress(0);
            this.pond.rodSprite.reset();
            return;
        }

        // An escape costs no gear, since only the last Broke value is 1. DialogIndexClickListener
        // gets code 4, against codes 1 to 3 for the overload dialogs.
        if (this.pond.escaped) {
            this.pond.stopFishing();
            Broke broke = new Broke(0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
            SyncTask syncTask = new SyncTask(broke, null, null, this.pond.activityPond, this.pond.progress, this.pond);
            syncTask.execute();
            AlertDialog.Builder dialogBuilder = Customise.getDialogBuilder(pond);
            dialogBuilder.setTitle("Водоем").setMessage("Рыба ушла!").setCancelable(false).setPositiveButton("OK", new DialogIndexClickListener(syncTask, 4));
            AlertDialog alert = dialogBuilder.create();
            this.pond.showDialog(alert);

            this.pond.tensionBar.setProgress(0);
            this.pond.rodSprite.reset();
            return;
        }

        if (this.pond.overload) {
            // overload set with both line and hook at or above the fish mass means tension hit 1000.
            // Gear gives way with code 1.
            if (!(this.lineWeight < this.fishMass || this.hookWeight < this.fishMass)) {
                // Here rod wear is the rod's getStr rating rather than a mass ratio. Line loss is
                // a random value in [5, 15), since nextFloat is in [0, 1).
                float rodWear = BagList.getBagList().getSelectItem(1).getStr();
                float lineLoss = new Random().nextFloat() * 10.0f + 5.0f;
                float hookLoss = 1.0f;
                float baitUsed = 1.0f;
                Broke broke = new Broke(rodWear, this.pond.getReelWear(), lineLoss, hookLoss, baitUsed);
                SyncTask syncTask = new SyncTask(broke, null, null, this.pond.activityPond, this.pond.progress, this.pond);
                syncTask.execute();
                this.pond.stopFishing();
                AlertDialog.Builder dialogBuilder = Customise.getDialogBuilder(pond);
                dialogBuilder.setTitle("Перевес").setMessage("Снасти не выдержали.").setCancelable(false).setPositiveButton("OK", new DialogIndexClickListener(syncTask, 1));
                AlertDialog alert = dialogBuilder.create();
                this.pond.showDialog(alert);
                this.pond.tensionBar.setProgress(0);
                this.pond.rodSprite.reset();
                return;
            }
        }

        // A line overload means no rod or reel wear, a random line loss from 5 up to 15, one hook
        // and one bait used, and listener code 2.
        if (this.pond.overload && this.lineWeight < this.fishMass) {
            this.pond.stopFishing();
            Broke broke = new Broke(0.0f, 0.0f, new Random().nextFloat() * 10.0f + 5.0f, 1.0f, 1.0f);
            SyncTask syncTask = new SyncTask(broke, null, null, this.pond.activityPond, this.pond.progress, this.pond);
            syncTask.execute();
            AlertDialog.Builder dialogBuilder = Customise.getDialogBuilder(pond);
            dialogBuilder.setTitle("Перевес").setMessage("Леска порвалась.").setCancelable(false).setPositiveButton("OK", new DialogIndexClickListener(syncTask, 2));
            AlertDialog alert = dialogBuilder.create();
            this.pond.showDialog(alert);
            this.pond.tensionBar.setProgress(0);
            this.pond.rodSprite.reset();
            return;
        }

        // A hook overload means one hook and one bait used, no line loss, and listener code 3. As
        // the last branch, it needs no return.
        if (this.pond.overload && this.hookWeight < this.fishMass) {
            this.pond.stopFishing();
            Broke broke = new Broke(0.0f, 0.0f, 0.0f, 1.0f, 1.0f);
            SyncTask syncTask = new SyncTask(broke, null, null, this.pond.activityPond, this.pond.progress, this.pond);
            syncTask.execute();
            AlertDialog.Builder dialogBuilder = Customise.getDialogBuilder(pond);
            dialogBuilder.setTitle("Перевес").setMessage("Рыба слишком тяжелая для этих крючков.").setCancelable(false).setPositiveButton("OK", new DialogIndexClickListener(syncTask, 3));
            AlertDialog alert = dialogBuilder.create();
            this.pond.showDialog(alert);
            this.pond.tensionBar.setProgress(0);
            this.pond.rodSprite.reset();
        }
    }

/**
 * Runs on the UI thread before the loop and must set the rates, because doInBackground only reads
 * them.
 */
@Override    
   public final void onPreExecute() {
        super.onPreExecute();
        this.zoneCount = 0;
        this.highCount = 0;
        this.lowCount = 0;
        this.lineWeight = BagList.getBagList().getSelectItem(3).getChr() * 1.2f;
        this.coilStrength = BagList.getBagList().getSelectItem(2).getChr();
        this.rodWeight = BagList.getBagList().getSelectItem(1).getChr();
        this.hookWeight = BagList.getBagList().getSelectItem(4).getChr();

        float fishMassValue = this.fish.getMass();
        this.fishMass = fishMassValue;
        // Both rates scale with fish mass over rod rating and shrink as the reel rating nears 50,
        // and the decrease rate starts at twice the increase. Example: reel 10, fish 2 and rod 4
        // give 0.8 * 0.5 * 75 = 30 and 60.
        this.increaseRate = (1F - this.coilStrength / 50f) * (fishMassValue / this.rodWeight) * 75F;
        this.decreaseRate = (1F - this.coilStrength / 50f) * (fishMassValue / this.rodWeight) * 150F;
        
        Log.d("TAG", "PRE INC=" + this.increaseRate);
	
	// Slot 11 is optional. When present, its rating divided by 100 cuts only the increase rate, so
	// a rating of 100 zeroes it before the floor below.
	if (BagList.getBagList().getSelectItem(11) != null) 
            {
	    	float controlFactor = BagList.getBagList().getSelectItem(11).getChr()/100;
		this.increaseRate =  (1 - controlFactor) * this.increaseRate; 
                Log.d("TAG", "CONTROL INC=" + controlFactor);
	    }
	    
	    Log.d("TAG", "POS INC=" + this.increaseRate);	    
	    
	    // The floors apply after the slot 11 cut, including when a reel rating above 50 makes the
	    // rates negative. At the floor of 20, a full 1000 of tension drains in 50 ticks, about 2.5
	    // s.
	    if (increaseRate<5)   this.increaseRate = 5;    
            if (decreaseRate<20) this.decreaseRate = 20;    
        
	Log.d("TAG", "coil_cher=" + this.coilStrength);
	Log.d("TAG", "rod_wei=" + this.rodWeight);
	Log.d("TAG", "line_wei=" + this.lineWeight);
	Log.d("TAG", "hook_wei=" + this.hookWeight);
	Log.d("TAG", "Fish mass=" + this.fishMass);
	Log.d("TAG", "INC=" + this.increaseRate);
	Log.d("TAG", "DEC=" + this.decreaseRate);
    }


/**
 * Runs on the UI thread for each publishProgress. The cast to Integer[] holds because
 * doInBackground passes an Integer[].
 */
@Override    
    public final void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[])values;
        super.onProgressUpdate(progress);
        // Frame is tension / 20 up to 800, and 40 beyond it; 430 gives 21.
        this.pond.rodSprite.setFrame(progress[0] <= 800 ? progress[0] / 20 : 40);
        // Step scale taken from the pond height and clamped to 1..5. Example: a height of 1400
        // gives 2.
        float height = ((float)this.pond.pondHeight) / 700;
        if(height > 5) {
            height = 5;
        } else if(height < 1) {
            height = 1;
        }
        
        // lastTension holds the previous tension. Tension that is not rising lifts the bobber
        // while drifting. Rising tension sinks it only while the line holds.
        if(this.pond.lastTension >= progress[0] && this.pond.drifting) {
            int xCoord = this.pond.bobberX;
            // Jitter runs from -3 to +2, since nextInt(6) gives 0 to 5. The clamps then keep
            // bobberX within 3..pondWidth-3.
            if(xCoord > 3 && xCoord < this.pond.pondWidth - 3) {
                this.pond.bobberX += new Random().nextInt(6) - 3;
            }

            if(this.pond.bobberX < 3) {
                this.pond.bobberX = 3;
            }

            if(this.pond.bobberX > this.pond.pondWidth - 3) {
                this.pond.bobberX = this.pond.pondWidth - 3;
            }

            // The bobber lifts only while it is below 5/20 of the height, by height times 1, 2 or
            // 3. Example: height 2 moves it by 2, 4 or 6.
            if(this.pond.bobberY / (this.pond.pondHeight / 20) > 5) {
                this.pond.bobberY -= height * ((int)(1.0 + Math.random() * 3.0));
            }
        }
        else if(this.pond.lastTension < progress[0] && !(this.lineWeight < this.fishMass)) {
              // Reached only on rising tension with a line rated at or above the fish mass,
              // whether drifting or not.
              int xCoord2 = this.pond.bobberX;
            if(xCoord2 >= 3 && xCoord2 <= this.pond.pondWidth - 3) {
                this.pond.bobberX += new Random().nextInt(6) - 3;
            }

            if(this.pond.bobberX < 3) {
                this.pond.bobberX = 3;
            }

            if(this.pond.bobberX > this.pond.pondWidth - 3) {
                this.pond.bobberX = this.pond.pondWidth - 3;
            }

            if(this.pond.bobberY / (this.pond.pondHeight / 20) < 20 ) {
                // The compound assignment casts back to int. Example: height 1.5 adds 4.5, so
                // bobberY 100 becomes 104. Sinking stops once bobberY reaches 20/20 of the height.
                this.pond.bobberY += 3 * height;
            }
        }else if(this.pond.drifting) {
            // Only rising tension with a line rated below the fish mass reaches this branch with
            // drifting set. The bobber then lifts as in the first branch.
            int xCoord2 = this.pond.bobberX;
            if(xCoord2 >= 3 && xCoord2 <= this.pond.pondWidth - 3) {
                this.pond.bobberX += new Random().nextInt(6) - 3;
            }

            if(this.pond.bobberX < 3) {
                this.pond.bobberX = 3;
            }

            if(this.pond.bobberX > this.pond.pondWidth - 3) {
                this.pond.bobberX = this.pond.pondWidth - 3;
            }

            if(this.pond.bobberY / (this.pond.pondHeight / 20) > 5) {
                this.pond.bobberY -= height * ((int)(1.0 + Math.random() * 3.0));
            }
        }
        
        // Place the bobber image at the current position, highlighted while the line is pulled
        if(this.pond.pulling) {
            AnimatedImageHolder bobber = this.pond.bobAnimator;
            ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin is bobberY minus the image height, so the image's bottom edge sits at
            // bobberY.
            params.setMargins(this.pond.bobberX, this.pond.bobberY - bobber.height, 0, 0);
            ImageView bobberImage = bobber.image;
            // Only the pulled case sets a background. The other branch keeps whatever the image
            // already shows.
            bobberImage.setBackgroundResource(R.drawable.b_w);
            bobberImage.setLayoutParams(params);
            bobberImage.setVisibility(View.VISIBLE);
        }
        else {
            AnimatedImageHolder bobber = this.pond.bobAnimator;
            ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(this.pond.bobberX, this.pond.bobberY - bobber.height, 0, 0);
            ImageView bobberImage = bobber.image;
            bobberImage.setLayoutParams(params);
            bobberImage.setVisibility(View.VISIBLE);
        }

        // Saved for the rising-or-falling comparison on the next update.
        this.pond.lastTension = progress[0];
        // The "vibroline" preference defaults to true. With ticks about 50 ms apart, each 55 ms
        // pulse nearly runs into the next.
        if(progress[0] > 700 && this.pond.getSharedPreferences("set", Context.MODE_PRIVATE).getBoolean("vibroline", true)) {
            this.pond.vibrator.vibrate(55);
        }

        // A tension of exactly 750 counts toward highCount in the loop but shows no warning here,
        // because this test is strict.
        if(progress[0] > 750) {
            this.pond.timeInfo.setText("Критическое натяжение");
            this.pond.timeInfo.setVisibility(View.VISIBLE);
        } 
        else {
            this.pond.timeInfo.setVisibility(View.GONE);
        }
    }

}
