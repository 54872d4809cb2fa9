// Stand-in for the GCM client (com.google.android.gms.gcm.GoogleCloudMessaging, Google Play
// services). Own code written from the app's callers. The push service is not rebuilt; this reads
// a delivered message intent as GCM does.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Reads the type of a received push message.
 */
public class GoogleCloudMessaging {

    /** A regular message (the default type). */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private static GoogleCloudMessaging sInstance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }

    /**
     * The intent's "message_type" extra, MESSAGE_TYPE_MESSAGE when it has none, or null when the
     * intent is not a received message (action com.google.android.c2dm.intent.RECEIVE).
     */
    public String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
