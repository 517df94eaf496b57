/*
 * Settings screen that turns the notification preference on and off, shows a language-dependent
 * entry for the notification centre, and opens other screens or share, store and email intents.
 * onCreate reads the language app id and the notification flag from default shared preferences and
 * registers this activity as the click listener for the option views. onClick then dispatches on
 * the view id. The toggle keeps the isNotificationActive field, the shown image and the stored
 * Constants.NOTIFICATION value in step, committing each change synchronously.
 */
package com.galvodor.moneybhaskar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.utils.CommonMethods;
import com.galvodor.moneybhaskar.utils.Constants;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivNotification;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private TextView tvFeedback;
    private TextView tvNotification;
    private TextView tvNotificationCenter;
    private TextView tvShareApp;
    private TextView tvDBReward;
    private TextView tvBookmark;
    private TextView tvRateApp;
    private TextView tvPrivacyPolicy;
    /**
     * Read from preferences with a null default. onCreate calls equalsIgnoreCase on it, so a
     * language must already be saved before this screen opens.
     */
    String appId;
    /**
     * Mirrors the stored notification flag so onClick can flip it without reading preferences
     * again.
     */
    private boolean isNotificationActive;
    private TextView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_settings);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        appId = prefs.getString("LANGUAGE_APPID", null);

        backButton = findViewById(R.id.news_detail_pager_screen_page_header_txtVw);

        ivNotification = findViewById(R.id.ivNotification);
        tvFeedback = findViewById(R.id.tvFeedback);
        tvShareApp = findViewById(R.id.tvShareApp);
        tvRateApp = findViewById(R.id.tvRateApp);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        tvBookmark = findViewById(R.id.tvBookmark);
        tvNotificationCenter = findViewById(R.id.tvNotificationCenter);
        // The notification centre entry is shown only for the Hindi app id; for any other id it is
        // set to GONE and takes no space.
        if (appId.equalsIgnoreCase(Constants.HINDI_APPID)) {
            tvNotificationCenter.setVisibility(View.VISIBLE);
        } else {
            tvNotificationCenter.setVisibility(View.GONE);
        }
        tvNotification = findViewById(R.id.tvNotification);


        // Applies the shared typeface helper to each option label shown on this screen.
        CommonMethods.setTypeFaceStyleForGujrati1(this, tvNotificationCenter);
        CommonMethods.setTypeFaceStyleForGujrati1(this, tvNotification);
        CommonMethods.setTypeFaceStyleForGujrati1(this, tvFeedback);
        CommonMethods.setTypeFaceStyleForGujrati1(this, tvShareApp);

        CommonMethods.setTypeFaceStyleForGujrati1(this, tvBookmark);
        CommonMethods.setTypeFaceStyleForGujrati1(this, tvPrivacyPolicy);
        CommonMethods.setTypeFaceStyleForGujrati1(this, tvRateApp);

        // Each view registered here routes to onClick below, while backButton gets its own
        // listener. Registering a view a second time only replaces the same listener.
        tvFeedback.setOnClickListener(this);
        tvShareApp.setOnClickListener(this);
        tvRateApp.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvBookmark.setOnClickListener(this);
        ivNotification.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvShareApp.setOnClickListener(this);
        tvNotificationCenter.setOnClickListener(this);

        // A missing preference counts as enabled, so when nothing has been saved the on image is
        // shown.
        isNotificationActive = prefs.getBoolean(Constants.NOTIFICATION, true);
        if (isNotificationActive) {
            ivNotification.setImageResource(R.drawable.on_btn);
        } else {
            ivNotification.setImageResource(R.drawable.off_btn);
        }


        // The header text view acts as a back control and just finishes the activity.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();

            }
        });

    }

    /**
     * Dispatches on the clicked view's id; any id not listed falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivNotification:
                // Flips the state in three places together: the image, the field and the stored
                // preference. commit writes synchronously on the UI thread.
                if (isNotificationActive) {
                    ivNotification.setImageResource(R.drawable.off_btn);
                    isNotificationActive = false;
                    editor.putBoolean(Constants.NOTIFICATION, false);
                    editor.commit();
                } else {
                    ivNotification.setImageResource(R.drawable.on_btn);
                    isNotificationActive = true;
                    editor.putBoolean(Constants.NOTIFICATION, true);
                    editor.commit();
                }
                break;
            case R.id.tvNotificationCenter:
                // Opens NotificationCenterActivity, which starts its own feed fetch in onCreate.
                intent = new Intent(this, NotificationCenterActivity.class);
                startActivity(intent);
                break;

            case R.id.tvBookmark:
                intent = new Intent(this, FavoriteActivity.class);
                startActivity(intent);
                break;

            case R.id.tvShareApp:
                manageShareData();
                break;

            case R.id.tvRateApp:
                // This market: URI needs an app that handles it. If none is installed, the store's
                // web page opens instead.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galvodor.moneybhaskar"));
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    // The web fallback builds its address from getPackageName, whereas the market
                    // URI above uses a fixed package id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")));
                }
                break;
            case R.id.tvFeedback:
                sendEmail();
                break;
            case R.id.tvPrivacyPolicy:
                intent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Opens an email chooser for sending feedback.
     */
    public void sendEmail() {
        // Any exception while building or starting the chooser is caught and only logged, so the
        // screen stays open.
        try {
            final String subject = "Money Bhaskar";
            final String mailto = "feedback@support.example";
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type steers the chooser toward email apps. EXTRA_EMAIL must be a
            // String array, even for a single recipient.
            sendIntent.setType("message/rfc822");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailto});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(sendIntent, "Send email"));

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a share chooser with a message and link to the app.
     */
    public void manageShareData() {

        // The message and link go out as one plain-text body, with an extra line break between
        // them, and the chooser lets the user pick the target app.
        String message = " Hi, I am using Money Bhaskar Android app. \n" + " Why don't you check it out on your Android phone?\n";
        String messagelink = "https://goo.gl/iTZO62";
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        String body = message + " \n" + messagelink;
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Check out the Money Bhaskar Android App");
        startActivity(Intent.createChooser(intent, "Share"));
    }
}
