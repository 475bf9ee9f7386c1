/*
 * Plays the pond through the app's own screens. A test makes an account, sets its server-side
 * state under the game's lock, logs in, enters a pond, and drives the cast, the bite and the fight
 * with touch events on the water and on the push control. Results are read from the pond
 * activity's fields, from dialogs found by their text, and from the server account. shows() stores
 * the dialog it found in shown, which press() then clicks, so a press needs an earlier shows() or
 * assignment to shown. The waits measure real time, and several allow tens of seconds because the
 * app times the bite and the fight.
 */
package com.callenia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.callenia.online.models.BagItem;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.obj.LookupTables;
import com.callenia.online.obj.Mess;
import com.callenia.online.obj.Request;
import com.callenia.online.obj.SyncObj;
import com.callenia.online.obj.UserOnline;
import com.callenia.online.util.BagList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.catalog.FishLookup;
import app.ui.AppState;
import app.ui.TaskProgress;
import standin.Account;
import standin.Game;

/** The pond jobs, each from the menu through the app's own screens against the stand-in. */
@RunWith(HostRunner.class)
public class PondTest {

    @Before
    public void autoTime() {
        // The pond checks that the clock is set from the network. Each test starts with that on,
        // and pondDialogs turns it off to see the refusal.
        autoTime(1);
    }

    private static void autoTime(int on) {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, on);
    }

    // ------------------------------------------------------------ helpers

    /** Changes the player's state on the stand-in (before the login that reads it). */
    private static void server(String login, Consumer<Account> change) {
        // Runs change on the login's Account while holding the game's monitor, so the server
        // cannot act on that account midway. Tests read server state through here for the same
        // reason.
        Game g = Host.server().game;
        synchronized (g) {
            change.accept(g.byLogin(login));
        }
    }

    private static Object cmd(Account a, String text, int room, Object obj) {
        // Runs a server command by its name directly, as if the account had sent a message with
        // that text, room and payload. The first argument is passed as null, and the command's
        // return value is handed back.
        return Host.server().game.cmds.get(text).run(null, a, new Mess(a.id, a.login, "-2", text, room, obj));
    }

    /** The player owns shop item sid and has it selected, as bought in the shop and chosen in the bag. */
    private static void own(String login, int sid) {
        // Both commands run inside one lock. buy adds the item, Host.item finds it by shop id, and
        // active selects it with the type the catalogue gives.
        server(login, a -> {
            cmd(a, "buy", 0, sid);
            BagItem b = Host.item(a.login, sid);
            cmd(a, "active", 0, new Request(b.getId(), Host.server().game.cat.shopItem(sid).getType()));
        });
    }

    private static ActivityPond pond(String login) {
        return Host.pond(Host.login(login));
    }

    private static void touch(View v, int action, float x, float y) {
        // Down and event times are 0 and no meta state is set; only the action and the position
        // matter to the views under test.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the water in grid row 10, column 5 (the depth map's rows and columns). */
    private static void cast(ActivityPond p) {
        // y is the top of grid row 10 plus 5 pixels; for a view 800 px tall, 800 / 20 * 10 + 5 =
        // 405, with integer division taking the whole row height first. x is 5 pixels right of the
        // pond's middle.
        touch(p.backView, MotionEvent.ACTION_DOWN, p.pondWidth / 2f + 5, p.backView.getHeight() / 20 * 10 + 5);
    }

    private static void push(ActivityPond p, int action) {
        // (5, 5) lies inside the push control whatever its size.
        touch(p.push, action, 5, 5);
    }

    private static AlertDialog shown; // the dialog that shows() found

    /** Waits until a dialog with that text shows; returns the dialog's texts. */
    private static String shows(ActivityPond p, String text, long ms) {
        // The lambda stores each lookup in shown, so once the wait ends, shown holds the newest
        // showing dialog with that text.
        Host.waitUntil("\"" + text + "\"", ms, () -> (shown = dialogWith(text)) != null);
        return Host.texts(shown.getWindow().getDecorView(), "\n");
    }

    private static AlertDialog dialogWith(String text) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Searches newest first and only among dialogs that are still showing, so an older,
        // dismissed dialog with the same text is skipped. A match is cast to AlertDialog, so it
        // has to be one.
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).isShowing() && Host.texts(all.get(i).getWindow().getDecorView(), "\n").contains(text)) return (AlertDialog) all.get(i);
        // null means no showing dialog has the text, which catchAndRelease and pondDialogs rely
        // on.
        return null;
    }

    private static void press(int which) {
        // Clicks the button on the last dialog that shows() found, then lets posted work run so
        // the click's effects are visible to the next assertion.
        shown.getButton(which).performClick();
        Host.idle();
    }

    private static int res(Drawable d) {
        // Reads the resource id that Robolectric recorded for the drawable, so tests can compare
        // images by R.drawable id.
        return shadowOf(d).getCreatedFromResId();
    }

    /** Casts and waits (the app's own wait, 15..29 s) until the fish is hooked and the fight runs. */
    private static void hooked(ActivityPond p) {
        cast(p);
        // casting must be true right after the tap; the wait then allows 45 s, more than the app's
        // bite delay.
        assertTrue(p.casting);
        Host.waitUntil("the fish on the hook", 45000, () -> p.bitten);
    }

    /** Holds push until the fight ends with a dialog whose text is given. */
    private static String pull(ActivityPond p, String text) {
        // Holding push reels in. It stays down until the ending dialog shows, is then released,
        // and the dialog's texts are returned.
        push(p, MotionEvent.ACTION_DOWN);
        String s = shows(p, text, 20000);
        push(p, MotionEvent.ACTION_UP);
        return s;
    }

    private static float str(String login, int sid) {
        // A one-slot array lets the lambda write the result; -1 means the account has no item with
        // that shop id.
        float[] s = {-1};
        server(login, a -> s[0] = Host.item(a.login, sid) == null ? -1 : Host.item(a.login, sid).getStr());
        return s[0];
    }

    // ------------------------------------------------------------ choose a pond, leave it

    @Test
    public void choosePondAndLeave() {
        String login = Host.newAccount();
        ActivityMenu menu = Host.login(login);
        menu.findViewById(R.id.menu_pond_button).performClick();
        ActivityPrePond pre = (ActivityPrePond) Host.next();
        String list = Host.screen(pre);
        assertTrue(list, list.contains("Тихая заводь") && list.contains("Омут"));

        pre.findViewById(R.id.p9).performClick(); // level 8 needed, the new player has 1
        assertTrue(Host.screen(pre), Host.screen(pre).contains("Нужен 8 уровень"));
        // A refused pond starts no activity.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);

        pre.findViewById(R.id.p1).performClick();
        // AppState.room is already set by the click, before the pond screen is taken from
        // Host.next().
        assertEquals(1, AppState.room);
        ActivityPond p = (ActivityPond) Host.next();
        // The server learns the room asynchronously, so its user list is polled until it reports
        // pond 1.
        Host.waitUntil("room 1 on the stand-in", 5000, () -> pondOnServer(login) == 1);

        cast(p);
        // Leaving during a cast is refused with a toast.
        p.onBackPressed();
        assertEquals("Пожалуйста, подождите", ShadowToast.getTextOfLatestToast());
        push(p, MotionEvent.ACTION_DOWN); // ends the cast before a bite
        push(p, MotionEvent.ACTION_UP);
        assertFalse(p.casting);
        // The map being enabled again marks the end of the cast, after which back finishes the
        // pond and returns to the pond list.
        Host.waitUntil("the cast stopped", 5000, () -> p.map.isEnabled());
        p.onBackPressed();
        assertTrue(p.isFinishing());
        ActivityPrePond back = (ActivityPrePond) Host.next();
        back.onBackPressed();
        // Back from the pond list leads to the menu screen.
        assertEquals(ActivityMenu.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static int pondOnServer(String login) {
        // Stays -1 if the account is not in the online list.
        int[] pond = {-1};
        server(login, a -> {
            // getUserList3 returns the online users; the unchecked cast relies on that list type.
            for (UserOnline u : (List<UserOnline>) cmd(a, "getUserList3", 0, null))
                if (u.getId() == a.id) pond[0] = u.getPond();
        });
        return pond[0];
    }

    // ------------------------------------------------------------ the pond screen

    @Test
    public void pondScreen() {
        String login = Host.newAccount();
        ActivityPond p = pond(login);
        // Pond 1 uses LookupTables.tableA as its depth map, and the chosen depth starts at half of
        // that table's maximum.
        assertSame(LookupTables.tableA, p.depthMap);
        assertEquals(LookupTables.maxValue(LookupTables.tableA) / 2, AppState.chosenDepth);
        // The clock reads two-digit hours and minutes followed by a weekday abbreviation.
        Host.waitUntil("the clock", 5000, () -> p.timeText.getText().toString().matches("\\d\\d:\\d\\d (Пн|Вт|Ср|Чт|Пт|Сб|Вс)"));
        assertEquals(R.drawable.pond_1_big, res(p.backView.getBackground()));
        int hour = Integer.parseInt(p.timeText.getText().subSequence(0, 2).toString()); // game time: 1 s = 1 tick
        // The background carries a color filter exactly when the game hour is 22 or later or
        // before 6; for example 23 or 04 dims it and 12 does not.
        assertEquals(hour >= 22 || hour < 6, p.backView.getBackground().getColorFilter() != null); // dimmed at night
        assertEquals(300, p.progress.getMax()); // level 1: 0 .. 300 xp
        assertEquals(0, p.progress.getProgress());
        ImageView bait = p.findViewById(R.id.pond_imageBait);
        // The bait icon is filled in later than the screen appears, so it is waited for; bait_41
        // is the starting worm.
        Host.waitUntil("the bait icon", 5000, () -> bait.getDrawable() != null && res(bait.getDrawable()) == R.drawable.bait_41);
        assertEquals(View.VISIBLE, p.findViewById(R.id.pond_chat_button).getVisibility());
        for (int id : new int[]{R.id.feed_layout, R.id.gain_layout, R.id.dig_layout, R.id.pond_sonar_button})
            assertEquals(View.GONE, p.findViewById(id).getVisibility());

        String rich = Host.newAccount(); // groundbait at this pond, tension control, echo sounder, spade
        own(rich, 101);
        own(rich, 121);
        own(rich, 131);
        // Groundbait is bought and fed in room 1, the pond the second account then enters, so its
        // feed panel shows with a running timer.
        server(rich, a -> {
            cmd(a, "buy", 0, 61);
            cmd(a, "feed", 1, Host.item(a.login, 61));
        });
        ActivityPond q = pond(rich);
        Host.waitUntil("the panels", 5000, () -> q.ll_feed.getVisibility() == View.VISIBLE && q.ll_gain.getVisibility() == View.VISIBLE
                && q.ll_dig.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, q.findViewById(R.id.pond_sonar_button).getVisibility());
        assertTrue(q.feed_timer.getText().length() > 0);
    }

    // ------------------------------------------------------------ depth

    @Test
    public void depth() {
        ActivityPond p = pond(Host.newAccount());
        p.findViewById(R.id.pond_map).performClick();
        // Clicking the map opens the depth dialog, which is stored in shown so press() can confirm
        // it.
        Dialog d = shown = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar seek = d.findViewById(R.id.editDeep);
        assertEquals(p.maxLevel, seek.getMax());
        assertEquals(AppState.chosenDepth, seek.getProgress());
        int start = seek.getProgress();
        d.findViewById(R.id.plus).performClick();
        d.findViewById(R.id.plus).performClick();
        d.findViewById(R.id.minus).performClick();
        // Two plus clicks and one minus click give start + 1, shown in centimetres.
        assertTrue(Host.texts(d.getWindow().getDecorView(), "\n").contains((start + 1) + " см."));
        seek.setProgress(p.maxLevel); // as a drag to the end
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming copies the slider's value into AppState.chosenDepth.
        assertEquals(p.maxLevel, AppState.chosenDepth);

        cast(p); // row 10, column 5 is shallower than the deepest point
        // The tapped cell's depth becomes currentlevel. With the line set to the maximum and the
        // cell shallower, tooDeep is set and the bobber shows the b23 background.
        int cell = p.depthMap[p.row][p.column];
        assertTrue(cell < p.maxLevel);
        assertEquals(cell, p.currentlevel);
        assertTrue(p.tooDeep);
        assertEquals(R.drawable.b23, res(p.bobAnimator.image.getBackground()));
        assertEquals(View.VISIBLE, p.bobAnimator.image.getVisibility());
        int x = p.bobberX;
        push(p, MotionEvent.ACTION_DOWN); // ends the cast
        push(p, MotionEvent.ACTION_UP);
        Host.waitUntil("the cast stopped", 5000, () -> p.map.isEnabled() && p.bobAnimator.image.getVisibility() == View.GONE);
        idleFor(500); // past the 200 ms guard after a tap
        push(p, MotionEvent.ACTION_DOWN); // push at rest casts again where the last tap was
        push(p, MotionEvent.ACTION_UP);
        assertTrue(p.casting);
        // The recast uses the last tap, so bobberX is unchanged.
        assertEquals(x, p.bobberX);
        // This last push ends the second cast.
        push(p, MotionEvent.ACTION_DOWN);
        push(p, MotionEvent.ACTION_UP);
    }

    // ------------------------------------------------------------ refusals

    @Test
    public void castRefusals() {
        String login = Host.newAccount();
        // With item 41, the only bait, removed, nothing can be cast: the toast names the missing
        // bait and no cast starts.
        server(login, a -> a.bag.remove(Host.item(a.login, 41)));
        ActivityPond p = pond(login);
        cast(p);
        assertEquals("Не выбрано:\n- наживка", ShadowToast.getTextOfLatestToast());
        assertFalse(p.casting);

        String full = Host.newAccount();
        // A fish-bag capacity of zero counts as full.
        server(full, a -> a.ud.setFbcap(0));
        ActivityPond q = pond(full);
        cast(q);
        assertEquals("Садок переполнен!", ShadowToast.getTextOfLatestToast());
        assertFalse(q.casting);
    }

    // ------------------------------------------------------------ cast, bite, fight, catch, keep

    @Test
    public void catchAndKeep() {
        String login = Host.newAccount();
        ActivityPond p = pond(login);
        hooked(p);
        FishBagItem fish = p.hookedFish;
        assertTrue(fish.getFid() <= 4 && fish.getPond() == 1 && fish.getBait() == 41); // pond 1 with the worm
        int y0 = p.bobberY;
        push(p, MotionEvent.ACTION_DOWN);
        // While push is held, the tension bar rises and the rod sprite leaves its first, straight
        // frame.
        Host.waitUntil("the rod bending", 5000, () -> p.tensionBar.getProgress() > 0 && p.rodSprite.view.getDrawable() != p.rodSprite.frames.get(0));
        String s = shows(p, "Вес: " + fish.getMass() + " кг.", 20000);
        push(p, MotionEvent.ACTION_UP);
        // Reeling pulled the bobber toward the bottom of the screen, a larger y.
        assertTrue(p.bobberY > y0);
        // Expected xp is mass times 1000 divided by the fish's xp coefficient, truncated, plus 1;
        // for example 0.5 kg with a coefficient of 100 gives 5 + 1 = 6.
        int xp = (int) (fish.getMass() * 1000f / FishLookup.findFishById(fish.getFid()).getXp_coef()) + 1;
        assertTrue(s, s.contains(FishLookup.getFishTitleById(fish.getFid()) + "\nВес: ") && s.contains("Опыт: +" + xp));
        // The rod is drawn straight again once the fight ends.
        assertSame(p.rodSprite.frames.get(0), p.rodSprite.view.getDrawable());

        press(AlertDialog.BUTTON_POSITIVE); // "В садок"
        Host.waitUntil("the fish in the bag", 20000, () -> AppState.fishBagItems.size() == 1);
        FishBagItem kept = (FishBagItem) AppState.fishBagItems.get(0);
        // The kept copy carries an id above 0 and the same fish id as the hooked one.
        assertTrue(kept.getId() > 0);
        assertEquals(fish.getFid(), kept.getFid());
        assertEquals(xp, AppState.userData.getXp());
        // Level 1 needs 300 xp, so the remainder is 300 minus the gain.
        assertEquals(300 - xp, AppState.userData.getToNextlv());
        Host.waitUntil("the xp bar", 5000, () -> p.progress.getProgress() == xp);
        server(login, a -> {
            assertEquals(1, a.fish.size());
            assertEquals(xp, a.ud.getXp());
            // On the server there is one fish, the worm count is down from 20 to 19, and the rod
            // is worn below 100.
            assertEquals(19, Host.item(a.login, 41).getStr(), 0);
            assertTrue(Host.item(a.login, 1).getStr() < 100);
        });
    }

    // ------------------------------------------------------------ release

    @Test
    public void catchAndRelease() {
        String login = Host.newAccount();
        ActivityPond p = pond(login);
        hooked(p);
        pull(p, "Вес: ");
        // The catch is synced before the player chooses, so releasing must undo a stored fish.
        Host.waitUntil("the catch synced", 20000, () -> AppState.fishBagItems.size() == 1);
        idleFor(300); // its SyncTask ends
        Game g = Host.server().game;
        synchronized (g) { // the server is slow to answer the release
            // While the game's monitor is held the server cannot handle the release, so the
            // progress dialog must show and the server still holds the fish. The release completes
            // once the block exits.
            press(AlertDialog.BUTTON_NEGATIVE); // "Выпустить"
            shows(p, "Обновление...", 5000);
            assertEquals(1, g.byLogin(login).fish.size());
        }
        // Afterwards the fish is gone on both sides, the catch's xp stays, and the progress dialog
        // is closed.
        Host.waitUntil("the fish released on the stand-in", 20000, () -> {
            boolean[] gone = {false};
            server(login, a -> gone[0] = a.fish.isEmpty() && a.ud.getXp() > 0);
            return gone[0] && AppState.fishBagItems.isEmpty() && dialogWith("Обновление...") == null;
        });
    }

    // ------------------------------------------------------------ task complete

    @Test
    public void taskComplete() throws Exception {
        String login = Host.newAccount();
        own(login, 44); // corn: in pond 1 only the crucian (fish 4) takes it
        TaskProgress t = new TaskProgress();
        t.id = 1;
        t.taskId = 1;
        t.startedAt = 1000;
        // The checksum comes from ActivityTask's own function, so the stored progress matches what
        // the task screen checks.
        t.checksum = ActivityTask.taskChecksum(t);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "user_tasks.txt");
        // The file is written before the pond opens, so the task screen reads it.
        Files.writeString(file.toPath(), "TASK:1|1|4|0|1|0|0|1000|s\nDATA:" + ActivityTask.serializeTaskData(t) + "\n");

        ActivityPond p = pond(login);
        p.findViewById(R.id.pond_task_button).performClick();
        ActivityTask task = (ActivityTask) Host.next(); // reads the task file: catch one crucian
        // task_making being visible shows the task as in progress.
        assertEquals(View.VISIBLE, task.findViewById(R.id.task_making).getVisibility());
        task.findViewById(R.id.back).performClick();

        hooked(p);
        String s = pull(p, "Вес: ");
        assertTrue(s, s.contains("Опыт задания: +"));
        press(AlertDialog.BUTTON_POSITIVE); // "В садок"
        s = shows(p, "Задание выполнено!", 5000);
        // 15 is the length of the label "Опыт задания: +", so the substring starts at the number,
        // and split keeps only its line.
        String exp = s.substring(s.indexOf("Опыт задания: +") + 15).split("\n")[0];
        // The player's xp must reach exactly that figure.
        Host.waitUntil("the task xp on the stand-in", 20000, () -> AppState.userData.getXp() == Integer.parseInt(exp));
        // The task file must now hold the updated progress line.
        assertTrue(Files.readString(file.toPath()).contains("DATA:1|1|1|"));
        press(AlertDialog.BUTTON_POSITIVE); // "К заданиям"
        // The completion dialog's OK leads to the task screen.
        assertEquals(ActivityTask.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    // ------------------------------------------------------------ outcomes

    @Test
    public void fishEscapes() {
        String login = Host.newAccount();
        ActivityPond p = pond(login);
        hooked(p); // no pull: the line stays slack
        shows(p, "Рыба ушла!", 15000);
        press(AlertDialog.BUTTON_POSITIVE);
        // An escape still uses one bait (20 to 19), leaves the rod at 100, and keeps nothing.
        Host.waitUntil("the bait used on the stand-in", 20000, () -> str(login, 41) == 19);
        assertEquals(100, str(login, 1), 0);
        assertEquals(0, AppState.fishBagItems.size());
    }

    @Test
    public void fullTensionBreaksRodAndLine() {
        String login = Host.newAccount();
        server(login, a -> Host.item(a.login, 1).setChr(0.01f)); // a rod far too weak for any fish
        ActivityPond p = pond(login);
        hooked(p);
        pull(p, "Снасти не выдержали.");
        press(AlertDialog.BUTTON_POSITIVE);
        // The rod ends at 0, the line (item 21) ends in (85, 95], worn at least 5 and under 15
        // from 100, and item 31 ends at 19.
        Host.waitUntil("the broken gear on the stand-in", 20000, () -> str(login, 1) == 0);
        assertTrue(str(login, 21) <= 95 && str(login, 21) > 85);
        assertEquals(19, str(login, 31), 0);
        // The rod sprite is back on its first frame after the break.
        assertSame(p.rodSprite.frames.get(0), p.rodSprite.view.getDrawable());
    }

    @Test
    public void lineBreaks() {
        String login = Host.newAccount();
        server(login, a -> {
            Host.item(a.login, 21).setChr(0); // a line that holds nothing
            Host.item(a.login, 1).setChr(0.01f); // and a weak rod: the first pull bends it fully
        });
        ActivityPond p = pond(login);
        hooked(p);
        pull(p, "Леска порвалась.");
        assertSame(p.rodSprite.frames.get(0), p.rodSprite.view.getDrawable()); // the rod is drawn straight again
        press(AlertDialog.BUTTON_POSITIVE);
        // The snapped line takes item 31 down to 19, wears item 21 into (85, 95], and leaves the
        // rod, item 1, at 100.
        Host.waitUntil("the line lost on the stand-in", 20000, () -> str(login, 31) == 19);
        assertTrue(str(login, 21) <= 95 && str(login, 21) > 85);
        assertEquals(100, str(login, 1), 0);
    }

    @Test
    public void hookTooWeak() {
        String login = Host.newAccount();
        server(login, a -> Host.item(a.login, 31).setChr(0));
        ActivityPond p = pond(login);
        hooked(p);
        pull(p, "Рыба слишком тяжелая для этих крючков.");
        press(AlertDialog.BUTTON_POSITIVE);
        Host.waitUntil("the hook lost on the stand-in", 20000, () -> str(login, 31) == 19);
        // Item 31 ends at 19 and the line keeps 100.
        assertEquals(100, str(login, 21), 0);
    }

    @Test
    public void pushInTheBiteWindowAndNoReply() {
        String login = Host.newAccount();
        ActivityPond p = pond(login);
        Game g = Host.server().game;
        Game.Cmd sync = g.cmds.get("sync");
        List<Object> sent = new ArrayList<>();
        // Wraps the server's sync command. Other accounts pass through to the saved command, while
        // this account's payloads are recorded and left unanswered.
        g.cmds.put("sync", (c, a, m) -> {
            if (!a.login.equals(login)) return sync.run(c, a, m);
            sent.add(m.getObject()); // this time the server does not answer
            return null;
        });
        try {
            cast(p);
            // Any of the four bobber animations marks a bite in progress.
            Host.waitUntil("the bite", 45000, () -> {
                int r = res(p.bobAnimator.image.getBackground());
                return r == R.drawable.bob_anim || r == R.drawable.boblie_anim || r == R.drawable.bob_anim2
                        || r == R.drawable.boblie_anim_zero;
            });
            // A push during the bite loses the fish.
            push(p, MotionEvent.ACTION_DOWN);
            push(p, MotionEvent.ACTION_UP);
            shows(p, "Сорвалась", 5000);
            press(AlertDialog.BUTTON_POSITIVE);
            Host.waitUntil("the sync sent", 5000, () -> sent.size() == 1);
            SyncObj so = (SyncObj) sent.get(0);
            // The unanswered sync carries no fish and reports one bait used.
            assertEquals(null, so.getFishBagItem());
            assertEquals(1f, so.getBroke().baitUsed, 0);
            // With no reply the client gives up within 70 s, and its dialog's OK restarts the app
            // at the splash screen.
            shows(p, "Превышен таймаут операции!", 70000);
            press(AlertDialog.BUTTON_POSITIVE);
            Intent restart = Host.nextIntent();
            assertEquals(ActivitySplash.class.getName(), restart.getComponent().getClassName());
        } finally {
            // The original command is put back even when an assertion fails, so later tests reach
            // the normal sync.
            g.cmds.put("sync", sync);
            Host.server().disconnect(login); // the restart leaves the old session's socket: end it
        }
    }

    // ------------------------------------------------------------ dig

    @Test
    public void dig() {
        String login = Host.newAccount();
        own(login, 131);
        ActivityPond p = pond(login);
        Host.server().seed(2); // the spade's chance roll: 8 of 100 finds
        p.findViewById(R.id.dig_layout).performClick();
        String s = shows(p, "Поздравляем", 20000);
        assertTrue(s, s.contains("Вы нашли: Червь x5"));
        // The find adds 5 worms to the starting 20, giving 25 on the server and in the client's
        // selected item of type 5.
        assertEquals(25, str(login, 41), 0);
        assertEquals(25, BagList.getBagList().getSelectItem(5).getStr(), 0);
        press(AlertDialog.BUTTON_NEGATIVE);
        // Closing the result starts the spade's cool-down, shown by tv_timing.
        Host.waitUntil("the cool-down timer", 5000, () -> p.tv_timing.getVisibility() == View.VISIBLE);

        p.findViewById(R.id.dig_layout).performClick(); // the spade's cool-down runs
        assertEquals("Вы не в силах сейчас копать", ShadowToast.getTextOfLatestToast());

        // Setting the bag limit to the current item count fills the bag. The force_init message is
        // sent so the client's data catches up, which the wait confirms.
        server(login, a -> a.ud.setMbcap(a.bag.size()));
        Host.server().send(login, "force_init");
        Host.waitUntil("the full bag", 5000, () -> AppState.userData.getBcap() >= AppState.userData.getMbcap());
        p.findViewById(R.id.dig_layout).performClick();
        assertEquals("Вы не можете копать пока рюкзак заполнен", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------ sonar

    @Test
    public void sonar() {
        String login = Host.newAccount();
        own(login, 121);
        ActivityPond p = pond(login);
        View button = p.findViewById(R.id.pond_sonar_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Host.idle lets the click's posted work run before the view state is read; a second click
        // hides the sonar again.
        Host.idle();
        assertEquals(View.VISIBLE, p.sonar.getVisibility());
        assertTrue(p.sonar.getDrawable() != null);
        button.performClick();
        Host.idle();
        assertEquals(View.GONE, p.sonar.getVisibility());
    }

    // ------------------------------------------------------------ bait from the pond

    @Test
    public void baitFromThePond() {
        String login = Host.newAccount();
        // Item 43 is bought but not selected, so the starting worm stays the active bait.
        server(login, a -> cmd(a, "buy", 0, 43));
        Host.login(login).findViewById(R.id.menu_pond_button).performClick();
        ((ActivityPrePond) Host.next()).findViewById(R.id.p1).performClick();
        // The pond is built with a controller so the test can later pause, stop and restart this
        // same instance.
        ActivityController<ActivityPond> pc =
                Robolectric.buildActivity(ActivityPond.class, Host.nextIntent()).setup();
        ActivityPond p = pc.get();
        p.findViewById(R.id.pond_imageBait).performClick();
        Intent bagIntent = Host.nextIntent();
        // The bait icon opens the bag with the extra "bait" set to "1", and the bag then opens on
        // its bait tab.
        assertEquals("1", bagIntent.getStringExtra("bait"));
        pc.pause().stop(); // the bag covers the pond
        ActivityBag bag = Host.launch(bagIntent);
        assertTrue(bag.toggleButton5.isChecked());
        int pos = -1;
        // Finds the row of item 43 by shop id; pos stays -1 if there is none, and the last match
        // wins.
        for (int i = 0; i < bag.bagList.getAdapter().getCount(); i++)
            if (((BagItem) bag.bagList.getAdapter().getItem(i)).getSid() == 43) pos = i;
        bag.bagList.performItemClick(bag.bagList.getAdapter().getView(pos, null, bag.bagList), pos, pos);
        // The server must report item 43 selected with strength above 0.
        Host.waitUntil("the new bait selected", 20000, () -> str(login, 43) > 0 && selected(login, 43));
        bag.onBackPressed();
        Intent back = Host.nextIntent();
        assertEquals(ActivityPond.class.getName(), back.getComponent().getClassName());
        pc.newIntent(back).restart().resume(); // singleTask: the same pond comes back
        ImageView icon = p.findViewById(R.id.pond_imageBait);
        // The resumed pond must redraw the icon for bait 43.
        Host.waitUntil("the new bait icon", 20000, () -> res(icon.getDrawable()) == R.drawable.bait_43);
    }

    private static boolean selected(String login, int sid) {
        boolean[] s = {false};
        // True when the item's sel is 1; a missing item throws inside the lock.
        server(login, a -> s[0] = Host.item(a.login, sid).getSel() == 1);
        return s[0];
    }

    // ------------------------------------------------------------ pond dialogs

    @Test
    public void pondDialogs() {
        String login = Host.newAccount();
        // Without network time the pond shows the wrong-time dialog, and its OK finishes the
        // screen.
        autoTime(0);
        ActivityPond p = pond(login);
        shows(p, "Неверное время", 5000);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(p.isFinishing());

        Host.launch(ActivityPrePond.class).findViewById(R.id.p1).performClick();
        // The second pond is created and resumed without any waiting, so its check is still
        // running in the background when the screen is left.
        ActivityPond q = Robolectric.buildActivity(ActivityPond.class, Host.nextIntent())
                .create().start().postCreate(null).resume().get();
        q.onBackPressed(); // left at once: its dialog comes from its thread after the screen is finishing
        // No dialog may be added during the following second, and no wrong-time dialog may be
        // showing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        idleFor(1000);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(null, dialogWith("Неверное время"));
    }

    private static void idleFor(long ms) {
        // Waits ms of wall-clock time; the wait's own limit is one second longer, so it does not
        // time out first.
        long end = System.currentTimeMillis() + ms;
        Host.waitUntil(ms + " ms", ms + 1000, () -> System.currentTimeMillis() > end);
    }
}
