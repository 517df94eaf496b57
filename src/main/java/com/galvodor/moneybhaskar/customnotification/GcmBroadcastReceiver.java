package com.galvodor.moneybhaskar.customnotification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives push messages and hands each one, with its extras, to GCMIntentServiceNew while
 * holding a wake lock; the service releases it with completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The received intent is redirected to the service, so action and extras go along.
        ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentServiceNew.class.getName());
        // The wake lock is held until the service calls completeWakefulIntent with this intent.
        startWakefulService(context, intent.setComponent(comp));
        // Sets the result code for an ordered broadcast, marking the message as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
