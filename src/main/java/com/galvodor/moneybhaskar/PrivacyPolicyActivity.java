package com.galvodor.moneybhaskar;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy text (string privacy_policy) in a scrolling view.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text comes entirely from the layout. Nothing is loaded in code.
        setContentView(R.layout.activity_privacy_policy);
    }
}
