package com.galvodor.moneybhaskar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * One shared instance that reports whether any network is up.
 */
public class NetworkStatus {

    /**
     * Created when the class loads and holds no state, because the context comes with each call.
     */
    private static final NetworkStatus instance = new NetworkStatus();

    private NetworkStatus() {
    }

    public static NetworkStatus getInstance() {
        return instance;
    }

    /**
     * True while the active network is connected or still connecting. A fragment's task that ends
     * after the fragment left its activity passes null: that counts as not connected.
     */
    public boolean isConnected(Context context) {
        if (context == null)
            return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
