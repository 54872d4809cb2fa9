package com.pridelio.dota2matchticker.listwidget.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.data.UserFavoriteTeam;
import com.pridelio.dota2matchticker.listwidget.services.MatchTickerService;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class TeamDetailJobTest extends AppTestBase {

    private static final String GG = "http://www.gosugamers.net";

    /** Saves one favourite and opens its details from its row, as the favourites list does. */
    private static ActivityController<TeamDetailActivity> openFromRow(String id, String name, String url) throws Exception {
        // Both notification flags start true. popupTogglesAreSaved relies on this, since its first
        // click on each item must save false.
        UserFavoriteTeam team = new UserFavoriteTeam();
        team.teamId = id;
        team.teamName = name;
        team.teamUrl = url;
        team.liveNotfication = true;
        team.resultNotification = true;
        HashMap<String, UserFavoriteTeam> teams = new HashMap<String, UserFavoriteTeam>();
        teams.put(id, team);
        // Replaces the whole saved favourites map, so the list shows only this team and row 0 is
        // always it.
        PrefUtils.setUserFavoriteTeams(RuntimeEnvironment.getApplication(), teams);

        TeamActivity list = Robolectric.buildActivity(TeamActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.team_list);
        // The click goes to the row's team container view. The intent the list then started is
        // replayed into a real TeamDetailActivity.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.d2central_team_container).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityController<TeamDetailActivity> detail = Robolectric.buildActivity(TeamDetailActivity.class, started).setup();
        waitUntilLoaded(detail.get());
        // Clears the services recorded so far, so a later read of the next started service sees
        // only those started after this point.
        shadowOf(list).clearStartedServices();
        return detail;
    }

    private static void waitUntilLoaded(final TeamDetailActivity activity) throws Exception {
        // The progress view turning GONE marks the end of a load, whether it succeeded or failed.
        waitFor(() -> activity.findViewById(R.id.d2central_progress).getVisibility() == View.GONE);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(TeamDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean hasBitmap(View parent, int id) {
        return ((ImageView) parent.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    private static ViewGroup container(TeamDetailActivity activity, int id) {
        return (ViewGroup) activity.findViewById(id);
    }

    /**
     * Maps a score's text colour to 0 for light green, 1 for light red, 2 for light gray, or -1
     * for any other colour, so tests compare indexes instead of resolved colour ints.
     */
    private static int colour(TeamDetailActivity activity, View row, int id) {
        int shown = ((TextView) row.findViewById(id)).getCurrentTextColor();
        int[] colours = {R.color.light_green, R.color.light_red, R.color.light_gray};
        for (int i = 0; i < colours.length; i++) {
            if (activity.getResources().getColor(colours[i]) == shown) {
                return i;
            }
        }
        return -1;
    }

    /** J7: header, players, live match, upcoming and recent matches of a favourite, opened from its row. */
    @Test
    public void teamDetailShowsTheTeamPage() throws Exception {
        final TeamDetailActivity activity = openFromRow("10411", "Northern Lights", GG + "/dota2/teams/10411-northern-lights").get();
        assertEquals("NORTHERN LIGHTS", text(activity, R.id.d2central_team_name));
        assertEquals("Rank# 2", text(activity, R.id.d2central_team_ranking));
        assertEquals("All-time win rate: 68%", text(activity, R.id.d2central_team_winrate));
        assertEquals("4 wins", text(activity, R.id.d2central_team_streak));

        ViewGroup players = container(activity, R.id.d2central_player_container);
        // Six player rows. The last is a manager, whose line gives a role instead of signature
        // heroes, and the fifth has no signature heroes.
        assertEquals(6, players.getChildCount());
        assertEquals("Name: Erik Lindqvist", text(players.getChildAt(0), R.id.d2central_player_realname));
        assertEquals("Origin: Sweden", text(players.getChildAt(0), R.id.d2central_player_nationality));
        assertEquals("Signature heroes:  Storm Spirit, Invoker", text(players.getChildAt(0), R.id.d2central_player_signature_role));
        assertEquals("Signature heroes: None", text(players.getChildAt(4), R.id.d2central_player_signature_role));
        assertEquals("Role: Manager", text(players.getChildAt(5), R.id.d2central_player_signature_role));

        // The live section becomes visible only after the progress view hides, hence a second
        // wait.
        waitFor(() -> activity.findViewById(R.id.d2central_live).getVisibility() == View.VISIBLE);
        View live = container(activity, R.id.d2central_live_container).getChildAt(0);
        assertEquals("NORTHERN LIGHTS 1 : 0 STEPPE WOLVES", text(live, R.id.d2central_live_team1_name) + " "
                + text(live, R.id.d2central_live_team1_score) + " : " + text(live, R.id.d2central_live_team2_score)
                + " " + text(live, R.id.d2central_live_team2_name));
        assertEquals("Frost Cup Season 2", text(live, R.id.d2central_live_tournament_detail));
        assertEquals("Best of 3", text(live, R.id.d2central_live_game_bestof));

        ViewGroup upcoming = container(activity, R.id.d2central_upcoming_container);
        assertEquals(1, upcoming.getChildCount());
        assertEquals("Jade Dragons", text(upcoming.getChildAt(0), R.id.d2central_upcoming_team2_name));
        assertEquals("Northern Masters", text(upcoming.getChildAt(0), R.id.d2central_upcoming_tournament_detail));
        // Only the "1d " prefix of the upcoming match time is fixed, and the rest of that text is
        // not asserted.
        assertTrue(text(upcoming.getChildAt(0), R.id.d2central_upcoming_match_time).startsWith("1d "));
        upcoming.getChildAt(0).findViewById(R.id.d2central_upcoming_more_info_btn).performClick();
        assertEquals(GG + "/dota2/tournaments/1190-northern-masters/matches/5003-northern-lights-vs-jade-dragons",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Recent results: scores split from "1 - 2", coloured by the winner (lost: red, draw: grey).
        ViewGroup recent = container(activity, R.id.d2central_recent_container);
        assertEquals(2, recent.getChildCount());
        assertEquals("Jade Dragons 1-2", text(recent.getChildAt(0), R.id.d2central_recent_team2_name) + " "
                + text(recent.getChildAt(0), R.id.d2central_recent_team1_score) + "-"
                + text(recent.getChildAt(0), R.id.d2central_recent_team2_score));
        // Row 0's own score of 1 against 2 is a loss, so it is red (index 1). Row 1's opponent
        // score is grey (index 2), a draw.
        assertEquals(1, colour(activity, recent.getChildAt(0), R.id.d2central_recent_team1_score));
        assertEquals(2, colour(activity, recent.getChildAt(1), R.id.d2central_recent_team2_score));
        // Every logo shows, though the team's own logo is asked for by several views at once.
        waitFor(() -> hasBitmap(activity.getWindow().getDecorView(), R.id.d2central_team_logo)
                && hasBitmap(live, R.id.d2central_live_team1_logo) && hasBitmap(live, R.id.d2central_live_team2_logo)
                && hasBitmap(recent.getChildAt(0), R.id.d2central_recent_team1_logo)
                && hasBitmap(recent.getChildAt(0), R.id.d2central_recent_team2_logo)
                && hasBitmap(recent.getChildAt(1), R.id.d2central_recent_team1_logo)
                && hasBitmap(recent.getChildAt(1), R.id.d2central_recent_team2_logo));
        // The button toggles the recent container: the first click hides it and relabels the
        // button Show, and the second shows it again with both rows still there.
        activity.findViewById(R.id.show_recent_button).performClick();
        assertEquals(View.GONE, recent.getVisibility());
        assertEquals("Show", text(activity, R.id.show_recent_button));
        activity.findViewById(R.id.show_recent_button).performClick();
        assertEquals(2, recent.getChildCount());
        assertEquals("Hide", text(activity, R.id.show_recent_button));
    }

    /** J7: the live match's stream button lists its streams; a recent match's popup lists its VODs;
     *  a VOD no app can open gives a toast. */
    @Test
    public void streamButtonAndVodsDialogOpenTheirLists() throws Exception {
        final TeamDetailActivity activity = openFromRow("10411", "Northern Lights", GG + "/dota2/teams/10411-northern-lights").get();
        waitFor(() -> activity.findViewById(R.id.d2central_live).getVisibility() == View.VISIBLE);
        container(activity, R.id.d2central_live_container).getChildAt(0)
                .findViewById(R.id.d2central_live_find_stream_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stream button shows a StreamDialogFragment under this tag, listing the live match's
        // three streams.
        DialogFragment streams = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("stream_dialog_frag");
        ListView streamList = (ListView) streams.getDialog().findViewById(R.id.stream_list);
        assertEquals(3, streamList.getCount());
        assertEquals("RUSSIAN STREAM", text(streamList.getAdapter().getView(1, null, streamList), R.id.title));
        streams.dismiss();

        // VODs arrive after the dialog opens, so the list is polled until rows appear.
        final ListView vods = (ListView) recentVods(activity, 0).findViewById(R.id.stream_list);
        waitFor(() -> vods.getAdapter().getCount() > 0);
        assertEquals(2, vods.getAdapter().getCount());
        // The row's own view is passed so the list's listener gets the view, as it would on a real
        // tap.
        vods.performItemClick(vods.getAdapter().getView(1, null, vods), 1, 1);
        assertEquals("https://www.youtube.com/embed/pK8mN2b", shadowOf(activity).getNextStartedActivity().getDataString());

        // From here on, a started activity that nothing resolves throws. The first VOD's link has
        // no handler, and the screen reports that with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        vods.performItemClick(vods.getAdapter().getView(0, null, vods), 0, 0);
        assertEquals("Unknown video format", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the VODs dialog from a recent match's popup. */
    private static Dialog recentVods(TeamDetailActivity activity, int row) {
        container(activity, R.id.d2central_recent_container).getChildAt(row)
                .findViewById(R.id.d2central_recent_more_info_btn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.recent_find_vods));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vods_search_dialog_frag");
        return dialog.getDialog();
    }

    /** J7: the popup button toggles the team's live and result notifications and saves each change. */
    @Test
    public void popupTogglesAreSaved() throws Exception {
        TeamDetailActivity activity = openFromRow("10523", "Crimson Tide Gaming", GG + "/dota2/teams/10523-crimson-tide-gaming").get();
        activity.findViewById(R.id.d2central_popup_btn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        // The popup on the detail screen has no remove-team entry.
        assertNull(menu.findItem(R.id.remove_team_menu));
        int[] items = {R.id.notify_live_game_team_menu, R.id.notify_result_team_menu};
        for (int item : items) {
            // Each item is clicked twice, each click re-read from preferences. Starting from the
            // saved true, the first click must save false and uncheck the item, and the second
            // must bring back true and the check.
            for (boolean expected : new boolean[]{false, true}) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(item));
                UserFavoriteTeam saved = (UserFavoriteTeam) PrefUtils.getUserFavoriteTeams(activity).get("10523");
                assertEquals(expected, item == items[0] ? saved.liveNotfication : saved.resultNotification);
                assertEquals(expected, menu.findItem(item).isChecked());
            }
        }
        // Across the four toggles, exactly one service start is recorded, and it is the match
        // ticker service.
        assertEquals(MatchTickerService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    /** J7: the refresh action reloads the page; a page that fails to load leaves the screen empty. */
    @Test
    public void refreshReloadsAndFailedLoadLeavesScreenEmpty() throws Exception {
        final TeamDetailActivity activity = openFromRow("10087", "Jade Dragons", GG + "/dota2/teams/10087-jade-dragons").get();
        ((ViewGroup) activity.findViewById(R.id.d2central_player_container)).removeAllViews();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_team_refresh));
        // The progress view shows at once, before the reload finishes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.d2central_progress).getVisibility());
        waitFor(() -> activity.findViewById(R.id.d2central_content).getVisibility() == View.VISIBLE);
        assertEquals(5, container(activity, R.id.d2central_player_container).getChildCount());

        // A page that fails to load, and again when the screen comes back.
        ActivityController<TeamDetailActivity> failed = openFromRow("999", "Gone", GG + "/dota2/teams/999-gone");
        assertEquals(View.GONE, failed.get().findViewById(R.id.d2central_content).getVisibility());
        failed.pause().resume();
        waitUntilLoaded(failed.get());
        assertEquals(View.GONE, failed.get().findViewById(R.id.d2central_content).getVisibility());
    }

    /** J7: coming back to the screen while its page still loads waits for the page and then shows it. */
    @Test
    public void resumeWhileThePageLoads() throws Exception {
        // asked opens when the server receives the request, and answer holds back the response
        // until the screen has been paused and resumed.
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system choose a free port. The host comes from the standin.address
        // property, defaulting to the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            asked.countDown();
            try {
                answer.await();
            } catch (InterruptedException e) {
                // An interrupted handler returns without sending any response.
                return;
            }
            // A minimal page with only the team name block, enough for the header to read SLOW
            // FIVE.
            byte[] body = "<div class=\"teamNameHolder\"><h1>Slow Five - Team Overview</h1></div>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), TeamDetailActivity.class)
                    .putExtra(TeamDetailActivity.EXTRA_TEAM_ID, "778").putExtra(TeamDetailActivity.EXTRA_TEAM_NAME, "Slow Five")
                    .putExtra(TeamDetailActivity.EXTRA_TEAM_URL, "http://" + server.getAddress().getHostString() + ":"
                            + server.getAddress().getPort() + "/team");
            ActivityController<TeamDetailActivity> detail = Robolectric.buildActivity(TeamDetailActivity.class, open).setup();
            // Waits up to 20 seconds for the request to reach the server, so the pause and resume
            // happen while the load is still pending.
            assertTrue(asked.await(20, TimeUnit.SECONDS));
            detail.pause().resume();
            answer.countDown();
            waitUntilLoaded(detail.get());
            assertEquals("SLOW FIVE", text(detail.get(), R.id.d2central_team_name));
        } finally {
            // Counting down again in finally releases a handler that is still waiting if the test
            // failed before releasing it.
            answer.countDown();
            server.stop(0);
        }
    }

    /** A team page of another shape than the stand-in's: no rank, country or stats, a player without a name, six results. */
    private static HttpServer oddTeamPage() throws Exception {
        // One player with only a nickname, and no rank, country or statistics blocks, so the
        // screen must fall back for each of them.
        StringBuilder page = new StringBuilder("<html><body><div class=\"teamNameHolder\"><h1>Odd Five - Team Overview</h1>"
                + "</div><div class=\"player\"><h5>Solo</h5></div><div class=\"box\"><h2>Latest Matches</h2>");
        // Six results, one more than the screen keeps. "TBD" has no scores to split, and the rows
        // cover a win, a loss and a draw.
        String[] scores = {"3 - 0", "TBD", "0 - 1", "1 - 1", "2 - 0", "2 - 1"};
        for (String score : scores) {
            page.append("<div class=\"match-list-row\"><a href=\"/dota2/tournaments/1201-frost-cup-season-2/matches/"
                    + "5002-jade-dragons-vs-crimson-tide-gaming\"><img src=\"/o.png\"><strong>Rival</strong><span>")
                    .append(score).append("</span></a></div>");
        }
        // The body is built once and served unchanged for every request, including the later VODs
        // search.
        final byte[] body = page.append("</div></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** J7's scraping rules: the fallbacks, at most five results, scores split and coloured, no VODs found. */
    @Test
    public void scrapingRulesOnAnOddTeamPage() throws Exception {
        HttpServer server = oddTeamPage();
        try {
            TeamDetailActivity activity = openFromRow("777", "Odd Five", "http://" + server.getAddress().getHostString()
                    + ":" + server.getAddress().getPort() + "/team").get();
            assertEquals("ODD FIVE", text(activity, R.id.d2central_team_name));
            // The missing blocks give the fallbacks Unknown for the rank, 0% for the win rate and
            // None for the streak.
            assertEquals("Rank# Unknown", text(activity, R.id.d2central_team_ranking));
            assertEquals("All-time win rate: 0%", text(activity, R.id.d2central_team_winrate));
            assertEquals("None", text(activity, R.id.d2central_team_streak));
            View player = container(activity, R.id.d2central_player_container).getChildAt(0);
            assertEquals("Name: Unknown", text(player, R.id.d2central_player_realname));

            ViewGroup recent = container(activity, R.id.d2central_recent_container);
            assertEquals(5, recent.getChildCount());
            // Expected colour indexes for the first five results: 3-0 green, TBD grey, 0-1 red,
            // 1-1 grey and 2-0 green. The sixth result, 2-1, is dropped.
            int[] winners = {0, 2, 1, 2, 0};
            for (int i = 0; i < winners.length; i++) {
                assertEquals(winners[i], colour(activity, recent.getChildAt(i), R.id.d2central_recent_team1_score));
            }
            assertEquals("3", text(recent.getChildAt(0), R.id.d2central_recent_team1_score));
            assertEquals("0", text(recent.getChildAt(0), R.id.d2central_recent_team2_score));
            // The page's only tournament data is the link's slug, and the screen shows it as the
            // tournament name with a trailing space.
            assertEquals("Frost Cup Season 2 ", text(recent.getChildAt(0), R.id.d2central_recent_tournament_detail));

            final Dialog vods = recentVods(activity, 0);
            // With nothing found, the header reads no VODs and the list stays empty. The header is
            // polled because the search finishes later.
            waitFor(() -> "No VODs available".equals(text(vods.getWindow().getDecorView(), R.id.stream_header_text)));
            assertEquals(0, ((ListView) vods.findViewById(R.id.stream_list)).getCount());
        } finally {
            server.stop(0);
        }
    }
}
