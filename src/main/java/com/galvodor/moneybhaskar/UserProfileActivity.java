/*
 * Shows the signed-in user's profile and lets email-login users edit name, city and gender.
 * onCreate builds a Google API client, binds the views and buttons, then starts
 * LoadingProfileAsync. For a Google login, that task downloads the profile photo off the main
 * thread and, if it decodes, fills the fields from the Gmail preference keys. For an email login,
 * it fills the fields from the plain keys. A shared "flag" preference marks edit mode: the edit
 * button sets it true, and cancel, save, logout, back and change password set it false. Save runs
 * four leading-character checks before UserProfileAsync posts the edit and, on success, writes the
 * values back to preferences.
 */
package com.galvodor.moneybhaskar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvodor.moneybhaskar.services.PostData;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.views.RoundImage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends Activity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	TextView backBtn, changepswdBtn, logoutBtn, editBtn;
	TextView saveBtn, cancelBtn;
	EditText emailText, nameText, cityText, genderText;
	LinearLayout editLayout, emailLayout, nameLayout, citylayout, genderLayout;
	ImageView profileImageView1, profileImageView2;
	private GoogleApiClient mGoogleApiClient;
	private SharedPreferences myPref;
	String photoFile;
	Bitmap photo = null;
	public static final int PICK_FROM_CAMERA = 1;
	public static final int RESULT_LOAD_IMAGE = 2;
	public static final int CROP_PIC = 3;
	Uri mCapturedImageURI;
	private String device_id;
	/**
	 * Written on the background thread by LoadingProfileAsync and read in its onPostExecute; it
	 * stays null when the download or decode fails.
	 */
	Bitmap bmp;
	TextView text1, text2, text3;
	RoundImage roundedImage;
	Dialog dialog;
	/**
	 * Order matters: the picker's row index indexes this array. The strings must equal the
	 * "Male"/"Female" literals that the tasks compare against to map to the "M"/"F" codes.
	 */
	private String[] genderList = { "Male", "Female" };
	/**
	 * A single editor is reused for every write in this activity; each commit() writes its pending
	 * changes synchronously.
	 */
	private SharedPreferences.Editor prefsEditors;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);

		// Callbacks go to this activity; the client only connects in onStart and disconnects in
		// onStop.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();

		myPref = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditors = myPref.edit();

		// Sent as the device_id parameter when the profile is updated.
		device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		backBtn = (TextView) findViewById(R.id.news_detail_pager_screen_back_btn);
		profileImageView1 = (ImageView) findViewById(R.id.profileImageView1);
		profileImageView2 = (ImageView) findViewById(R.id.profileImageView2);
		emailText = (EditText) findViewById(R.id.emailText);
		nameText = (EditText) findViewById(R.id.nameText);
		cityText = (EditText) findViewById(R.id.cityText);
		genderText = (EditText) findViewById(R.id.genderText);

		changepswdBtn = (TextView) findViewById(R.id.changePswdBtn);
		logoutBtn = (TextView) findViewById(R.id.logoutBtn);
		editLayout = (LinearLayout) findViewById(R.id.editLayout);
		emailLayout = (LinearLayout) findViewById(R.id.emailLayout);
		nameLayout = (LinearLayout) findViewById(R.id.nameLayout);
		citylayout = (LinearLayout) findViewById(R.id.citylayout);
		genderLayout = (LinearLayout) findViewById(R.id.genderLayout);
		editBtn = (TextView) findViewById(R.id.edit_btn);
		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		saveBtn = (TextView) findViewById(R.id.saveBtn);

		// Rows appear in genderList order, so the dialog's which value lines up with the array
		// index.
		ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, genderList);

		editBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The flag is committed true first, so the check below always passes here and the
				// gender listener is reinstalled on every edit press. The listener stays attached
				// after edit mode ends, which is why its inner check re-reads the flag before
				// opening the picker.
				myPref.edit().putBoolean("flag", true).commit();
				editLayout.setVisibility(View.VISIBLE);
				editBtn.setVisibility(View.GONE);
				// Lets name and city take focus by touch; cancel and a successful save undo this
				// with setFocusable(false).
				nameText.setFocusableInTouchMode(true);
				cityText.setFocusableInTouchMode(true);
				if (myPref.getBoolean("flag", false)) {
					genderText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (myPref.getBoolean("flag", false)) {
								new AlertDialog.Builder(UserProfileActivity.this)
										.setTitle("Select Gender")
										.setAdapter(
												genderAdapter,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// which is the tapped row, e.g. 1 gives "Female".
														genderText
																.setText(genderList[which]
																		.toString());
														dialog.dismiss();
													}
												}).create().show();
							}
						}
					});
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Leaves edit mode without reloading values, so typed text stays in the fields
				// until the profile is loaded again.
				myPref.edit().putBoolean("flag", false).commit();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				editLayout.setVisibility(View.GONE);
				editBtn.setVisibility(View.VISIBLE);
				nameText.setFocusable(false);
				cityText.setFocusable(false);
			}
		});

		saveBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				myPref.edit().putBoolean("flag", false).commit();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// The checks are nested, so only the first failing rule shows a toast. For
				// example, a name of " abc" stops at the space check, and the city is never
				// examined. Empty fields pass all four checks.
				if (NameCheckSpace()) {
					if (NameCheckDot()) {
						if (CityCheckSpace()) {
							if (CityCheckDot()) {
								new UserProfileAsync(UserProfileActivity.this)
										.execute();
							} else {
								Toast.makeText(UserProfileActivity.this,
										"City cannot start with Full Stop",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(UserProfileActivity.this,
									"Please remove space from City",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserProfileActivity.this,
								"Name cannot start with Full Stop",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(UserProfileActivity.this,
							"Please remove space from Name", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		logoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myPref.edit().putBoolean("flag", false).commit();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Blanks every stored login key for the Facebook, Google and email sign-ins, so a
				// later profile load finds no login flag set.
				prefsEditors.putString("FbId", "").commit();
				prefsEditors.putString("FbName", "").commit();
				prefsEditors.putString("FbGender", "").commit();
				prefsEditors.putString("FbEmail", "").commit();
				prefsEditors.putString("FbToken", "").commit();
				prefsEditors.putBoolean("FbLogin", false).commit();

				prefsEditors.putString("GmailId", "").commit();
				prefsEditors.putString("GmailName", "").commit();
				prefsEditors.putBoolean("GmailLogin", false).commit();
				prefsEditors.putString("GmailEmail", "").commit();
				prefsEditors.putString("GmailProfileUrl", "").commit();
				prefsEditors.putString("GmailCity", "").commit();
				prefsEditors.putString("GmailGender", "").commit();

				prefsEditors.putBoolean("EmailLogin", false).commit();
				prefsEditors.putString("token_id", "").commit();
				prefsEditors.putString("email_id", "").commit();
				prefsEditors.putString("name", "").commit();
				prefsEditors.putString("city", "").commit();
				prefsEditors.putString("gender", "").commit();
				// Only acts when the Google client is currently connected.
				signOutFromGplus();
				finish();
				// Uses the application context because finish() has already been called on this
				// activity.
				Toast.makeText(getApplicationContext(),
						"Successfully logged out", Toast.LENGTH_SHORT).show();
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myPref.edit().putBoolean("flag", false).commit();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});

		changepswdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myPref.edit().putBoolean("flag", false).commit();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Intent intent = new Intent(UserProfileActivity.this,
						ChangePasswordActivity.class);
				startActivity(intent);
			}
		});

		// Started last, after every view is bound, because its onPostExecute writes into those
		// views.
		new LoadingProfileAsync(this).execute();
	}

	/**
	 * Returns false only for a non-empty name whose first character is a space; an empty name
	 * returns true.
	 */
	public boolean NameCheckSpace() {

		if (nameText.getText().toString().length() > 0) {
			if (nameText.getText().toString().startsWith(" ")) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Returns false only when the name starts with "."; an empty name passes.
	 */
	public boolean NameCheckDot() {

		if (nameText.getText().toString().length() > 0) {
			if (nameText.getText().toString().startsWith(".")) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Same rule as NameCheckSpace, applied to the city field.
	 */
	public boolean CityCheckSpace() {

		if (cityText.getText().toString().length() > 0) {
			if (cityText.getText().toString().startsWith(" ")) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Same rule as NameCheckDot, applied to the city field.
	 */
	public boolean CityCheckDot() {

		if (cityText.getText().toString().length() > 0) {
			if (cityText.getText().toString().startsWith(".")) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Loads profile data for display; the only network work is fetching the Google profile photo
	 * into bmp.
	 */
	private class LoadingProfileAsync extends AsyncTask<Void, Void, String> {
		private Context context;
		private ProgressDialog progressDialog;

		public LoadingProfileAsync(Context context) {
			this.context = context;
			progressDialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading Profile...");
			progressDialog.show();
		};

		protected String doInBackground(Void... params) {
			String jsonResponseString = "";
			try {
				// For any other login the task does no background work and returns at once.
				if (myPref.getBoolean("GmailLogin", false)) {
					String gmailUrl = myPref.getString("GmailProfileUrl", "");
					// Replace the size suffix of the profile image URL to request a 300px image
					String urlString = gmailUrl.substring(0,
							gmailUrl.length() - 2);
					// Drops the last two characters and appends "300", so a URL ending in "sz=50"
					// becomes one ending in "sz=300". A stored URL shorter than two characters
					// makes substring throw; the outer catch absorbs it and bmp stays null.
					gmailUrl = urlString+"300";
					try {
						Log.e("Image Url", gmailUrl);
					    InputStream in = new URL(gmailUrl).openStream();
				        // decodeStream returns null when the response is not a decodable image,
				        // which hides the Google profile below.
				        bmp = BitmapFactory.decodeStream(in);
				        in.close();
				    } catch (IOException e) {
				        e.printStackTrace();
				    }
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Always the empty string; onPostExecute ignores it.
			return jsonResponseString;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Google fields are only filled when the photo decoded. Otherwise the layouts keep
				// their inflated visibility and only the progress dialog is closed.
				if (myPref.getBoolean("GmailLogin", false)) {
					if (bmp != null) {
						emailLayout.setVisibility(View.VISIBLE);
						nameLayout.setVisibility(View.VISIBLE);
						citylayout.setVisibility(View.VISIBLE);
						genderLayout.setVisibility(View.VISIBLE);
						logoutBtn.setVisibility(View.VISIBLE);
						emailText.setText(myPref.getString("GmailEmail", ""));
						nameText.setText(myPref.getString("GmailName", ""));
						// Google-login profiles cannot be edited here, so the edit and
						// change-password buttons are hidden.
						editBtn.setVisibility(View.GONE);
						changepswdBtn.setVisibility(View.GONE);
						cityText.setText(myPref.getString("GmailCity", ""));
						genderText.setText(myPref.getString("GmailGender", ""));
						profileImageView2.setVisibility(View.VISIBLE);
						profileImageView1.setVisibility(View.GONE);
						profileImageView2.setImageBitmap(bmp);
						editBtn.setVisibility(View.GONE);	
						changepswdBtn.setVisibility(View.GONE);
					}
				} else if (myPref.getBoolean("EmailLogin", false)) {
					emailLayout.setVisibility(View.VISIBLE);
					nameLayout.setVisibility(View.VISIBLE);
					citylayout.setVisibility(View.VISIBLE);
					genderLayout.setVisibility(View.VISIBLE);
					logoutBtn.setVisibility(View.VISIBLE);
					emailText.setText(myPref.getString("email_id", ""));
					nameText.setText(myPref.getString("name", ""));
					cityText.setText(myPref.getString("city", ""));
					// Stored gender codes map back to display text; any value other than "M" or
					// "F" leaves the gender field unchanged.
					if (myPref.getString("gender", "").equals("M")) {
						genderText.setText("Male");
					} else if(myPref.getString("gender", "").equals("F")) {
						genderText.setText("Female");
					}
					profileImageView1.setVisibility(View.VISIBLE);
					profileImageView2.setVisibility(View.GONE);
					editBtn.setVisibility(View.VISIBLE);
					changepswdBtn.setVisibility(View.VISIBLE);
				}
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onConnected(Bundle arg0) {

	}

	@Override
	public void onConnectionSuspended(int arg0) {
		// Asks the client to connect again after a suspension.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// When the result has a resolution nothing is done. Otherwise Play Services shows its own
		// error dialog, with request code 0.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this,
					0).show();
		}
	}

	/**
	 * Clears the default Google account and reconnects the client
	 */
	public void signOutFromGplus() {
		// Clearing the default account needs a connected client. It then disconnects and
		// reconnects so the client can pick an account again.
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the disconnect in onStop, so the client is only connected while the activity
		// is visible.
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
		super.onStop();

		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}

		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Posts the edited name, city and gender to the edit-profile service. On success it mirrors
	 * the values into the email-login preferences.
	 */
	private class UserProfileAsync extends AsyncTask<Void, Void, String> {
		private Context context;
		private ProgressDialog progressDialog;
		String name, city, gender;

		public UserProfileAsync(Context context) {
			this.context = context;
			progressDialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// The field values are read here, on the UI thread, because doInBackground must not
			// touch views.
			name = nameText.getText().toString();
			city = cityText.getText().toString();
			gender = genderText.getText().toString();
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Updating Profile...");
			progressDialog.show();
		};

		protected String doInBackground(Void... params) {
			String jsonResponseString = "";
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("token_id", myPref.getString(
						"token_id", "")));
				param.add(new BasicNameValuePair("name", name));
				param.add(new BasicNameValuePair("city", city));
				// Display text becomes the stored code. Any other text, such as an empty field,
				// sends no gender parameter at all.
				if (gender.equals("Male")) {
					param.add(new BasicNameValuePair("gender", "M"));
				} else if (gender.equals("Female")) {
					param.add(new BasicNameValuePair("gender", "F"));
				}
				param.add(new BasicNameValuePair("device_id", device_id));
				// Logs only the parameter names, not their values.
				for (int i = 0; i < param.size(); i++) {
					Log.v("Tag", param.get(i).getName());
				}

				try {
					// On failure the exception is printed and the empty string is returned.
					jsonResponseString = PostData.httpPostService(
							Constants.EDIT_PROFILE_URL, param);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return jsonResponseString;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// An empty or non-JSON result throws JSONException here; the catch logs it, and
				// finally still closes the dialog.
				JSONObject jsonObj = new JSONObject(result);
				String status = jsonObj.optString("status");
				String msg = jsonObj.optString("msg");
				// Only a status of exactly "Failed" counts as failure. Any other status, including
				// a missing one (optString gives ""), takes the success path.
				if (status.equals("Failed")) {
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
				} else {
					// Marks the session as an email login; token_id and email_id are rewritten
					// with their current values.
					prefsEditors.putBoolean("EmailLogin", true).commit();
					prefsEditors.putString("token_id",
							myPref.getString("token_id", "")).commit();
					prefsEditors
							.putString("email_id",
									myPref.getString("email_id", ""))
							.commit();
					// These values are read from the views again rather than from the fields
					// captured in onPreExecute.
					prefsEditors.putString("name",
							nameText.getText().toString()).commit();
					prefsEditors.putString("city",
							cityText.getText().toString()).commit();
					if (genderText.getText().toString().equals("Male")) {
						prefsEditors.putString("gender", "M").commit();	
					} else if (genderText.getText().toString().equals("Female")) {
						prefsEditors.putString("gender", "F").commit();
					}
					
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
					// Leaves edit mode the same way cancel does, but here the flag was already
					// cleared by the save click.
					editLayout.setVisibility(View.GONE);
					editBtn.setVisibility(View.VISIBLE);
					nameText.setFocusable(false);
					cityText.setFocusable(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				progressDialog.dismiss();
			}
		}
	}
}
