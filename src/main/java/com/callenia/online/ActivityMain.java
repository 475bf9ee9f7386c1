/*
 * Runs the login screen and holds helpers that derive device identifiers. onCreate requests
 * storage permission on older Android versions, stores the display size in AppState, refills
 * remembered credentials and writes default settings on the first launch. onClick_enter starts
 * LoginTask after a 2-second debounce and a network check, and saveLogin records the user id and
 * the remember choice. getDeviceImei, md5Hex and getAppSignatureHash produce hex strings from the
 * device, the installation and the signing certificate.
 */
package com.callenia.online;

import app.ui.AppState;
import app.ui.CompatUtils;
import app.ui.LinkClickListener;
import app.ui.LoginTask;
import app.ui.Logger;
import app.ui.PermissionDialogListener;
import app.ui.UpdateRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.callenia.online.chat.Chat;
import com.callenia.online.util.Customise;
import com.callenia.online.util.InstallationUUID;
import com.callenia.online.util.PermissionUtils;

import app.loaders.DispatchTask;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ActivityMain extends Activity {
   public SharedPreferences prefs;
   public String savedLogin;
   public String savedPass;
   public EditText loginField;
   public EditText passwordField;
   public CheckBox rememberCheckBox;
   public Button enterButton;
   public TextView reminderLink;
   public TextView policyLink;
   public ProgressDialog progressDialog;
   public boolean hasVisited;
   public long lastClickTime = 0L;

   public void onClick_reg(View v) {
      this.startActivity(new Intent(this, ActivityRegistration.class));
   }

   public void onClick_policy(View v) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri data = Uri.parse("http://anglerapp.example/privacy.php");
      intent.setData(data);
      this.startActivity(intent);
   }

   public void onClick_enter(View v) {
      // Debounce: a click at 10000 ms sets lastClickTime, and a click at 11500 ms fails 12000 <
      // 11500 and is ignored; the next accepted click must come after 12000 ms.
      if(this.lastClickTime + 2000L < System.currentTimeMillis()) {
         this.lastClickTime = System.currentTimeMillis();
         ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo netInfo = cm.getActiveNetworkInfo();
         // getActiveNetworkInfo returns null when no network is active, so only the toast is shown
         // and no login is attempted.
         if(netInfo == null) {
            this.showToast("Проверьте подключение к интернету!");
         } else {
            (new LoginTask(this)).execute();
         }
      }

   }

   /** password is the hash that LoginTask sends: "remember" keeps no password. */
   public final void saveLogin(String login, String password, String member) {
      this.prefs = this.getSharedPreferences("login", MODE_PRIVATE);
      SharedPreferences.Editor prefEditor = this.prefs.edit();
      // parseInt throws NumberFormatException on a non-numeric member before anything is written
      // to the preferences.
      AppState.userId = Integer.parseInt(member);
      AppState.userLogin = login.trim();
      if(this.rememberCheckBox.isChecked()) {
         prefEditor.putString("login", login.trim());
         prefEditor.putString("pass", password);
         prefEditor.putString("id", member);
         prefEditor.putString("check", "1");
         prefEditor.commit();
      } else {
         // Without remember, check becomes "0", so onCreate no longer refills the fields, though
         // any login and pass saved earlier stay in the file.
         prefEditor.putString("id", member);
         prefEditor.putString("check", "0");
         prefEditor.commit();
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // permitAll lifts the StrictMode thread checks, so disk or network calls made on the UI
      // thread are not flagged.
      StrictMode.ThreadPolicy policy = (new StrictMode.ThreadPolicy.Builder()).permitAll().build();
      StrictMode.setThreadPolicy(policy);

      this.setContentView(R.layout.activity_main);
      // Below API 29 a missing write permission triggers a request with code 21; below API 26 the
      // request also asks for READ_PHONE_STATE, which getDeviceImei needs on API 23 to 25.
      if(!PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") & Build.VERSION.SDK_INT < 29) {
         if(Build.VERSION.SDK_INT < 26) {
            PermissionUtils.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, 21);
         } else {
            PermissionUtils.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 21);
         }
      }
      Display display = this.getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      // ActivityAbout, ActivityBag and ActivityFishBag read these values to compute their list
      // margins.
      AppState.screenWidth = size.x;
      AppState.screenHeight = size.y;

      boolean connectionLost = false;
      try {
         connectionLost = this.getIntent().getBooleanExtra("ex", false);
      } catch (Exception e) {
         // an unreadable intent shows no dialog
      }

      if(connectionLost) {
         AlertDialog.Builder t = Customise.getDialogBuilder(this);
         t.setMessage("Соединение с сервером потеряно! Проверьте Ваше подключение к интернету.").setCancelable(false).setNegativeButton("ОК", new PermissionDialogListener(this, 0));
         t.create().show();
      }

      this.rememberCheckBox = (CheckBox)this.findViewById(R.id.main_member);
      this.loginField = (EditText)this.findViewById(R.id.main_login_et);
      this.passwordField = (EditText)this.findViewById(R.id.main_pass_et);
      this.enterButton = (Button)this.findViewById(R.id.main_enter);
      this.reminderLink = (TextView)this.findViewById(R.id.link_to_reminder);
      this.policyLink = (TextView)this.findViewById(R.id.link_to_policy);
      this.prefs = this.getSharedPreferences("login", MODE_PRIVATE);
      String check = this.prefs.getString("check", "");

      if(check.compareTo("1") == 0) {
         this.savedLogin = this.prefs.getString("login", "");
         // the remembered hash; LoginTask sends it as it is
         this.savedPass = this.prefs.getString("pass", "");
         this.loginField.setText(this.savedLogin.trim());
         this.passwordField.setText(this.savedPass);
         this.rememberCheckBox.setChecked(true);
      }

      SharedPreferences preferences = this.getSharedPreferences("set", MODE_PRIVATE);
      this.hasVisited = preferences.getBoolean("hasVisited", false);
      // The first launch writes every default and leaves Chat.chatTransparent untouched; later
      // launches only load the chat transparency flag.
      if(!this.hasVisited) {
         SharedPreferences.Editor editor = preferences.edit();
         editor.putBoolean("hasVisited", true);
         editor.putBoolean("Sound", true);
         editor.putBoolean("vibro", true);
         editor.putBoolean("vibroline", true);
         editor.putBoolean("notify", true);
         editor.putBoolean("chat_transp", false);
         editor.putBoolean("xpline", true);
         editor.putBoolean("tyan_on", true);
         editor.commit();
      } else {
         Chat.chatTransparent = preferences.getBoolean("chat_transp", false);
      }

      View.OnClickListener listener = new LinkClickListener(this, 0);
      this.policyLink.setOnClickListener(listener);
      listener = new LinkClickListener(this, 1);
      this.reminderLink.setOnClickListener(listener);
   }

   @Override
   public final void onPause() {
      super.onPause();
      if(this.progressDialog != null && this.progressDialog.isShowing()) {
         this.progressDialog.dismiss();
      }

      this.progressDialog = null;
      // loginScreenShown is true only between onResume and onPause.
      AppState.loginScreenShown = false;
   }

   @Override
   public final void onResume() {
      super.onResume();
      AppState.loginScreenShown = true;
   }

   @Override
   public final void onStop() {
      super.onStop();
      // Finishing in onStop removes the login screen once another activity covers it, so going
      // back from there does not return here.
      this.finish();
   }

   public final void showToast(String message) {
      // Posting CatchResultTask with code 6 through runOnUiThread lets callers on any thread show
      // the toast.
      this.runOnUiThread(new app.tasks.CatchResultTask(this, message, 6));
   }

   @Override
   public final void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Request code 0 always shows the explanation dialog; any other code, including 21 from
      // onCreate, shows it only when the result is empty or the first permission was denied.
      if(requestCode != 0) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         if(grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return;
         }
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.app_name).setCancelable(false).setMessage(this.getString(R.string.no_need_permission_F).replace("$Permission$", PermissionUtils.getPermissionLabel("android.permission.WRITE_EXTERNAL_STORAGE", this.getPackageManager()))).setPositiveButton(android.R.string.ok, new PermissionDialogListener(this, 2)).setNegativeButton(R.string.cancel, new PermissionDialogListener(this, 1)).show();
   }

   public final void startEnable() {
      // The UpdateRunnable is posted to the UI thread, while DispatchTask 5 runs on a new thread
      // so its work stays off the UI thread.
      this.runOnUiThread(new UpdateRunnable(this, false, 1));
      Logger.logWithTime("enterEnable START");
      (new Thread(new DispatchTask(5, this))).start();
   }

   public static void showNoInternetDialog(ActivityMain main) {
      AlertDialog.Builder builder = new AlertDialog.Builder(main);
      Resources resources = main.getResources();
      CharSequence title = resources.getString(R.string.internet_off);
      CharSequence message = resources.getString(R.string.internet_msg);
      // A null button listener means OK only dismisses the dialog.
      AlertDialog alert = builder.setTitle(title).setMessage(message).setCancelable(true).setPositiveButton(android.R.string.ok, null).create();
      alert.show();
   }

   public static String getDeviceImei(ActivityMain main) {
      TelephonyManager telephonyManager = (TelephonyManager)main.getSystemService(Context.TELEPHONY_SERVICE);
      String imei = null;
      // API 22 and below read the id directly, API 23 to 25 need READ_PHONE_STATE to be granted,
      // and on API 26 and above imei stays null.
      if(Build.VERSION.SDK_INT > 22) {
         if(Build.VERSION.SDK_INT < 26 && CompatUtils.checkReadPhoneStatePermission(main) == PackageManager.PERMISSION_GRANTED) {
            imei = telephonyManager.getDeviceId();
         }
      } else {
         imei = telephonyManager.getDeviceId();
      }

      // The placeholder "no imei" contains no digit, so it is always replaced by the hash below.
      if(imei == null) {
         imei = "no imei";
      }

      // Without a usable device id, fall back to a hash of the installation id
      if(!imei.matches(".*\\d+.*")) {
         String uniqueId = InstallationUUID.id(main.getApplicationContext());
         imei = md5Hex(uniqueId);
      }

      Logger.logWithTime("IMEI: " + imei);
      return imei;
   }

   /**
    * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters: each byte is masked to
    * 0..255 and padded to two digits, so 5 becomes "05" and -1 becomes 255, written "ff".
    */
   public static String md5Hex(String message) {
      byte[] b;
      try {
         b = MessageDigest.getInstance("MD5").digest(message.getBytes("UTF-8"));
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException("Huh, MD5 should be supported?", e);
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeException("Huh, UTF-8 should be supported?", e);
      }

      StringBuilder hex = new StringBuilder(b.length * 2);
      for(byte aB : b) {
         int B = aB & 255;
         if(B < 16) {
            hex.append("0");
         }

         hex.append(Integer.toHexString(B));
      }

      return hex.toString();
   }

   /**
    * Hashes each signing certificate with SHA, Base64-encodes the digest without line breaks,
    * appends the package name and takes md5Hex of the result. With several signatures the value
    * from the last one is returned, and with none the result is "No sign". A failed package lookup
    * or digest returns the exception's name as the string.
    */
   public static String getAppSignatureHash(Context context, PackageManager pm) {
      try {
         String result = "No sign";
         PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
         for(Signature signature : info.signatures) {
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            String keyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            result = md5Hex(keyHash + context.getPackageName());
         }

         return result;
      } catch (PackageManager.NameNotFoundException e) {
         return "NameNotFoundException";
      } catch (NoSuchAlgorithmException e) {
         return "NoSuchAlgorithmException";
      }
   }
}
