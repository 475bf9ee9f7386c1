/*
 * Runs one pond job chosen by mode, keeping only the mode and the ActivityPond it works on. Mode 0
 * resets a cast, mode 2 stops fishing and shows a blocking no-bite dialog, mode 1 drives the clock
 * by posting PondUiUpdate, mode 3 plays out a whole cast from bait check through bite wait to the
 * bite, and any other mode refreshes the feed, gain and dig panels. Modes 1, 3 and the default
 * sleep in loops, so they belong on a worker thread and hand view work back through runOnUiThread.
 * Mode 3 reads pond.currentlevel and pond.casting, which other code changes while it waits.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.util.Log;
import android.view.View;

import app.catalog.FishLookup;
import app.tasks.CatchResultTask;

import com.callenia.online.ActivityPond;
import com.callenia.online.models.Fish;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.obj.LookupTables;
import com.callenia.online.util.BagList;
import com.callenia.online.util.Customise;

import java.util.ArrayList;
import java.util.Random;

// Обобщённая Runnable для ActivityPond; действие выбирается режимом.
public final class PondTask implements Runnable {
    /**
     * Selects the branch in run; any value other than 0 to 3 falls to the panel refresh.
     */
    public final int mode;
    public final ActivityPond pond;

    public PondTask(ActivityPond pond, int mode) {
        this.mode = mode;
        this.pond = pond;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: { // сброс состояния после забрасывания
                // Clearing casting also ends any mode 3 wait loop that polls it on another thread.
                pond.casting = false;
                pond.bitten = false;
                pond.bobAnimator.image.setVisibility(View.GONE);
                pond.map.setEnabled(true);
                return;
            }

            case 1: { // обновление часов на Водоеме
                // Sets the day-period background once, then refreshes the clock every 2 s. Any
                // Throwable, including an interrupt, is swallowed, so only clearing
                // AppState.pondActive ends the loop.
                pond.runOnUiThread(new PondUiUpdate(this, 0));
                while (true) {
                    if (!AppState.pondActive) break;
                    try {
                        // Written here on the worker thread and read by PondUiUpdate on the UI
                        // thread when it formats the clock.
                        pond.clockSeconds = System.currentTimeMillis() / 1000L;
                        pond.runOnUiThread(new PondUiUpdate(this, 1));
                        Thread.sleep(2000);
                    } catch (Throwable e) {
                        // ignore
                    }
                }

                return;
            }

            case 2: { // диалог "не клюёт"
                // Fishing stops before the dialog appears; with cancelable off, the OK button's
                // DialogActionListener (mode 6) is the only way to close it.
                pond.stopFishing();
                AlertDialog.Builder builder = Customise.getDialogBuilder(pond);
                builder.setTitle("Водоем")
                    .setMessage("Похоже не клюет =(")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogActionListener(6, this));
                pond.showDialog(builder.create());

                return;
            }

            case 3: {
                // Reset first, so a cast that finds no fish waits zero ticks before the no-bite
                // polling below.
                FishLookup.biteWait = 0;
                // The room is used 1-based: pond n reads index n − 1 of each fish's pond array
                // below.
                int pondNo = AppState.room;
                int depth = pond.currentlevel;

                Log.d("TAG", "FishHelper: POND=" + String.valueOf(pondNo));

                int baitSid = 0;
                boolean baitFound = false;
                int attempt = 0;

                // Waits for an item of bag type 5: up to 10 attempts 2.5 s apart, about 25 s in
                // all. If none turns up, baitSid stays 0 and only fish whose bait map has key 0
                // can qualify.
                do {
                    if (BagList.getBagList().getBagByType(5) != null) {
                        baitSid = BagList.getBagList().getSelectItem(5).getSid();
                        baitFound = true;

                    } else {
                        Log.d("TAG", "FishHelper: bait=NULL");
                        attempt = attempt + 1;

                        try {
                            Thread.sleep(2500);
                        } catch (InterruptedException ie) {
                            // ignore
                        }
                    }
                    if (!baitFound && attempt < 10)
                        continue;

                    break;

                } while (true);


                // Weighted pool of fish ids: each fish is added once per point of chance, so a
                // fish with chance 40 is twice as likely to be drawn as one with 20.
                ArrayList result = new ArrayList();
                for (Fish fish: (ArrayList<Fish>) AppState.fishItems) {
                    // A fish qualifies when it lives in this pond, the depth lies between its min
                    // and its max for this pond inclusive, and its bait map holds the selected
                    // bait.
                    if (fish.getPond()[pondNo - 1] > 0 &&
                        (fish.getMin_deep() <= depth) &&
                        fish.getMax_deep(pondNo) >= depth &&
                        fish.getBait().containsKey(baitSid)) {
                        // The title and this first chance feed only the log line below.
                        String title = fish.getTitle();
                        int timeChance = FishLookup.getActivityForTimeOfDay(fish);
                        int depthChance = FishLookup.pickDepthValue(depth, fish);
                        int chance =  timeChance + depthChance + fish.getBait().get(baitSid);

                        Log.d("TAG",
                            "Fish TITLE: " + title + " ШАНС: " + chance +
                            " COEF: " + String.valueOf(fish.getBait().get(baitSid)));

                        int added = 0;
                        // chance is recomputed from fresh calls on every pass and compared with
                        // the count already added; a chance of zero or less adds nothing.
                        while (true) {
                            timeChance = FishLookup.getActivityForTimeOfDay(fish);
                            depthChance = FishLookup.pickDepthValue(depth, fish);
                            chance = timeChance + depthChance + fish.getBait().get(baitSid);

                            if(added>=chance)
                                break;

                            result.add(fish.getId());
                            added++;
                        }

                    }
                }

                FishBagItem newFish = null;

                // With an empty pool, hookedFish stays null and biteWait stays 0.
                if (result.size() == 0) {
                    // ничего не нашли
                } else {

                    // A uniform pick over the pool, which turns the repeated entries into weights.
                    Integer fishId = (Integer)result.get(new Random().nextInt(result.size()));
                    Fish resultFish = FishLookup.findFishById(fishId);

                    Log.d("TAG", "startTime=" + new Random().nextInt(100));
                    // Each factor is the inverse of a percentage: activity 50 gives 2.0, depth 100
                    // gives 1.0, bait 25 gives 4.0, so lower values mean a longer wait.
                    float timeAct = 1f / (FishLookup.getActivityForTimeOfDay(resultFish) / 100f);
                    float deepAct = 1f / (FishLookup.pickDepthValue(depth, resultFish) / 100f);
                    float baitAct = 1f / (resultFish.getBait().get(Integer.valueOf(baitSid)) / 100f);
                    // The selected feed's chr as a fraction, or 0 when no feed is selected; it
                    // shortens the wait.
                    float feedAct = BagList.getBagList().getSelectFeed() == null? 0.0F:BagList.getBagList().getSelectFeed().getChr() / 100f;


                    Logger.logDebug("timeAct=" + timeAct);
                    Logger.logDebug("deepAct=" + deepAct);
                    Logger.logDebug("baitAct=" + baitAct);
                    Logger.logDebug("feedAct=" + feedAct);

                    // With the factors above, (2 + 1 + 4) × 15 = 105.
                    FishLookup.biteWait = (int)((timeAct + deepAct + baitAct) * 15f);
                    Log.d("TAG", "PRE  fishTime=" + FishLookup.biteWait);

                    // Feed removes a share of the base plus 20: feedAct 0.2 gives (105 + 20) × 0.2
                    // = 25, so max becomes 80.
                    float feedRemove = (FishLookup.biteWait + 20) * feedAct;
                    Logger.logDebug("feedAct=" + feedRemove);

                    int max = (int)(FishLookup.biteWait - feedRemove);

                    Logger.logDebug("max=" + max);
                    // The floor of 30 keeps the bound passed to nextInt at 15 or more; nextInt
                    // throws on a bound of zero or less.
                    if (max < 30) {
                        max = 30;
                    }

                    // Draws from 15 to max − 1; with max 80 that is 15 to 79.
                    FishLookup.biteWait = new Random().nextInt(max - 15) + 15;
                    if (FishLookup.biteWait < 15) {
                        FishLookup.biteWait = 15;
                    }

                    // Caps the wait at 120, which any max above 135 could otherwise exceed.
                    if (FishLookup.biteWait > 120) {
                        FishLookup.biteWait = 120;
                    }

                    Log.d("TAG", "POST fishTime=" + FishLookup.biteWait);

                    float massFactor = new Random().nextInt(19) + 2;

                    // The row is picked by fish id minus one; its first two comma-separated
                    // fields, divided by 1000, become the kg bounds, e.g. 500 and 3000 give 0.5
                    // and 3.0.
                    String row = LookupTables.loadStrings()[resultFish.getId()-1];

                    String bounds[] = row.split(",");


                    float start_kg = (Integer.valueOf(bounds[0])/1000f) * massFactor;
                    float stop_kg = (Integer.valueOf(bounds[1])/1000f) * massFactor;


                    // Dividing by massFactor (2 to 20) undoes the scaling above, leaving the
                    // bounds at the row values divided by 1000.
                    start_kg = start_kg / massFactor;
                    stop_kg = stop_kg / massFactor;

                    // These thresholds split a roll of 0 to 999 into four mass bands; each roll
                    // lands in exactly one, so mass is always set by some band.
                    int diapason_0_2 = 50, diapason_1_3 = 350, diapason_2_4 = 400, diapason_3_5 = 700,
                        diapason_4_6 = 730, diapason_5_7 = 995, diapason_6_8 = 0, diapason_7_9 = 50,
                        diapason_8_10 = 350, diapason_9_11 = 400, diapason_10_12 = 700,
                        diapason_11_13 = 730, diapason_12_17 = 995, diapason_max = 1000;

                    float mass = 0f;
                    int roll = new Random().nextInt(diapason_max);

                    // Rolls 50–350, 400–700 and 730–995 (868 of 1000) take the lowest band,
                    // start_kg up to 40% of the range; dx is one percent of the range.
                    if (!(roll < diapason_0_2 || roll > diapason_1_3) ||
                        !(roll < diapason_2_4 || roll > diapason_3_5) ||
                        !(roll < diapason_4_6 || roll > diapason_5_7)) {
                        float dx = (stop_kg-start_kg) / 100f;
                        mass = FishLookup.randomInRange(start_kg,
                            start_kg + dx * 40f);
                    }
                    // Rolls 0–49 and 351–399 (99 of 1000) take 40% to 60% of the range.
                    if (roll >= diapason_6_8 && roll < diapason_7_9 ||
                        roll > diapason_8_10 && roll < diapason_9_11) {
                        float dx = (stop_kg-start_kg) / 100f;
                        mass = FishLookup.randomInRange(start_kg + dx * 40f,
                            start_kg + dx * 60f);
                    }
                    // Rolls 701–729 (29 of 1000) take 60% to 80%.
                    if (roll > diapason_10_12 && roll < diapason_11_13) {
                        float dx = (stop_kg-start_kg) / 100f;
                        mass = FishLookup.randomInRange(start_kg + dx * 60f,
                            start_kg + dx * 80f);
                    }
                    // Rolls 996–999 (4 of 1000) take the top band, 80% up to stop_kg.
                    if (roll > diapason_12_17) {
                        float dx = (stop_kg-start_kg) / 100f;
                        mass =  FishLookup.randomInRange(start_kg + dx * 80f, stop_kg);
                    }

                    // The first argument is 0; the rest record the user, fish, mass, pond and bait
                    // used.
                    newFish = new FishBagItem(0,
                        AppState.userId, resultFish.getId(), mass, pondNo, baitSid);
                }

                // Waits biteWait × 5 ticks of 200 ms, which is biteWait seconds (for example 40
                // → 40 s). The wait ends early when casting is cleared.
                pond.hookedFish = newFish;
                for (int ticks = FishLookup.biteWait * 5; ticks > 0 && pond.casting; ticks--) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ie) {
                    }
                }

                // A cast cleared during the wait ends here with no bite.
                if (!pond.casting) {
                    pond.stopFishing();
                    return;
                }

                // No fish could bite: polls casting every 200 ms, and after more than 500 ticks
                // (about 100 s) posts the mode 2 no-bite dialog; if casting is cleared first,
                // fishing stops directly.
                if (pond.hookedFish == null) {
                    int j = 0;
                    while (pond.casting) {
                        try {
                            Thread.sleep(200);
                            j++;
                            if (j > 500) break;

                        } catch (InterruptedException ie) {
                            continue;
                        }
                    }

                    if (j > 500)
                        pond.runOnUiThread(new PondTask(pond, 2));
                    else if (!pond.casting)
                        pond.stopFishing();
                }


                if (pond.hookedFish != null) {
                    // Both feedback settings come from the "set" preferences and count as on when
                    // absent.
                    SharedPreferences sp = pond.getSharedPreferences("set", Context.MODE_PRIVATE);
                    if (!sp.getBoolean("vibro",true)) {
                    } else {
                        // API 26 and later vibrate with a VibrationEffect and alarm-usage audio
                        // attributes; older releases use the 250 ms call.
                        if (Build.VERSION.SDK_INT >= 26) { // Build.VERSION_CODES.O
                            AudioAttributes audioAttrs = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();

                            VibrationEffect vb = ApiCompat.createVibration();

                            pond.vibrator.vibrate(vb, audioAttrs);
                        } else {
                            pond.vibrator.vibrate(250);
                        }
                    }

                    if (!sp.getBoolean("Sound",true)) {
                    } else {
                        // Plays the bite sound once at full volume on both channels, at 1.5×
                        // speed.
                        pond.soundPool.play(pond.biteSound, 1f, 1f, 0, 0, 1.5f);
                    }

                    // Starts the bobber animation, then gives a window of 61 ticks of 100 ms,
                    // about 6.1 s, that ends early when casting is cleared.
                    pond.runOnUiThread(new BobberAnimationTask(this, 0));

                    for (int j = 61; j > 0; j--) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }

                        if (!pond.casting) break;

                    }

                    // If casting survives the window, CatchResultTask runs with the hooked fish
                    // and code 12; otherwise BobberAnimationTask mode 1 is posted.
                    if (pond.casting) {
                        pond.runOnUiThread(new CatchResultTask(pond, pond.hookedFish, 12));
                    } else {
                        pond.runOnUiThread(new BobberAnimationTask(this, 1));
                    }
                }

                return;
            }

            default: { // обновление блоков
                // panelLoops keeps a second refresh loop from starting; the finally block releases
                // it however the loop exits.
                int count = pond.panelLoops;
                if (count == 0) {
                    try {
                        pond.panelLoops = count + 1;
                        // Runs on the calling thread, refreshing the feed, gain and dig panels
                        // every 2 s until AppState.pondActive is cleared.
                        while (AppState.pondActive) {
                            ActivityPond.updateFeedPanel(pond);
                            ActivityPond.updateGainPanel(pond);
                            ActivityPond.updateDigPanel(pond);

                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e_) {
                                // ignore
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        pond.panelLoops--;
                    }
                }
                return;
            }
        }
    }
}
