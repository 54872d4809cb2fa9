/*
 * Tests the stream chooser in both its forms with the same stream lists: the activity started from
 * the widget and the dialog fragment used from team details. Helpers build the widget's intent
 * extras, read a row's displayed text and the header, and make the package manager resolve market
 * links only to a store activity. That last setup turns a Twitch link into a fallback to the
 * store. The tests click rows and then check the latest toast, the started intent's action and
 * data, and whether the activity is finishing.
 */
package com.pridelio.dota2matchticker.listwidget.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.fragments.StreamDialogFragment;
import com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J15: choosing a stream of a live match, from the widget (activity) or team details (fragment). */
public class StreamChooserJobsTest extends AppTestBase {

    /**
     * The Twitch app's store page, which the chooser is expected to open when twitch links cannot
     * be handled.
     */
    private static final String STORE = "market://details?id=tv.twitch.android.viewer";

    /**
     * Wraps the items in a mutable ArrayList, the type that putStringArrayListExtra requires.
     */
    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The extras the widget's live row hands on (ServiceMatchTickerWidgetProvider). */
    private static Intent fromWidget(ArrayList<String> languages, ArrayList<String> titles, ArrayList<String> channels) {
        // The three lists are parallel, one entry per stream, and the selected item extra is
        // always 0 here.
        return new Intent(RuntimeEnvironment.getApplication(), StreamDialogActivity.class)
                .putStringArrayListExtra(ServiceMatchTickerWidgetProvider.STREAM_LANGUAGE_LIST, languages)
                .putStringArrayListExtra(ServiceMatchTickerWidgetProvider.STREAM_TITLE_LIST, titles)
                .putStringArrayListExtra(ServiceMatchTickerWidgetProvider.STREAM_CHANNEL_LIST, channels)
                .putExtra(ServiceMatchTickerWidgetProvider.EXTRA_ITEM, 0);
    }

    private static Intent threeStreams() {
        // The third stream has an empty channel, which the tests expect to be refused as not on
        // Twitch.
        return fromWidget(list("EN", "RU", "CN"), list("MAIN STREAM", "RUSSIAN STREAM", "CHINESE STREAM"),
                list("frostcup_en", "frostcup_ru", ""));
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView language = (TextView) row.findViewById(R.id.language);
        // The language and a space are prefixed only when the language view is visible, so a row
        // reads "EN MAIN STREAM" or just its title.
        return (language.getVisibility() == View.VISIBLE ? language.getText() + " " : "")
                + ((TextView) row.findViewById(R.id.title)).getText();
    }

    private static String header(View root) {
        return ((TextView) root.findViewById(R.id.stream_header_text)).getText().toString();
    }

    /** Only the store handles market links: the Twitch app is missing. */
    private static void onlyTheStoreIsInstalled() {
        // checkActivities(true) makes starting an activity that no component resolves throw. The
        // store activity is then registered with a VIEW filter for the market scheme, so only
        // market links resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    private static String startedData(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, otherwise the action and data string joined by a
        // space.
        return started == null ? null : started.getAction() + " " + started.getDataString();
    }

    @Test
    public void widgetStreamDialogListsTheStreamsOnceTheAdAnswersAndOpensTwitch() {
        // Only create has run at first, so the header still reads loading and the list has no
        // adapter. The streams appear after start, resume, visible and an idle of the main looper.
        ActivityController<StreamDialogActivity> controller =
                Robolectric.buildActivity(StreamDialogActivity.class, threeStreams()).create();
        StreamDialogActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.stream_list);
        assertEquals("Loading…", header(activity.getWindow().getDecorView()));
        assertNull(list.getAdapter());

        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Select a stream", header(activity.getWindow().getDecorView()));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loader_progress).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("EN MAIN STREAM", row(list, 0));

        // Position 2 is the stream with the empty channel: it shows a toast and starts nothing.
        list.performItemClick(null, 2, 2);
        assertEquals("This stream is not on Twitch", ShadowToast.getTextOfLatestToast());
        assertNull(startedData(activity));

        // Position 0 opens its channel's twitch stream URI and finishes the activity.
        list.performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_VIEW + " twitch://stream/frostcup_en", startedData(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void widgetStreamDialogPlaceholderNoDataAndTheStorePage() {
        // With no extras at all, the header reports missing data and the progress view is hidden.
        StreamDialogActivity none = Robolectric.buildActivity(StreamDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StreamDialogActivity.class)).setup().get();
        assertEquals("Stream data not available", header(none.getWindow().getDecorView()));
        assertEquals(View.GONE, none.findViewById(R.id.ad_loader_progress).getVisibility());

        // Empty lists still give one placeholder row, and clicking that row starts nothing.
        StreamDialogActivity empty = Robolectric.buildActivity(StreamDialogActivity.class,
                fromWidget(list(), list(), list())).setup().get();
        ListView list = (ListView) empty.findViewById(R.id.stream_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("No stream available", row(list, 0));
        list.performItemClick(null, 0, 0);
        assertNull(startedData(empty));

        // Once twitch links no longer resolve, choosing the Russian stream opens the store page,
        // shows a toast and finishes the activity.
        onlyTheStoreIsInstalled();
        StreamDialogActivity activity = Robolectric.buildActivity(StreamDialogActivity.class, threeStreams()).setup().get();
        ((ListView) activity.findViewById(R.id.stream_list)).performItemClick(null, 1, 1);
        assertEquals(Intent.ACTION_VIEW + " " + STORE, startedData(activity));
        assertEquals("The Twitch app is required to watch this stream", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void teamDetailsStreamDialogListsOpensTwitchOrTheStore() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Null lists and item -1 give the fragment no data. The dialog's root view is reached
        // through its header text view.
        StreamDialogFragment.newInstance(null, null, null, -1).show(host.getSupportFragmentManager(), "none");
        shadowOf(Looper.getMainLooper()).idle();
        View root = ((StreamDialogFragment) host.getSupportFragmentManager().findFragmentByTag("none"))
                .getDialog().findViewById(R.id.stream_header_text).getRootView();
        assertEquals("Stream data not available", header(root));

        StreamDialogFragment dialog = StreamDialogFragment.newInstance(list("EN", "CN"),
                list("MAIN STREAM", "CHINESE STREAM"), list("frostcup_en", ""), 0);
        dialog.show(host.getSupportFragmentManager(), "stream_dialog_frag");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) dialog.getDialog().findViewById(R.id.stream_list);
        assertEquals("Select a stream", header(list.getRootView()));
        assertEquals("CN CHINESE STREAM", row(list, 1));

        // The fragment follows the same rules as the activity, and the intents it starts are
        // recorded on the host activity.
        list.performItemClick(null, 1, 1);
        assertEquals("This stream is not on Twitch", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_VIEW + " twitch://stream/frostcup_en", startedData(host));

        // After the store-only setup, the same first row sends the user to the store instead.
        onlyTheStoreIsInstalled();
        list.performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_VIEW + " " + STORE, startedData(host));
    }
}
