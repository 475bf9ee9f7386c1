/*
 * Sends a registration form to the server in the background and reports the outcome on the UI
 * thread. onPreExecute puts a progress dialog on the registration activity. doInBackground posts
 * the activity's login, pass and email fields and keeps the response body in its pendingValue.
 * onPostExecute dismisses the dialog and maps the trimmed reply to a message, so the activity's
 * fields are the state these steps share.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.callenia.online.ActivityRegistration;
import com.callenia.online.net.Client;
import com.callenia.online.util.Customise;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class RegistrationTask extends AsyncTask<Void, Void, String> {
   public final ActivityRegistration registration;

   public RegistrationTask(ActivityRegistration registration) {
      this.registration = registration;
   }

   @Override
   public final String doInBackground(Void... params) {
      ActivityRegistration activity = this.registration;
      HttpClient client = new DefaultHttpClient();
      HttpPost post = new HttpPost("https://" + Client.HOST + "/registration.php");

      try {
         ArrayList fields = new ArrayList();
         fields.add(new BasicNameValuePair("login", activity.login));
         fields.add(new BasicNameValuePair("pass", activity.password));
         fields.add(new BasicNameValuePair("email", activity.email));
         // The fields are URL-encoded as UTF-8, so non-ASCII input survives in the form body.
         post.setEntity(new UrlEncodedFormEntity(fields, "utf-8"));
         HttpResponse response = client.execute(post);
         HttpEntity entity = response.getEntity();
         // The whole body is read as one string, which is both returned and kept on the activity.
         activity.pendingValue = EntityUtils.toString(entity);
      } catch (Exception e) {
         // a failed request has no response: an earlier attempt's one is not shown again
         activity.pendingValue = null;
      }

      return activity.pendingValue;
   }

   @Override
   public final void onPostExecute(String response) {
      super.onPostExecute(response);
      // Checking for null and for the showing state lets this run safely when no dialog is up.
      if (this.registration.progressDialog != null && this.registration.progressDialog.isShowing()) {
         this.registration.progressDialog.dismiss();
      }

      if (response != null) {
         // Trimming lets a reply with trailing whitespace still match. Reply 1 means success, 0 a
         // login already taken, 2 a request error, 3 an e-mail already taken, and any other reply
         // a connection error.
         String code = response.trim();
         if (code.compareTo("1") == 0) {
            AlertDialog.Builder builder = Customise.getDialogBuilder(this.registration);
            // The success dialog cannot be cancelled, and its one button passes
            // DialogActionListener action 8 to the registration activity.
            builder.setTitle("Регистрация успешно завершена!")
               .setMessage("Используйте этот логин и пароль для авторизации в игре, а также на сайте portal.example\nРегистрационные данные высланы вам на почту.").setCancelable(false).setNegativeButton("Авторизироваться", new DialogActionListener(8, this.registration));
            AlertDialog dialog = builder.create();
            dialog.show();
         } else if (code.compareTo("0") == 0) {
            Toast.makeText(this.registration.getApplicationContext(), "Такой логин уже существует", Toast.LENGTH_SHORT).show();
         } else if (code.compareTo("2") == 0) {
            Toast.makeText(this.registration.getApplicationContext(), "Ошибка запроса к серверу!", Toast.LENGTH_SHORT).show();
         } else if (code.compareTo("3") == 0) {
            Toast.makeText(this.registration.getApplicationContext(), "Такой e-mail уже существует", Toast.LENGTH_SHORT).show();
         } else {
            Toast.makeText(this.registration.getApplicationContext(), "Ошибка подключения к серверу!", Toast.LENGTH_SHORT).show();
         }
      } else {
         // A null response, which a failed request sets, shows the same connection error as an
         // unrecognised reply.
         Toast.makeText(this.registration.getApplicationContext(), "Ошибка подключения к серверу!", Toast.LENGTH_SHORT).show();
      }

   }

   @Override
   public final void onPreExecute() {
      super.onPreExecute();
      // A new dialog is made on each run and stored on the activity so onPostExecute can dismiss
      // it.
      this.registration.progressDialog = Customise.getProgressDialog(this.registration, "", "Регистрация...", true);
      this.registration.progressDialog.show();
   }

   @Override
   public final void onProgressUpdate(Void... values) {
      super.onProgressUpdate(values);
   }
}
