/*
 * Runs an in-game chat panel and a user-list panel built from views handed in from outside, and
 * keeps one shared instance reached through InitInstance and getInstance. Incoming messages enter
 * through addAndNotify, go into a static list capped at 100, and are drawn by MyChatAdapter.
 * Outgoing text is addressed with a "login>> text" prefix and sent through Client. The user-list
 * button starts ULTask, which fetches users, sorts them into location, friend and ignore lists,
 * and shows them under four tabs through UserListAdapter. A long press on a user opens a profile
 * dialog that leads to friend or ignore toggles, a complaint, or a two-step transfer, and worker
 * threads return to the UI thread through runOnUiThread.
 */
package com.callenia.online.chat;

import app.ui.AppState;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.online.R;
import com.callenia.online.net.Client;
import com.callenia.online.obj.Mess;
import com.callenia.online.obj.UserOnline;
import com.callenia.online.util.BagList;
import com.callenia.online.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Built by the constructor rather than launched, so every widget it touches is a view passed to
 * InitInstance; all listeners are wired once, inside the constructor.
 */
public class Chat extends Activity {

    private LinearLayout chatLay;
    private LinearLayout chatUL;

    private ListView mList;
    private ListView uList;
    private EditText mEdit;
    private Button send;
    private Button userListButton;
    private Button chatButton;

    private Context context;

    private TextView pond;
    private TextView friends;
    private TextView ignore;
    private TextView team;

    /**
     * Read by ULTask after Client.getUserList returns; the three lists below are rebuilt from it
     * on each successful fetch.
     */
    public ArrayList<UserOnline> userOnline;
    public ArrayList<UserOnline> userPond;
    public ArrayList<UserOnline> userFriends;
    public ArrayList<UserOnline> userIgnore;

    /**
     * Set to true by addAndNotify when a message addressed to this user arrives while the chat
     * panel is hidden.
     */
    public boolean chatCustomIcon = false;

    /**
     * Up to 10 simultaneous streams on the music stream; InitInstance releases the previous
     * instance's pool before building a new one.
     */
    private SoundPool sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    private int soundChat;

    /**
     * Static so the chosen style outlives re-initialisation; the constructor reapplies it, and the
     * two style setters keep it in step.
     */
    public static boolean chatTransparent = false;

    private ArrayAdapter<Mess> adapter;
    /**
     * Static, so chat history survives InitInstance creating a new Chat; each new MyChatAdapter is
     * bound to this same list.
     */
    private static ArrayList<Mess> messages = new ArrayList<>();

    private static Chat instance;

    /**
     * Timestamps of the last accepted send and user-list request, used to ignore repeat presses
     * within 1000 ms and 2500 ms.
     */
    private long send_presed;
    private long ul_presed;

    public Chat(LinearLayout chatLay, LinearLayout chatUL, ListView mList, ListView uList, EditText mEdit, Button send, Button userListButton, Button chatButton, TextView pond, TextView friends, TextView ignore, TextView team, final Context context) {
        this.chatLay = chatLay;
        this.chatUL = chatUL;
        this.mList = mList;
        this.uList = uList;
        this.mEdit = mEdit;
        this.send = send;
        this.userListButton = userListButton;
        this.chatButton = chatButton;
        this.context = context;
        this.pond = pond;
        this.friends = friends;
        this.ignore = ignore;
        this.team = team;

        // Applies the remembered style before any listener can toggle it, so a re-created chat
        // looks like the previous one.
        if(chatTransparent)
            setChatTransparent();
        else
            setChatNoTransparent();

        // Keeps the sample id that playChatSound later plays.
        soundChat = sounds.load(context, R.raw.tw, 1);

        adapter = new MyChatAdapter(context, messages);

        mList.setAdapter(adapter);

        // Clears the unread icon first, then cycles the panels: an open chat closes and hides the
        // keyboard, an open user list is swapped for the chat, and otherwise the chat opens.
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefaultChatIcon();
                if (isvisible()) {
                    invisible();
                    Utils.hideKeyboardFrom(context, view);
                } else if (isULvisible()) {
                    ULinvisible();
                    visible();
                } else {
                    visible();
                }
            }
        });

        pond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected tab is marked by wrapping its label in <u> tags, which
                // Html.fromHtml renders as underline; the other three are reset to plain text.
                pond.setText(Html.fromHtml("<u>ЛОКАЦИЯ</u>"));
                friends.setText(Html.fromHtml("ДРУЗЬЯ"));
                ignore.setText(Html.fromHtml("ИГНОР"));
                team.setText(Html.fromHtml("КОМАНДА"));
                // A null list means no fetch has produced data yet, so an error row is shown; an
                // empty list still gets a UserListAdapter and shows no rows, unlike the friend and
                // ignore tabs, which show a placeholder.
                if (userPond != null)
                    uList.setAdapter(new UserListAdapter(context, userPond, false));
                else {
                    String s[] = new String[]{"Ошибка подключения!"};
                    uList.setAdapter(new ArrayAdapter(context, R.layout.item_loading, s));
                }
            }
        });

        friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pond.setText(Html.fromHtml("ЛОКАЦИЯ"));
                friends.setText(Html.fromHtml("<u>ДРУЗЬЯ</u>"));
                ignore.setText(Html.fromHtml("ИГНОР"));
                team.setText(Html.fromHtml("КОМАНДА"));
                // Friends and ignored users are shown with location text and online state (true),
                // unlike the location tab.
                if (userFriends != null && userFriends.size() > 0)
                    uList.setAdapter(new UserListAdapter(context, userFriends, true));
                else {
                    String s[] = new String[]{"Список пуст"};
                    uList.setAdapter(new ArrayAdapter(context, R.layout.item_loading, s));
                }
            }
        });

        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pond.setText(Html.fromHtml("ЛОКАЦИЯ"));
                friends.setText(Html.fromHtml("ДРУЗЬЯ"));
                ignore.setText(Html.fromHtml("<u>ИГНОР</u>"));
                team.setText(Html.fromHtml("КОМАНДА"));
                if (userIgnore != null && userIgnore.size() > 0)
                    uList.setAdapter(new UserListAdapter(context, userIgnore, true));
                else {
                    String s[] = new String[]{"Список пуст"};
                    uList.setAdapter(new ArrayAdapter(context, R.layout.item_loading, s));
                }
            }
        });

        team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pond.setText(Html.fromHtml("ЛОКАЦИЯ"));
                friends.setText(Html.fromHtml("ДРУЗЬЯ"));
                ignore.setText(Html.fromHtml("ИГНОР"));
                team.setText(Html.fromHtml("<u>КОМАНДА</u>"));
                // This tab never shows users, only a fixed placeholder row.
                String s[] = new String[]{"В разработке"};

                uList.setAdapter(new ArrayAdapter(context, R.layout.item_loading, s));
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both operands of the non-short-circuit & are evaluated; a send goes through only
                // with non-blank text and at least 1000 ms since the last successful send.
                if (!mEdit.getText().toString().trim().isEmpty() & (send_presed + 1000 < System.currentTimeMillis())) {
                    String s = mEdit.getText().toString().trim();
                    String toLogin = "all";
                    // Addressing syntax: "bob>> hi" splits into ["bob", " hi"], so toLogin becomes
                    // "bob" and the text "hi"; without ">>" the message goes to "all".
                    if (s.contains(">>")) {
                        String[] split = s.split(">>");
                        // "bob>>" splits into one element because String.split drops trailing
                        // empty strings, so s keeps its ">>" and the check below refuses it; for
                        // "a>>b>>c" only "b" is sent, to "a".
                        if (split.length > 1) {
                            s = split[1].trim();
                            toLogin = split[0].trim();
                        }
                    }

                    // Blocks empty bodies such as " >> " and text that still carries an unparsed
                    // marker; only here are the field cleared and the throttle timestamp moved.
                    if (!s.isEmpty() & !s.contains(">>")) {
                        // The sender login gets a "%" prefix when bag item 12 is selected; every
                        // comparison of sender names elsewhere strips "%" before comparing.
                        Client.getInstance().sendMessAsync(new Mess(AppState.userId, (BagList.getBagList().getSelectItem(12) != null ? "%" : "") + AppState.userLogin, toLogin, s, AppState.room));
                        mEdit.setText("");
                        send_presed = System.currentTimeMillis();
                    }
                }
            }
        });

        userListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboardFrom(context, view);
                // ULTask itself switches panels and shows a loading row, so presses within 2500 ms
                // of the last one are ignored.
                if(ul_presed + 2500 < System.currentTimeMillis()) {
                    new ULTask().execute();
                    ul_presed = System.currentTimeMillis();
                }
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    Mess m = (Mess)mList.getItemAtPosition(position);
                    String editText = (mEdit.getText().toString());
                    // Keeps only the text after the first marker, so tapping a message readdresses
                    // the draft rather than stacking prefixes; split with -1 keeps an empty tail,
                    // so "bob>>" leaves an empty draft.
                    if(editText.contains(">>")){
                        String[] s  = editText.split(">>", -1);
                        editText = ("" + s[1]).trim();
                    }
                    // Messages with sender id 0 do not change the draft; MyChatAdapter draws the
                    // ones addressed to this user in green.
                    if(m.getFromID() != 0) {
                        // Replies go to the other party: a message from "%ann" sets the draft to
                        // "ann>> text", while one of this user's own messages to "bob" sets "bob>>
                        // text".
                        mEdit.setText((m.getFrom().replace("%", "").compareTo(AppState.userLogin) != 0 ? m.getFrom().replace("%", "") + ">> " + editText : m.getTo() + ">> " + editText));
                        mEdit.setSelection(mEdit.getText().length());
                    }
                }catch (Exception e){}
            }
        });

        uList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Tapping a user prefills a private address, returns to the chat panel and
                    // focuses the input; any failure is swallowed and the tap does nothing.
                    UserOnline userOnline = (UserOnline) uList.getItemAtPosition(position);
                    mEdit.setText(userOnline.getLogin() + ">> ");
                    mEdit.setSelection(mEdit.getText().length());
                    ULinvisible();
                    visible();
                    mEdit.requestFocus();
                }catch (Exception e){}
            }
        });

        uList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    UserOnline userOnline = (UserOnline)uList.getItemAtPosition(position);
                    showCustomDialog(userOnline);
                }catch (Exception e){
                    e.printStackTrace();
                }

                return true;
            }
        });
    }

    /**
     * Synchronized with getInstance so callers on other threads see either the old or the new
     * instance, never a half-built one.
     */
    public static synchronized void InitInstance(LinearLayout chatLay, LinearLayout chatUL, ListView mList, ListView uList, EditText mEdit, Button send, Button userListButton, Button chatButton, TextView pond, TextView friends, TextView ignore, TextView team, final Context context){
        if (instance != null) {
            instance.sounds.release(); // the replaced chat plays no more
        }
        instance = new Chat(chatLay, chatUL, mList, uList, mEdit, send, userListButton, chatButton, pond, friends, ignore, team, context);
    }

    public static synchronized Chat getInstance(){
        return instance;
    }

    /**
     * The dialog is not cancelable, so it closes only through its two buttons.
     */
    private void showComplaintDialog(final UserOnline user){
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_complaint);
        d.setCancelable(false);

        TextView tvLogin = (TextView)d.findViewById(R.id.dial_complaint_login);
        Button butOk = (Button)d.findViewById(R.id.dial_complaint_butt_ok);
        Button butNo = (Button)d.findViewById(R.id.dial_complaint_butt_no);
        final EditText edit = (EditText)d.findViewById(R.id.dial_complaint_edit);

        tvLogin.setText(user.getLogin());

        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String complaint = edit.getText().toString();
                // Descriptions shorter than 3 characters keep the dialog open with a warning.
                if(complaint.length() < 3)
                    Toast.makeText(context, "Слишком короткое описание жалобы", Toast.LENGTH_SHORT).show();
                else{
                    // The self-check lowercases both logins but does not trim them; sending closes
                    // the dialog before the request goes out.
                    if(user.getLogin().toLowerCase().compareTo(AppState.userLogin.toLowerCase()) == 0){
                        d.cancel();
                        Toast.makeText(context, "Не стоит жаловаться на самого себя =)", Toast.LENGTH_LONG).show();
                    }else {
                        d.cancel();
                        // The complaint travels as a "complaint" message whose object is a
                        // two-element array: target login, then the description.
                        Mess m = Client.getInstance().simpleMess("complaint");
                        m.setObject(new String[]{user.getLogin(), complaint});
                        Client.getInstance().sendMessAsync(m);
                    }
                }
            }
        });

        butNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.cancel();
            }
        });

        d.show();
    }

    /**
     * Profile dialog for a long-pressed user; each of its action buttons closes it before starting
     * its action.
     */
    private void showCustomDialog(final UserOnline user){
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_online);
        d.setCancelable(true);

        ImageView background = (ImageView)d.findViewById(R.id.dial_online_back);
        final TextView tvLogin  = (TextView)d.findViewById(R.id.dial_online_login);
        TextView tvLv  = (TextView)d.findViewById(R.id.dial_online_lv);
        TextView tvXp  = (TextView)d.findViewById(R.id.dial_online_xp);
        TextView tvTeam  = (TextView)d.findViewById(R.id.dial_online_team);
        TextView tvRate  = (TextView)d.findViewById(R.id.dial_online_rate);
        Button butTx  = (Button)d.findViewById(R.id.dial_online_butt_tx);
        final Button butFr = (Button)d.findViewById(R.id.dial_online_butt_fr);
        final Button butIg = (Button)d.findViewById(R.id.dial_online_butt_ig);
        Button butComplain = (Button)d.findViewById(R.id.dial_online_butt_complain);

        // Any positive premium level selects the premium background; in the list rows only levels
        // 1 to 3 get a crown.
        if(user.getPremium() > 0){
            background.setImageResource(R.drawable.vip_back);
        }else{
            background.setImageResource(R.drawable.no_vip_back);
        }

        // Friend and ignore actions are hidden for the current user's own entry.
        if(user.getId() == AppState.userId){
            butFr.setVisibility(View.GONE);
            butIg.setVisibility(View.GONE);
        }else {
            // getFrig 0 offers both "add" actions, 1 offers only friend removal, 2 offers only
            // ignore removal; any other value leaves both buttons as the layout defines them.
            switch (user.getFrig()) {
                case 0:
                    butFr.setVisibility(View.VISIBLE);
                    butIg.setVisibility(View.VISIBLE);
                    butFr.setText("Добавить в друзья");
                    butIg.setText("Добавить в игнор");
                    break;
                case 1:
                    butFr.setVisibility(View.VISIBLE);
                    butFr.setText("Удалить из друзей");
                    butIg.setVisibility(View.GONE);
                    break;
                case 2:
                    butFr.setVisibility(View.GONE);
                    butIg.setVisibility(View.VISIBLE);
                    butIg.setText("Удалить из игнора");
                    break;
            }
        }

        tvLogin.setText(user.getLogin());
        tvLv.setText("Разряд: " + user.getLv());
        tvXp.setText("Опыт: " + user.getXp());
        tvTeam.setText("Команда: " + user.getTeam());
        tvRate.setText("Рейтинг: " + user.getRate());

        butTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.cancel();
                showFisherPayDialog(user);
            }
        });

        // Toggles friendship through toFrOrIg with kind 1; the tabs are disabled and a loading row
        // shown until the refreshed list arrives.
        butFr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.cancel();
                ulHeadClicable(false);
                String s[] = new String[]{"Загрузка..."};
                uList.setAdapter(new ArrayAdapter(context, R.layout.item_loading, s));
                // The network call runs off the UI thread; ulUpdate, ulHeadClicable and toastShow
                // each post their work back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean done = Client.getInstance().toFrOrIg(user.getId(), 1);
                        ulUpdate();
                        ulHeadClicable(true);
                        // The toast wording comes from getFrig on the user the dialog opened with:
                        // 1 reads as removed, 0 as added, and any other value shows no toast on
                        // success.
                        if(done) {
                            if (user.getFrig() == 1)
                                toastShow(user.getLogin() + " удален из друзей");
                            else if (user.getFrig() == 0) {
                                toastShow(user.getLogin() + " добавлен в друзья");
                            }
                        }else
                            toastShow("Ошибка добавления в друзья!");
                    }
                }).start();
            }
        });

        // Same flow as the friend button, using kind 2 and the ignore wording.
        butIg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.cancel();
                ulHeadClicable(false);
                String s[] = new String[]{"Загрузка..."};
                uList.setAdapter(new ArrayAdapter(context, R.layout.item_loading, s));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean done = Client.getInstance().toFrOrIg(user.getId(), 2);
                        ulUpdate();
                        ulHeadClicable(true);
                        if(done) {
                            if (user.getFrig() == 2)
                                toastShow(user.getLogin() + " удален из игнора");
                            else if (user.getFrig() == 0)
                                toastShow(user.getLogin() + " добавлен в игнор");
                        }else
                            toastShow("Ошибка добавления в игнор!");
                    }
                }).start();
            }
        });

        butComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.cancel();
                showComplaintDialog(user);
            }
        });

        d.show();
    }

    /**
     * Second step of a transfer: shows the sum, commission and total, and sends only the sum; the
     * dialog closes only through its buttons.
     */
    private void showFisherPayCONFIRMDialog(final UserOnline user, final int sum){
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_txs_conf);
        d.setCancelable(false);

        TextView tvLogin = (TextView)d.findViewById(R.id.tx_conf_to);
        TextView tvSum = (TextView)d.findViewById(R.id.tx_conf_sum);
        TextView tvComm = (TextView)d.findViewById(R.id.tx_conf_comm);
        TextView tvTot = (TextView)d.findViewById(R.id.tx_conf_tot);

        Button butOk = (Button)d.findViewById(R.id.txs_conf_butt_ok);
        Button butNo = (Button)d.findViewById(R.id.txs_conf_butt_no);

        // commission: a tenth of the sum, rounded up
        final int comm = ((sum - 1) / 10) + 1;

        // Worked figures: sum 25 gives (24 / 10) + 1 = 3 commission and a total of 28; sum 10
        // gives 1 and sum 1 gives 1.
        tvLogin.setText(user.getLogin());
        tvSum.setText(sum + " F");
        tvComm.setText(comm + " F");
        tvTot.setText(comm + sum + " F");

        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.cancel();
                Client.getInstance().transaction(user.getLogin(), sum);
            }
        });

        butNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.cancel();
            }
        });

        d.show();
    }

    /**
     * First step of a transfer: validates the typed amount, then hands it to
     * showFisherPayCONFIRMDialog.
     */
    private void showFisherPayDialog(final UserOnline user){
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_txs);
        d.setCancelable(true);

        TextView tvLogin = (TextView)d.findViewById(R.id.txs_login);
        Button butOk = (Button)d.findViewById(R.id.txs_butt_ok);
        Button butNo = (Button)d.findViewById(R.id.txs_butt_no);
        final EditText edit = (EditText)d.findViewById(R.id.txs_edit);

        tvLogin.setText(user.getLogin());

        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Empty, non-numeric or out-of-int-range input throws here, and the catch
                    // below closes the dialog with an error toast.
                    int sum = Integer.parseInt(edit.getText().toString());
                    if(sum <= 0)
                        Toast.makeText(context, "Сумма перевода должна быть больше 0", Toast.LENGTH_SHORT).show();
                    else {
                        // Checks run in order: positive amount, then not to self (trimmed and
                        // lowercased), then funds including commission.
                        if(user.getLogin().trim().toLowerCase().compareTo(AppState.userLogin.trim().toLowerCase()) == 0){
                            d.cancel();
                            Toast.makeText(context, "Переводить фишеры самому себе не лучшая идея.", Toast.LENGTH_SHORT).show();
                        }else{
                            int comm = ((sum - 1) / 10) + 1;
                            // The cast makes the sum plus commission a long, so a sum near
                            // Integer.MAX_VALUE cannot wrap to a negative total and pass the
                            // balance check.
                            if(AppState.userData.getRmoney() < (long) sum + comm){
                                Toast.makeText(context, "Недостаточно средств", Toast.LENGTH_SHORT).show();
                            }else {
                                d.cancel();
                                showFisherPayCONFIRMDialog(user, sum);
                            }
                        }
                    }
                }catch (Exception e){
                    d.cancel();
                    Toast.makeText(context, "Упсс... Ошибочка!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        butNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.cancel();
            }
        });

        d.show();
    }

    /**
     * Posts the toast through runOnUiThread so worker threads, such as the friend and ignore
     * threads, can call it.
     */
    private void toastShow(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Enables or disables all four tab labels at once, posted to the UI thread so worker threads
     * may call it; this stops tab clicks from replacing the loading row while a fetch runs.
     */
    private void ulHeadClicable(final boolean value){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(value){
                    pond.setClickable(true);
                    friends.setClickable(true);
                    ignore.setClickable(true);
                    team.setClickable(true);
                }else{
                    pond.setClickable(false);
                    friends.setClickable(false);
                    ignore.setClickable(false);
                    team.setClickable(false);
                }
            }
        });
    }

    /**
     * AsyncTask.execute must be called on the UI thread, so the refresh is posted there rather
     * than started from the caller's thread.
     */
    private void ulUpdate(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ULTask().execute();
            }
        });
    }

    public void ULinvisible(){
        chatUL.setVisibility(View.GONE);
    }

    public void ULvisible(){
        chatUL.setVisibility(View.VISIBLE);
    }

    /**
     * All list changes happen inside the posted runnable on the UI thread, which is where the
     * adapter reads the list.
     */
    public synchronized void addAndNotify(final Mess m){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(messages == null)
                    messages = new ArrayList<>();

                // Keeps at most 100 messages: with 100 stored, the oldest is removed (99) and the
                // new one added (100).
                if(messages.size() > 99){
                    messages.remove(0);
                    adapter.notifyDataSetChanged();
                }
                messages.add(m);
                adapter.notifyDataSetChanged();
                // Sound and icon fire only for messages addressed to this user and not sent by
                // them; both logins are trimmed and lowercased, and "%" is stripped from the
                // sender.
                if (AppState.userLogin.trim().toLowerCase().compareTo(m.getTo().trim().toLowerCase()) == 0 && AppState.userLogin.trim().toLowerCase().compareTo(m.getFrom().trim().toLowerCase().replace("%", "")) != 0){
                    playChatSound();
                    // The unread icon is set only while the chat panel is hidden; opening the chat
                    // through chatButton resets it.
                    if(!isvisible()){
                        chatCustomIcon = true;
                        setCustomChatIcon();
                    }
                }
            }
        });
    }

    /**
     * Clears the shared reference, so getInstance returns null until InitInstance runs again.
     */
    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    /**
     * Hiding the chat also discards any unsent draft.
     */
    public void invisible(){
        mEdit.setText("");
        chatLay.setVisibility(View.GONE);
    }

    public void visible(){
        chatLay.setVisibility(View.VISIBLE);
    }

    public boolean isULvisible(){
        return chatUL.getVisibility() == View.VISIBLE;
    }

    public boolean isvisible(){
        return (chatLay.getVisibility() == View.VISIBLE);
    }

    /**
     * Full volume on both channels, priority 0, no loop (0), at 1.5 times normal playback rate.
     */
    public synchronized void playChatSound(){
        sounds.play(soundChat, 1, 1, 0, 0, 1.5f);
    }

    /**
     * Opaque style; it also records the choice in chatTransparent, which the constructor reads.
     */
    public void setChatNoTransparent(){
        chatLay.setBackgroundColor(Color.parseColor("#8DB58D"));
        mEdit.setBackgroundColor(Color.parseColor("#FFFFFF"));

        send.setBackgroundResource(R.drawable.on_ok);
        userListButton.setBackgroundResource(R.drawable.on_humans);

        chatTransparent = false;
    }

    /**
     * Same colors as the opaque style with a partial-alpha byte in front, plus the translucent
     * button drawables.
     */
    public void setChatTransparent(){
        chatLay.setBackgroundColor(Color.parseColor("#AF8DB58D"));
        mEdit.setBackgroundColor(Color.parseColor("#AFFFFFFF"));

        send.setBackgroundResource(R.drawable.on_ok_tr);
        userListButton.setBackgroundResource(R.drawable.on_humans_tr);

        chatTransparent = true;
    }

    /**
     * Draws one row per user for the location, friend and ignore tabs; it reads the list passed in
     * and does not copy it.
     */
    public class UserListAdapter extends ArrayAdapter<UserOnline> {
        private final Context context;
        private final ArrayList<UserOnline> users;
        /**
         * False on the location tab, whose users all share the current room and are online; true
         * on the friend and ignore tabs.
         */
        private final boolean showLocation;
        public UserListAdapter(Context context, ArrayList<UserOnline> users, boolean showLocation){
            super(context, R.layout.item_userlist, users);
            this.context = context;
            this.users = users;
            this.showLocation = showLocation;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.item_userlist, parent, false);

            TextView tvName = (TextView) rowView.findViewById(R.id.item_user_list_user_name);
            TextView tvLoc = (TextView) rowView.findViewById(R.id.item_user_list_loc);
            ImageView ivOnline = (ImageView) rowView.findViewById(R.id.item_ul_online);
            ImageView ivPremium = (ImageView) rowView.findViewById(R.id.item_ul_crown);
            ImageView ivBan = (ImageView)rowView.findViewById(R.id.item_ul_ban);
            ImageView ivRole = (ImageView)rowView.findViewById(R.id.item_ul_info);

            UserOnline u = users.get(position);

            // showLocation controls the location text and online dot. The location tab passes
            // false.
            tvLoc.setVisibility(showLocation ? View.VISIBLE: View.GONE);
            ivOnline.setVisibility(showLocation ? View.VISIBLE: View.GONE);

            // Role 2 and role 1 get their own badges; every other role value gets the generic info
            // badge.
            if(u.getRole() == 2){
                ivRole.setBackgroundResource(R.drawable.admin);
            }else
            if(u.getRole() == 1){
                ivRole.setBackgroundResource(R.drawable.moder);
            }else
                ivRole.setBackgroundResource(R.drawable.info);

            if(u.isOnline())
                ivOnline.setBackgroundResource(R.drawable.on);
            else
                ivOnline.setBackgroundResource(R.drawable.off);

            // The location text is filled even when hidden; locationCodes is looked up by the
            // user's pond value.
            tvLoc.setText("(" + AppState.locationCodes.get(u.getPond()) + ")");

            // Premium levels 1 to 3 pick a crown; other values hide it with INVISIBLE, which keeps
            // its space so names stay aligned, while the ban mark below uses GONE.
            if(u.getPremium() == 3)
                ivPremium.setBackgroundResource(R.drawable.crown3);
            else if(u.getPremium() == 2)
                ivPremium.setBackgroundResource(R.drawable.crown2);
            else if(u.getPremium() == 1)
                ivPremium.setBackgroundResource(R.drawable.crown1);
            else
                ivPremium.setVisibility(View.INVISIBLE);

            if(u.isBan())
                ivBan.setVisibility(View.VISIBLE);
            else
                ivBan.setVisibility(View.GONE);

            tvName.setText(u.getLogin().trim());
            return rowView;
        }
    }

    /**
     * Renders the shared message list; row colors are computed per message from sender id and the
     * current login.
     */
    public class MyChatAdapter extends ArrayAdapter<Mess> {
        private final Context context;
        private final ArrayList<Mess> mess;
        public MyChatAdapter(Context context, ArrayList<Mess> mess){
            super(context, R.layout.item_chat, mess);
            this.context = context;
            this.mess = mess;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.item_chat, parent, false);

            TextView tvTime = (TextView) rowView.findViewById(R.id.chat_item_tvTime);
            TextView tvTo = (TextView) rowView.findViewById(R.id.chat_item_tvTo);
            TextView tvMess = (TextView) rowView.findViewById(R.id.chat_item_tvMess);

            // Time of the message as hours, minutes and seconds in 24-hour format, followed by a
            // space.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            tvTime.setText(timeFormat.format(mess.get(position).getTime()) + " ");

            // Broadcasts from sender ids 1 or 2 get a fixed color; otherwise this user's own
            // messages get yellow.
            if(mess.get(position).getTo().compareTo("all") == 0 && (mess.get(position).getFromID() == 1 || mess.get(position).getFromID() == 2)){
                tvTo.setTextColor(Color.parseColor("#4B0082"));
            }else if(mess.get(position).getFrom().trim().toLowerCase().replace("%", "").compareTo(AppState.userLogin.trim().toLowerCase()) == 0){
                tvTo.setTextColor(context.getResources().getColor(R.color.yellow));
            }
            // Applied after the rules above so it wins: a message addressed to this user is green
            // when the sender id is 0 and dark red otherwise.
            if(mess.get(position).getTo().trim().toLowerCase().compareTo(AppState.userLogin.trim().toLowerCase()) == 0){
                if(mess.get(position).getFromID() == 0)
                    tvTo.setTextColor(Color.parseColor("#00FF21"));
                else
                    tvTo.setTextColor(Color.parseColor("#990000"));
            }

            ImageView crown = (ImageView)rowView.findViewById(R.id.chat_item_crown);

            // Same crown levels as the user list, but other values use GONE here, so the row
            // closes the gap.
            if(mess.get(position).getPrem() == 3){
                crown.setBackgroundResource(R.drawable.crown3);
                crown.setVisibility(View.VISIBLE);
            }else if(mess.get(position).getPrem() == 2){
                crown.setBackgroundResource(R.drawable.crown2);
                crown.setVisibility(View.VISIBLE);
            }else if(mess.get(position).getPrem() == 1){
                crown.setBackgroundResource(R.drawable.crown1);
                crown.setVisibility(View.VISIBLE);
            }else{
                crown.setVisibility(View.GONE);
            }

            // Broadcasts show only the sender; private messages show "sender -> recipient", with
            // "%" always removed from the sender.
            if(mess.get(position).getTo().compareTo("all") == 0)
                tvTo.setText(mess.get(position).getFrom().replace("%", ""));
            else
                tvTo.setText(mess.get(position).getFrom().replace("%", "") + " -> " + mess.get(position).getTo());

            tvMess.setText(mess.get(position).getText());

            return rowView;
        }
    }

    /**
     * Refreshes the user lists: onPreExecute switches to the list panel with a loading row,
     * doInBackground fetches and sorts, and onPostExecute shows the location tab.
     */
    public class ULTask extends AsyncTask<Void, Void, String> {
        private String resp;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Tabs stay unclickable until onPostExecute re-enables them.
            ulHeadClicable(false);
            String s[] = new String[]{"Загрузка..."};
            uList.setAdapter(new ArrayAdapter(context, R.layout.item_loading, s));
            invisible();
            ULvisible();
        }

        @Override
        public String doInBackground(Void...arg0) {
            // The fetch blocks this background thread; afterwards the userOnline field is read.
            Client.getInstance().getUserList();
            // If userOnline is still null the three lists keep their previous values, so on a
            // first failed fetch they stay null and the error row appears.
            if(userOnline != null) {
                userPond = new ArrayList<>();
                userFriends = new ArrayList<>();
                userIgnore = new ArrayList<>();
                for (UserOnline u : userOnline) {
                    // The location list holds online users whose getPond() equals
                    // AppState.room. The friend and ignore lists also include offline users.
                    if (u.getPond() == AppState.room && u.isOnline())
                        userPond.add(u);
                    // A user can land in both the location list and one of the friend or ignore
                    // lists; getFrig values other than 1 and 2 add to neither.
                    if (u.getFrig() == 1)
                        userFriends.add(u);
                    else if (u.getFrig() == 2)
                        userIgnore.add(u);
                }
            }
            return resp;
        }

        @Override
        public void onPostExecute(String result) {
            // Always ends on the location tab, whichever tab was selected before the refresh; any
            // exception while updating the views is swallowed.
            super.onPostExecute(result);
            try {
                pond.setText(Html.fromHtml("<u>ЛОКАЦИЯ</u>"));
                friends.setText(Html.fromHtml("ДРУЗЬЯ"));
                ignore.setText(Html.fromHtml("ИГНОР"));
                team.setText(Html.fromHtml("КОМАНДА"));
                ulHeadClicable(true);
                if(userPond != null)
                    uList.setAdapter(new UserListAdapter(context, userPond, false));
                else{
                    String s[] = new String[]{"Ошибка подключения!"};
                    uList.setAdapter(new ArrayAdapter(context, R.layout.item_loading, s));
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Polls every 200 ms on a worker thread until AppState.inRoom is true. Only then does it
     * swap the icon on the UI thread, so the caller never blocks.
     */
    public void setCustomChatIcon(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("TAG", "setCustomChatIcon activate");
                // InterruptedException is ignored, so the loop ends only when AppState.inRoom
                // becomes true.
                while(!AppState.inRoom) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
                Log.d("TAG", "setCustomChatIcon set icon");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatButton.setBackgroundResource(R.drawable.letter);
                    }
                });
            }
        }).start();
    }

    /**
     * Called on the UI thread from chatButton's click handler, so no posting is needed.
     */
    public void setDefaultChatIcon(){
        chatButton.setBackgroundResource(R.drawable.chat);
    }
}
