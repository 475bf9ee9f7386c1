/*
 * Registration form. onCreate renders the privacy link and keeps the submit button disabled until
 * the policy checkbox changes it through EnabledOnCheckListener. registration reads the four
 * fields into public members and validates them in a fixed order. Each failed check shows a toast
 * and returns; only full success runs RegistrationTask with this activity. onPause dismisses any
 * showing progress dialog and clears the field.
 */
package com.callenia.online;

import app.ui.EnabledOnCheckListener;
import app.ui.RegistrationTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityRegistration extends Activity {
	public String login;
	public String password;
	public String repassword;
	public String email;
	public ProgressDialog progressDialog;
	public String pendingValue;
	
	@Override
	public final void onBackPressed(){
		Intent intent = new Intent(this, ActivityMain.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		TextView link = (TextView) findViewById(R.id.accept_policy_textview);
		link.setClickable(true);
		// LinkMovementMethod makes the anchor from Html.fromHtml clickable inside the text view.
		link.setMovementMethod(LinkMovementMethod.getInstance());
		String text = "Принимаю <a href='http://game.example/privacy.php'>политику конфиденциальности</a>";
		link.setText(Html.fromHtml(text));
		
		Button registerButton = (Button)findViewById(R.id.reg_submit);
		registerButton.setEnabled(false);
		CheckBox acceptCheck = (CheckBox)findViewById(R.id.accept_policy_checkBox);
		acceptCheck.setOnCheckedChangeListener(new EnabledOnCheckListener(registerButton));
	}

	@Override
	public final void onPause() {
		super.onPause();
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog=null;
	}
	
	@Override
	public final void onResume() {
		super.onResume();
	}
	
	/**
	 * Checks run in order: allowed characters, password match and length, login length, e-mail
	 * pattern, network. The first failure wins, so login "abc" with valid passwords fails at the
	 * login length check.
	 */
	public void registration(View v){
		EditText loginEditText = (EditText)findViewById(R.id.reg_login_et);
		EditText passwordEditText = (EditText)findViewById(R.id.reg_pass_et);
		EditText retypePasswordEdiText = (EditText)findViewById(R.id.reg_repass_et);
		EditText emailEdiText = (EditText)findViewById(R.id.reg_email_et);
		
		// Only the login is trimmed. A space in either password fails the character check below.
		login = loginEditText.getText().toString().trim();
		password = passwordEditText.getText().toString();
		repassword = retypePasswordEdiText.getText().toString();
		email = emailEdiText.getText().toString();
		
		// Letters, digits, underscore and hyphen, at least one character. matches() needs the
		// whole string to fit, so an empty field fails here first.
		Pattern p = Pattern.compile("[A-Za-z0-9_-]+");
		Matcher ml = p.matcher(login);
		Matcher mp = p.matcher(password);
		Matcher mpr = p.matcher(repassword);

		if(!ml.matches() || !mp.matches() || !mpr.matches()) {
			Toast.makeText(getApplicationContext(),
					"Можно использовать только латинские символы", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// compareTo returns 0 only for equal strings. Equal passwords still fail below six
		// characters, so "abc12" is rejected and "abc123" passes.
		if(password.compareTo(repassword)!=0 || password.length()<6) {
			Toast.makeText(getApplicationContext(),
					"Пароли не совпадают или менее 6 знаков!", Toast.LENGTH_SHORT).show();
			return;
		}

		if(login.length()<4) {
			Toast.makeText(getApplicationContext(),
					"Логин менее 4 символов!", Toast.LENGTH_SHORT).show();
			return;
		}

		Pattern pemail = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher memail = pemail.matcher(email);
		
		if(!memail.matches())
		{
			Toast.makeText(getApplicationContext(),
					"Некорректный e-mail!", Toast.LENGTH_SHORT).show();
			return;
		}

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, and only that case is
		// rejected here.
		if (netInfo == null) {
			Toast.makeText(getApplicationContext(),
					"Проверьте подключение к интенету!", Toast.LENGTH_SHORT).show();
			return;
		}

		RegistrationTask regTask = new RegistrationTask(this);
		regTask.execute();
	}
}
