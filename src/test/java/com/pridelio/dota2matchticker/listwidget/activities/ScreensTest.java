/*
 * Robolectric tests that open the app's screens and check what each one shows or stores. They
 * cover the launcher drawer's routing, starting team details from intent extras, the news detail
 * fragment chosen by post kind, and the reminder dialog's check boxes writing to shared
 * preferences. Every test builds its activity with Robolectric's controller. Where a click posts
 * work to the main looper, the looper is idled by hand before the assertions read the result.
 */
package com.pridelio.dota2matchticker.listwidget.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.data.JsonRedditData;
import com.pridelio.dota2matchticker.listwidget.fragments.D2NewsHtmlImageFragment;
import com.pridelio.dota2matchticker.listwidget.fragments.D2NewsHtmlTextFragment;
import com.pridelio.dota2matchticker.listwidget.fragments.SteamStatusDialogFragment;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends AppTestBase {

    /** J20: the launcher opens with its spinner and drawer; each drawer entry opens its screen. */
    @Test
    public void launcherDrawerOpensEveryScreen() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Spinner spinner = (Spinner) news.findViewById(R.id.actionbar_spinner);
        // The spinner holds three sources and the drawer five rows, with row 0, the news screen
        // itself, checked at launch.
        assertEquals(3, spinner.getAdapter().getCount());
        ListView drawer = (ListView) news.findViewById(R.id.navdrawer_list);
        assertEquals(5, drawer.getCount());
        assertEquals(0, drawer.getCheckedItemPosition());

        // Indexed by drawer row minus one: team, tournament, Steam status, and settings. The null
        // slot is the Steam status row, which shows a dialog instead of starting an activity.
        Class<?>[] screens = {TeamActivity.class, TournamentActivity.class, null, SettingsActivity.class};
        for (int row = 1; row <= 4; row++) {
            drawer.performItemClick(null, row, row);
            // Idling the main looper runs the click handling posted to it, so the started intent
            // can be read right after.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(news).getNextStartedActivity();
            // For the null slot no activity is expected, and the dialog fragment must instead be
            // attached under its tag.
            if (screens[row - 1] == null) {
                assertTrue(news.getSupportFragmentManager()
                        .findFragmentByTag("steam_status_dialog_frag") instanceof SteamStatusDialogFragment);
            } else {
                // Building the named activity from the captured intent checks that the screen
                // really opens, not just that it was asked for.
                assertEquals(screens[row - 1].getName(), started.getComponent().getClassName());
                // The screen it names opens.
                Robolectric.buildActivity(screens[row - 1].asSubclass(android.app.Activity.class), started).setup();
            }
        }
    }

    @Test
    public void teamDetailOpensWithAFavouriteRowsExtras() {
        // The extra keys are literal strings, so this test no longer matches if the activity reads
        // different keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamDetailActivity.class)
                .putExtra("TeamDetailActivity.EXTRA_TEAM_NAME", "Team")
                .putExtra("TeamDetailActivity.EXTRA_TEAM_ID", "1")
                .putExtra("TeamDetailActivity.EXTRA_TEAM_URL", "http://www.gosugamers.net/dota2/teams/1-team");
        assertNotNull(Robolectric.buildActivity(TeamDetailActivity.class, intent).setup().get());
    }

    /**
     * Serializes the post with Gson into the extra the detail activity reads, starts the activity,
     * and checks that the toolbar shows the post title. It returns whatever fragment sits in the
     * detail container, so the caller can test its type.
     */
    private Fragment detailFragmentFor(JsonRedditData.PostData post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("NewsDetailActivity.POST_DATA_EXTRA", new Gson().toJson(post));
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals(post.title, activity.mActionBarToolbar.getTitle());
        return activity.getSupportFragmentManager().findFragmentById(R.id.news_detail_container);
    }

    /** J3's rule: a self post shows the text fragment, an image link the image fragment. */
    @Test
    public void newsDetailPicksTheFragmentByPostKind() {
        // PostData is an inner class, so each one needs an enclosing JsonRedditData instance.
        JsonRedditData.PostData self = new JsonRedditData().new PostData();
        self.title = "Self post";
        self.selftext = "Some **bold** text";
        self.permalink = "/r/DotA2/comments/1/self_post/";
        self.url = "http://www.reddit.com/r/DotA2/comments/1/self_post/";
        assertTrue(detailFragmentFor(self) instanceof D2NewsHtmlTextFragment);

        JsonRedditData.PostData image = new JsonRedditData().new PostData();
        image.title = "Image post";
        // Empty self text and a link to a .png file make this the image-link case, where the first
        // post is the self-text case.
        image.selftext = "";
        image.permalink = "/r/DotA2/comments/2/image_post/";
        image.url = "http://i.imgur.com/abc.png";
        assertTrue(detailFragmentFor(image) instanceof D2NewsHtmlImageFragment);
    }

    /** J14: the reminder choices add and remove the match id in the three reminder sets. */
    @Test
    public void reminderDialogTogglesTheMatchInEachSet() {
        // The shadow widget manager registers a widget of this provider, so the ids extra names a
        // widget that exists.
        int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(ServiceMatchTickerWidgetProvider.class, R.layout.layout_match_ticker_minimal_list_widget);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReminderDialogActivity.class)
                .putExtra(ServiceMatchTickerWidgetProvider.GAME_ID, "42")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
        ReminderDialogActivity activity = Robolectric.buildActivity(ReminderDialogActivity.class, intent).setup().get();
        int[] boxes = {R.id.reminder_live, R.id.reminder_ten_minute, R.id.reminder_five_minute};
        String[] sets = {PrefUtils.PREF_USER_MATCH_LIVE_NOTIFICATION,
                PrefUtils.PREF_USER_MATCH_TEN_MINUTE_NOTIFICATION, PrefUtils.PREF_USER_MATCH_FIVE_MINUTE_NOTIFICATION};
        // Each box is clicked twice. The first click must add "42" to its preference set and the
        // second must remove it. Reading with a null default would throw if the set had never been
        // written.
        for (int i = 0; i < boxes.length; i++) {
            CheckBox box = (CheckBox) activity.findViewById(boxes[i]);
            box.performClick();
            Set<String> ids = PreferenceManager.getDefaultSharedPreferences(activity).getStringSet(sets[i], null);
            assertTrue(ids.contains("42"));
            box.performClick();
            ids = PreferenceManager.getDefaultSharedPreferences(activity).getStringSet(sets[i], null);
            assertTrue(!ids.contains("42"));
        }
    }
}
