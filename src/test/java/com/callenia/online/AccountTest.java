/*
 * Drives the app's screens under Robolectric against an in-process GameServer from Host.server().
 * It checks both what the screens show and which messages that server's accounts heard. Tests
 * start from Host.launch or Host.login, move on with Host.next and Host.nextIntent, and wait for
 * background replies with Host.waitUntil rather than fixed sleeps. endSession runs after each
 * test. The helpers at the end fill forms, press Enter, find dialogs by title and count heard
 * messages.
 */
package com.callenia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.callenia.online.net.Client;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Start, registration, login, menu, exit and the connection, against the stand-in (the first login: InfoTest.aboutAndHelp). */
@RunWith(HostRunner.class)
public class AccountTest {
    private String login;

    @After
    public void endSession() {
        // Runs after every test, failed ones too, so the next test starts without this one's
        // session.
        Host.endSession();
    }

    // ------------------------------------------------------------------ start

    @Test
    public void splashLeadsToLoginScreen() {
        // The server is started before the splash, which must land on ActivityMain with Enter
        // enabled and no alert showing.
        Host.server();
        Host.launch(ActivitySplash.class);
        ActivityMain main = (ActivityMain) Host.next();
        assertTrue(main.enterButton.isEnabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // ------------------------------------------------------------------ register

    @Test
    public void registerThenBackToLogin() {
        GameServer server = Host.server();
        ActivityMain main = Host.launch(ActivityMain.class);
        main.findViewById(R.id.main_reg).performClick();
        ActivityRegistration reg = (ActivityRegistration) Host.next();
        // The nanoTime suffix gives a fresh name per run, so a remainder of 123456 gives
        // "newbie123456".
        String name = "newbie" + System.nanoTime() % 1000000;
        fill(reg, name, "secret1", "secret1", name + "@mail.example");
        // Submit stays disabled until the policy box is ticked.
        assertFalse(reg.findViewById(R.id.reg_submit).isEnabled());
        ((CheckBox) reg.findViewById(R.id.accept_policy_checkBox)).setChecked(true);
        reg.findViewById(R.id.reg_submit).performClick();
        AlertDialog done = dialogTitled("Регистрация успешно завершена!");
        // The account holds md5hex applied twice to the password, not the password itself.
        assertEquals(standin.Game.md5hex(standin.Game.md5hex("secret1")), server.account(name).passHash);
        // The negative button of the success dialog must finish registration and start
        // ActivityMain.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(reg.isFinishing());
        assertEquals(ActivityMain.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    @Test
    public void registrationRefusals() {
        GameServer server = Host.server();
        String taken = Host.newAccount();
        ActivityRegistration reg = Host.launch(ActivityRegistration.class);
        ((CheckBox) reg.findViewById(R.id.accept_policy_checkBox)).setChecked(true);
        String name = "other" + System.nanoTime() % 1000000;
        fill(reg, taken, "secret1", "secret1", name + "@mail.example");
        // Each of these refusals comes from the server's reply, so submit waits for the exact
        // toast instead of checking at once.
        submit(reg, "Такой логин уже существует");
        fill(reg, name, "secret1", "secret1", taken + "@mail.example");
        submit(reg, "Такой e-mail уже существует");
        // the screen's own check: no request goes out, so no account is made
        fill(reg, name, "secret1", "secret2", name + "@mail.example");
        // Host.idle only runs pending main-thread work, so the toast must already be there without
        // any server round trip.
        reg.findViewById(R.id.reg_submit).performClick();
        Host.idle();
        assertEquals("Пароли не совпадают или менее 6 знаков!", ShadowToast.getTextOfLatestToast());
        assertNull(server.account(name));
    }

    // ------------------------------------------------------------------ log in

    @Test
    public void loginShowsAccountAndRemembers() {
        login = Host.newAccount();
        standin.Account acc = Host.server().account(login);
        acc.ud.setMoney(1234);
        acc.ud.setRmoney(56);
        // The menu must show the XP as set and level 3, the level that follows from 950 XP.
        standin.Game.setXp(acc.ud, 950);
        // With true the login is remembered: after endSession the form comes back filled and
        // ticked, and Enter alone logs in.
        ActivityMenu menu = Host.login(login, true);
        assertEquals("1234", menu.topMoney.getText().toString());
        assertEquals("56", menu.topRMoney.getText().toString());
        assertEquals("950", menu.bottomXp.getText().toString());
        assertEquals("3", menu.bottomLv.getText().toString());
        // heard keeps the messages in arrival order, open first and then initialize.
        assertEquals("open", acc.heard.get(0).getText());
        assertEquals("initialize", acc.heard.get(1).getText());
        // the prefs keep no password; the next start fills the form from them and logs in with it
        SharedPreferences prefs = menu.getSharedPreferences("login", 0);
        assertEquals(login, prefs.getString("login", ""));
        // containsValue checks every stored value, not just the one under a known key.
        assertFalse(prefs.getAll().containsValue("secret1"));
        Host.endSession();
        ActivityMain again = Host.launch(ActivityMain.class);
        assertEquals(login, again.loginField.getText().toString());
        assertTrue(again.rememberCheckBox.isChecked());
        again.enterButton.performClick();
        assertTrue(Host.next() instanceof ActivityMenu);
    }

    @Test
    public void wrongPasswordThenThrottle() throws Exception {
        Host.server();
        String name = Host.newAccount();
        ActivityMain main = Host.launch(ActivityMain.class);
        main.loginField.setText(name);
        main.passwordField.setText("wrong11");
        // The first wrong password shows the refusal, keeps Enter enabled and shows no
        // connection-error toast.
        enter(main);
        assertTrue(ShadowToast.showedToast("Неверный логин или пароль!"));
        assertFalse(ShadowToast.showedToast("Ошибка подключения к серверу!"));
        assertTrue(main.enterButton.isEnabled());
        enter(main);
        // The threads alive before the third press are recorded, so interruptSleep can pick out
        // the re-enable thread started by it.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        enter(main); // the third wrong password in a row: "3"
        assertTrue(ShadowToast.showedToast("Подождите 30 сек. и повторите попытку"));
        // After three refusals in a row Enter is disabled.
        assertFalse(main.enterButton.isEnabled());
        Host.interruptSleep(before, "app.loaders.DispatchTask"); // the re-enable task's 30 s
        // Interrupting the sleep lets the button come back without waiting the full 30 s.
        Host.waitUntil("Enter enabled again", () -> main.enterButton.isEnabled());
    }

    @Test
    public void bannedLoginShowsReasonAndCloses() {
        Host.server();
        String name = Host.newAccount();
        // The ban reason given to the server must appear unchanged as the dialog message.
        Host.server().ban(name, "Нарушение правил чата");
        ActivityMain main = Host.launch(ActivityMain.class);
        main.loginField.setText(name);
        main.passwordField.setText("secret1");
        main.enterButton.performClick();
        AlertDialog ban = dialogTitled("Вход запрещен");
        assertEquals("Нарушение правил чата", shadowOf(ban).getMessage().toString());
        // OK goes to DialogActionListener 7, which must finish the login screen.
        ban.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ menu

    @Test
    public void menuButtonsOpenTheirScreens() {
        login = Host.newAccount();
        ActivityMenu menu = Host.login(login);
        // The welcome dialog of a new account is closed first, so the clicks below reach the menu.
        dialogTitled("Добро пожаловать").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        int[] ids = {R.id.menu_tournament_button, R.id.menu_shop_button, R.id.menu_bag_button, R.id.menu_pond_button,
                R.id.menu_records_button, R.id.menu_settings_button, R.id.menu_about_button, R.id.menu_user_button};
        Class<?>[] screens = {ActivityTour.class, ActivityShop.class, ActivityBag.class, ActivityPrePond.class,
                ActivityRecords.class, ActivitySet.class, ActivityAbout.class, ActivityUser.class};
        // ids and screens are parallel arrays, and each click must start the screen at the same
        // index, checked through the next started intent.
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), Host.nextIntent().getComponent().getClassName());
        }
        // With an empty keepnet, the fish-bag and sell buttons only show dialogs and start no
        // activity.
        menu.findViewById(R.id.menu_fishbag_button).performClick();
        dialogTitled("Садок пуст").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        menu.findViewById(R.id.menu_sellfish_button).performClick();
        assertEquals("Садок пуст", shadowOf(dialogTitled("Продажа рыбы")).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // back from a screen: the menu tells the server it is in room 0 again
        standin.Account acc = Host.server().account(login);
        // The room-0 count is taken before going back, so the wait below needs a new message
        // rather than one sent at login.
        long before = roomZero(acc);
        backToMenu(menu);
        Host.waitUntil("room 0", () -> roomZero(acc) > before);
    }

    // ------------------------------------------------------------------ exit

    @Test
    public void doubleBackExits() {
        login = Host.newAccount();
        ActivityMenu menu = Host.login(login);
        // The first Back only warns. The second finishes the menu and closes the client, and the
        // server hears exactly one close.
        menu.onBackPressed();
        assertEquals("Нажмите еще раз что-бы выйти.", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertTrue(Client.getInstance().isClose());
        standin.Account acc = Host.server().account(login);
        Host.waitUntil("close", () -> count(acc, "close") == 1);
    }

    // ------------------------------------------------------------------ connection

    @Test
    public void connectionAnswersBitReinitialisesAndReconnects() {
        login = Host.newAccount();
        ActivityMenu menu = Host.login(login);
        standin.Account acc = Host.server().account(login);
        // Each server push is checked by what the client sends back: a bit answer, then a second
        // initialize, then a second open after the disconnect.
        Host.server().send(login, "bit");
        Host.waitUntil("bit answered", () -> count(acc, "bit") == 1);
        Host.server().send(login, "force_init");
        Host.waitUntil("initialize again", () -> count(acc, "initialize") == 2);
        Host.server().disconnect(login);
        Host.waitUntil("the socket closed", () -> Client.getInstance().isClose());
        // Going back to the menu after the socket closed is what brings the second open.
        backToMenu(menu);
        Host.waitUntil("open again", () -> count(acc, "open") == 2);
    }

    @Test
    public void serverRestartRelaunchesAtLogin() {
        login = Host.newAccount();
        Host.login(login);
        // A restart push must relaunch the splash with extra "ex" set to true, and the login
        // screen after it then shows the lost-connection text.
        Host.server().send(login, "restart");
        Intent launch = Host.nextIntent();
        assertEquals(ActivitySplash.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.getBooleanExtra("ex", false));
        Host.launch(launch);
        ActivityMain main = (ActivityMain) Host.next();
        assertTrue(Host.screen(main).contains("Соединение с сервером потеряно!"));
    }

    // ------------------------------------------------------------------ helpers

    private static void fill(ActivityRegistration reg, String name, String pass, String repass, String email) {
        ((EditText) reg.findViewById(R.id.reg_login_et)).setText(name);
        ((EditText) reg.findViewById(R.id.reg_pass_et)).setText(pass);
        ((EditText) reg.findViewById(R.id.reg_repass_et)).setText(repass);
        ((EditText) reg.findViewById(R.id.reg_email_et)).setText(email);
    }

    private static void submit(ActivityRegistration reg, String toast) {
        reg.findViewById(R.id.reg_submit).performClick();
        // Waits for this exact toast text, because the reply arrives on another thread.
        Host.waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses Enter and waits for the login task to end (a wait of 2 s between presses is played by the click time). */
    private static void enter(ActivityMain main) {
        // Reset before every press, so the previous press never counts as too recent.
        main.lastClickTime = 0;
        main.enterButton.performClick();
        // Read right after the click, so the wait follows this press's progress dialog even if a
        // later press replaces the field.
        Dialog progress = main.progressDialog;
        Host.waitUntil("the login task", () -> !progress.isShowing());
    }

    private static AlertDialog dialogTitled(String title) {
        // A one-element array lets the lambda hand the found dialog out, because captured locals
        // must be effectively final.
        AlertDialog[] box = new AlertDialog[1];
        Host.waitUntil("dialog " + title, () -> {
            box[0] = ShadowAlertDialog.getLatestAlertDialog();
            // Matching on the title skips other dialogs that are the latest but closed or titled
            // differently.
            return box[0] != null && box[0].isShowing() && title.equals(String.valueOf(shadowOf(box[0]).getTitle()));
        });
        return box[0];
    }

    /** Opens the pond choice and comes back with Back, as a person does. */
    private static void backToMenu(ActivityMenu menu) {
        menu.findViewById(R.id.menu_pond_button).performClick();
        // Back from the pond choice starts ActivityMenu, and next() takes it so the menu runs
        // again.
        Host.next().onBackPressed();
        Host.next();
    }

    private static long count(standin.Account acc, String text) {
        // Counts every heard message with this text, so a second initialize gives 2.
        return acc.heard.stream().filter(m -> text.equals(m.getText())).count();
    }

    private static long roomZero(standin.Account acc) {
        // Only room messages for room 0 count, so entering another room does not raise it.
        return acc.heard.stream().filter(m -> "room".equals(m.getText()) && m.getRoom() == 0).count();
    }
}
