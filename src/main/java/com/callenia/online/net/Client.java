/*
 * Keeps one socket connection to the game server, writing serialized Mess objects to a shared
 * ObjectOutputStream while the Handler thread started in open reads replies from the matching
 * ObjectInputStream. Most request methods follow one pattern: lock a static monitor, reset its
 * static result field, send a Mess whose text names the command, then wait with a timeout; Handler
 * stores the server's reply in that field and calls notifyAll on the same monitor. sendMess
 * reopens a closed connection and retries once after a write failure before relaunching the app.
 * getAwards and getTourRes instead post HTTPS forms and return the response body.
 */
package com.callenia.online.net;

import app.ui.AppState;
import app.ui.Logger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.callenia.online.Fishgame;
import com.callenia.online.models.Tours;
import com.callenia.online.obj.Mess;
import com.callenia.online.obj.Request;
import com.callenia.online.obj.SyncObj;
import com.callenia.online.util.BagList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Client {

    /**
     * Read from the system property game.host when set; used both for the socket address and for
     * the HTTPS URLs below.
     */
    public static final String HOST = System.getProperty("game.host", "203.0.113.10");
    /**
     * Resolved once when the class loads; open connects to this address on port 19701.
     */
    private static final InetSocketAddress ISA = new InetSocketAddress(HOST, 19701);
    /**
     * Set by both getInstance and the constructor; restartApp clears it so the next getInstance
     * builds a fresh Client.
     */
    private static Client instance;

    public static boolean finish = false;

    /**
     * Synchronized on Client.class, so two threads calling it at once still get the same lazily
     * built instance.
     */
    public static synchronized Client getInstance() {
    	if (instance == null) 
    		instance = new Client(Fishgame.context);
		return instance;
	}

    /**
     * Monitor that initialize waits on; Handler sets initialize to true and notifies it when the
     * "initialize" reply arrives.
     */
    public static Object initialize_call = new Object();

    public static boolean initialize = false;

    public static Object impval_call = new Object();

    /**
     * Each _call object below is a monitor paired with one request method, and the field after it,
     * where present, holds the server's answer written by Handler.
     */
    public static Object importOnlineRecords_call = new Object();
     public static Object importUserRecords_call = new Object();
    public static Object getUserList_call = new Object();
    public static Object toFrOrIg_call = new Object();
    public static boolean toFrOrIg = false;
    public static Object buy_call = new Object();
    public static boolean buy = false;
    public static Object active_call = new Object();
    public static boolean active = false;
    public static Object drop_call = new Object();
    public static boolean drop = false;
    public static Object repair_call = new Object();
    public static boolean repair = false;
    public static Object transaction_call = new Object();
    public static boolean transaction = false;
    public static Object sell_call = new Object();
    /**
     * Replaced by Handler with the reply's Request; sellFish resets it to an empty Request first,
     * so a timeout returns that empty one.
     */
    public static Request sellRequest = new Request();

    public static Object sync_call = new Object();
    /**
     * Replaced by Handler on a "sync" reply; sync resets it so stale data from an earlier call is
     * never read.
     */
    public static SyncObj sync = new SyncObj();



    /**
     * Passed as the third argument of every Mess built here; Handler compares incoming senders
     * against the same value to tell server commands from chat.
     */
    private String SYSTEM = Handler.SYSTEM;
    private Socket socket;
    private ObjectOutputStream objectOutputStream;
    private ObjectInputStream objectInputStream;
    /**
     * Guards every write so messages sent from several threads are not interleaved on the object
     * stream.
     */
    private Object locker = new Object();

    Context context;

    /**
     * The stream getters go through getInstance, so they return the current singleton's streams
     * even when called on another Client object.
     */
    public static synchronized ObjectInputStream getInputStream() {
        return getInstance().objectInputStream;
    }

    private static synchronized ObjectOutputStream getOutputStream() {
        return getInstance().objectOutputStream;
    }

    private synchronized Socket getSocket() {
        return getInstance().socket;
    }

    /**
     * Only drops the references; afterwards isClose reports true, so the next sendMess reconnects
     * if repeat allows.
     */
    public static synchronized void instanceToNull() {
    		getInstance().objectInputStream = null;
    		getInstance().objectOutputStream = null;
    		getInstance().socket = null;
    }

    /**
     * Registers itself as the singleton, replacing any earlier instance.
     */
    public Client(Context context) {
        this.context = context;
        Client.instance=this;
    }


    /**
     * The flag is reset while the monitor is held, and wait releases that monitor, so Handler's
     * notify cannot run before the wait starts; with no reply within 60 s, or on any exception,
     * the method returns false.
     */
    public boolean active(int itemId, int type) {

        synchronized (active_call) {
            try {
                active = false;
                sendMess(new Mess(AppState.userId, AppState.userLogin, SYSTEM, "active", AppState.room, new Request(itemId, type)));
                active_call.wait(60000);
            } catch (Exception e) {
                Logger.logDebug("Interrupted Exception while getting lock");
            }
            return active;
        }
    }

    /**
     * Returns true only when the reply's status was true, in which case Handler has already
     * applied the returned init data to AppState.
     */
    public boolean buy(int itemid) {

        synchronized (buy_call) {
            try {
                buy = false;
                sendMess(new Mess(AppState.userId, AppState.userLogin, SYSTEM, "buy", AppState.room, itemid));
                buy_call.wait(60000);
                Logger.logDebug("buy notify ok");
            } catch (Exception e) {
                Logger.logDebug("Interrupted Exception while getting lock");
            }
            return buy;

        }
    }

    /**
     * Sends the new room in the slot where other calls pass AppState.room; nothing waits for a
     * reply.
     */
    public void changeRoom(int room) {
        this.sendMess(new Mess(AppState.userId, AppState.userLogin, SYSTEM, "room", room));
    }

    /**
     * Synchronized so two closes cannot run together; each of the three closes has its own try, so
     * a failure closing one still lets the others close, and all failures are joined into one log
     * line.
     */
    public synchronized void close(boolean send) {
        if (!this.isClose()) {
            Logger.logDebug("Попытка закрытия " + send);
            if (send)
                this.sendMess(this.simpleMess("close"));
            String close = "";
            try {
                ObjectInputStream os = getInputStream();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                close += "! Connection close InputStream EXCEPTION\n";
            }
            try {
                ObjectOutputStream os = getOutputStream();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                close += "! Connection close OutputStream EXCEPTION\n";
            }
            try {
                Socket sc = getSocket();
                // Closing the socket makes isClose true and makes the Handler's blocking read
                // throw, which ends its loop.
                if (sc != null)
                    sc.close();
            } catch (IOException e) {
                close += "! Connection close Socket EXCEPTION\n";
            }
            if (!close.isEmpty())
                Logger.logDebug(close);
            else Logger.logDebug("Закрыт успешно");
        }
    }

    /**
     * Same wait pattern as buy; Handler also stores the returned bag and user data, even when the
     * status is false.
     */
    public boolean drop(int itemid) {

        synchronized (drop_call) {
            try {
                drop = false;
                sendMess(new Mess(AppState.userId, AppState.userLogin, SYSTEM, "drop", AppState.room, itemid));
                drop_call.wait(60000);
                Logger.logDebug("drop notify ok");
            } catch (Exception e) {
                Logger.logDebug("Interrupted Exception while getting lock");
            }
            return drop;
        }
    }

    /**
     * Posts login, key and apk as form fields; any exception is printed and gives an empty string,
     * as does a null body.
     */
    public String getAwards() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://" + HOST + "/online/awards.php");
        try {
            List<NameValuePair> out = new ArrayList<NameValuePair>();
            out.add(new BasicNameValuePair("login", AppState.userLogin));
            out.add(new BasicNameValuePair("key_1669", "KEY_PLACEHOLDER"));
            out.add(new BasicNameValuePair("apk", ""));
            httppost.setEntity(new UrlEncodedFormEntity(out));
            HttpResponse response = httpclient.execute(httppost);
            String t = EntityUtils.toString(response.getEntity());
            if (t != null) return t;
            else return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends the tour id, type and player count, counting "0" when the user list is null; all
     * exceptions are swallowed and yield "".
     */
    public String getTourRes(Tours t) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://" + HOST + "/online/tour/avto_tour.php");
        String result = "";
        try {
            List<NameValuePair> out = new ArrayList<NameValuePair>();
            out.add(new BasicNameValuePair("id", Integer.toString(t.getId())));
            out.add(new BasicNameValuePair("key_14", "KEY_PLACEHOLDER"));
            out.add(new BasicNameValuePair("type", t.getType()));
            out.add(new BasicNameValuePair("apk", ""));
            out.add(new BasicNameValuePair("users", t.getUsers() == null ? "0" : Integer.toString(t.getUsers().size())));
            httppost.setEntity(new UrlEncodedFormEntity(out));
            HttpResponse response = httpclient.execute(httppost);
            result = EntityUtils.toString(response.getEntity());
            if (result != null) return result;
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Returns nothing: Handler puts the received list into Chat.getInstance().userOnline, which
     * callers read after this returns or after the 60 s timeout.
     */
    public void getUserList() {

        synchronized (getUserList_call) {
            try {
                sendMess(simpleMess("getUserList3"));
                getUserList_call.wait(60000);
                Logger.logDebug("getUserList NOTIFY OK");
            } catch (Exception e) {
                Logger.logDebug("Interrupted Exception while getting lock");
            }
        }
    }

    /**
     * Waits only 30 s; the records land in ActivityRecords.onlineRecords. Only
     * InterruptedException is caught here, so other runtime errors reach the caller.
     */
    public void importOnlineRecords() {

        synchronized (importOnlineRecords_call) {
            try {
                Logger.logDebug("==> importOnlineRecords");
                sendMess(simpleMess("ImportOnlineRecords"));
                importOnlineRecords_call.wait(30000);
                Logger.logDebug("ImportOnlineRecords NOTIFY OK");
            } catch (InterruptedException e) {
                Logger.logDebug("Interrupted Exception while getting lock");

            }
        }
    }

    /**
     * Like importOnlineRecords, with the result in ActivityRecords.userRecords.
     */
    public void importUserRecords() {

        synchronized (importUserRecords_call) {
            try {
                Logger.logDebug("==> importUserRecords");
                sendMess(simpleMess("ImportUserRecords"));
                importUserRecords_call.wait(30000);
                Logger.logDebug("importUserRecords_call NOTIFY OK");
            } catch (InterruptedException e) {
                Logger.logDebug("Interrupted Exception while getting lock");
            }
        }
    }

    /**
     * The reply replaces AppState.userData before the notify wakes this wait.
     */
    public void import_value() {

        synchronized (impval_call) {
            try {
                Logger.logDebug("==> import_value");
                sendMess(simpleMess("import value"));
                impval_call.wait(60000);
                Logger.logDebug("import_value NOTIFY OK");
            } catch (InterruptedException e) {
                Logger.logDebug("Interrupted Exception while getting lock");

            }
        }
    }

    /**
     * initialize stays false on timeout, so callers can check it; only an interrupt triggers
     * reConnect.
     */
    public void initialize() {
        synchronized (Client.initialize_call) {
            try {
                initialize = false;
                sendMess(this.simpleMess("initialize"));
                Client.initialize_call.wait(60000);
                Logger.logDebug("initialize NOTIFY OK");
            } catch (InterruptedException e) {
                Logger.logDebug("Interrupted Exception while getting lock");
                reConnect();
            }
        }
    }

    /**
     * A missing socket counts as closed, as does any exception while checking.
     */
    public boolean isClose() {
        try {
            Socket sc = getSocket();
            return sc == null || sc.isClosed();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The output stream is built before the input stream because the ObjectInputStream constructor
     * blocks until it reads the peer's stream header; "open" is sent before the Handler thread
     * starts reading.
     */
    public void open() {
        try {
            Logger.logDebug("Попытка коннекта");
            this.socket = new Socket(ISA.getAddress(), ISA.getPort());
            // A read that waits longer than 60 s throws, which ends the Handler loop and closes
            // the connection.
            socket.setSoTimeout(60000);
            objectOutputStream = new ObjectOutputStream(socket.getOutputStream());
            objectInputStream = new ObjectInputStream(socket.getInputStream());
            sendMess(this.simpleMess("open"));
            Thread t = new Thread(new Handler());
            t.start();
            Logger.logDebug("Коннект");
        } catch (IOException e) {
            Logger.logDebug("ОШИБКА OPEN");
            // A failed connect closes whatever was opened without sending "close" and then
            // relaunches the app.
            close(false);
            restartApp(e);
        }
    }

    /**
     * close(false) skips the "close" message because the old connection is being dropped.
     */
    public void reConnect() {
        Logger.logDebug("ПЕРЕПОДКЛЮЧЕНИЕ...");
        close(false);
        open();
    }

    /**
     * Same wait pattern; Handler stores the returned bag and user data before setting the status.
     */
    public boolean repair(int itemid) {

        synchronized (repair_call) {
            try {
                repair = false;
                sendMess(new Mess(AppState.userId, AppState.userLogin, SYSTEM, "repair", AppState.room, itemid));
                repair_call.wait(60000);
                Logger.logDebug("repair notify ok");
            } catch (Exception e) {
                Logger.logDebug("Interrupted Exception while getting lock");
            }
            return repair;
        }
    }

    /**
     * True allows one reconnect-and-retry in sendMess; set false just before that retry and back
     * to true after any successful write, so two write failures in a row relaunch the app.
     */
    boolean repeat = true;

    /**
     * Starts the app's own launch intent in a cleared task with the extra "ex" set to true, then
     * drops the singleton so later callers get a new Client.
     */
    public void restartApp(Exception ee) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ex", true);
        Fishgame.context.startActivity(intent);
        Client.instance = null;
    }

    /**
     * The return sits outside the monitor; after a timeout it returns the empty Request set at the
     * start.
     */
    public Request sellFish() {
        synchronized (sell_call) {
            try {
                sellRequest = new Request();
                this.sendMess(this.simpleMess("sellFish"));
                sell_call.wait(60000);
                Logger.logDebug("sell notify ok");
            } catch (Exception e) {
                Logger.logDebug("Interrupted Exception while getting lock");
            }

        }
        return sellRequest;
    }

    /**
     * Example: the first write throws, so with repeat true it reconnects, sets repeat false and
     * calls itself once; if that write succeeds repeat becomes true again, and if it also throws,
     * restartApp runs. With repeat false and the socket closed, the message is skipped silently.
     */
    public void sendMess(Mess msg) {
        try {
            if (isClose() && this.repeat)
                reConnect();
            if (!isClose())
                synchronized (locker) {
                    objectOutputStream.writeObject(msg);
                    objectOutputStream.flush();
                    repeat = true;
                }
        } catch (IOException e) {
        	if(repeat){
        		reConnect();
        		this.repeat = false;
        		sendMess(msg);
            }else restartApp(e);
        }
    }

    /**
     * Runs sendMess on the AsyncTask background thread, since Android forbids network I/O on the
     * main thread.
     */
    public void sendMessAsync(Mess msg) {
        sendMessAsyncTask task = new sendMessAsyncTask();
        task.execute(msg);
    }

    /**
     * writeUnshared writes the object afresh instead of as a back-reference to an instance already
     * on the stream; a write failure is only logged, with no retry.
     */
    public void sendMessNOREP(Mess msg) {
        try {
            if (isClose() && this.repeat)
                reConnect();
            if (!isClose())
                synchronized (locker) {
                    objectOutputStream.writeUnshared(msg);
                    objectOutputStream.flush();
                    repeat = true;
                }
        } catch (IOException e) {
            Logger.logDebug("Бороды при отправке");
        }
    }

    /**
     * Builds a command message with no payload, for the current user and room.
     */
    public Mess simpleMess(String string) {
        return new Mess(AppState.userId, AppState.userLogin, SYSTEM, string, AppState.room);
    }

    /**
     * Returns true only when the reply carries bag items, fish-bag items and user data; those are
     * copied into BagList and AppState, and a timeout leaves the reset object's parts null, so the
     * result is false.
     */
    public boolean sync(SyncObj sob) {

        synchronized (sync_call) {
            try {
                Client.sync = new SyncObj();
                sendMess(new Mess(AppState.userId, AppState.userLogin, SYSTEM, "sync", AppState.room, sob));
                sync_call.wait(60000);
                Logger.logDebug("sync notify");
                if (Client.sync.getBagItems() != null && Client.sync.getFishBagItems() != null && Client.sync.getUserData() != null) {
                    new BagList(Client.sync.getBagItems());
                    AppState.fishBagItems = Client.sync.getFishBagItems();
                    AppState.userData = Client.sync.getUserData();
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                Logger.logDebug("Interrupted Exception while getting lock");
                return false;
            }

        }
    }

    /**
     * The reply's boolean decides the result; false after a 60 s timeout or any exception.
     */
    public boolean toFrOrIg(int id, int cmd) {

        synchronized (toFrOrIg_call) {
            try {
                toFrOrIg = false;
                sendMess(new Mess(AppState.userId, AppState.userLogin, SYSTEM, "toFriendsOrIgnore", AppState.room, new Request(id, cmd)));
                toFrOrIg_call.wait(60000);
            } catch (Exception e) {
                Logger.logDebug("Interrupted Exception while getting lock");
            }
            return toFrOrIg;
        }
    }

    /**
     * Sends the recipient login and sum in a Request; true only when the reply's status was true.
     */
    public boolean transaction(String login, int summ) {

        synchronized (transaction_call) {
            try {
                transaction = false;
                sendMess(new Mess(AppState.userId, AppState.userLogin, SYSTEM, "transaction", AppState.room, new Request(true, login, summ)));
                transaction_call.wait(60000);
                Logger.logDebug("tx notify ok");
            } catch (Exception e) {
                Logger.logDebug("Interrupted Exception while getting lock");
            }
            return transaction;
        }
    }

    /**
     * The Boolean result goes unread by onPostExecute; sendMess handles IOException itself, so
     * false comes only from other exceptions.
     */
    public class sendMessAsyncTask extends AsyncTask<Mess, Void, Boolean> {
        @Override
        public void onPostExecute(Boolean f) {
            return;
        }

        @Override
        public Boolean doInBackground(Mess... f) {
            try {
                sendMess(f[0]);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Same relaunch as the Exception overload; Handler calls it when the server sends "restart".
     */
    public void restartApp(String ee) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ex", true);
        Fishgame.context.startActivity(intent);
        Client.instance = null;
    }
}
