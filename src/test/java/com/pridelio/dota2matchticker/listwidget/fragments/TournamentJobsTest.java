/*
 * Tests the tournament screen: a toolbar spinner picks the Ongoing, Upcoming or Recent list, each
 * fetched in the background and shown sorted by prize, and tapping a row opens a dialog that saves
 * notification choices. launch builds the activity and fills the activity and list fields the
 * other helpers read, so it must run first. waitForRows drains the main looper and polls until
 * every adapter row is also a laid-out child, since rows() and the colour checks read children.
 * Network requests are held with a latch in a ProxySelector restored in finally, and the parser is
 * also called directly on a hand-written page.
 */
package com.pridelio.dota2matchticker.listwidget.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.TournamentActivity;
import com.pridelio.dota2matchticker.listwidget.data.GGTournament;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TournamentJobsTest extends AppTestBase {

    /**
     * Expected prize colours as ARGB ints: green for a known prize, grey for one shown as
     * "Unknown".
     */
    private static final int GREEN = 0xFF43A047, GREY = 0xFF9E9E9E;

    private TournamentActivity activity;
    private ListView list;

    private void launch() throws Exception {
        activity = Robolectric.buildActivity(TournamentActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list);
        waitForRows();
    }

    /**
     * Both counts must agree, because rows() reads laid-out children rather than the adapter.
     */
    private void waitForRows() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() == list.getAdapter().getCount());
    }

    /**
     * Spinner positions are 0 Ongoing, 1 Upcoming and 2 Recent; selecting one reloads the list,
     * and the rows are read once laid out.
     */
    private List<String> pick(int type) throws Exception {
        ((Spinner) activity.findViewById(R.id.actionbar_spinner)).setSelection(type);
        waitForRows();
        return rows();
    }

    /** Each visible row as "name prize". */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tournament_name) + " " + text(list.getChildAt(i), R.id.tournament_prize));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int prizeColour(View row) {
        return ((TextView) row.findViewById(R.id.tournament_prize)).getCurrentTextColor();
    }

    /** J10: the toolbar spinner picks each list, sorted by prize; refresh empties and reloads it. */
    @Test
    public void spinnerShowsEachTournamentListAndRefreshReloadsIt() throws Exception {
        launch();
        // The spinner's selected view holds two texts, the screen title and the chosen category.
        ViewGroup title = (ViewGroup) ((Spinner) activity.findViewById(R.id.actionbar_spinner)).getSelectedView();
        assertEquals("Tournaments", ((TextView) title.getChildAt(0)).getText().toString());
        assertEquals("Ongoing", ((TextView) title.getChildAt(1)).getText().toString());
        // Sorted by prize, largest first: $150,000 before $60,000.
        assertEquals(Arrays.asList("Frost Cup Season 2 $150,000", "Northern Masters $60,000"), rows());
        final View first = list.getChildAt(0);
        assertEquals("Sixteen teams, groups and a double elimination bracket.", text(first, R.id.tournament_description).trim());
        // Each side of the range is "dd Month yyyy", with the month any run of non-space
        // characters.
        assertTrue(text(first, R.id.tournament_date).matches("\\d\\d \\S+ \\d{4} - \\d\\d \\S+ \\d{4}"));
        assertEquals(GREEN, prizeColour(first));
        // The subscription mark stays hidden for a tournament not followed.
        assertEquals(View.GONE, first.findViewById(R.id.tournament_subscription).getVisibility());
        // The logo loads in the background, so it is waited for.
        waitFor(() -> ((ImageView) first.findViewById(R.id.tournament_logo)).getDrawable() != null);

        // A prize of "Unknown" sorts after the known ones and is drawn grey.
        assertEquals(Arrays.asList("Spring Invitational $250,000", "Open Qualifier Series Unknown"), pick(1));
        assertEquals(GREY, prizeColour(list.getChildAt(1)));
        assertEquals(Arrays.asList("Winter Clash $100,000", "Autumn League $35,500"), pick(2));

        // Refresh empties the adapter at once, checked before any idling, then reloads the same
        // Recent list.
        shadowOf(activity).clickMenuItem(R.id.action_news_refresh);
        assertEquals(0, list.getAdapter().getCount());
        waitForRows();
        assertEquals(Arrays.asList("Winter Clash $100,000", "Autumn League $35,500"), rows());
    }

    /** J10's rule: an answer of the ongoing loader landing while Upcoming is shown, or while Recent
     *  still loads, changes nothing. */
    @Test
    public void lateAnswerOfAnotherCategoryIsDropped() throws Exception {
        launch();
        List<String> upcoming = pick(1);
        // Loader 0 is the ongoing loader; a one-item answer delivered by hand while Upcoming is
        // shown must leave the rows as they were.
        D2TournamentFragment fragment = (D2TournamentFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.tournaments_fragment);
        fragment.getLoaderManager().getLoader(0)
                .deliverResult(new ArrayList<GGTournament>(Collections.singletonList(new GGTournament())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(upcoming, rows());

        final CountDownLatch held = new CountDownLatch(1);
        final ProxySelector saved = ProxySelector.getDefault();
        // Requests to the past-tournaments path wait until the latch is released, then take the
        // saved selector's route; await has no timeout, so the finally block must release it.
        ProxySelector.setDefault(new ProxySelector() { // holds the Recent page until released
            public List<Proxy> select(URI uri) {
                try {
                    if (uri.toString().contains("/past")) held.await();
                } catch (InterruptedException e) {
                }
                return saved.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            ((Spinner) activity.findViewById(R.id.actionbar_spinner)).setSelection(2);
            shadowOf(Looper.getMainLooper()).idle();
            // With Recent selected and its request held, a late ongoing answer must not fill the
            // adapter, which stays empty until the held page arrives.
            fragment.getLoaderManager().getLoader(0)
                    .deliverResult(new ArrayList<GGTournament>(Collections.singletonList(new GGTournament())));
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            // Releasing before restoring the selector lets the held Recent request finish, after
            // which its rows appear.
            held.countDown();
            ProxySelector.setDefault(saved);
        }
        waitForRows();
        assertEquals(Arrays.asList("Winter Clash $100,000", "Autumn League $35,500"), rows());
    }

    /** J10's parsing: id from the link, description without its link text, prize and date or "Unknown". */
    @Test
    public void parseTakesEachEntrysIdDescriptionPrizeAndDate() {
        // The page holds four entries: one full, one with a description but no table, one whose
        // link has no dash, and one with no link.
        String link = "/dota2/tournaments/7-open-cup-2015";
        List<GGTournament> parsed = D2TournamentFragment.parseTournamentHelper(Jsoup.parse(
                "<div class=\"tournament\"><a href=\"" + link + "\"><img src=\"/img/7.png\"></a>"
                + "<h3><a href=\"" + link + "\">Open Cup</a></h3><div class=\"text\">For all. <a href=\"" + link
                + "\">Read more</a></div><table><tr><th>Prize pool</th><td><span data-dialog-title=\"Prizes\">$1,500,000"
                + "</span></td></tr><tr><th>Date</th><td>01 Jan 2015 - 02 Jan 2015</td></tr></table></div>"
                + "<div class=\"tournament\"><h3><a href=\"/dota2/tournaments/1300-soon\">Soon</a></h3>"
                + "<div class=\"text\">Later.</div></div><div class=\"tournament\"><h3><a href=\"/dota2/tournaments/1310\">"
                + "Plain</a></h3></div><div class=\"tournament\"><h3>No link</h3></div>"), GGTournament.PAST_TOURNAMENT);
        GGTournament full = parsed.get(0), bare = parsed.get(1);
        // The id is the number before the first dash of the link's last segment, or the whole
        // segment when it has no dash; an entry without a link is still kept by name.
        assertEquals("1310", parsed.get(2).tournamentId);
        assertEquals("No link", parsed.get(3).tournamentName);
        assertEquals("7", full.tournamentId);
        // Links and image paths are made absolute by prefixing the site's host.
        assertEquals("http://www.gosugamers.net" + link, full.tournamentUrl);
        // The "Read more" link text is dropped from the description.
        assertEquals("For all.", full.tournamentDescription.trim());
        assertEquals("$1,500,000", full.tournamentPrize);
        assertEquals("01 Jan 2015 - 02 Jan 2015", full.tournamentDate);
        assertEquals("http://www.gosugamers.net/img/7.png", full.tournamentImageUrl);
        assertEquals(GGTournament.PAST_TOURNAMENT, full.tournamentType);
        assertEquals("1300", bare.tournamentId);
        assertEquals("Later.", bare.tournamentDescription);
        // Without the table, prize and date both fall back to "Unknown".
        assertEquals("Unknown", bare.tournamentPrize);
        assertEquals("Unknown", bare.tournamentDate);
    }

    /**
     * Taps the row at this position and idles so the dialog fragment is added before it is looked
     * up by tag.
     */
    private DialogFragment openDialog(int row) {
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tournament_subscription_dialog");
    }

    private static CheckBox box(DialogFragment dialog, int id) {
        return (CheckBox) dialog.getDialog().findViewById(id);
    }

    /**
     * Closing redraws the list, so this waits for the rows before they are checked.
     */
    private void close(DialogFragment dialog) throws Exception {
        dialog.getDialog().onBackPressed();
        waitForRows();
    }

    /** J11: a row's dialog saves each choice at once, marks the row when closed, and drops the
     *  tournament once all three are off; "more info" opens its page. */
    @Test
    public void rowDialogSavesChoicesAndMarksTheRow() throws Exception {
        launch();
        int[] ids = {R.id.tourament_live_notfication_checkbox, R.id.tourament_score_notfication_checkbox,
                R.id.tourament_result_notfication_checkbox};
        DialogFragment dialog = openDialog(0);
        // Every box starts unchecked; each click saves at once, read back from the preferences
        // while the dialog is still open.
        for (int id : ids) {
            assertFalse(box(dialog, id).isChecked());
            box(dialog, id).performClick();
        }
        // The row's tournament is saved under id 1201, taken from its link.
        GGTournament saved = (GGTournament) PrefUtils.getUserFavoriteTournaments(activity).get("1201");
        assertTrue(saved.liveNotification && saved.matchScoreNotification && saved.resultNotification);

        dialog.getDialog().findViewById(R.id.tournament_more_info_btn).performClick();
        // More info starts a view intent for the tournament's page.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.gosugamers.net/dota2/tournaments/1201-frost-cup-season-2", page.getDataString());

        close(dialog);
        // Once closed, only the followed row shows the mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tournament_subscription).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tournament_subscription).getVisibility());

        dialog = openDialog(0);
        // Turning live and result off keeps the tournament, now with the score choice alone.
        box(dialog, ids[0]).performClick();
        box(dialog, ids[2]).performClick();
        saved = (GGTournament) PrefUtils.getUserFavoriteTournaments(activity).get("1201");
        assertTrue(!saved.liveNotification && saved.matchScoreNotification && !saved.resultNotification);
        close(dialog);

        dialog = openDialog(0);
        // The reopened dialog shows the saved choices; turning off the last one drops the
        // tournament from the favourites and unmarks its row.
        assertTrue(box(dialog, ids[1]).isChecked() && !box(dialog, ids[0]).isChecked());
        box(dialog, ids[1]).performClick();
        assertFalse(PrefUtils.getUserFavoriteTournaments(activity).containsKey("1201"));
        close(dialog);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tournament_subscription).getVisibility());
    }
}
