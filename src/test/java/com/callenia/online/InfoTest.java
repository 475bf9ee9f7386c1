/*
 * Runs the menu's side screens and services under Robolectric against the GameServer: the welcome
 * dialog and the about and help screen, the settings checkboxes and their shared preferences, the
 * rate-the-app dialog kept in the apprater preferences, private-line notifications from
 * NotifyJobService, the network watchdog, and the login screen's links and permission refusal.
 * Most tests log in a fresh account through Host.login and walk on through Host.next, which
 * launches each activity the app asks for. endSession after each test closes the client and waits
 * until no socket reader thread is left, so the next login starts alone. find and click locate a
 * view by its exact text; view checks that an intent is a view intent and returns its data.
 */
package com.callenia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.callenia.online.chat.Chat;
import com.callenia.online.models.Faq;
import com.callenia.online.util.NotifyJobService;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first login's offer of help, about and help, settings, rate-the-app dialog, notifications, network watchdog, login-screen links. */
@RunWith(HostRunner.class)
public class InfoTest {

    /**
     * Runs after every test, even a failing one, so an open session and its reader threads never
     * carry into the next test.
     */
    @After
    public void endSession() {
        Host.endSession();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The view under root showing exactly this text. */
    private static View find(View root, String text) {
        // Depth-first over the children in order; compares the whole text, so a view whose text
        // only begins with it does not match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * performClick returns false when no click listener ran, so the assertion also checks that the
     * found view reacts to clicks.
     */
    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        assertTrue(text, v.performClick());
        Host.idle();
    }

    /**
     * Fails unless the intent is a plain view intent; its data string is what the tests compare
     * with the expected address.
     */
    private static String view(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void aboutAndHelp() {
        // the first menu's welcome dialog opens the about screen with "first": the help list at once
        Host.login(Host.newAccount());
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Добро пожаловать", shadowOf(welcome).getTitle().toString());
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityAbout about = (ActivityAbout) Host.next();
        // The about layout becomes visible asynchronously, so the wait runs the main queue until
        // it does.
        Host.waitUntil("the about screen", () -> about.aboutLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, about.helpList.getVisibility());
        assertEquals(View.GONE, about.mainLayout.getVisibility());

        // the help list is the stand-in's FAQ; a title shows its text without "<br />"
        List<Faq> faq = Host.server().game.cat.faq;
        assertEquals(faq.size(), about.helpList.getAdapter().getCount());
        // The adapter items are the FAQ titles, in the order the server lists them.
        assertEquals(faq.get(0).getTitle(), about.helpList.getAdapter().getItem(0));
        shadowOf(about.helpList).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(faq.get(0).getTitle(), shadowOf(dialog).getTitle().toString());
        // Every "<br />" is removed from the text, not turned into a line break.
        assertEquals(faq.get(0).getText().replace("<br />", ""), shadowOf(dialog).getMessage().toString());
        Button ok = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Понятно", ok.getText().toString());
        ok.performClick();
        Host.idle();
        assertFalse(dialog.isShowing());

        // Back from the list: the about page
        about.onBackPressed();
        assertEquals(View.VISIBLE, about.mainLayout.getVisibility());
        assertEquals(View.GONE, about.helpList.getVisibility());
        assertEquals("Версия: 2.4.1",
                ((TextView) about.findViewById(R.id.ver_num)).getText().toString());
        TextView link = about.findViewById(R.id.about_link);
        assertEquals("Сайт игры: game.example", link.getText().toString());
        // The shown text and the link target differ, so the span's URL is checked apart from the
        // text.
        assertEquals("http://game.example",
                ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].getURL());
        // Exact-text search finds a view whose whole text is this caption, distinct from
        // about_link whose text goes on after it.
        click(about.mainLayout, "Сайт игры");
        assertEquals("http://anglerapp.example/", view(Host.nextIntent()));
        click(about.mainLayout, "Описание игры");
        assertEquals("http://anglerapp.example/game/faq_game.php", view(Host.nextIntent()));
        click(about.mainLayout, "Помощь");
        assertEquals(View.GONE, about.mainLayout.getVisibility());
        assertEquals(View.VISIBLE, about.helpList.getVisibility());

        // Back: list -> page -> menu
        about.onBackPressed();
        assertEquals(View.VISIBLE, about.mainLayout.getVisibility());
        about.onBackPressed();
        assertTrue(about.isFinishing());
        // Finishing the about screen starts the menu activity again.
        assertEquals(ActivityMenu.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    @Test
    public void settings() {
        ActivityMenu menu = Host.login(Host.newAccount());
        menu.findViewById(R.id.menu_settings_button).performClick();
        ActivitySet set = (ActivitySet) Host.next();
        SharedPreferences prefs = app().getSharedPreferences("set", Context.MODE_PRIVATE);
        // Parallel arrays: boxes[i] is the checkbox that writes keys[i].
        String[] keys = {"Sound", "vibro", "Task", "vibroline", "notify", "chat_transp", "xpline", "tyan_on"};
        CheckBox[] boxes = {set.soundCheck, set.vibroCheck, set.taskCheck, set.vibroLineCheck, set.notifyCheck,
                set.chatTransparentCheck, set.xpLineCheck, set.tyanOnCheck};
        // Clearing started services and cancelling jobs first lets the checks below see only what
        // the toggles cause.
        shadowOf(app()).clearStartedServices();
        JobScheduler jobs = app().getSystemService(JobScheduler.class);
        jobs.cancelAll();
        for (int i = 0; i < keys.length; i++) {
            // Every setting defaults to on except chat_transp, which defaults to off; each click
            // flips both the box and its stored value.
            boolean was = !keys[i].equals("chat_transp");
            assertEquals(keys[i], was, boxes[i].isChecked());
            assertEquals(keys[i], was, prefs.getBoolean(keys[i], was));
            boxes[i].performClick();
            assertEquals(keys[i], !was, prefs.getBoolean(keys[i], was));
        }
        // notifications off starts nothing; the live chat turned transparent at once
        assertNull(shadowOf(app()).peekNextStartedService());
        assertTrue(Chat.chatTransparent);
        assertEquals(0xAF8DB58D, ((ColorDrawable) menu.findViewById(R.id.chat_linear_layout).getBackground()).getColor());
        // ticking notifications starts the service and schedules the job as the menu does
        set.notifyCheck.performClick();
        assertTrue(prefs.getBoolean("notify", false));
        assertEquals(NotifyJobService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // Job id 0 with a period of 15 × 60 × 1000 = 900000 ms.
        JobInfo job = jobs.getPendingJob(0);
        assertEquals(NotifyJobService.class.getName(), job.getService().getClassName());
        assertEquals(15 * 60 * 1000L, job.getIntervalMillis());

        // Back to the menu; the pond reads the same keys: no task button, no xp bar, a transparent chat
        set.onBackPressed();
        // Back from settings starts a new menu, which Host.next launches.
        menu = (ActivityMenu) Host.next();
        ActivityPond pond = Host.pond(menu);
        assertEquals(View.GONE, pond.findViewById(R.id.pond_task_button).getVisibility());
        // Anything other than VISIBLE passes, whether GONE or INVISIBLE.
        assertTrue(pond.findViewById(R.id.xp_progress).getVisibility() != View.VISIBLE);
        assertEquals(0xAF8DB58D, ((ColorDrawable) pond.findViewById(R.id.chat_linear_layout).getBackground()).getColor());
    }

    /** Starts the menu once more; returns the stars dialog if that start showed it. */
    private static AlertDialog menuStart() {
        // Comparing with the dialog that showed before the launch, and checking for the rating
        // bar, tells the stars dialog apart from any older or other dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Host.launch(ActivityMenu.class);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != before && d.findViewById(R.id.ratingBar) != null ? d : null;
    }

    @Test
    public void rateTheApp() {
        Host.login(Host.newAccount()); // the 1st menu start
        SharedPreferences rater = app().getSharedPreferences("apprater", Context.MODE_PRIVATE);
        for (int i = 2; i <= 7; i++) {
            // Starts 2 to 7 each count as a launch but show no dialog.
            assertNull("start " + i, menuStart());
        }
        assertEquals(7, rater.getLong("launch_countR", 0)); // the 7th start, but not yet 3 days after the first
        long threeDays = 3 * 24 * 60 * 60 * 1000L;
        // Moving the first-launch time back by 3 × 24 × 60 × 60 × 1000 = 259200000 ms meets the
        // time condition, so the 8th start shows the dialog.
        rater.edit().putLong("date_firstlaunch", rater.getLong("date_firstlaunch", 0) - threeDays).commit();
        AlertDialog stars = menuStart();
        assertNotNull(stars);
        assertTrue(((TextView) stars.findViewById(R.id.text_content)).getText().toString().startsWith(app().getString(R.string.rate1)));

        // "later" starts the count again
        Button later = stars.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app().getString(R.string.rateRem), later.getText().toString());
        later.performClick();
        Host.idle();
        assertNull(menuStart());
        // The single menu start after "later" leaves the counter at 1.
        assertEquals(1, rater.getLong("launch_countR", 0));

        // "yes" opens the store page and stops it for good
        rater.edit().putLong("launch_countR", 6).putLong("date_firstlaunch", System.currentTimeMillis() - threeDays).commit();
        stars = menuStart();
        stars.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("market://details?id=com.callenia.online", view(Host.nextIntent()));
        assertNull(menuStart());

        // "no" (on a fresh install's prefs) stops it for good without the store
        rater.edit().remove("dontshowrate").putLong("launch_countR", 6).commit();
        stars = menuStart();
        Button no = stars.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(app().getString(R.string.no), no.getText().toString());
        no.performClick();
        Host.idle();
        // No activity at all is started after "no".
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(rater.getBoolean("dontshowrate", false));
        assertNull(menuStart());
    }

    /** Back twice: the player leaves the game. */
    private void leave(ActivityMenu menu) {
        menu.onBackPressed();
        menu.onBackPressed();
        Host.idle();
        // Once the menu has gone, the chat instance is null, which confirms the player left.
        assertNull(Chat.getInstance());
        Host.endSession();
    }

    /** Starts the job as JobScheduler does (job 0, as the menu schedules it), past its worker's 60 s sleep; waits for its end. */
    private static void runJob(NotifyJobService job) {
        // Threads alive before the start are excluded, so interruptSleep picks the job's new
        // worker and not an older sleeping thread.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        job.onStartJob(new JobParameters(null, null, 0, null, null, null, 0, false, false, false, null, null, null));
        Thread worker = Host.interruptSleep(before, NotifyJobService.class.getName());
        // Waiting for the worker to end makes the job's effects visible to the assertions that
        // follow.
        Host.waitUntil("the job's end", () -> !worker.isAlive());
    }

    @Test
    public void notifications() throws Exception {
        // from writes the private line and to receives it while offline.
        String to = Host.newAccount(), from = Host.newAccount();
        // a player writes privately to another one who is offline
        ActivityMenu menu = Host.login(from);
        ((EditText) menu.findViewById(R.id.chat_edit_mess)).setText(to + ">> Клюёт на мотыля!");
        menu.findViewById(R.id.chat_send_butt).performClick();
        // The server keeps the line in the receiver's offline list until it is fetched.
        Host.waitUntil("the offline line", () -> Host.server().account(to).offline.size() == 1);
        leave(menu);

        // that one plays on this device with his login remembered: while the game runs the job asks nothing
        menu = Host.login(to, true);
        NotifyJobService job = Robolectric.buildService(NotifyJobService.class).create().get();
        runJob(job);
        // While the game runs with the login remembered, the job finishes without fetching, so the
        // line is still on the server.
        assertEquals(1, Host.server().account(to).offline.size());
        assertTrue(shadowOf(job).getIsJobFinished());
        leave(menu);

        // he has left the game: the job asks the server and shows the line
        runJob(job);
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(19700);
        assertEquals("admin_channel", n.getChannelId());
        assertNotNull(nm.getNotificationChannel("admin_channel"));
        assertEquals("Новое личное сообщение", n.tickerText.toString());
        assertEquals("Сообщение от " + from, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Клюёт на мотыля!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the login screen.
        assertEquals(ActivityMain.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // one notification each: the next check gets an empty answer
        nm.cancelAll();
        runJob(job);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void networkWatchdog() {
        Host.login(Host.newAccount());
        // Without an active network the watchdog restarts the app through the splash screen with
        // the ex extra set.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent restart = Host.nextIntent(); // checked every 4.9 s
        assertTrue(restart.getBooleanExtra("ex", false));
        assertEquals(ActivitySplash.class.getName(), restart.getComponent().getClassName());
        // Launching that restart leads on to the login screen, which shows the lost-connection
        // message.
        Host.launch(restart);
        assertTrue(Host.next() instanceof ActivityMain);
        assertEquals("Соединение с сервером потеряно! Проверьте Ваше подключение к интернету.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void loginScreenLinks() {
        ActivityMain main = Host.launch(ActivityMain.class);
        main.policyLink.performClick();
        assertEquals("http://anglers.example/privacy.php", view(Host.nextIntent()));
        main.reminderLink.performClick();
        // The reminder link appends the language code of the device's default locale.
        assertEquals("http://anglers.example/users/skl.php?continue&setLng=" + Locale.getDefault().getLanguage(),
                view(Host.nextIntent()));
        // Without a network each link shows the internet-off dialog instead of opening a page.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (TextView link : new TextView[] {main.policyLink, main.reminderLink}) {
            link.performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app().getString(R.string.internet_off), shadowOf(d).getTitle().toString());
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle();
        }
        // Drains every started activity; none may be a view intent, so neither the links nor the
        // dialogs' positive buttons opened a browser.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertFalse("no browser without network", Intent.ACTION_VIEW.equals(i.getAction()));
        }
    }

    @Test
    public void refusedStoragePermission() {
        ActivityMain main = Host.launch(ActivityMain.class);
        // Android's own label of the storage permission (asked for below SDK 29 only; Android answers a refusal)
        PermissionInfo storage = new PermissionInfo();
        storage.name = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        storage.nonLocalizedLabel = "изменение и удаление содержимого общего хранилища";
        // The permission is registered with this label so the dialog message can be built with the
        // label put in place of $Permission$.
        shadowOf(app().getPackageManager()).addPermissionInfo(storage);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // cancel, no rationale: the app's settings
        main.onRequestPermissionsResult(21, asked, denied);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.no_need_permission_F).replace("$Permission$", storage.nonLocalizedLabel),
                shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent settings = Host.nextIntent();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.callenia.online", settings.getDataString());
        // cancel with a rationale: asked again
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        main.onRequestPermissionsResult(21, asked, denied);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals(21, shadowOf(main).getLastRequestedPermission().requestCode);
        // OK closes the app
        main.onRequestPermissionsResult(21, asked, denied);
        // The positive button finishes the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(main.isFinishing());
    }
}
