package com.callenia.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import com.callenia.online.models.BagItem;
import com.callenia.online.net.Client;
import com.callenia.online.net.Handler;

import standin.GameServer;

/**
 * Test support: plays Android's part for the app under Robolectric (it starts the activities
 * that the app asks for and runs the main thread's queue) and starts the stand-in server.
 */
public final class Host {
    public static final String HOST = System.getProperty("game.host", "127.0.0.1");

    private Host() {
    }

    public static GameServer server() {
        try {
            return GameServer.start(HOST);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int accounts;

    /** A new account on the stand-in (as registration.php makes it); returns its login. */
    public static String newAccount() {
        String login = "fisher" + System.nanoTime() % 100000000 + "x" + (++accounts);
        server().register(login, "secret1", login + "@mail.example");
        return login;
    }

    /**
     * Ends the app's session as the end of its process would on a device (one session a process):
     * the app's background tasks first read the replies they wait for (they run one at a time, so
     * one left waiting would hold up the next login), then the menu's exit, then the stand-in drops
     * every socket and every socket reader (Handler) stops, so that none reads a later session's socket.
     */
    public static void endSession() {
        waitUntil("the app's background tasks", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                Arrays.stream(stack).anyMatch(f -> f.getMethodName().equals("doInBackground"))));
        if (!Client.getInstance().isClose()) {
            Client.finish = true;
            Client.getInstance().close(true);
            Client.instanceToNull();
        }
        server().disconnectAll();
        waitUntil("the last session's end", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                Arrays.stream(stack).anyMatch(f -> f.getClassName().equals(Handler.class.getName()))));
    }

    /** Logs in through the login screen, as a person does, and returns the menu that opens. */
    public static ActivityMenu login(String login) {
        return login(login, false);
    }

    /** The same, with "remember" ticked or not. */
    public static ActivityMenu login(String login, boolean remember) {
        endSession();
        ActivityMain main = launch(ActivityMain.class);
        main.loginField.setText(login);
        main.passwordField.setText("secret1");
        main.rememberCheckBox.setChecked(remember);
        main.enterButton.performClick();
        ActivityMenu menu = (ActivityMenu) next();
        // Android pauses and stops the login screen that finished
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
        return menu;
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until cond holds; the app's own threads go on meanwhile. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        waitUntil(what, 20000, cond);
    }

    /** The same, for at most ms milliseconds. */
    public static void waitUntil(String what, long ms, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Interrupts the sleep of the app's thread that runs code of the class named cls and is not one
     * of before, once it sleeps: it goes on as after its sleep. Returns that thread.
     */
    public static Thread interruptSleep(Set<Thread> before, String cls) {
        Thread[] box = new Thread[1];
        waitUntil("a sleeping " + cls, () -> (box[0] = Thread.getAllStackTraces().entrySet().stream().filter(e ->
                !before.contains(e.getKey()) && e.getValue().length > 0 && e.getValue()[0].getMethodName().startsWith("sleep")
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(cls)))
                .map(Map.Entry::getKey).findFirst().orElse(null)) != null);
        box[0].interrupt();
        return box[0];
    }

    /** The next intent the app started, waiting for it. */
    public static Intent nextIntent() {
        Intent[] box = new Intent[1];
        waitUntil("an activity start", () ->
                (box[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return box[0];
    }

    /** Starts the next activity that the app asked for, as Android would. */
    public static Activity next() {
        return launch(nextIntent());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        // an installed app is signed: give Robolectric's package a signature as Android would
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        if (info.signatures == null) {
            info.signatures = new Signature[] {new Signature("cafe")};
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** menu -> pond chooser -> pond 1, as a person goes. */
    public static ActivityPond pond(ActivityMenu menu) {
        menu.findViewById(R.id.menu_pond_button).performClick();
        next().findViewById(R.id.p1).performClick();
        return (ActivityPond) next();
    }

    /** The texts a person sees, one a line: the activity's visible views, then a dialog on top. */
    public static String screen(Activity activity) {
        String dialog = dialog();
        return activity.getClass().getSimpleName() + "\n" + texts(activity.getWindow().getDecorView(), "\n")
                + (dialog.isEmpty() ? "" : "[dialog]\n" + dialog);
    }

    /** The texts of the dialog on top, one a line ("" when none shows). */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView(), "\n") : "";
    }

    /** The texts of every row that the list's adapter makes: a row a line, each text followed by a space. */
    public static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(texts(adapter.getView(i, null, list), " ")).append('\n');
        }
        return out.toString();
    }

    /** The visible texts under view, each followed by sep (an empty field shows its hint). */
    public static String texts(View view, String sep) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 || !(view instanceof EditText) ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append(sep);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i), sep));
            }
        }
        return out.toString();
    }

    /** The stand-in account's bag item of shop item sid, or null. */
    public static BagItem item(String login, int sid) {
        for (BagItem b : server().account(login).bag) {
            if (b.getSid() == sid) {
                return b;
            }
        }
        return null;
    }
}
