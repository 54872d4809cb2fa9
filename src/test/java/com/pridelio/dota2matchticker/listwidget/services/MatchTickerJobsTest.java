/*
 * Runs MatchTickerService under Robolectric and checks three outcomes: the listing saved through
 * PrefUtils, the notifications posted in each match's tray slot, and the reload calls sent to the
 * ticker widget's list. Each test seeds favourite tournaments and teams. It may also store an
 * earlier listing so that the next download is not treated as the first. It then calls runService,
 * which empties the tray before handling one intent, so tray counts cover that run alone. The
 * HomeScreen shadow records widget data-change calls, and widgetReloads reads that record and then
 * empties it.
 */
package com.pridelio.dota2matchticker.listwidget.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.data.GGMatch;
import com.pridelio.dota2matchticker.listwidget.data.GGTournament;
import com.pridelio.dota2matchticker.listwidget.data.UserFavoriteTeam;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** J12: MatchTickerService downloads the listing from the backend stand-in and notifies. */
@Config(shadows = MatchTickerJobsTest.HomeScreen.class)
public class MatchTickerJobsTest extends AppTestBase {

    /** Like a home screen, notes which widget lists were told that their data changed. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        /**
         * Entries are "widgetId:viewId" strings kept in call order; duplicates stay, so two
         * reloads of the same list count as two.
         */
        final List<String> changed = new ArrayList<>();

        /**
         * As a Robolectric implementation this replaces the platform method, so the call is
         * recorded here instead of reaching a launcher.
         */
        @Implementation
        protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
            changed.add(appWidgetId + ":" + viewId);
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final HashMap<String, GGTournament> tournaments = new HashMap<>();
    private final HashMap<String, UserFavoriteTeam> teams = new HashMap<>();
    private final NotificationManager notificationManager =
            (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(ctx);
    /**
     * Registers one ticker widget per test instance; widgetReloads requires every recorded change
     * to name this id together with the list view.
     */
    private final int widgetId = shadowOf(widgets).createWidget(ServiceMatchTickerWidgetProvider.class,
            R.layout.layout_match_ticker_minimal_list_widget);

    /** How often the ticker widget's list was told to reload since the last call. */
    private int widgetReloads() {
        // Shadow.extract returns the HomeScreen installed by the class's @Config, which is why the
        // cast holds.
        List<String> changed = ((HomeScreen) Shadow.extract(widgets)).changed;
        // A reload aimed at any other widget or view fails the test instead of being counted.
        for (String change : changed) {
            assertEquals(widgetId + ":" + R.id.widget_list_view, change);
        }
        int count = changed.size();
        // Clearing makes counts relative: after a run that reloads once, a second call with no run
        // in between returns 0.
        changed.clear();
        return count;
    }

    private ShadowNotificationManager tray() {
        return shadowOf(notificationManager);
    }

    /**
     * A null action is the plain download run; the caller extra names this test as the requester.
     */
    private void runService(String action) {
        Intent intent = new Intent(ctx, MatchTickerService.class).setAction(action)
                .putExtra(MatchTickerService.EXTRA_SERVICE_CALLER, "MatchTickerJobsTest");
        // Emptying the tray first means tray().size() afterwards counts only what this run posted.
        notificationManager.cancelAll();
        // handleIntent runs the service's work on the test thread, so its results are visible as
        // soon as the call returns.
        Robolectric.buildIntentService(MatchTickerService.class, intent).create().handleIntent();
    }

    /** "title | text" of the notification in the match's tray slot, or null. */
    private String shown(int matchId) {
        // The match id is used as the notification id, so the slot for match 5001 is looked up as
        // id 5001.
        Notification n = tray().getNotification(matchId);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /**
     * Rewrites the whole stored tournament map on each call, so calling again with the same id
     * replaces the earlier switches, as the once-per-match test does to turn the score switch on.
     */
    private void subscribe(String id, boolean live, boolean score, boolean result) {
        GGTournament t = new GGTournament();
        t.tournamentId = id;
        t.liveNotification = live;
        t.matchScoreNotification = score;
        t.resultNotification = result;
        tournaments.put(id, t);
        PrefUtils.setUserFavoriteTournaments(ctx, tournaments);
    }

    /**
     * Teams carry only live and result switches here; unlike tournaments they have no score
     * switch.
     */
    private void favourite(String id, String name, boolean live, boolean result) {
        UserFavoriteTeam team = new UserFavoriteTeam();
        team.teamId = id;
        team.teamName = name;
        team.liveNotfication = live;
        team.resultNotification = result;
        teams.put(id, team);
        PrefUtils.setUserFavoriteTeams(ctx, teams);
    }

    /**
     * Fields not set here keep their defaults; every match gets the same tournament name, which
     * the notification titles show.
     */
    private static GGMatch match(String id, int type, String tournamentId, String one, String two) {
        GGMatch m = new GGMatch();
        m.matchID = id;
        m.matchType = type;
        m.tournamentId = tournamentId;
        m.tournamentInfo = "Frost Cup Season 2";
        m.teamOneFullName = one;
        m.teamTwoFullName = two;
        return m;
    }

    /** A stored listing from before: the next download is not the first one. */
    private void storeListing(GGMatch... matches) {
        PrefUtils.setCurrentMatchListing(ctx, new ArrayList<>(Arrays.asList(matches)));
    }

    private ArrayList<GGMatch> storedListing() {
        return PrefUtils.getCurrentMatchListing(ctx);
    }

    @Test
    public void firstDownloadStoresTheListingAndShowsOnlyTheLiveMatch() {
        subscribe("1201", true, true, true);
        favourite("10411", "Northern Lights", true, true);
        // Taken before the run, so every downloaded match must carry a download time at or after
        // this instant.
        long before = System.currentTimeMillis();

        runService(null);

        // A successful download reloads the widget's list exactly once; the backend listing holds
        // six matches.
        assertEquals(1, widgetReloads());
        ArrayList<GGMatch> listing = storedListing();
        assertEquals(6, listing.size());
        for (GGMatch m : listing) {
            // All matches share the first match's time, so the whole listing is stamped with a
            // single value.
            assertTrue(m.dlTime >= before && m.dlTime == listing.get(0).dlTime);
        }
        // Live, then the 1:0 score; the old results (4991 of the tournament, 4970 of the team)
        // are only recorded on the very first download.
        assertEquals(1, tray().size());
        assertEquals("Frost Cup Season 2 | In progress: Northern Lights (1) vs. Steppe Wolves (0)", shown(5001));
    }

    @Test
    public void tournamentNotifiesEachKindOncePerMatch() {
        // A placeholder earlier listing makes this a later download, so the old result 4991 is
        // notified instead of only recorded.
        storeListing(match("1", 1, "0", "A", "B"));
        subscribe("1201", true, false, true);
        runService(null);
        // With the score switch off, the tournament gives two notifications: live for 5001 and the
        // result for 4991.
        assertEquals(2, tray().size());
        assertEquals("Frost Cup Season 2 | Northern Lights is playing against Steppe Wolves", shown(5001));
        assertEquals("Frost Cup Season 2 | Jade Dragons (2) vs. Northern Lights (1)", shown(4991));

        // The same listing arrives again and both kinds were already sent for these matches, so
        // nothing is posted.
        runService(null);
        assertEquals(0, tray().size());

        // The team's live message shares the tournament's live key; the score is a new kind.
        favourite("10411", "Northern Lights", true, false);
        subscribe("1201", true, true, true);
        runService(null);
        assertEquals(1, tray().size());
        assertEquals("Frost Cup Season 2 | In progress: Northern Lights (1) vs. Steppe Wolves (0)", shown(5001));
    }

    @Test
    public void favouriteTeamNotifiesLiveAndResultsFromItsOwnSide() {
        // Team messages are told from the favourite's side: 4991 is stored as Jade Dragons (2) vs.
        // Northern Lights (1), so Northern Lights sees "lost" with its own score first, 1-2.
        storeListing(match("1", 1, "0", "A", "B"));
        favourite("10411", "Northern Lights", true, true);
        favourite("10290", "Steppe Wolves", false, true);
        runService(null);
        // Four in all: the live 5001 from Northern Lights, since Steppe Wolves has live off, plus
        // the results 4991, 4985 and 4970, each told by the team that played it.
        assertEquals(4, tray().size());
        assertEquals("Northern Lights | is playing against Steppe Wolves in Frost Cup Season 2", shown(5001));
        assertEquals("Northern Lights lost. | 1-2 against Jade Dragons in Frost Cup Season 2", shown(4991));
        assertEquals("Steppe Wolves won. | 2-0 against Crimson Tide Gaming in Northern Masters", shown(4985));
        assertEquals("Northern Lights tied. | 1-1 against Crimson Tide Gaming in Northern Masters", shown(4970));
    }

    @Test
    public void cacheActionsAndAFailedDownload() throws Exception {
        // Type 0 is the live match here and type 2 the finished result, as the later assertions
        // treat them.
        GGMatch live = match("7001", 0, "1201", "Alpha", "Beta");
        GGMatch result = match("4991", 2, "1201", "Jade Dragons", "Northern Lights");
        storeListing(live, result);
        subscribe("1201", true, false, true);

        // The backend cannot be reached (https goes through a closed port): nothing changes.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName(System.getProperty("standin.address")));
        closed.close();
        System.setProperty("https.proxyHost", closed.getInetAddress().getHostAddress());
        System.setProperty("https.proxyPort", Integer.toString(closed.getLocalPort()));
        try {
            runService(null);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // After the failed download the two stored matches remain, no notification is posted and
        // the list is not reloaded.
        assertEquals(2, storedListing().size());
        assertEquals(0, tray().size());
        assertEquals(0, widgetReloads());

        // The cache action reloads the list from the stored listing without downloading and
        // without notifying.
        runService(MatchTickerService.ACTION_USE_CACHE);
        assertEquals(2, storedListing().size());
        assertEquals(0, tray().size());
        assertEquals(1, widgetReloads());

        // From the stored listing: the live match shows, the result is only recorded ...
        runService(MatchTickerService.ACTION_NO_NOTIFICATION);
        // The no-notification action still reloads the list once.
        assertEquals(1, widgetReloads());
        assertEquals("Frost Cup Season 2 | Alpha is playing against Beta", shown(7001));
        assertNull(shown(4991));

        // ... so the next download does not show it either.
        runService(null);
        // This download replaces the two stored matches with the backend's six; 4991 was recorded
        // by the previous run, so it stays quiet while the new live match 5001 shows.
        assertEquals(6, storedListing().size());
        assertEquals("Frost Cup Season 2 | Northern Lights is playing against Steppe Wolves", shown(5001));
        assertNull(shown(4991));
    }
}
