/*
 * Loads one of three screens behind a "Загрузка..." progress dialog: kind 0 is ActivityAbout, 1 is
 * ActivityTour and any other value is ActivityUser, and the activity passed in must be of that
 * class or the casts throw. onPreExecute, on the UI thread, shows the dialog, binds the screen's
 * views and starts a DispatchTask thread in mode 2, 15 or 18 with this task as its argument.
 * doInBackground then polls until loaded is true, and onPostExecute hands over to finishLoading,
 * which dismisses the dialog and reveals the content. This class only reads loaded, so the switch
 * to true has to come from outside.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.loaders.DispatchTask;
import com.callenia.online.ActivityAbout;
import com.callenia.online.ActivityTour;
import com.callenia.online.ActivityUser;
import com.callenia.online.R;
import com.callenia.online.util.Customise;

import java.util.regex.Pattern;

public final class LoadingTask extends AsyncTask<Void, Void, Void> {

    public final Activity activity;
    /**
     * Created and shown in onPreExecute and dismissed in finishLoading; it is null until
     * onPreExecute runs.
     */
    public ProgressDialog progress;
    /**
     * Marked volatile so the worker thread polling it sees a write made on another thread without
     * any lock.
     */
    public volatile boolean loaded = false;

    /**
     * Picks the screen (0 ActivityAbout, 1 ActivityTour, anything else ActivityUser), and every
     * switch in the class branches on it.
     */
    public int kind = 0;

    public LoadingTask(Activity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * A shortcut for the about screen, kind 0.
     */
    public LoadingTask(ActivityAbout activity) {

        this(activity, 0);
    }

    /**
     * Blocks the calling thread until loaded is true. All three branches are the same: check, then
     * sleep 100 ms, so a finished load is noticed up to about 100 ms late. Interrupts are
     * swallowed and the loop goes on, so loaded turning true is the only way out.
     */
    public final void waitForLoaded() {

        switch (kind) {

            case 0:
                while (!loaded) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                }
                break;
            case 1:
                while (!loaded) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                }
                break;
            default:
                while (!loaded) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                }
                break;
        }
    }

    /**
     * Runs on AsyncTask's worker thread, so the polling never blocks the UI. It returns null
     * because the task has no result, and onPostExecute runs only once loaded is true.
     */
    @Override
    public final Void doInBackground(Void... params) {

        waitForLoaded();
        return null;
    }

    /**
     * Called from onPostExecute, so it runs on the UI thread and may touch views. Each branch
     * first calls AsyncTask's own onPostExecute, which does nothing, and then dismisses the
     * progress dialog.
     */
    public final void finishLoading(Void result) {

        switch (kind) {
            case 0:
                super.onPostExecute(result);
                // Any exception from dismiss, for instance when progress is null or its window is
                // gone, is ignored so that the content is still shown.
                try {
                    progress.dismiss();
                } catch (Exception ignored) {
                }

                ((ActivityAbout) activity).aboutLayout.setVisibility(View.VISIBLE);

                // The launching intent's "first" extra picks the view. True shows the help list
                // and hides the main layout; false or absent shows the main layout and hides the
                // help list.
                if (((ActivityAbout) activity).getIntent().getBooleanExtra("first", false)) {
                    ((ActivityAbout) activity).mainLayout.setVisibility(View.GONE);
                    ((ActivityAbout) activity).helpList.setVisibility(View.VISIBLE);
                } else {
                    ((ActivityAbout) activity).mainLayout.setVisibility(View.VISIBLE);
                    ((ActivityAbout) activity).helpList.setVisibility(View.GONE);
                }

                break;
            case 1:
                // On the tour screen, only the tour list is revealed after dismissal.
                super.onPostExecute(result);
                try {
                    progress.dismiss();
                } catch (Exception ignored) {
                }


                ((ActivityTour) activity).tourList.setVisibility(View.VISIBLE);

                break;
            default:
                // On the user screen, the main layout is shown and the rating layout is hidden.
                super.onPostExecute(result);
                try {
                    progress.dismiss();
                } catch (Exception ignored) {
                }

                ((ActivityUser) activity).mainLayout.setVisibility(View.VISIBLE);
                ((ActivityUser) activity).rateLayout.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Runs on the UI thread before doInBackground. Each branch shows the progress dialog first, so
     * it is on screen while the views are bound, and starts its DispatchTask thread last.
     */
    @Override
    public final void onPreExecute() {

        switch (kind) {
            case 0: {
                super.onPreExecute();
                progress = Customise.getProgressDialog((ActivityAbout) activity,
                        "", "Загрузка...", true);
                progress.show();

                TextView ver = (TextView) ((ActivityAbout) activity).findViewById(R.id.ver_num);
                // Reads this app's own package info; if the package name cannot be found, the line
                // ends in "#" instead of a version name.
                try {
                    PackageInfo pi = ((ActivityAbout) activity).
                            getPackageManager().getPackageInfo(((ActivityAbout) activity).getPackageName(), 0);
                    ver.setText(((ActivityAbout) activity).getString(R.string.version) + pi.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    ver.setText(((ActivityAbout) activity).getString(R.string.version) + "#");
                }

                // The link line is the ga_site label followed by the ga_site_url text.
                TextView site = (TextView) ((ActivityAbout) activity).findViewById(R.id.about_link);
                site.setText(((ActivityAbout) activity).getString(R.string.ga_site)
                        + ((ActivityAbout) activity).getString(R.string.ga_site_url));

                Pattern p = Pattern.compile(((ActivityAbout) activity).getString(R.string.ga_site_url));
                Linkify.addLinks(site, p, "http://");

                // Mode 2 starts on a plain thread only after the version and link views are set,
                // with this task passed in.
                Thread t = new Thread(new DispatchTask(2, this));
                t.start();

                break;
            }
            // On the tour screen, every view field of ActivityTour is bound here, on the UI
            // thread, before its dispatch thread starts.
            case 1: {
                super.onPreExecute();
                progress = Customise.getProgressDialog((ActivityTour) activity,
                        "", "Загрузка...", true);
                progress.show();

                ((ActivityTour) activity).titleText = (TextView) activity.findViewById(R.id.tour_name);
                ((ActivityTour) activity).statusText = (TextView) activity.findViewById(R.id.tour_info_status);

                ((ActivityTour) activity).timeStartText = (TextView) activity.findViewById(R.id.tour_2_start_tv);
                ((ActivityTour) activity).timeFinishText = (TextView) activity.findViewById(R.id.tour_2_finish_tv);

                ((ActivityTour) activity).descLayout = (LinearLayout) activity.findViewById(R.id.tour_info_desc_layout);
                ((ActivityTour) activity).descText = (TextView) activity.findViewById(R.id.tour_info_desc_post);

                ((ActivityTour) activity).actionLayout = (LinearLayout) activity.findViewById(R.id.tour_info_reg_layout);
                ((ActivityTour) activity).regStatusText = (TextView) activity.findViewById(R.id.tour_info_reg_post);

                ((ActivityTour) activity).regCountText = (TextView) activity.findViewById(R.id.tour_info_reg_users);
                ((ActivityTour) activity).feeText = (TextView) activity.findViewById(R.id.tour_info_reg_fee);
                ((ActivityTour) activity).joinLayout = (LinearLayout) activity.findViewById(R.id.tour_info_reg_sublay);
                ((ActivityTour) activity).joinButton = (Button) activity.findViewById(R.id.tour_info_reg_button);

                ((ActivityTour) activity).targetTypeText = (TextView) activity.findViewById(R.id.tour_target_target);
                ((ActivityTour) activity).targetDescText = (TextView) activity.findViewById(R.id.tour_target_desc);
                ((ActivityTour) activity).fishText = (TextView) activity.findViewById(R.id.tour_target_fish_name);
                ((ActivityTour) activity).baitText = (TextView) activity.findViewById(R.id.tour_target_bait_name);
                ((ActivityTour) activity).fishImage = (ImageView) activity.findViewById(R.id.tour_target_fish_image);
                ((ActivityTour) activity).baitImage = (ImageView) activity.findViewById(R.id.tour_target_bait_image);

                ((ActivityTour) activity).condLayout = (LinearLayout) activity.findViewById(R.id.tour_info_cond_lay);
                ((ActivityTour) activity).condText = (TextView) activity.findViewById(R.id.tour_target_cond_tv);

                ((ActivityTour) activity).condDetailLayout = (LinearLayout) activity.findViewById(R.id.tour_info_devider_pre_cond);
                ((ActivityTour) activity).pondText = (TextView) activity.findViewById(R.id.tour_info_pond_tv);
                ((ActivityTour) activity).feedText = (TextView) activity.findViewById(R.id.tour_info_feed_tv);

                ((ActivityTour) activity).fondText = (TextView) activity.findViewById(R.id.tour_prize_fond);
                ((ActivityTour) activity).fondExtraText = (TextView) activity.findViewById(R.id.tour_prize_desc);

                ((ActivityTour) activity).waitText = (TextView) activity.findViewById(R.id.tour_result_link);
                ((ActivityTour) activity).participantList = (ListView) activity.findViewById(R.id.tour_result_list);

                // Mode 15 starts only once all the tour view fields above are assigned.
                Thread t = new Thread(new DispatchTask(15, this));
                t.start();

                break;
            }
            // The user screen, for every kind other than 0 and 1, binds the rating and award lists
            // and each label and value text view to ActivityUser's fields.
            default: {
                super.onPreExecute();
                progress = Customise.getProgressDialog((ActivityUser) activity,
                        "", "Загрузка...", true);
                progress.show();

                ((ActivityUser) activity).rateList = (ListView) ((ActivityUser) activity).findViewById(R.id.user_listview_rate);
                ((ActivityUser) activity).awardList = (ListView) ((ActivityUser) activity).findViewById(R.id.user_listview_awards);
                ((ActivityUser) activity).loginLabel = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView1);
                ((ActivityUser) activity).loginText = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView2);
                ((ActivityUser) activity).rublesLabel = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView3);
                ((ActivityUser) activity).rublesText = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView4);
                ((ActivityUser) activity).fishersLabel = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView5);
                ((ActivityUser) activity).fishersText = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView6);
                ((ActivityUser) activity).xpLabel = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView7);
                ((ActivityUser) activity).xpText = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView8);
                ((ActivityUser) activity).rankLabel = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView9);
                ((ActivityUser) activity).rankText = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView10);
                ((ActivityUser) activity).nextLevelLabel = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView11);
                ((ActivityUser) activity).nextLevelText = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView12);
                ((ActivityUser) activity).capacityLabel = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView13);
                ((ActivityUser) activity).capacityText = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView14);
                ((ActivityUser) activity).boatLabel = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView15);
                ((ActivityUser) activity).boatText = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView16);
                ((ActivityUser) activity).placeLabel = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView17);
                ((ActivityUser) activity).placeText = (TextView) ((ActivityUser) activity).findViewById(R.id.user_textView18);

                // Mode 18 starts only once all the user view fields above are assigned.
                Thread t = new Thread(new DispatchTask(18, this));
                t.start();

                break;
            }
        }
    }

    /**
     * Runs on the UI thread after doInBackground returns. All three branches call finishLoading,
     * which switches on kind again.
     */
    @Override
    public final void onPostExecute(Void result) {

        switch (kind) {

            case 0:
                finishLoading(result);
                break;
            case 1:
                finishLoading(result);
                break;
            default:
                finishLoading(result);
                break;
        }
    }
}
