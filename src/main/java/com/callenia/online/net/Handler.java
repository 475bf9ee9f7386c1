/*
 * Runs on the thread started by Client.open, reading Mess objects from the shared input stream
 * while the socket stays open and routing each one. Messages whose sender is neither SYSTEM nor
 * "-1" go to Chat; the rest are server commands dispatched on their text. For most commands the
 * payload is stored in a static field of Client, AppState, an activity or BagAccess, then
 * notifyAll is called on the matching monitor to wake the thread blocked in the matching request
 * method or screen. "bit" and "force_init" are answered at once by sending a message back, and
 * "restart" relaunches the app.
 */
package com.callenia.online.net;

import app.catalog.BagAccess;
import app.ui.AppState;
import app.ui.Logger;

import com.callenia.online.ActivityAbout;
import com.callenia.online.ActivityBag;
import com.callenia.online.ActivityFishBag;
import com.callenia.online.ActivityRecords;
import com.callenia.online.ActivityTour;
import com.callenia.online.ActivityUser;
import com.callenia.online.chat.Chat;
import com.callenia.online.models.Tours;
import com.callenia.online.obj.InitObject;
import com.callenia.online.obj.Mess;
import com.callenia.online.obj.Request;
import com.callenia.online.obj.SyncObj;
import com.callenia.online.obj.UserData;
import com.callenia.online.obj.UserOnline;
import com.callenia.online.util.BagList;

import java.util.ArrayList;

public class Handler implements Runnable {

    /**
     * Sender id of server messages; Client copies it into the messages it builds.
     */
    public static String SYSTEM = "-2";

    @Override
    public void run() {
        Logger.logDebug("Хендлер запущен");
        try {
            // Checked again before each read; a class that cannot be deserialized costs only that
            // message, but any other exception, including a read timeout or a bad payload cast in
            // selector, ends the loop and closes the connection without sending "close".
            while (!Client.getInstance().isClose())
                try {
                    Mess mess = (Mess) Client.getInputStream().readObject();
                    Logger.logDebug(mess.toString());
                    selector(mess);
                } catch (ClassNotFoundException ee) {
                    Logger.logDebug("Ошибка десериализации: " + ee.getMessage());
                }
        } catch (Exception e) {
            Client.getInstance().close(false);
        }
        if (Client.getInstance().isClose()) Logger.logDebug("Хендлер остановлен");
    }

    private void selector(Mess mess) {
        // Defaults that the cases below overwrite.
        Request requestTemp = new Request();

        SyncObj syob = new SyncObj();
        InitObject ini = new InitObject();
        // compareTo returning non-zero means the sender differs from both server ids.
        if ((mess.getFrom().compareTo(SYSTEM) != 0) && (mess.getFrom().compareTo("-1") != 0)) {
            Chat.getInstance().addAndNotify(mess);
        } else
            //Server commands
            switch (mess.getText()) {
                case "toFriendsOrIgnore":
                    // The payload is a Boolean that is unboxed here; a payload of any other type
                    // throws and ends the read loop.
                    Client.toFrOrIg = (boolean) mess.getObject();
                    synchronized (Client.toFrOrIg_call) {
                        Client.toFrOrIg_call.notifyAll();
                    }
                    break;
                case "tours":
                    Tours.tours = (ArrayList<Tours>) mess.getObject();
                    synchronized (Tours.lockObject) {
                        Tours.lockObject.notifyAll();
                    }

                    break;
                case "craft":
                    requestTemp = (Request) mess.getObject();
                    // Init data is applied only for a non-zero result, but fishCount receives the
                    // result either way, including 0.
                    int craftResult = requestTemp.getVar1();
                    if (craftResult != 0)
                        AppState.applyInitData((InitObject) requestTemp.getObj());
                    ActivityFishBag.fishCount = craftResult;
                    synchronized (ActivityFishBag.lock) {
                        ActivityFishBag.lock.notifyAll();
                    }
                    break;
                case "bit":
                    // Sends the reply from this reader thread, so the answer goes out before the
                    // next message is read.
                    Client.getInstance().sendMess(Client.getInstance().simpleMess("bit"));
                    break;
                case "ImportOnlineRecords":
                    ActivityRecords.onlineRecords = (ArrayList) mess.getObject();
                    synchronized (Client.importOnlineRecords_call) {
                        Client.importOnlineRecords_call.notifyAll();
                    }

                    break;
                case "ImportUserRecords":
                    // Stored before the notify so importUserRecords finds the list when it wakes.
                    ActivityRecords.userRecords = (ArrayList) mess.getObject();
                    synchronized (Client.importUserRecords_call) {
                        Client.importUserRecords_call.notifyAll();
                    }
                    break;

                case "reset":
                    ini = (InitObject) mess.getObject();
                    AppState.applyInitData(ini);
                    synchronized (ActivityUser.lock) {
                        ActivityUser.lock.notifyAll();
                    }
                    break;
                case "sellFish":
                    Client.sellRequest = (Request) mess.getObject();
                    synchronized (Client.sell_call) {
                        Client.sell_call.notifyAll();
                    }
                    break;
                case "getUserList3":

                    Chat.getInstance().userOnline = (ArrayList<UserOnline>) mess.getObject();
                    synchronized (Client.getUserList_call) {
                        Client.getUserList_call.notifyAll();
                    }

                    break;
                case "transaction":
                    requestTemp = (Request) mess.getObject();
                    // The assignment both stores the status in Client.transaction and tests it;
                    // the new init data is applied only on success.
                    if (Client.transaction = requestTemp.isStatus())
                        AppState.applyInitData((InitObject) requestTemp.getObj());
                    synchronized (Client.transaction_call) {
                        Client.transaction_call.notifyAll();
                    }

                    break;
                case "buy":
                    requestTemp = (Request) mess.getObject();
                    // Same store-and-test as "transaction", for buy.
                    if (Client.buy = requestTemp.isStatus())
                        AppState.applyInitData((InitObject) requestTemp.getObj());

                    synchronized (Client.buy_call) {
                        Client.buy_call.notifyAll();
                    }
                    break;

                case "active":
                    Client.active = (boolean) mess.getObject();
                    synchronized (Client.active_call) {
                        Client.active_call.notifyAll();
                    }

                    break;
                case "drop":
                    // Bag and user data are taken from the reply even when its status is false.
                    Request req = (Request) mess.getObject();
                    syob = (SyncObj) req.getObj();
                    new BagList(syob.getBagItems());
                    AppState.userData = syob.getUserData();
                    Client.drop = req.isStatus();

                    synchronized (Client.drop_call) {
                        Client.drop_call.notifyAll();
                    }

                    break;

                case "reg_tour":
                    requestTemp = (Request) mess.getObject();
                    if (requestTemp.isStatus())
                        AppState.applyInitData((InitObject) requestTemp.getObj());
                    // ready mirrors the status, and init data is applied only when it is true.
                    ActivityTour.ready = requestTemp.isStatus();
                    synchronized (ActivityTour.lock) {
                        ActivityTour.lock.notifyAll();
                    }

                    break;

                case "feed":

                    requestTemp = (Request) mess.getObject();
                    SyncObj sto = (SyncObj) requestTemp.getObj();
                    new BagList(sto.getBagItems());
                    AppState.userData = sto.getUserData();
                    synchronized (ActivityBag.lock) {
                        ActivityBag.lock.notifyAll();
                    }

                    break;
                case "rate":
                    requestTemp = (Request) mess.getObject();
                    ActivityUser.users = (ArrayList) requestTemp.getObj();
                    ActivityUser.rating = requestTemp.getVar1();
                    synchronized (ActivityUser.lock) {
                        ActivityUser.lock.notifyAll();
                    }

                    break;
                case "faq":
                    ActivityAbout.faqList = (ArrayList) mess.getObject();
                    synchronized (ActivityAbout.lock) {
                        ActivityAbout.lock.notifyAll();
                    }

                    break;

                case "force_init":
                    // Sends "initialize" without waiting; the server's answer is handled by the
                    // "initialize" case below, which also wakes any waiting initialize call.
                    Client.getInstance().sendMess(Client.getInstance().simpleMess("initialize"));
                    break;

                case "sync":
                    Client.sync = (SyncObj) mess.getObject();
                    synchronized (Client.sync_call) {
                        Client.sync_call.notifyAll();
                    }
                    break;

                case "dig":
                    requestTemp = (Request) mess.getObject();
                    BagAccess.digSuccess = requestTemp.isStatus();
                    BagAccess.digMessage = requestTemp.getString();
                    // Init data is applied whatever the dig status is.
                    AppState.applyInitData((InitObject) requestTemp.getObj());
                    synchronized (BagAccess.lock) {
                        BagAccess.lock.notifyAll();
                    }
                    break;

                case "repair":
                    requestTemp = (Request) mess.getObject();
                    syob = (SyncObj) requestTemp.getObj();
                    new BagList(syob.getBagItems());
                    AppState.userData = syob.getUserData();
                    Client.repair = requestTemp.isStatus();
                    synchronized (Client.repair_call) {
                        Client.repair_call.notifyAll();
                    }
                    break;

                case "initialize":
                    ini = (InitObject) mess.getObject();
                    AppState.applyInitData(ini);
                    // Set before the notify so the woken initialize call and its callers see true.
                    Client.initialize = true;

                    synchronized (Client.initialize_call) {
                        Client.initialize_call.notifyAll();
                    }

                    break;
                case "import value":
                    UserData d = (UserData) mess.getObject();
                    AppState.userData = d;
                    synchronized (Client.impval_call) {
                        Client.impval_call.notifyAll();
                    }
                    break;

                case "restart":
                    // Relaunches the app through Client's String overload.
                    Client.getInstance().restartApp("SERVER");
                    break;
            }

    }
}
