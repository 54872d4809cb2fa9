/*
 * Checks that TeamUpdaterService, started when TeamActivity opens, rewrites each stored favourite
 * team from its page URL, and that a single failing page leaves all favourites unchanged.
 * updateFavourites stores favourites with placeholder values, opens the activity, confirms which
 * service it started and runs that service on the test thread. summary then joins the team's
 * fields with "|" so that one string compares all of them.
 */
package com.pridelio.dota2matchticker.listwidget.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.activities.TeamActivity;
import com.pridelio.dota2matchticker.listwidget.data.UserFavoriteTeam;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TeamUpdaterJobTest extends AppTestBase {

    private static final String GG = "http://www.gosugamers.net";

    /** Saves stale favourites with these page URLs, opens the favourites list and runs the service it starts. */
    private static void updateFavourites(String... urls) {
        // Ids are "id" plus the URL's position, so summary("id1") reads the team saved for the
        // second URL.
        HashMap<String, UserFavoriteTeam> teams = new HashMap<String, UserFavoriteTeam>();
        for (int i = 0; i < urls.length; i++) {
            UserFavoriteTeam team = new UserFavoriteTeam();
            team.teamId = "id" + i;
            team.teamName = "Stale";
            team.teamRanking = "99";
            team.teamUrl = urls[i];
            teams.put(team.teamId, team);
        }
        PrefUtils.setUserFavoriteTeams(RuntimeEnvironment.getApplication(), teams);
        // setup takes the activity through create, start and resume; the service start is recorded
        // during it.
        TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(TeamUpdaterService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(TeamUpdaterService.class, started).create().handleIntent();
    }

    private static String summary(String id) {
        UserFavoriteTeam t = (UserFavoriteTeam) PrefUtils.getUserFavoriteTeams(RuntimeEnvironment.getApplication()).get(id);
        // Unset fields print as "null" through string concatenation, which is how the unchanged
        // case shows them.
        return t.teamName + "|" + t.teamLogoUrl + "|" + t.teamRanking + "|" + t.teamCountry + "|" + t.teamFlag
                + "|" + t.teamAllTimeWinRate + "|" + t.teamWinStreak;
    }

    /** J9: every favourite is refreshed from its page; a page without the team's parts gives the fallbacks. */
    @Test
    public void updaterRefreshesEveryFavourite() {
        updateFavourites(GG + "/dota2/teams/10523-crimson-tide-gaming", GG + "/dota2/tournaments/active");
        // A team page fills every field: name, logo URL, ranking 5, country and flag, win rate 52%
        // and a streak of 2 losses.
        assertEquals("Crimson Tide Gaming|" + GG + "/uploads/images/teams/10523.png|5|United States|US|52%|2 losses",
                summary("id0"));
        // The tournaments page lacks a team's parts, so name and logo come out empty and the other
        // fields take fallback words and 0%.
        assertEquals("||Unknown|Unknown|Unknown|0%|None", summary("id1"));
    }

    /** J9's rule: when any page fails, nothing is saved. */
    @Test
    public void updaterSavesNothingWhenAPageFails() {
        updateFavourites(GG + "/dota2/teams/10523-crimson-tide-gaming", GG + "/dota2/teams/999-gone");
        // The second URL fails, so the first favourite keeps its placeholder name Stale and
        // ranking 99 even though its own page loads.
        assertEquals("Stale||99|null|null||", summary("id0"));
    }
}
