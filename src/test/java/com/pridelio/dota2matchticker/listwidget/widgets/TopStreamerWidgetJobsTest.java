/*
 * Robolectric tests of the top streamers home-screen widget, its list factory and
 * AdDialogActivity. createWidget registers the widget with the shadow AppWidgetManager and builds
 * the factory from TopStreamerRemoteViewsService. dataChanged drives the factory while the tests
 * watch the spinner and refresh button on the widget's own view. The tests then render the rows,
 * tap a logo and run the AdDialogActivity that the tap starts, with and without an app for twitch:
 * links, and check the empty state when the download fails. widget(), rows() and dataChanged read
 * widgetId and factory, so createWidget must run first.
 */
package com.pridelio.dota2matchticker.listwidget.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.AdDialogActivity;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** J16: the top streamers widget, its factory and AdDialogActivity. */
@Config(shadows = TopStreamerWidgetJobsTest.HomeScreen.class)
public class TopStreamerWidgetJobsTest extends AppTestBase {

    /** Like a home screen, applies a widget's partial updates to the views it shows. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        /**
         * Without this, a partial update from the provider would not reach the view that
         * getViewFor returns. The spinner and refresh checks in dataChanged read that view.
         */
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // Replays the RemoteViews actions onto the view already shown for this widget id, as a
            // launcher would on a partial update.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(ctx);
    /**
     * Both of these are set by createWidget; every helper below depends on them.
     */
    private int widgetId;
    private RemoteViewsFactory factory;

    private View widget() {
        return shadowOf(widgets).getViewFor(widgetId);
    }

    private int visibility(int id) {
        return widget().findViewById(id).getVisibility();
    }

    private void createWidget() {
        // The widget gets the provider and the list layout, so the ids that widget() looks up
        // exist in its view.
        widgetId = shadowOf(widgets).createWidget(TopStreamerWidgetProvider.class, R.layout.layout_top_streamer_list_widget);
        // The same intent, carrying this widget's id, goes to the service and to onGetViewFactory.
        Intent intent = new Intent(ctx, TopStreamerRemoteViewsService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        factory = Robolectric.buildService(TopStreamerRemoteViewsService.class, intent).create().get()
                .onGetViewFactory(intent);
        factory.onCreate();
    }

    /** A data change as the launcher handles it; the download's own change is answered when it lands. */
    private void dataChanged() throws Exception {
        // This call must show the spinner and hide refresh at once, so the download keeps running
        // after it returns. waitFor then polls until the spinner is hidden again.
        factory.onDataSetChanged();
        assertEquals(View.VISIBLE, visibility(R.id.loading_progress));
        assertEquals(View.GONE, visibility(R.id.refresh_top_streamers));
        waitFor(() -> visibility(R.id.loading_progress) == View.GONE);
        assertEquals(View.VISIBLE, visibility(R.id.refresh_top_streamers));
        // This is the change notification that the finished download causes; the spinner must stay
        // hidden, so it must not start another download.
        factory.onDataSetChanged();
        assertEquals(View.GONE, visibility(R.id.loading_progress));
    }

    private ListView rows() {
        // The real list view inside the widget is passed with the factory to showRows, and its
        // children are what the tests inspect.
        ListView list = (ListView) widget().findViewById(R.id.top_streamer_widget_list_view);
        return showRows(list, factory);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String started(Activity activity) {
        // Joins action and data into one string so a test can compare both at once. If nothing was
        // started this is null and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started.getAction() + " " + started.getDataString();
    }

    private Intent adDialog(String channel) {
        // Builds the same extras a logo tap produces (channel name and item 0), so a test can
        // start the dialog directly.
        return new Intent(ctx, AdDialogActivity.class).putExtra(TopStreamerWidgetProvider.CHANNEL_NAME, channel)
                .putExtra(TopStreamerWidgetProvider.EXTRA_ITEM, 0);
    }

    @Test
    public void widgetListsTheTopTenStreamsAndALogoTapOpensTheStream() throws Exception {
        createWidget();
        dataChanged();
        ListView list = rows();
        // DataSet has fourteen streams: twelve of Dota 2 and two of other games. The tenth row is
        // SmokeGank at 2,210 viewers, which comes after other-game streams with more viewers, so
        // those are left out and the list stops after ten.
        assertEquals(10, list.getChildCount());
        View first = list.getChildAt(0);
        // The status "FrostCup_EN playing Dota 2 live" is composed in DataSet. 41230 viewers gains
        // a thousands separator, as numberFormat does in TickerTimeTextTest.
        assertEquals("FrostCup_EN | FrostCup_EN playing Dota 2 live | 41,230 viewers", text(first, R.id.top_streamer_display_name)
                + " | " + text(first, R.id.top_streamer_status) + " | " + text(first, R.id.top_streamer_viewers));
        assertTrue(((ImageView) first.findViewById(R.id.top_streamer_logo)).getDrawable() instanceof BitmapDrawable);
        assertEquals("SmokeGank | 2,210 viewers", text(list.getChildAt(9), R.id.top_streamer_display_name)
                + " | " + text(list.getChildAt(9), R.id.top_streamer_viewers));

        first.findViewById(R.id.top_streamer_logo).performClick();
        // The tap's pending intent is only delivered once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdDialogActivity.class.getName(), ad.getComponent().getClassName());
        // The lower-case channel name goes in the extra, not the display name FrostCup_EN.
        assertEquals("frostcup_en", ad.getStringExtra(TopStreamerWidgetProvider.CHANNEL_NAME));
        assertEquals(0, ad.getIntExtra(TopStreamerWidgetProvider.EXTRA_ITEM, -1));

        // With the Twitch app installed, the stream opens once the ad has answered.
        ComponentName twitch = new ComponentName("tv.twitch.android.viewer", "tv.twitch.android.app.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("twitch");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(twitch);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(twitch, filter);
        ActivityController<AdDialogActivity> controller = Robolectric.buildActivity(AdDialogActivity.class, ad).create();
        // Right after onCreate, before the ad has answered, the header still shows the loading
        // text.
        assertEquals("Loading…", text(controller.get().getWindow().getDecorView(), R.id.stream_header_text));
        controller.start().resume().visible();
        // Idling runs the work posted to the main thread during resume, including the ad's answer.
        // The dialog then opens the stream and finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW + " twitch://stream/frostcup_en", started(controller.get()));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void refreshRefetchesNotAvailableWhenTheFetchFailsAndTheStoreWithoutTwitch() throws Exception {
        createWidget();
        dataChanged();
        assertEquals(10, factory.getCount());

        // Refresh while the stream site cannot be reached (https goes through a closed port).
        widget().findViewById(R.id.refresh_top_streamers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Port 0 binds any free port. Closing the socket at once leaves an address and port that
        // refuse connections, so every https request through this proxy fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName(System.getProperty("standin.address")));
        closed.close();
        System.setProperty("https.proxyHost", closed.getInetAddress().getHostAddress());
        System.setProperty("https.proxyPort", Integer.toString(closed.getLocalPort()));
        try {
            dataChanged();
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // A failed fetch leaves the list empty rather than keeping the ten earlier rows, and the
        // empty view shows the message.
        assertEquals(0, factory.getCount());
        assertEquals("DATA IS NOT AVAILABLE AT THE MOMENT", text(widget(), R.id.empty_view));

        // This test registers no twitch: handler, so the dialog falls back to the store page for
        // the Twitch package, shows a toast and finishes.
        AdDialogActivity noApp = Robolectric.buildActivity(AdDialogActivity.class, adDialog("midas_mode")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=tv.twitch.android.viewer", started(noApp));
        assertEquals("The Twitch app is required to watch this stream", ShadowToast.getTextOfLatestToast());
        assertTrue(noApp.isFinishing());

        // With no channel extra, the header shows that no stream data is available.
        AdDialogActivity noChannel = Robolectric.buildActivity(AdDialogActivity.class, adDialog(null)).setup().get();
        assertEquals("Stream data not available", text(noChannel.getWindow().getDecorView(), R.id.stream_header_text));
    }
}
