package com.galvodor.moneybhaskar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.galvodor.moneybhaskar.utils.Constants;

/**
 * Lets the user pick Hindi or Gujarati, stores the choice and reloads the menu through
 * UpdateMenuActivity. Opened by SplashActivity on first run and by HomeActivity ("from"="home").
 */
public class LanguageSelectionActivity extends Activity implements View.OnClickListener {
    private SharedPreferences prefs;
    private boolean isFromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing extra gives false, which is the first-run path.
        isFromHome = "home".equalsIgnoreCase(getIntent().getStringExtra("from"));

        Button btnHindi = (Button) findViewById(R.id.btnHindi);
        Button btnGujarati = (Button) findViewById(R.id.btnGujarati);
        btnHindi.setOnClickListener(this);
        btnGujarati.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String channel;
        SharedPreferences.Editor editor = prefs.edit();
        // Any view other than the Gujarati button counts as Hindi.
        if (v.getId() == R.id.btnGujarati) {
            channel = "4371";
            editor.putString("LANGUAGE_APPID", Constants.GUJRATI_APPID);
            editor.putString("selected_lang", Constants.Lang_Gujarati);
        } else {
            channel = "1463";
            editor.putString("LANGUAGE_APPID", Constants.HINDI_APPID);
            editor.putString("selected_lang", Constants.Lang_Hindi);
        }
        editor.putString("STORED_CHANNEL_SLNO", channel);
        editor.putBoolean("IsFirst", false);
        // commit writes before it returns, so UpdateMenuActivity reads the new values.
        editor.commit();

        // From Home: re-register the device for the new channel and close the old Home,
        // so UpdateMenuActivity opens a single Home with the new menu.
        if (isFromHome) {
            HomeActivity home = HomeActivity.getInstance();
            // If Home is already gone, the menu still reloads, but the device is not
            // re-registered.
            if (home != null) {
                home.new NotifyLanguageChangeAsynctask(channel).execute();
                home.finish();
            }
        }

        startActivity(new Intent(this, UpdateMenuActivity.class));
        finish();
    }
}
