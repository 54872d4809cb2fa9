/*
 * Drives push handling end to end: a RECEIVE broadcast goes to the app, the receiver that answers
 * it starts GcmIntentService, and that service is then run on the test thread so its notification
 * can be read. The tests check which collapse_key values notify, which one starts the match ticker
 * download instead, and how preference switches and message fields suppress a notification. Every
 * push notification is read from tray slot 200.
 */
package com.pridelio.dota2matchticker.listwidget.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushJobTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a push as the push service does, runs the service the receiver starts, returns its notification. */
    private Notification push(String... extras) {
        // Extras come as alternating key and value strings; an odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        // Emptying the tray first means a null result says this push posted nothing in slot 200.
        notifications.cancelAll();
        app.sendBroadcast(message);
        // Idling the main looper delivers the broadcast, so the receiver has run and started its
        // service before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the recorded intent is handled here
        // directly.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        return shadowOf(notifications).getNotification(200);
    }

    private static String text(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    /** J19: a game listing push starts the match ticker download. */
    @Test
    public void gameListingPushStartsTheTicker() {
        // A game_listing push posts nothing; the ticker service it starts is taken from the same
        // started-service queue, right after GcmIntentService.
        assertNull(push("collapse_key", "game_listing"));
        Intent ticker = shadowOf(app).getNextStartedService();
        assertEquals(MatchTickerService.class.getName(), ticker.getComponent().getClassName());
    }

    /** Blog and patch pushes notify and open their url, unless the general or the blog switch is off. */
    @Test
    public void newsPushNotifiesUnlessSwitchedOff() {
        // Blog and patch pushes give the same shape: author as title, push title as text, and a
        // content intent that views the url.
        for (String type : new String[]{"blog", "patch"}) {
            Notification n = push("collapse_key", "dota2_news_listing", "type", type,
                    "title", "New " + type, "author", "Dota 2 Team", "url", "http://blog.dota2.com/" + type);
            assertEquals("Dota 2 Team", text(n, Notification.EXTRA_TITLE));
            assertEquals("New " + type, text(n, Notification.EXTRA_TEXT));
            // The PendingIntent's shadow returns the intent it wraps, which is what a tap would
            // send.
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(Intent.ACTION_VIEW, opens.getAction());
            assertEquals("http://blog.dota2.com/" + type, opens.getDataString());
        }
        for (String off : new String[]{"pref_general_notifcation", "pref_blog_notifcation"}) {
            // Preferences are cleared before each switch, so only one is off at a time and each
            // one alone must suppress the notification.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putBoolean(off, false).commit();
            assertNull(push("collapse_key", "dota2_news_listing", "type", "blog",
                    "title", "New blog", "author", "Dota 2 Team", "url", "http://blog.dota2.com/blog"));
        }
    }

    /** Any other push notifies only with a message and a header; a push of another type is ignored. */
    @Test
    public void otherPushNeedsMessageAndHeader() {
        Notification n = push("collapse_key", "announcement", "message", "Servers are back", "header", "News");
        assertEquals("News", text(n, Notification.EXTRA_TITLE));
        assertEquals("Servers are back", text(n, Notification.EXTRA_TEXT));
        // Dropping either the header or the message suppresses the notification.
        assertNull(push("collapse_key", "announcement", "message", "Servers are back"));
        assertNull(push("collapse_key", "announcement", "header", "News"));
        // The deleted_messages type suppresses it even when every other field is present.
        assertNull(push("message_type", "deleted_messages", "collapse_key", "announcement",
                "message", "Servers are back", "header", "News"));
    }
}
