/*
 * Drives the settings screen as a user would and checks what each action does. It covers two
 * switches saved in default shared preferences, a feedback mail sent through a chooser, a store
 * link, patch-note notifications and Up navigation. tap finds a preference row by key in the
 * fragment's list, clicks it and idles the main looper. upTarget swaps the activity client
 * controller for a proxy, so the Up request is captured instead of carried out.
 */
package com.pridelio.dota2matchticker.listwidget.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class SettingsJobTest extends AppTestBase {

    /** Taps the preference row with this key, as the user would. */
    private static void tap(SettingsActivity activity, String key) {
        // The settings fragment is a framework PreferenceFragment, so it is looked up through
        // getFragmentManager, not the support manager.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by Preference key, and a key missing from the adapter ends in the
            // AssertionError below.
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Taps the toolbar's Up and returns the screen it asks the system to go up to. */
    private static Intent upTarget(SettingsActivity activity) {
        // A one-element array lets the lambda hand the captured intent back, since a local it
        // captures must be effectively final.
        final Intent[] target = new Intent[1];
        // Every call other than navigateUpTo goes to a Robolectric deep proxy that returns default
        // values, so the activity still sees a working controller.
        final IActivityClientController plain = ReflectionHelpers.createDeepProxy(IActivityClientController.class);
        IActivityClientController catcher = (IActivityClientController) Proxy.newProxyInstance(
                IActivityClientController.class.getClassLoader(), new Class<?>[]{IActivityClientController.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("navigateUpTo")) {
                        // The target intent is the second argument of navigateUpTo, and returning
                        // true reports the navigation as done.
                        target[0] = (Intent) args[1];
                        return true;
                    }
                    return method.invoke(plain, args);
                });
        // The previous controller is put back in finally, so later code sees the normal one even
        // if a click throws.
        IActivityClientController saved = ActivityClient.setActivityClientController(catcher);
        try {
            // The toolbar's Up button is an ImageButton child, and every such child is clicked.
            for (int i = 0; i < activity.mActionBarToolbar.getChildCount(); i++) {
                if (activity.mActionBarToolbar.getChildAt(i) instanceof ImageButton) {
                    activity.mActionBarToolbar.getChildAt(i).performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ActivityClient.setActivityClientController(saved);
        }
        return target[0];
    }

    /** J18: the switches save, feedback mails the developer, rate opens the store, patch notes notify, Up goes to the news. */
    @Test
    public void settingsScreenDoesEachOfItsActions() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Settings", activity.mActionBarToolbar.getTitle());

        // One tap on each switch must leave its stored value false. Reading with a default of true
        // makes a value that was never written fail the check as well.
        tap(activity, "pref_general_notifcation");
        tap(activity, "pref_blog_notifcation");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_general_notifcation", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_blog_notifcation", true));

        tap(activity, "pref_send_feedback");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as its EXTRA_INTENT, with the developer
        // address as its only recipient.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.developer_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Match Ticker: ", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tap(activity, "pref_rate_app");
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.pridelio.dota2matchticker.listwidget", rate.getDataString());

        tap(activity, "pref_read_patch_note");
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Patch notes must post notifications with ids 1 to 4, and the size check rules out any
        // others.
        for (int id = 1; id <= 4; id++) {
            assertNotNull(shadowOf(nm).getNotification(id));
        }
        assertEquals(4, shadowOf(nm).size());

        Intent up = upTarget(activity);
        assertEquals(NewsActivity.class.getName(), up.getComponent().getClassName());
    }
}
