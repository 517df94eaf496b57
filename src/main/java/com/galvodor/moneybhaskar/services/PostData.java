package com.galvodor.moneybhaskar.services;

import android.content.Context;
import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP calls for the feeds and account forms; run them off the UI thread. Every failure
 * gives an empty string, never null.
 */
public class PostData {

    private static final String TAG = "PostData";
    private static final String CHARSET = "UTF-8";

    // The callers pass their screen; the calls themselves need no context.
    public PostData(Context context) {
    }

    /**
     * GETs the URL (http or https) and returns the response body.
     */
    public String getHttpConnection(String url) {
        HttpURLConnection connection = null;
        try {
            // Opening the connection sends nothing; the request goes out when the body is read.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            return readBody(connection);
        } catch (Exception e) {
            Log.e(TAG, "GET failed: " + url, e);
            // Returns "" rather than null, so callers parsing JSON get a parse error instead of a
            // null dereference.
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * POSTs the pairs as a url-encoded form and returns the response body.
     */
    public static String httpPostService(String url, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                // URLEncoder turns spaces into '+'. The pairs (a, "x y") and (b, null) give
                // "a=x+y&b=".
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), CHARSET));
                form.append('=');
                // A null value is sent as an empty field.
                form.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), CHARSET));
            }
            // The length is counted on the encoded bytes, which is exactly what gets written.
            byte[] body = form.toString().getBytes(CHARSET);

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            // The body is streamed without buffering. Writing any other number of bytes than
            // body.length makes the request fail.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // The response is read only after the request body has been written and closed.
            return readBody(connection);
        } catch (Exception e) {
            Log.e(TAG, "POST failed: " + url, e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // An error status makes getInputStream throw, which the callers turn into "".
    private static String readBody(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            // Reads in 8192-byte chunks until the stream reports -1 at its end.
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            // The body is decoded as UTF-8, whatever charset the response declares.
            return buffer.toString(CHARSET);
        } finally {
            in.close();
        }
    }
}
