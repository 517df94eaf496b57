/*
 * Lets a user request a password reset by email. Tapping submit reads the typed address into the
 * shared `email` field, hides the keyboard, and checks for a network connection. It then starts
 * `ForgetPasswordAsync`, which posts the address to the forget-password endpoint in the
 * background. When the post finishes, the server's JSON `msg` is shown as a toast.
 */
package com.galvodor.moneybhaskar;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.galvodor.moneybhaskar.services.PostData;
import com.galvodor.moneybhaskar.utils.CommonMethods;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity {
	TextView backBtn,submitBtn;
	EditText emailText;
	/**
	 * Written by the submit click handler and read later on the background thread in
	 * `doInBackground`, so it holds the text from the most recent submit.
	 */
	String email;
	private SharedPreferences myPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		myPref=PreferenceManager.getDefaultSharedPreferences(this);
		emailText=(EditText)findViewById(R.id.emailText);
		backBtn=(TextView)findViewById(R.id.news_detail_pager_screen_back_btn);
		submitBtn=(TextView)findViewById(R.id.submitBtn);
	
		backBtn.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				((InputMethodManager) ForgotPasswordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
				// The keyboard is hidden first because the window token comes from the view that
				// is about to go away.
				finish();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				email=emailText.getText().toString();
				
				((InputMethodManager) ForgotPasswordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				// Only an exactly empty string is rejected here; whitespace such as " " passes and
				// is sent as-is.
				if(!email.equals("")){
				if(NetworkStatus.getInstance().isConnected(ForgotPasswordActivity.this))
				{
					// Each valid tap starts a new task; the non-cancelable progress dialog from
					// `onPreExecute` covers the screen until `onPostExecute` dismisses it.
					new ForgetPasswordAsync(ForgotPasswordActivity.this).execute();
				}
				else
				{
					CommonMethods.alertDialog(ForgotPasswordActivity.this, R.string.no_networkAlert);
				}
				}else{
					Toast.makeText(ForgotPasswordActivity.this, "Please enter email address", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Runs the reset request off the UI thread and reports the server's reply.
	 */
	private class ForgetPasswordAsync extends AsyncTask<Void, Void, String>
	{
		private ProgressDialog progressDialog;
		private Context context;
		public ForgetPasswordAsync(Context context)
		{
			this.context=context;
			progressDialog=new ProgressDialog(context);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait...");
	        progressDialog.setCancelable(false);
	        progressDialog.show();
		}
		
		@Override
		protected String doInBackground(Void... params) {
		// Stays "" if the post throws, and `onPostExecute` then receives the empty string.
		String jsonResponseString="";
		try
		{ 
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("email_id", email));
			try
			{
				jsonResponseString=PostData.httpPostService(Constants.FORGET_PASSWORD_URL, param);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return jsonResponseString;
			}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			try {
			    // An empty or non-JSON result makes the `JSONObject` constructor throw; the catch
			    // below swallows it, so no toast appears.
			    JSONObject jsonObj = new JSONObject(result);
			    String status=jsonObj.optString("status");
				String msg=jsonObj.optString("msg");
				// Both branches toast `msg`; `optString` returns "" for a missing key, which shows
				// an empty toast.
				if(status.equals("Failed"))
				{
					progressDialog.dismiss();
					Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
			}
}
