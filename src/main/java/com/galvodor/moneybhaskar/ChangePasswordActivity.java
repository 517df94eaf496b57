/*
 * Collects the old and new password, checks connectivity, then runs ChangePasswordAsync, which
 * posts the form in the background and toasts the reply. The two password strings pass from the
 * submit click to the task through fields. The session token comes from the default shared
 * preferences. Without a connection only an alert is shown and nothing is sent.
 */
package com.galvodor.moneybhaskar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvodor.moneybhaskar.customview.CustomProgressDialog;
import com.galvodor.moneybhaskar.services.PostData;
import com.galvodor.moneybhaskar.utils.CommonMethods;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Lets an email-login user change the password; posts token_id, old_password and new_password to
 * CHANGE_PASSWORD_URL and shows the server's msg.
 */
public class ChangePasswordActivity extends Activity {
	TextView backBtn, submitBtn;
	EditText oldPasswordText, newPasswordText;
	/**
	 * Set by the submit click just before the task starts and read by doInBackground; a later
	 * click overwrites them for the next task.
	 */
	String oldPassword, newPassword;
	/**
	 * Default shared preferences, the source of the token_id sent with the form.
	 */
	private SharedPreferences myPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		myPref = PreferenceManager.getDefaultSharedPreferences(this);
		oldPasswordText = (EditText) findViewById(R.id.oldPasswordText);
		newPasswordText = (EditText) findViewById(R.id.newPasswordText);
		backBtn = (TextView) findViewById(R.id.news_detail_pager_screen_back_btn);
		submitBtn = (TextView) findViewById(R.id.submitBtn);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at click time, so the task sends what the fields hold now; empty fields are
				// sent as empty strings.
				oldPassword = oldPasswordText.getText().toString();
				newPassword = newPasswordText.getText().toString();
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);

				if (NetworkStatus.getInstance().isConnected(ChangePasswordActivity.this)) {
					// A new task per click, since an AsyncTask instance can run only once.
					new ChangePasswordAsync(ChangePasswordActivity.this).execute();
				} else {
					CommonMethods.alertDialog(ChangePasswordActivity.this, R.string.no_networkAlert);
				}
			}
		});
	}

	/**
	 * Posts the form off the UI thread and shows the server's msg.
	 */
	private class ChangePasswordAsync extends AsyncTask<Void, Void, String> {
		/**
		 * Built with the activity context in the constructor, shown before the request and
		 * dismissed when the reply arrives.
		 */
		private CustomProgressDialog progressDialog;

		public ChangePasswordAsync(Context context) {
			progressDialog = new CustomProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// PostData returns an empty string on failure, so the result is never null; the catch
			// keeps the same empty default.
			String jsonResponseString = "";
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// An absent token is sent as an empty token_id.
				param.add(new BasicNameValuePair("token_id", myPref.getString("token_id", "")));
				param.add(new BasicNameValuePair("old_password", oldPassword));
				param.add(new BasicNameValuePair("new_password", newPassword));
				jsonResponseString = PostData.httpPostService(Constants.CHANGE_PASSWORD_URL, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonResponseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before parsing, so the spinner closes even when the reply cannot be read.
			progressDialog.dismiss();
			try {
				// The reply is {"status": "...", "msg": "..."}; an empty reply fails to parse and
				// shows nothing.
				JSONObject jsonObj = new JSONObject(result);
				Toast.makeText(ChangePasswordActivity.this, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
