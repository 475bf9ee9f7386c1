/*
 * Logs a player in against the game's auth endpoint from an AsyncTask. onPreExecute shows a
 * progress dialog. doInBackground reads the login and password fields, hashes the password and
 * packs login, client version, device IMEI, app signature hash and password hash into one encoded
 * string. It posts that string as form field fopl and branches on the status code in the reply. On
 * an accepted login it saves the credentials, starts the client and waits for initialization;
 * onPostExecute then opens the menu or reports failure, and closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.callenia.online.ActivityMain;
import com.callenia.online.ActivityMenu;
import com.callenia.online.Fishgame;
import com.callenia.online.net.Client;
import com.callenia.online.util.Customise;
import com.callenia.online.util.MD5;
import com.callenia.online.util.SysThread;
import com.callenia.online.util.Utils;

import java.util.ArrayList;

import app.tasks.CatchResultTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class LoginTask extends AsyncTask<Void, Void, Boolean> {
    public final ActivityMain activity;
    /**
     * Value returned to onPostExecute. It is true only when the server accepted the login and the
     * client finished initializing within the wait.
     */
    public boolean success = false;
    /** The server took the login ("1"); every other failure shows its own message in doInBackground. */
    public boolean accepted = false;

    public LoginTask(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        new Client(Fishgame.getContext());
        PackageManager packageManager = activity.getPackageManager();
        String appSignatureHash = ActivityMain.getAppSignatureHash(activity.getApplicationContext(), packageManager);
        // The login is trimmed but the password is used as typed. Both are kept on the activity.
        activity.savedLogin = activity.loginField.getText().toString().trim();
        String password = activity.savedPass = activity.passwordField.getText().toString();
        // The password is hashed twice: md5(hex(md5(password)))
        MD5 md = new MD5(password.getBytes());
        md.update(MD5.toHex(md.doFinal()).getBytes());
        String password2 = MD5.toHex(md.doFinal());
        // a remembered login fills the field with the stored hash, which is sent as it is
        if (password.equals(activity.prefs.getString("pass", null))) {
            password2 = password;
        }
        // The client version number is hex-encoded and then Base64-encoded. Base64 output never
        // contains a colon, so it stays one token inside fopl.
        String clientVersion = new String(Base64.encode(Integer.toHexString(241).getBytes(), Base64.NO_WRAP));
        // Fields are joined with colons in this order: login, version, IMEI, signature hash,
        // password hash. The joined string is then encoded by Utils._base64.
        String fopl = Utils._base64(activity.savedLogin + ":" + clientVersion + ":" + ActivityMain.getDeviceImei(activity) + ":" + appSignatureHash + ":" + password2, "encode", false, 0);
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://" + Client.HOST + "/auth_game.php");
        try {
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("fopl", fopl));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            String response = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
            if (response != null) {
                Logger.logDebug(response);

                // The server answers "status:payload"
                String trim = response.trim();
                String[] parts = new String[]{"", ""};
                if (trim != null) {
                    // For example, "1:abc" splits into ["1", "abc"]. A reply with no colon gives a
                    // one-element array.
                    parts = trim.split(":");
                }

                // Status 1 with a payload other than "0" counts as accepted, and the payload is
                // saved along with the login and hash. A status 1 reply without a colon makes
                // parts[1] throw, and the outer catch turns that into the connection-error toast.
                if (parts[0].compareTo("1") == 0 && parts[1].compareTo("0") != 0) {
                    accepted = true;
                    activity.saveLogin(activity.savedLogin, password2, parts[1]);
                    Log.d("TAG", "ID: " + AppState.userId + " Login:" + AppState.userLogin);
                    if (Client.getInstance() == null) {
                        new Client(Fishgame.getContext());
                    }
                    AppState.initialize();
                    // Wait up to 60 seconds for the client to finish initializing
                    for (int i = 60000; !Client.initialize && i > 0; i -= 100) {
                        Thread.sleep(100L);
                    }
                    success = Client.initialize;
                } else if (parts[0].compareTo("0") == 0) {
                    activity.showToast("Неверный логин или пароль!");
                } else if (parts[0].compareTo("5") == 0) {
                    activity.showToast("Поставьте официальную версию!");
                } else if (parts[0].compareTo("2") == 0) {
                    activity.showToast("Необходимо обновление");
                } else if (parts[0].compareTo("3") == 0) {
                    activity.showToast("Подождите 30 сек. и повторите попытку");

                    // Status 3 also calls startEnable. Any exception from it is printed and
                    // ignored so the task still returns normally.
                    try {
                        activity.startEnable();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                } else if (parts[0].compareTo("4") == 0) {
                    final String reason = parts[1];
                    // Status 4 passes the payload as a reason to a CatchResultTask, which runs on
                    // the UI thread.
                    activity.runOnUiThread(new CatchResultTask(this, reason, 7));
                } else {
                    activity.showToast("Ошибка подключения к серверу!");
                }
            } else {
                activity.showToast("Ошибка подключения к серверу!");
            }
        } catch (final Exception e) {
            e.printStackTrace();
            activity.showToast("Ошибка подключения к серверу!");
        }
        return success;
    }

    @Override
    public final void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success) {
            // On success, Client.finish is cleared and the login screen is replaced by the menu.
            // The first extra is true only when the activity has no record of a previous visit. A
            // SysThread is then started with the session id.
            Client.finish = false;
            Intent intent = new Intent(activity, ActivityMenu.class);
            intent.putExtra("first", !activity.hasVisited);
            activity.startActivity(intent);
            activity.finish();
            new Thread(new SysThread(Fishgame.sessionId)).start();
        } else if (accepted) {
            activity.showToast("Ошибка подключения к серверу!");
        }
        if (!activity.isFinishing()) {
            Dialog dialog = activity.progressDialog;
            if (dialog != null && dialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // The dialog is stored on the activity so that onPostExecute can find it and dismiss it.
        this.activity.progressDialog = Customise.getProgressDialog(this.activity, "", "Загрузка...", true);
        this.activity.progressDialog.show();
    }
}
