/*
 * hasInternetConnection answers from ConnectivityManager's active network. loadFromNetwork opens
 * an HttpURLConnection with 15-second connect and read limits, rejects error statuses, and passes
 * the body stream to readStream, which decodes it as UTF-8 in 4096-char chunks. The finally blocks
 * disconnect the connection and close the reader whether the read succeeds or throws.
 */
package com.pridelio.samslib.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helpers: connectivity check and plain GET downloads.
 */
public class FDNetworkUtil {

    /**
     * Milliseconds, so 15000 is 15 seconds; a connect or read that stalls longer fails with an
     * IOException subclass.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;

    /**
     * True when the active network is connected.
     */
    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * GETs the url and returns the body as UTF-8 text. Blocks; call it off the main thread. An
     * error status throws IOException.
     */
    public static String loadFromNetwork(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            int status = conn.getResponseCode();
            // Any 4xx or 5xx status fails here before the body is read, with the status and URL in
            // the message.
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            return readStream(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            // read returns -1 only at end of stream, and each pass appends just the chars it read;
            // a 5000-char body could arrive as 4096 then 904.
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
            return sb.toString();
        } finally {
            // Closing the reader also closes the connection's input stream beneath it.
            reader.close();
        }
    }
}
