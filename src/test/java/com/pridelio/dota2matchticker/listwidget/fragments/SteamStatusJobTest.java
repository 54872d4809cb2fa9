/*
 * Checks the status dialog opened from the news screen's drawer. openFromDrawer builds the
 * activity, clicks drawer position 3 and drains the main looper so the dialog fragment is
 * attached; dialogOf then finds it by tag. Each test waits on a view's visibility to learn that
 * the background download ended, then checks the header, rows and colours. Recreating through the
 * controller checks that the fragment's kept answer, good or failed, is shown again without a new
 * wait. Network failures come from a replaced default ProxySelector or a system property, each
 * undone in a finally block so later tests are unaffected.
 */
package com.pridelio.dota2matchticker.listwidget.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.NewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SteamStatusJobTest extends AppTestBase {

    private static final String TAG = "steam_status_dialog_frag";

    /**
     * Looks the fragment up in the given activity, so after recreate it must be called again with
     * controller.get() to reach the new activity's dialog.
     */
    private static Dialog dialogOf(NewsActivity activity) {
        return ((SteamStatusDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG)).getDialog();
    }

    /**
     * The expected colour is resolved from its resource id through the dialog's resources, giving
     * the same ARGB int that getCurrentTextColor reports.
     */
    private static void assertRow(Dialog dialog, int id, String text, int colour) {
        TextView row = (TextView) dialog.findViewById(id);
        assertEquals(text, row.getText().toString());
        assertEquals(dialog.getContext().getResources().getColor(colour), row.getCurrentTextColor());
    }

    private static ActivityController<NewsActivity> openFromDrawer() {
        // setup() takes the activity through create, start and resume; idle() after the click runs
        // anything the click posted to the main looper, so the fragment can be found as soon as
        // this returns.
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        ListView drawer = (ListView) controller.get().findViewById(R.id.navdrawer_list);
        drawer.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** J17: the drawer's Steam status entry reads the status site and shows the four services coloured. */
    @Test
    public void drawerEntryShowsTheFourServicesColoured() throws Exception {
        ActivityController<NewsActivity> controller = openFromDrawer();
        final Dialog dialog = dialogOf(controller.get());
        // The container turns visible once the answer is in, so this waits out the download; the
        // rows map Normal to green, Slow to yellow and Offline to red.
        waitFor(() -> dialog.findViewById(R.id.steam_status_container).getVisibility() == View.VISIBLE);
        assertRow(dialog, R.id.steam_store_status, "Normal", R.color.dark_green);
        assertRow(dialog, R.id.steam_community_status, "Slow", R.color.dark_yellow);
        assertRow(dialog, R.id.steam_web_status, "Offline", R.color.dark_red);
        assertRow(dialog, R.id.dota_server_status, "Normal", R.color.dark_green);

        // Recreated, it shows the kept answer at once, with no new download.
        controller.recreate();
        // No waitFor after recreation: the rows must already hold the kept answer, with no second
        // download.
        Dialog again = dialogOf(controller.get());
        assertEquals(View.VISIBLE, again.findViewById(R.id.steam_status_container).getVisibility());
        assertRow(again, R.id.steam_web_status, "Offline", R.color.dark_red);
    }

    /** Statuses other than good / minor / major are grey, showing their title or "Unknown" when it is empty. */
    @Test
    public void otherStatusesAreGreyWithTitleOrUnknown() throws Exception {
        ActivityController<NewsActivity> controller = openFromDrawer();
        final SteamStatusDialogFragment fragment = (SteamStatusDialogFragment)
                controller.get().getSupportFragmentManager().findFragmentByTag(TAG);
        waitFor(() -> fragment.getDialog().findViewById(R.id.steam_status_container).getVisibility() == View.VISIBLE);
        // The site answers other statuses too; the kept answer is shown again on recreation.
        fragment.steamStatus.services.store.status = "unknown";
        fragment.steamStatus.services.store.title = "";
        fragment.steamStatus.services.community.status = "maintenance";
        fragment.steamStatus.services.community.title = "Down";
        // Recreating redraws from the status object just changed in place: "unknown" with an empty
        // title shows "Unknown", "maintenance" shows its title "Down", both grey, while the
        // untouched web row stays red.
        controller.recreate();
        Dialog dialog = dialogOf(controller.get());
        assertRow(dialog, R.id.steam_store_status, "Unknown", R.color.light_dark_gray);
        assertRow(dialog, R.id.steam_community_status, "Down", R.color.light_dark_gray);
        assertRow(dialog, R.id.steam_web_status, "Offline", R.color.dark_red);
    }

    /** When the status site can't be reached the dialog says so, and still does after recreation. */
    @Test
    public void unreachableSiteShowsNotAvailable() throws Exception {
        // Saved here and put back in finally, since the default selector is global to the JVM and
        // would make every later test's connections fail.
        ProxySelector saved = ProxySelector.getDefault();
        // Every connection goes through a proxy whose name resolves nowhere.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // An unresolved address under the reserved .invalid domain, so each connection
                // through this proxy fails instead of reaching the site.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        InetSocketAddress.createUnresolved("nowhere.invalid", 80)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            ActivityController<NewsActivity> controller = openFromDrawer();
            final Dialog dialog = dialogOf(controller.get());
            // Waits on the progress view rather than the container, because on failure the
            // container stays GONE; the progress hides once the attempt ends either way.
            waitFor(() -> dialog.findViewById(R.id.steam_status_progress).getVisibility() == View.GONE);
            assertNotAvailable(dialog);
            controller.recreate();
            assertNotAvailable(dialogOf(controller.get()));
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    /** A status site answering with a page that is not JSON (it is busy) shows "not available" too. */
    @Test
    public void busyPageShowsNotAvailable() throws Exception {
        // Set before the activity is built and cleared in finally so it holds for this test only.
        System.setProperty("standin.steam.busy", "true");
        try {
            final Dialog dialog = dialogOf(openFromDrawer().get());
            waitFor(() -> dialog.findViewById(R.id.steam_status_progress).getVisibility() == View.GONE);
            assertNotAvailable(dialog);
        } finally {
            System.clearProperty("standin.steam.busy");
        }
    }

    /**
     * The failed state both replaces the header text and keeps the service rows hidden.
     */
    private static void assertNotAvailable(Dialog dialog) {
        assertEquals("Service status not available",
                ((TextView) dialog.findViewById(R.id.steam_status_dialog_header)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.steam_status_container).getVisibility());
    }
}
