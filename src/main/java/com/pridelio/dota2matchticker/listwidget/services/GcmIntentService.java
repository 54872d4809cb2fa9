/*
 * Receives push messages on the service's worker thread and routes each one by its collapse key.
 * Match-listing messages start MatchTickerService, which downloads fresh data. News messages post
 * a notification linking to the article when the user's preferences allow it. Any other key posts
 * a plain notification if the message carries both a message and a header. Every notification from
 * this class uses the same notification id, so a newer one replaces the one shown before.
 */
package com.pridelio.dota2matchticker.listwidget.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.TeamActivity;
import com.pridelio.samslib.lib.logwrapper.FDLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import javax.annotation.Nullable;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        // The name goes to IntentService, which handles intents one at a time, in arrival order,
        // on a worker thread.
        super("GcmIntentService");
    }

    /**
     * This is responsible for responding to Google Cloud Messages
     *
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Only ordinary data messages are acted on; send errors, deleted-message notices and other
        // types fall through without effect.
        String messageType = gcm.getMessageType(intent);

        // An absent or empty extras bundle leaves nothing to route, so the intent is ignored.
        if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type.
             *
             *  For our use, we only care for the message type GCM right now.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // The collapse key picks the handler; any key other than the two listed here goes
                // to respondToBroadcast.
                String collapseKey = extras.getString("collapse_key");

                if (collapseKey.equals("game_listing")) {
                    respondToGameListing(extras);
                } else if (collapseKey.equals("dota2_news_listing")) {
                    respondToDota2NewsListing(extras);
                } else {
                    respondToBroadcast(extras);
                }
                FDLog.d("GCM_RECEIVED", extras.toString());
            }
        }
    }

    /**
     * Responds to game listing data received from GCM. This is the trigger if backend detects a new match listing.
     *
     * @param extras
     */
    private void respondToGameListing(Bundle extras) {
        // The intent only triggers a refresh: the payload extras are not forwarded. With no action
        // set, MatchTickerService takes its download path, not its cache path.
        Intent mServiceIntent = new Intent(this, MatchTickerService.class);
        mServiceIntent.putExtra(MatchTickerService.EXTRA_SERVICE_CALLER, "GcmIntentService -> DL new data");
        startService(mServiceIntent);
    }

    /**
     * Responds to system broadcaster
     *
     * @param extras
     */
    private void respondToBroadcast(Bundle extras) {
        // A message missing either the text or the header is dropped silently. No URL is passed,
        // so tapping the notification opens TeamActivity.
        if (extras.getString("message") != null && !extras.getString("message").isEmpty() && extras.getString("header") != null && !extras.getString("header").isEmpty()) {
            sendNotification(extras.getString("message"), extras.getString("header"), null);
        }
    }

    /**
     * Responds to Dota2 news data received from GCM.
     *
     * @param extras
     */
    private void respondToDota2NewsListing(Bundle extras) {
        // Both branches require the general and the blog notification preferences, and each
        // preference counts as true if never set. Types other than blog or patch do nothing. The
        // news title becomes the notification body and the author its title.
        if (extras.getString("type").equals("blog") &&
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_general_notifcation), true) &&
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_blog_notifcation), true)) {
            sendNotification(extras.getString("title"), extras.getString("author"), extras.getString("url"));
        } else if (extras.getString("type").equals("patch") &&
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_general_notifcation), true) &&
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_blog_notifcation), true)) {
            sendNotification(extras.getString("title"), extras.getString("author"), extras.getString("url"));
        }
    }

    /**
     * Builds Notification
     *
     * @param msg
     * @param title
     * @param url
     */
    private void sendNotification(String msg, String title, @Nullable String url) {
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent action;
        // A null or empty url falls back to TeamActivity; a non-empty one is opened by whichever
        // app handles ACTION_VIEW for that URI.
        if (url != null && !url.isEmpty()) { // open URL if it's not empty.
            action = new Intent(Intent.ACTION_VIEW);
            action.setData(Uri.parse(url));
        } else {
            action = new Intent(this, TeamActivity.class);
        }
        // With request code 0 and flags 0, an existing PendingIntent whose intent matches on
        // action, data and component is reused as it is.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                action, 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setColor(getResources().getColor(R.color.theme_primary))
                        .setSmallIcon(R.drawable.ic_notication_scroll)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        // The fixed id 200 makes each notification from this class replace the previous one;
        // auto-cancel removes it once it is tapped.
        mNotificationManager.notify(200, mBuilder.build());
    }
}
