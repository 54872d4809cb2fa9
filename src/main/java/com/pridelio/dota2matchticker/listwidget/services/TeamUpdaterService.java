/*
 * Fetches each favourite team's web page with Jsoup and refreshes the team's name, logo URL, world
 * ranking, country, flag, win rate and win streak, then saves the favourites through PrefUtils.
 * The pages are fetched one after another on the worker thread. An IOException for any team ends
 * the loop and nothing is saved, including teams already updated in memory during that run.
 */
package com.pridelio.dota2matchticker.listwidget.services;

import android.app.IntentService;
import android.content.Intent;

import com.pridelio.dota2matchticker.listwidget.data.UserFavoriteTeam;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.pridelio.samslib.lib.logwrapper.FDLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Queries the team pages to get information about each team the user cares about.
 */
public class TeamUpdaterService extends IntentService {
    /**
     * Optional caller name; it is only logged.
     */
    public static final String EXTRA_SERVICE_CALLER = "EXTRA_SERVICE_CALLER";
    private HashMap<String, UserFavoriteTeam> userFavTeams;

    public TeamUpdaterService() {
        super("TeamUpdaterService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FDLog.d("TeamUpdaterService", "onHandleIntent");
        userFavTeams = PrefUtils.getUserFavoriteTeams(this);

        if (intent.getExtras() != null) {
            String caller = intent.getStringExtra(EXTRA_SERVICE_CALLER);
            FDLog.d("TeamUpdaterService", "EXTRA_SERVICE_CALLER: " + caller);
        }

        // The loop iterates over a copy of the values, so the put calls inside it cannot disturb
        // the iteration.
        ArrayList<UserFavoriteTeam> teams = new ArrayList<>(userFavTeams.values());
        boolean isConnected = false;
        try {
            FDLog.d("MatchTickerService", "DLING MATCH LISTING");

            for (UserFavoriteTeam team : teams) {
                // This is a blocking fetch and parse; a network or HTTP error throws IOException
                // and abandons the remaining teams.
                Document doc = Jsoup.connect(team.teamUrl).get();

                FDLog.d("TeamUpdaterService", "Connected to: " + team.teamUrl);
                // The suffix is stripped from the page heading so only the team name remains.
                team.teamName = doc.select(".teamNameHolder h1").text().replace("- Team Overview", "").trim(); // team name
                String imageUrl = doc.select(".teamImage").attr("style"); // team logo
                imageUrl = parseBackgroundImageUrl(imageUrl);
                team.teamLogoUrl = imageUrl;

                String ranking = doc.select(".ranking:contains(World) .number").text();
                ranking = ranking.isEmpty() ? "Unknown" : ranking;
                team.teamRanking = ranking;

                String country = doc.select(".teamCountry").text();
                team.teamCountry = country.isEmpty() ? "Unknown" : country;
                // The flag is the element's class list with the "flag " prefix removed. It is
                // forced to "Unknown" whenever the country text is empty, even if a flag element
                // exists.
                String teamFlag = doc.select(".teamCountry .flag").attr("class").replace("flag ", "");
                teamFlag = country.isEmpty() ? "Unknown" : teamFlag;
                team.teamFlag = teamFlag;

                Elements statCells = doc.select(".stats-table td");

                // Stat cells are read by position, index 2 for the win rate and index 6 for the
                // win streak. A table with too few cells gets the default value instead.
                if (statCells.size() < 3) {
                    team.teamAllTimeWinRate = "0%";

                } else {
                    String winrate = statCells.get(2).text();
                    winrate = winrate.isEmpty() ? "0%" : winrate; // win rate
                    team.teamAllTimeWinRate = winrate;

                }
                if (statCells.size() < 7) {
                    team.teamWinStreak = "None";
                } else {
                    String winstreak = statCells.get(6).text();
                    winstreak = winstreak.isEmpty() ? "None" : winstreak; // win streak
                    team.teamWinStreak = winstreak;

                }
                // The team is stored back under its teamId, so the saved map holds the refreshed
                // object.
                userFavTeams.put(team.teamId, team);
            }
            // This line is reached only when every team page loaded.
            isConnected = true;
        } catch (IOException e) {
        }

        if (isConnected) {
            FDLog.d("TeamUpdaterService", "Everything is okay!");
            PrefUtils.setUserFavoriteTeams(this, userFavTeams);

        } else {
            FDLog.d("TeamUpdaterService", "Connection Error");
        }
    }

    /*
     * Converts background-image: url('/dynamic_images/teams/2012071224331.png'); to http://www.gosugamers.net/dynamic_images/teams/2012071224331.png
     */
    private String parseBackgroundImageUrl(String attrVal) {
        // A style without the url(' marker yields an empty logo URL.
        if (attrVal.isEmpty() || !attrVal.contains("url('")) {
            return "";
        }
        // For the style url('/a/b.png'); start lands just after the opening quote and end on the
        // closing quote. The substring is then "/a/b.png", which is appended to the fixed site
        // host.
        int start = attrVal.indexOf("url('") + "url('".length();
        int end = attrVal.indexOf("'", start);

        return "http://www.gosugamers.net" + attrVal.substring(start, end);
    }
}
