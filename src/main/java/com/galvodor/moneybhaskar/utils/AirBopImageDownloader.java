package com.galvodor.moneybhaskar.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking image download for shares and push notifications; call it off the UI thread.
 */
public class AirBopImageDownloader {

    /**
     * Returns the decoded image, or null when the URL cannot be read or is not an image.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            try {
                // decodeStream gives null for bytes that are not an image, and that null is
                // returned as is. A bad URL or an HTTP error status throws instead and lands in
                // the catch.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closed here, before the outer finally disconnects, on success and on a failed
                // decode alike.
                in.close();
            }
        } catch (Exception e) {
            Log.e("AirBopImageDownloader", "Download failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
