/*
 * Drives the menu's chat panel under Robolectric against the GameServer, with extra Player objects
 * that connect raw sockets and exchange serialized Mess objects as other clients would. Each test
 * logs in a fresh account through Host.login, then types and sends lines or taps the user list. It
 * then waits with Host.waitUntil for the echoed rows, for lines on the other sockets, for toasts
 * or for account state on the server. The helpers card, press and type act on the latest dialog,
 * so they must be called in the order a person would tap.
 */
package com.callenia.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import app.ui.AppState;

import com.callenia.online.chat.Chat;
import com.callenia.online.obj.Mess;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Account;

/** The chat panel of the menu and the pond, with other players on the stand-in. */
@RunWith(HostRunner.class)
public class ChatTest {

    /** Another player online: a plain socket speaking the wire protocol, as a second copy of the app would. */
    static final class Player implements AutoCloseable {
        /**
         * Freshly registered server account; its id and login sign every line this player sends.
         */
        final Account acc;
        /**
         * Room number put into every Mess; openSendAndEcho puts players in different rooms and
         * expects room lines not to cross between them.
         */
        final int room;
        final Socket socket;
        final ObjectOutputStream out;
        /**
         * Filled by the reader thread and polled from the test thread, so it is a thread-safe
         * copy-on-write list.
         */
        final List<Mess> got = new CopyOnWriteArrayList<>();

        /**
         * Registers an account, opens the socket, starts a daemon reader thread, then blocks until
         * the faq reply arrives, so callers can send right after construction.
         */
        Player(int room) throws IOException {
            acc = Host.server().account(Host.newAccount());
            this.room = room;
            socket = new Socket(Host.HOST, 19701);
            // Creating the ObjectOutputStream writes its stream header at once; the
            // ObjectInputStream is built on the reader thread because its constructor blocks until
            // the server's header arrives.
            out = new ObjectOutputStream(socket.getOutputStream());
            Thread t = new Thread(() -> {
                // Reads Mess objects until a read fails; any exception, including the one close()
                // causes, just ends the loop and the thread.
                try (ObjectInputStream in = new ObjectInputStream(socket.getInputStream()) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass d) throws ClassNotFoundException {
                        // Resolves classes through the loader of Mess, so deserialized objects are
                        // the same Mess class that the test casts to.
                        return Class.forName(d.getName(), false, Mess.class.getClassLoader());
                    }
                }) {
                    while (true) got.add((Mess) in.readObject());
                } catch (Exception closed) {
                }
            });
            // Daemon, so a reader blocked on a socket never keeps the JVM alive after the tests.
            t.setDaemon(true);
            t.start();
            say("-2", "faq"); // its reply tells that the stand-in has this socket in the room
            Host.waitUntil("the player online", () -> got.stream().anyMatch(m -> "faq".equals(m.getText())));
        }

        /**
         * to is a login for a private line or "all" for the room; the constructor also sends "-2"
         * for its faq request.
         */
        void say(String to, String text) throws IOException {
            out.writeObject(new Mess(acc.id, acc.login, to, text, room));
            out.flush();
        }

        /**
         * Only messages carrying a time count; a received Mess without a time never satisfies the
         * check, even when its text matches.
         */
        boolean heard(String text) {
            return got.stream().anyMatch(m -> text.equals(m.getText()) && m.getTime() != null);
        }

        @Override
        public void close() throws IOException {
            // Closing the socket makes the blocked readObject throw, which ends the reader thread.
            socket.close();
        }
    }

    static <T extends View> T view(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Runs the main queue after the click so the work it posted is done before the caller checks
     * the result.
     */
    static void send(android.app.Activity a, String line) {
        ((EditText) view(a, R.id.chat_edit_mess)).setText(line);
        view(a, R.id.chat_send_butt).performClick();
        Host.idle();
    }

    /**
     * Host.rows puts one row a line with a space after each text, which is why the expectations
     * here end with " \n".
     */
    static String chatRows(android.app.Activity a) {
        return Host.rows(view(a, R.id.chat_listview));
    }

    @Test
    public void openSendAndEcho() throws Exception {
        ActivityMenu menu = Host.login(Host.newAccount());
        View panel = view(menu, R.id.chat_linear_layout), button = view(menu, R.id.top_chat_butt);
        // The panel starts hidden and the top button toggles it; the third click leaves it open
        // for the rest of the test.
        assertEquals(View.GONE, panel.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        button.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        button.performClick();
        // near is in room 0 and far in room 1; the assertions expect only near to hear the menu's
        // room line.
        try (Player near = new Player(0); Player far = new Player(1)) {
            send(menu, "Всем привет");
            send(menu, "второй раз"); // less than a second later: not sent
            // The refused second line stays in the edit field, and the later click on send sends
            // that text.
            assertEquals("второй раз", ((EditText) view(menu, R.id.chat_edit_mess)).getText().toString());
            Host.waitUntil("the echo", () -> chatRows(menu).contains(AppState.userLogin + " Всем привет"));
            // The row must be the last one: hh:mm:ss, two spaces, login, the text and a trailing
            // space.
            assertTrue(chatRows(menu), chatRows(menu).matches("(?s).*\\d\\d:\\d\\d:\\d\\d  " + AppState.userLogin + " Всем привет \n"));
            Host.waitUntil("the line in the room", () -> near.heard("Всем привет"));
            near.say("all", "И тебе привет");
            Host.waitUntil("a line from the room", () -> chatRows(menu).contains(near.acc.login + " И тебе привет"));
            // Waiting a full second passes the send throttle, so the click without typing sends
            // what is still in the field.
            Thread.sleep(1000);
            view(menu, R.id.chat_send_butt).performClick();
            Host.waitUntil("the second line", () -> chatRows(menu).contains(AppState.userLogin + " второй раз"));
            // Splitting with limit -1 yields one more piece than there are occurrences, e.g. "a X
            // b" gives 2 pieces, so this asserts the line shows exactly once.
            assertEquals(1, chatRows(menu).split("второй раз", -1).length - 1);
            assertFalse(far.heard("Всем привет"));
        }
    }

    @Test
    public void privateLines() throws Exception {
        ActivityMenu menu = Host.login(Host.newAccount());
        Chat chat = Chat.getInstance();
        Button button = view(menu, R.id.top_chat_butt);
        try (Player friend = new Player(0); Player other = new Player(0)) {
            // other is in the same room and must hear neither this private line nor the reply.
            friend.say(AppState.userLogin, "только тебе");
            Host.waitUntil("the private line", () -> chatRows(menu).contains(friend.acc.login + " -> " + AppState.userLogin + " только тебе"));
            // Reads the chat's private SoundPool by reflection to check that the private line
            // played the tw sound.
            assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(chat, "sounds")).wasResourcePlayed(R.raw.tw));
            // While the panel is closed a private line turns the top button into the letter
            // drawable; opening the panel restores the chat drawable.
            Host.waitUntil("the letter icon", () -> shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.letter);
            button.performClick();
            assertEquals(R.drawable.chat, shadowOf(button.getBackground()).getCreatedFromResId());

            // The form login>> text addresses a private line; its echo shows sender -> addressee
            // text.
            send(menu, friend.acc.login + ">> ответ");
            Host.waitUntil("the echo", () -> chatRows(menu).contains(AppState.userLogin + " -> " + friend.acc.login + " ответ"));
            Host.waitUntil("the addressee", () -> friend.heard("ответ"));
            assertFalse(other.heard("ответ") || other.heard("только тебе"));
        }
    }

    static ListView users(android.app.Activity a, String login) {
        view(a, R.id.chat_ulist_butt).performClick();
        return loaded(a, login);
    }

    /** Waits until the location tab (re)loaded shows that login. */
    static ListView loaded(android.app.Activity a, String login) {
        ListView list = view(a, R.id.chat_user_listview);
        // Requires a row whose only text is the login, so a longer login that merely starts with
        // it does not count.
        Host.waitUntil("the user list", () -> Host.rows(list).contains(login + " \n"));
        return list;
    }

    /**
     * Long-clicks every row starting with the login and a space, passing the row index as position
     * and id, then returns the texts of the dialog that opens.
     */
    static String card(ListView list, String login) {
        String[] rows = Host.rows(list).split("\n");
        for (int i = 0; i < rows.length; i++)
            if (rows[i].startsWith(login + " ")) list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
        Host.idle();
        return Host.dialog();
    }

    /**
     * Clicks in the latest dialog, so the dialog must still be the one the previous step opened.
     */
    static void press(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Host.idle();
    }

    static void type(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    @Test
    public void userListCardFriendsAndIgnore() throws Exception {
        ActivityMenu menu = Host.login(Host.newAccount());
        Account me = Host.server().account(AppState.userLogin);
        // far is in room 3; the list checked below must not show him.
        try (Player near = new Player(0); Player far = new Player(3)) {
            ListView list = users(menu, near.acc.login);
            assertEquals(View.VISIBLE, view(menu, R.id.chat_user_list_layout).getVisibility());
            assertFalse(Host.rows(list).contains(far.acc.login));
            String card = card(list, near.acc.login);
            // A new account's card shows rank 1, 0 experience and both add buttons; team and
            // rating may vary.
            assertTrue(card, card.matches("(?s)" + near.acc.login + "\nРазряд: 1\nОпыт: 0\nКоманда: .*\nРейтинг: \\d+\n.*Добавить в друзья\nДобавить в игнор\n.*"));
            press(R.id.dial_online_butt_fr);
            Host.waitUntil("the toast", () -> (near.acc.login + " добавлен в друзья").equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(me.friends.contains(near.acc.id));
            // Adding a friend reloads the list, so this waits for near's row again before
            // switching tabs.
            loaded(menu, near.acc.login);
            view(menu, R.id.chat_ul_friends).performClick();
            assertTrue(Host.rows(list).startsWith(near.acc.login + " ("));
            view(menu, R.id.chat_ul_pond).performClick();
            assertTrue(card(list, near.acc.login).contains("Удалить из друзей"));
            press(R.id.dial_online_butt_fr);
            Host.waitUntil("the toast", () -> (near.acc.login + " удален из друзей").equals(ShadowToast.getTextOfLatestToast()));

            // After the removal the card is opened again and the ignore button is used this time.
            card(loaded(menu, near.acc.login), near.acc.login);
            press(R.id.dial_online_butt_ig);
            Host.waitUntil("the toast", () -> (near.acc.login + " добавлен в игнор").equals(ShadowToast.getTextOfLatestToast()));
            // The friend list is empty here because near was removed from it before being ignored.
            assertTrue(me.ignored.contains(near.acc.id) && me.friends.isEmpty());
            loaded(menu, near.acc.login);
            view(menu, R.id.chat_ul_ignor).performClick();
            assertTrue(Host.rows(list).startsWith(near.acc.login + " ("));
            view(menu, R.id.chat_ul_friends).performClick();
            // An empty tab shows a single placeholder row.
            assertEquals("Список пуст \n", Host.rows(list));
        }
    }

    @Test
    public void transferFishersAndComplaint() throws Exception {
        ActivityMenu menu = Host.login(Host.newAccount());
        try (Player near = new Player(0)) {
            ListView list = users(menu, near.acc.login);
            card(list, near.acc.login);
            press(R.id.dial_online_butt_tx);
            // 25 fishers are asked for; the confirmation lists the amount 25, the fee 3 and the
            // total 28.
            type(R.id.txs_edit, "25");
            press(R.id.txs_butt_ok);
            assertTrue(Host.dialog(), Host.dialog().contains(near.acc.login + "\n25 F\n3 F\n28 F\n"));
            press(R.id.txs_conf_butt_ok);
            // A new account starts with 100, so the sender keeps 100 − 28 = 72 and the receiver
            // gets the amount without the fee, 100 + 25 = 125.
            Host.waitUntil("the transfer", () -> AppState.userData.getRmoney() == 72);
            assertEquals(125, near.acc.ud.getRmoney());
            assertEquals(72, Host.server().account(AppState.userLogin).ud.getRmoney());

            card(list, near.acc.login);
            press(R.id.dial_online_butt_complain);
            type(R.id.dial_complaint_edit, "ругается в чате");
            press(R.id.dial_complaint_butt_ok);
            // Each complaint on the server is an array of sender, target and text.
            Host.waitUntil("the complaint", () -> Host.server().game.complaints.stream().anyMatch(c ->
                    c[0].equals(AppState.userLogin) && c[1].equals(near.acc.login) && c[2].equals("ругается в чате")));
        }
    }

    @Test
    public void selfTransferRefused() {
        ActivityMenu menu = Host.login(Host.newAccount());
        ListView list = users(menu, AppState.userLogin);
        String card = card(list, AppState.userLogin);
        // The player's own card offers neither friend nor ignore adding.
        assertFalse(card, card.contains("Добавить"));
        press(R.id.dial_online_butt_tx);
        type(R.id.txs_edit, "5");
        press(R.id.txs_butt_ok);
        assertEquals("Переводить фишеры самому себе не лучшая идея.", ShadowToast.getTextOfLatestToast());
        // The refusal happens in the app, so the server balance stays at the new account's 100.
        assertEquals(100, Host.server().account(AppState.userLogin).ud.getRmoney());
    }
}
