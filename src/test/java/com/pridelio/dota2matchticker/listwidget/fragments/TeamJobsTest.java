/*
 * Tests the favourite-teams screen and its search dialog. saveFavourites seeds the preferences
 * before a TeamActivity is built, and rows are then read straight from the adapter. openSearch
 * presses the floating button and returns the dialog fragment, or null when the screen refused to
 * open it. Searching and picking run in the background, so the tests poll with waitFor on the
 * result count, the search button's visibility or the dialog closing. Failed or held network calls
 * come from a ProxySelector swapped in and restored in finally.
 */
package com.pridelio.dota2matchticker.listwidget.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.TeamActivity;
import com.pridelio.dota2matchticker.listwidget.data.UserFavoriteTeam;
import com.pridelio.dota2matchticker.listwidget.services.MatchTickerService;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TeamJobsTest extends AppTestBase {

    /**
     * Saves count teams to the app preferences in a map keyed by id, so a repeated id keeps only
     * the last. The first entries come from "id|rank|streak" specs and the rest are generated: for
     * i = 3 the spec is "93|23|1 win", giving "Team 93" ranked 23.
     */
    private static void saveFavourites(int count, String... idRankStreak) {
        HashMap<String, UserFavoriteTeam> teams = new HashMap<String, UserFavoriteTeam>();
        for (int i = 0; i < count; i++) {
            // split takes a regex, so the pipe is escaped; a bare "|" would match the empty string
            // and split between every character.
            String[] f = (i < idRankStreak.length ? idRankStreak[i] : "9" + i + "|" + (20 + i) + "|1 win").split("\\|");
            UserFavoriteTeam team = new UserFavoriteTeam();
            team.teamId = f[0];
            team.teamName = "Team " + f[0];
            team.teamRanking = f[1];
            team.teamWinStreak = f[2];
            team.teamAllTimeWinRate = "50%";
            team.teamUrl = "http://www.gosugamers.net/dota2/teams/" + f[0] + "-team";
            teams.put(team.teamId, team);
        }
        PrefUtils.setUserFavoriteTeams(RuntimeEnvironment.getApplication(), teams);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Idling runs what the click posted, so the fragment is added before the lookup; when the
     * screen refuses the click with a toast no fragment is added and this returns null.
     */
    private static TeamSearchDialogFragment openSearch(TeamActivity activity) {
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (TeamSearchDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("team_search_frag");
    }

    /**
     * Starts a search without waiting; each caller waits on whatever its case changes.
     */
    private static void search(Dialog dialog, String query) {
        ((EditText) dialog.findViewById(R.id.dialog_team_search_edittext)).setText(query);
        dialog.findViewById(R.id.dialog_team_search_btn).performClick();
    }

    /** J5: the saved favourites, sorted by rank, with their texts and streak colours. */
    @Test
    public void favouritesAreListedByRank() {
        // Ranks 5, 1 and 2 sort as teams 10, 20 and 30, so row i reads "TEAM (i+1)0" with streaks
        // "3 wins" green, "None" light grey and "2 losses" red.
        saveFavourites(3, "30|5|2 losses", "10|1|3 wins", "20|2|None");
        TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.team_list);
        assertEquals(3, list.getCount());
        int[] colours = {R.color.dark_green, R.color.light_light_gray, R.color.dark_red};
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter build a fresh row, so it can be read with no
            // layout pass.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("TEAM " + (i + 1) + "0", text(row, R.id.d2central_team_name));
            assertEquals("All-time win rate: 50%", text(row, R.id.d2central_team_winrate));
            assertEquals(activity.getResources().getColor(colours[i]),
                    ((TextView) row.findViewById(R.id.d2central_team_streak)).getCurrentTextColor());
        }
        assertEquals("Rank# 5", text(list.getAdapter().getView(2, null, list), R.id.d2central_team_ranking));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        // A team without a rank follows the ranked ones.
        saveFavourites(3, "30|5|None", "20|Unknown|None", "10|1|None");
        // A new activity reads the newly saved ranks 5, Unknown and 1 and lists teams 10, 30, 20:
        // the numeric ranks in order, then the one that is not a number.
        list = (ListView) Robolectric.buildActivity(TeamActivity.class).setup().get().findViewById(R.id.team_list);
        String names = "";
        for (int i = 0; i < 3; i++) {
            names += text(list.getAdapter().getView(i, null, list), R.id.d2central_team_name) + ",";
        }
        assertEquals("TEAM 10,TEAM 30,TEAM 20,", names);
    }

    /** J5's rules: the add button is refused at 10 teams, and when offline. */
    @Test
    public void addButtonIsRefusedAtTenTeamsOrOffline() {
        // Ten saved teams hit the limit, so the button shows the toast and opens no dialog.
        saveFavourites(10);
        TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
        assertNull(openSearch(activity));
        assertEquals("You can follow at most 10 teams", ShadowToast.getTextOfLatestToast());

        // Nine teams pass the limit, so the offline check is the one reached; the null active
        // network is set before the next activity is built, and that activity sees the device as
        // offline.
        saveFavourites(9);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
        assertNull(openSearch(activity));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    /** J6: a name query lists the team; picking it saves it, refreshes the ticker quietly and lists it. */
    @Test
    public void searchAndAddATeam() throws Exception {
        TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.team_list);
        // No saved teams yet, so the empty view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

        final Dialog dialog = openSearch(activity).getDialog();
        search(dialog, "northern lights");
        final ListView results = (ListView) dialog.findViewById(R.id.dialog_team_search_list);
        waitFor(() -> results.getCount() > 0);
        assertEquals(1, results.getCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Northern Lights", text(row, R.id.team_name));
        assertEquals("Rank# 2", text(row, R.id.team_ranking));
        // The flag is checked by the drawable resource it was created from.
        assertEquals(R.drawable.flag_sweden,
                shadowOf(((ImageView) row.findViewById(R.id.team_flag)).getDrawable()).getCreatedFromResId());

        // Picking fetches the team's details in the background and closes the dialog when done;
        // the saved entry, keyed by team id 10411, holds them with both notifications on.
        results.performItemClick(row, 0, 0);
        waitFor(() -> !dialog.isShowing());
        UserFavoriteTeam team = (UserFavoriteTeam) PrefUtils.getUserFavoriteTeams(activity).get("10411");
        assertEquals("Northern Lights", team.teamName);
        assertEquals("http://www.gosugamers.net/uploads/images/teams/10411.png", team.teamLogoUrl);
        assertEquals("2|Sweden|SE|68%|4 wins", team.teamRanking + "|" + team.teamCountry + "|" + team.teamFlag
                + "|" + team.teamAllTimeWinRate + "|" + team.teamWinStreak);
        assertTrue(team.liveNotfication && team.resultNotification);
        // Started services queue up on the shadow; this drains them until the ticker service's
        // intent, skipping any other service started before it.
        Intent service;
        do {
            service = shadowOf(activity).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(MatchTickerService.class.getName()));
        // The ticker is started with its no-notification action, the quiet refresh this test
        // expects.
        assertEquals(MatchTickerService.ACTION_NO_NOTIFICATION, service.getAction());
        assertEquals(1, list.getCount());
        assertEquals("NORTHERN LIGHTS", text(list.getAdapter().getView(0, null, list), R.id.d2central_team_name));
    }

    /**
     * J6's rules: an empty query starts nothing, no match gives a toast, a saved team is refused;
     * a team then added leaves the scrolled list where it was.
     */
    @Test
    public void searchRefusesEmptyQueryNoMatchAndSavedTeam() throws Exception {
        // Nine teams with team 10087 first, the team a "jade" search finds; the list is scrolled
        // to row 8 so the last step can check that an addition keeps the scroll.
        saveFavourites(9, "10087|1|1 win");
        TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.team_list);
        list.setSelection(8);
        final Dialog dialog = openSearch(activity).getDialog();
        final ListView results = (ListView) dialog.findViewById(R.id.dialog_team_search_list);

        // Checked at once with no wait: an empty query leaves the button shown and the progress
        // hidden, so no search began.
        search(dialog, "");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_team_search_btn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_team_search_progress).getVisibility());

        // A query with no match brings the button back with a toast and leaves the results empty.
        search(dialog, "nosuchteam");
        waitFor(() -> dialog.findViewById(R.id.dialog_team_search_btn).getVisibility() == View.VISIBLE);
        assertEquals("No result found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.getCount());

        search(dialog, "jade");
        waitFor(() -> results.getCount() == 1);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        // Picking a saved team gives a toast, keeps the dialog open and leaves the saved entry
        // unchanged, still named "Team 10087".
        assertEquals("This team is already in your list", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_team_search_btn).getVisibility());
        assertEquals("Team 10087", ((UserFavoriteTeam) PrefUtils.getUserFavoriteTeams(activity).get("10087")).teamName);

        search(dialog, "northern lights");
        waitFor(() -> dialog.findViewById(R.id.dialog_team_search_btn).getVisibility() == View.VISIBLE);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        waitFor(() -> !dialog.isShowing());
        // The tenth team is added and the first visible row is still past the top, so the list was
        // not scrolled back.
        assertEquals(10, list.getCount());
        assertTrue(list.getFirstVisiblePosition() > 0);
    }

    /** J6 goes on: a row without a flag is listed, a pick whose download fails leaves the dialog
     *  usable, and closing the dialog mid-search frees the screen's orientation. */
    @Test
    public void flaglessRowFailedPickAndClosingMidSearch() throws Exception {
        TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
        final Dialog dialog = openSearch(activity).getDialog();
        final ListView results = (ListView) dialog.findViewById(R.id.dialog_team_search_list);
        search(dialog, "drifters");
        waitFor(() -> results.getCount() == 1);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Drifters", text(row, R.id.team_name));

        // Search requests to the rankings page wait on the latch, up to 20 seconds, and then go
        // out normally; every other request, the pick's download included, goes to a proxy that
        // cannot be resolved.
        final ProxySelector saved = ProxySelector.getDefault();
        final CountDownLatch held = new CountDownLatch(1);
        ProxySelector.setDefault(new ProxySelector() { // a search waits until released, the rest fails
            public List<Proxy> select(URI uri) {
                try {
                    // If the wait times out, await returns false, so the request falls through to
                    // the failing proxy.
                    if (uri.toString().contains("/dota2/rankings") && held.await(20, TimeUnit.SECONDS)) return saved.select(uri);
                } catch (InterruptedException e) {
                }
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("nowhere.invalid", 80)));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            // The pick's download fails: the search button comes back and the progress hides, with
            // the dialog still open.
            results.performItemClick(row, 0, 0);
            waitFor(() -> dialog.findViewById(R.id.dialog_team_search_btn).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, dialog.findViewById(R.id.dialog_team_search_progress).getVisibility());

            // This search is held at the proxy while back closes the dialog; released afterwards,
            // it must end with the orientation request back to unspecified.
            search(dialog, "jade");
            dialog.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            held.countDown();
            waitFor(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } finally {
            // Counting down again is a no-op when already released, and otherwise frees a search
            // still held after a failed assertion, before the selector is restored.
            held.countDown();
            ProxySelector.setDefault(saved);
        }
    }
}
