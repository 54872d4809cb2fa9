/*
 * Shows a team's detail screen by fetching an HTML team page with Jsoup and drawing it as sections
 * for team facts, players, a live match, upcoming matches and recent results. onResume starts
 * TeamInfoDownloaderTask when no team is held. That task parses the page into a TeamBasicInfo
 * stored in the team field, and its onPostExecute calls displayData, which draws every section
 * from that field. If the page lists a live match, LiveGameDownloaderTask then fetches the match
 * page, fills in the remaining live fields and redraws only that section. The team field is saved
 * as JSON across recreation, and a header popup toggles the team's stored notification flags.
 */
package com.pridelio.dota2matchticker.listwidget.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.data.TeamBasicInfo;
import com.pridelio.dota2matchticker.listwidget.data.UserFavoriteTeam;
import com.pridelio.dota2matchticker.listwidget.fragments.StreamDialogFragment;
import com.pridelio.dota2matchticker.listwidget.fragments.VodsDialogFragment;
import com.pridelio.dota2matchticker.listwidget.services.MatchTickerService;
import com.pridelio.dota2matchticker.listwidget.ui.BezelImageView;
import com.pridelio.dota2matchticker.listwidget.util.AppUtils;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.pridelio.samslib.lib.FDNetworkUtil;
import com.pridelio.samslib.lib.FDStringUtil;
import com.pridelio.samslib.lib.logwrapper.FDLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as the click listener for two buttons. The header popup button is wired once in onCreate.
 * The recent-matches show/hide button is wired again each time displayRecentMatchInfo runs.
 */
public class TeamDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * The first three keys are read in onCreate through getExtras() with no null check, so the
     * starting intent must carry an extras bundle. EXTRA_DATA_CACHE is the bundle key for the JSON
     * copy of team.
     */
    public static final String EXTRA_TEAM_ID = "TeamDetailActivity.EXTRA_TEAM_ID";
    public static final String EXTRA_TEAM_URL = "TeamDetailActivity.EXTRA_TEAM_URL";
    public static final String EXTRA_TEAM_NAME = "TeamDetailActivity.EXTRA_TEAM_NAME";
    public static final String EXTRA_DATA_CACHE = "TeamDetailActivity.EXTRA_DATA_CACHE";

    /**
     * Parsed page data shared by both download tasks and every display method. Null means nothing
     * is loaded yet, which onResume takes as the signal to download.
     */
    private TeamBasicInfo team;
    /**
     * Key into the stored favourite-teams map that the header popup reads and writes.
     */
    private String teamID;
    /**
     * Page address fetched by TeamInfoDownloaderTask, both on first resume and on refresh.
     */
    private String teamUrl;
    private String teamName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Passing 0 for both animations turns off the opening window transition.
        overridePendingTransition(0, 0);

        teamID = getIntent().getExtras().getString(EXTRA_TEAM_ID);
        teamUrl = getIntent().getExtras().getString(EXTRA_TEAM_URL);
        teamName = getIntent().getExtras().getString(EXTRA_TEAM_NAME);
        findViewById(R.id.d2central_popup_btn).setOnClickListener(this);
        // On recreation the cached JSON is turned back into a team, so onResume redraws instead of
        // downloading. If the saved team was null, Gson stores the JSON literal null, reading it
        // gives null again, and a download follows.
        if (savedInstanceState != null) {
            String jsonData = savedInstanceState.getString(EXTRA_DATA_CACHE);
            team = new Gson().fromJson(jsonData, TeamBasicInfo.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen. A held team is only redrawn, so
        // coming back never downloads again.
        if (team == null) {
            TeamInfoDownloaderTask task = new TeamInfoDownloaderTask();
            task.execute(teamUrl);
        } else {
            displayData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d2team_per, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = true;
        switch (id) {
        // Downloads again even while a team is held. The old team stays in place until the new
        // page has been parsed in full.
        case R.id.action_team_refresh:
            // refresh ui
            TeamInfoDownloaderTask task = new TeamInfoDownloaderTask();
            task.execute(teamUrl);
            break;
        // The up arrow enabled in onCreate just closes this screen.
        case android.R.id.home:
            finish();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Serialising team, even when it is null, lets onCreate rebuild the screen from the bundle
        // without any network access.
        outState.putString(EXTRA_DATA_CACHE, new Gson().toJson(team));
        super.onSaveInstanceState(outState);
    }

    /**
     * Downloads and parses the team page off the main thread and returns SUCCESS or
     * CONNECTION_ERROR. Only an IOException inside the try maps to the error code.
     */
    private class TeamInfoDownloaderTask extends AsyncTask<String, Void, Integer> {

        private static final int SUCCESS = 0;
        private static final int CONNECTION_ERROR = 1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Locks the screen to its current orientation, still sensor-based within it, while the
            // download runs, so a rotation does not recreate the activity mid-task. onPostExecute
            // releases the lock on both outcomes.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            // Content is made INVISIBLE rather than GONE, so it keeps its layout space while the
            // spinner shows.
            findViewById(R.id.d2central_progress).setVisibility(View.VISIBLE);
            findViewById(R.id.d2central_content).setVisibility(View.INVISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Everything below fills a fresh TeamBasicInfo held in this local, which hides the
            // field; it replaces the activity's team only once the whole page is parsed, so a
            // resume or state save during the download never sees a half-filled team.
            TeamBasicInfo team = new TeamBasicInfo();
            // Resource strings are read before the fetch and used as fallbacks whenever a page
            // field comes back empty.
            String unknown = getString(R.string.unknown);
            String none = getString(R.string.none);
            String signatureHeroes = getString(R.string.player_signature);
            String playerRole = getString(R.string.player_role);
            try {
                Document doc = Jsoup.connect(params[0]).get();

                // The heading carries a suffix that is stripped, so "Foo - Team Overview" becomes
                // "Foo".
                team.teamName = doc.select(".teamNameHolder h1").text().replace("- Team Overview", "").trim();

                // The logo address sits inside an inline style attribute and is pulled out by
                // parseBackgroundImageUrl, which gives an empty string when no url(' is present.
                String logoStyle = doc.select(".teamImage").attr("style");
                String logoUrl = parseBackgroundImageUrl(logoStyle);
                team.teamLogoUrl = logoUrl;
                // Only the ranking block whose text contains World is used. An empty match falls
                // back to the unknown string.
                String ranking = doc.select(".ranking:contains(World) .number").text();
                team.ranking = ranking.isEmpty() ? unknown : ranking;
                String country = doc.select(".teamCountry").text();
                team.country = country.isEmpty() ? unknown : country;
                // The flag code is the element's class list with the leading "flag " removed, so
                // "flag xx" gives "xx". The empty test uses country, not flag, so an empty country
                // gives unknown even when a flag class exists.
                String flag = doc.select(".teamCountry .flag").attr("class").replace("flag ", "");
                team.flag = country.isEmpty() ? unknown : flag;

                // Stat cells are read by position: index 2 is the all-time win rate and index 6 is
                // the streak. The size checks keep get() from throwing on a short table. For
                // example, five cells give a win rate, but the streak falls back to none.
                Elements statCells = doc.select(".stats-table td");
                if (statCells.size() < 3) {
                    team.allTimeWinrate = "0%";
                } else {
                    String winrate = statCells.get(2).text();
                    team.allTimeWinrate = winrate.isEmpty() ? "0%" : winrate;
                }
                if (statCells.size() < 7) {
                    team.winStreak = none;
                } else {
                    String winstreak = statCells.get(6).text();
                    team.winStreak = winstreak.isEmpty() ? none : winstreak;
                }
                Elements playerElements = doc.select(".player");
                team.players = new ArrayList<TeamBasicInfo.PlayerBasicInfo>();
                // Each .player block becomes one PlayerBasicInfo, kept in page order.
                for (Element el : playerElements) {
                    TeamBasicInfo.PlayerBasicInfo player = team.getPlayerInstance();
                    player.nickName = el.select("h5").text();
                    // The real name is the second span. Fewer than two spans, or an empty second
                    // span, gives unknown.
                    if (el.select("span").size() >= 2) {
                        player.realName = el.select("span").get(1).text().isEmpty() ? unknown : el.select("span").get(1)
                            .text();
                    } else {
                        player.realName = unknown;
                    }
                    // Elements.attr returns the value from the first matched element that has the
                    // attribute. Nationality is therefore the first title found inside the player
                    // block.
                    player.nationality = el.select("[title]").attr("title");
                    String playerImageStyle = el.select(".image").attr("style");
                    FDLog.d("ZennoVex", "Load player image: " + playerImageStyle);
                    player.playerImageUrl = parseBackgroundImageUrl(playerImageStyle);
                    Elements heroElements = el.select(".hero img");
                    // Each hero title is added with a leading ", ", so heroes A and B build ", A,
                    // B". substring(1) then drops only that first comma. With no heroes, the label
                    // is followed by the none string.
                    String signature = "";
                    for (Element hero : heroElements) {
                        signature += ", " + hero.attr("title");
                    }
                    player.signature = signature.length() > 0 ? signatureHeroes + ": " + signature.substring(1) : signatureHeroes + ": "
                        + none;

                    // A block with exactly three spans gets a role line naming the manager string
                    // in place of the hero line.
                    if (el.select("span").size() == 3) {
                        player.signature = playerRole + ": " + getString(R.string.player_manager);
                    }

                    team.players.add(player);
                }

                // Only the first row holding a .live element becomes the live match. Its scores,
                // logos, full names and streams are left for LiveGameDownloaderTask.
                Elements liveElements = doc.select("tr:has(.live)");
                if (liveElements.size() > 0) {
                    Element el = liveElements.first();
                    TeamBasicInfo.LiveMatchInfo liveMatch = team.getLiveGameInstance();

                    // Link hrefs are relative to the site, so the fixed base address is put in
                    // front.
                    liveMatch.matchUrl = "http://www.gosugamers.net" + el.select(".match").attr("href");
                    // The link's title attribute holds HTML markup. It is parsed three times to
                    // get the full text, the .time text and the .bestof text. Those two are cut
                    // out of the full text, leaving the tournament description.
                    String titleText = Jsoup.parse(el.select(".match").attr("title")).text();
                    String time = Jsoup.parse(el.select(".match").attr("title")).select(".time").text();
                    String bestof = Jsoup.parse(el.select(".match").attr("title")).select(".bestof").text();
                    liveMatch.matchInfo = titleText.replace(time, "").replace(bestof, "").trim();

                    liveMatch.opponent1 = el.select(".opp1").text();
                    liveMatch.opponent1Country = el.select(".opp1 [title]").attr("title");
                    liveMatch.opponent1Flag = el.select(".opp1 .flag").attr("class").replace("flag ", "");
                    liveMatch.opponent2 = el.select(".opp2").text();
                    liveMatch.opponent2Country = el.select(".opp2 [title]").attr("title");
                    liveMatch.opponent2Flag = el.select(".opp2 .flag").attr("class").replace("flag ", "");

                    // fullInfo false marks the live match as partial. displayLiveGameData keeps
                    // the section hidden until the second task sets it to true.
                    liveMatch.fullInfo = false;
                    team.liveMatch = liveMatch;

                } else {
                    team.liveMatch = null;
                }

                // Every row with a .live-in cell is an upcoming match, and the list is rebuilt
                // from empty on each parse.
                Elements upcomingElements = doc.select("tr:has(.live-in)");
                team.upcomingMatches = new ArrayList<TeamBasicInfo.UpcomingMatchInfo>();
                for (Element el : upcomingElements) {
                    TeamBasicInfo.UpcomingMatchInfo match = team.getUpcomingGameInstance();

                    String matchTime = el.select(".live-in").text();
                    // The countdown text is turned into a number by FDStringUtil.timeToLong, then
                    // formatted back into a short time string.
                    match.matchTime = FDStringUtil.timeToFullStringShort(FDStringUtil.timeToLong(matchTime));
                    match.matchUrl = "http://www.gosugamers.net" + el.select(".match").attr("href");

                    String titleText = Jsoup.parse(el.select(".match").attr("title")).text();
                    String time = Jsoup.parse(el.select(".match").attr("title")).select(".time").text();
                    String bestof = Jsoup.parse(el.select(".match").attr("title")).select(".bestof").text();
                    match.matchInfo = titleText.replace(time, "").replace(bestof, "").trim();

                    match.opponent1 = el.select(".opp1").text();
                    match.opponent1Country = el.select(".opp1 [title]").attr("title");
                    match.opponent1Flag = el.select(".opp1 .flag").attr("class").replace("flag ", "");
                    match.opponent2 = el.select(".opp2").text();
                    match.opponent2Country = el.select(".opp2 [title]").attr("title");
                    match.opponent2Flag = el.select(".opp2 .flag").attr("class").replace("flag ", "");

                    team.upcomingMatches.add(match);
                }

                // Rows come from the box whose text contains "Latest Matches". The viewed team is
                // side one and is copied from fields parsed above, so that parsing must come
                // before this loop.
                Elements recentElements = doc.select(".box:contains(Latest Matches) .match-list-row");
                team.recentMatches = new ArrayList<TeamBasicInfo.RecentMatchInfo>();
                for (Element el : recentElements) {
                    TeamBasicInfo.RecentMatchInfo match = team.getRecentGameInstance();
                    match.matchUrl = "http://www.gosugamers.net" + el.select("a").attr("href");
                    // The tournament text is derived from the match address itself, not from the
                    // row.
                    match.matchInfo = FDStringUtil.extractTournamentInfo(match.matchUrl);

                    match.opponent1 = team.teamName;
                    match.opponent1Country = team.country;
                    match.opponent1Flag = team.flag;
                    match.opponent1Logo = team.teamLogoUrl;
                    match.opponent2 = el.select("strong").text();
                    // The row does not carry the opponent's country or flag, so both are set
                    // empty.
                    match.opponent2Country = "";
                    match.opponent2Flag = "";
                    match.opponent2Logo = "http://www.gosugamers.net" + el.select("img").attr("src");

                    // Span text such as "2 - 1" loses its spaces and splits on "-", giving "2" and
                    // "1". With fewer than two parts, the score fields are not assigned here.
                    String[] scores = el.select("span").text().replace(" ", "").split("-");
                    if (scores.length >= 2) {
                        match.team1Score = scores[0];
                        match.team2Score = scores[1];
                    }

                    int score1;
                    int score2;
                    // Integer.parseInt throws NumberFormatException for both null and non-numeric
                    // text. Any such score counts as 0-0, which is then treated as a draw.
                    try {
                        score1 = Integer.parseInt(match.team1Score);
                        score2 = Integer.parseInt(match.team2Score);
                    } catch (NumberFormatException e) {
                        score1 = 0;
                        score2 = 0;
                    }
                    // Winner codes are 0 when this team scored more, 1 when the opponent did, and
                    // 2 when level. For example, "1" and "2" give 1. displayRecentMatchInfo picks
                    // colours from these codes.
                    if (score1 > score2) {
                        match.winner = 0;
                    } else if (score1 == score2) {
                        match.winner = 2;
                    } else {
                        match.winner = 1;
                    }
                    team.recentMatches.add(match);
                    // The check runs after the add, so the loop stops once five matches are held,
                    // because a size of 5 is greater than 4.
                    if (team.recentMatches.size() > 4) {
                        break;
                    }
                }
            } catch (IOException e) {
                return CONNECTION_ERROR;
            }
            TeamDetailActivity.this.team = team;
            return SUCCESS;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // Releases the orientation lock set in onPreExecute, whatever the status.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (status == SUCCESS) {
                displayData();
                // A fresh parse always leaves fullInfo false, so any live match starts the second
                // download. displayData has already hidden the live section, and it appears once
                // that task redraws it.
                if (team.liveMatch == null || team.liveMatch.fullInfo) {
                    findViewById(R.id.d2central_live).setVisibility(View.GONE);
                } else {
                    LiveGameDownloaderTask task = new LiveGameDownloaderTask();
                    task.execute(team.liveMatch.matchUrl);
                }
            } else {
                // On failure both the spinner and the content are hidden, leaving an empty screen.
                // The team is dropped, so onResume loads again instead of drawing it.
                team = null;
                findViewById(R.id.d2central_progress).setVisibility(View.GONE);
                findViewById(R.id.d2central_content).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Takes the text between url(' and the next single quote and puts the site base in front. So
     * "background-image: url('/a.png')" gives the base plus "/a.png". Empty input, or input
     * without url(', returns an empty string.
     */
    private String parseBackgroundImageUrl(String attrVal) {
        if (attrVal.isEmpty() || !attrVal.contains("url('")) {
            return "";
        } else {
            int startIndex = attrVal.indexOf("url('") + "url('".length();
            int endIndex = attrVal.indexOf("'", startIndex);
            return "http://www.gosugamers.net" + attrVal.substring(startIndex, endIndex);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.d2central_popup_btn:
            PopupMenu teamPopup = new PopupMenu(this, v);
            teamPopup.getMenuInflater().inflate(R.menu.team, teamPopup.getMenu());

            // The favourites map is read fresh from preferences each time the popup opens. favTeam
            // is looked up by teamID and dereferenced just below, so this screen expects teamID to
            // be a stored favourite.
            final HashMap<String, UserFavoriteTeam> teamMap = PrefUtils.getUserFavoriteTeams(TeamDetailActivity.this);
            final UserFavoriteTeam favTeam = teamMap.get(teamID);

            // The remove entry is dropped here, leaving the notification toggles, which are
            // pre-checked from the stored flags.
            teamPopup.getMenu().removeItem(R.id.remove_team_menu);
            teamPopup.getMenu().findItem(R.id.notify_live_game_team_menu).setChecked(favTeam.liveNotfication);
            teamPopup.getMenu().findItem(R.id.notify_result_team_menu).setChecked(favTeam.resultNotification);

            teamPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    switch (id) {
                    case R.id.notify_live_game_team_menu:
                        // Each toggle flips both the check mark and the stored flag, then writes
                        // the whole map back. Turning live notifications on also starts
                        // MatchTickerService, tagged with this caller. Turning them off does not
                        // stop the service.
                        if (item.isChecked()) {
                            item.setChecked(false);
                            favTeam.liveNotfication = false;
                            teamMap.put(teamID, favTeam);
                            PrefUtils.setUserFavoriteTeams(TeamDetailActivity.this, teamMap);
                        } else {
                            item.setChecked(true);
                            favTeam.liveNotfication = true;
                            teamMap.put(teamID, favTeam);
                            PrefUtils.setUserFavoriteTeams(TeamDetailActivity.this, teamMap);
                            Intent serviceIntent = new Intent(getApplicationContext(), MatchTickerService.class);
                            serviceIntent.putExtra(MatchTickerService.EXTRA_SERVICE_CALLER, "TeamDetailActivity");
                            startService(serviceIntent);
                        }
                        break;
                    // The result toggle only saves the flag and starts no service.
                    case R.id.notify_result_team_menu:
                        if (item.isChecked()) {
                            item.setChecked(false);
                            favTeam.resultNotification = false;
                            teamMap.put(teamID, favTeam);
                            PrefUtils.setUserFavoriteTeams(TeamDetailActivity.this, teamMap);
                        } else {
                            item.setChecked(true);
                            favTeam.resultNotification = true;
                            teamMap.put(teamID, favTeam);
                            PrefUtils.setUserFavoriteTeams(TeamDetailActivity.this, teamMap);
                        }
                        break;
                    }
                    // Returning true for every item, including ones not listed, marks the click as
                    // consumed.
                    return true;
                }
            });
            teamPopup.show();
            break;
        // This listener is attached only by displayRecentMatchInfo, which runs only while team is
        // set, so team is non-null here. Hiding clears the rows and sets spoilerEnabled, and that
        // flag is saved with team, so later redraws and recreations keep the list hidden.
        case R.id.show_recent_button:
            if (findViewById(R.id.d2central_recent_container).getVisibility() == View.VISIBLE) {
                ((Button) findViewById(R.id.show_recent_button)).setText(getString(R.string.show));
                ((LinearLayout) findViewById(R.id.d2central_recent_container)).removeAllViews();
                findViewById(R.id.d2central_recent_container).setVisibility(View.GONE);
                team.spoilerEnabled = true;
            } else if (findViewById(R.id.d2central_recent_container).getVisibility() == View.GONE
                && team.recentMatches != null && team.recentMatches.size() > 0) {
                // The flag must be cleared first, because displayRecentMatchInfo skips drawing
                // while it is set.
                team.spoilerEnabled = false;
                displayRecentMatchInfo();
                ((Button) findViewById(R.id.show_recent_button)).setText(getString(R.string.hide));
            }

            break;

        }
    }

    /**
     * Fetches the live match page and writes scores, streams, logos, full names and best-of
     * straight into team.liveMatch, then redraws only the live section. It has no onPreExecute, so
     * the spinner and orientation lock are left alone. On an IOException, fullInfo stays false and
     * the section stays hidden.
     */
    private class LiveGameDownloaderTask extends AsyncTask<String, Void, Integer> {

        private static final int SUCCESS = 0;
        private static final int CONNECTION_ERROR = 1;

        @Override
        protected Integer doInBackground(String... params) {
            try {
                Document match = Jsoup.connect(params[0]).get();
                // Hidden score text such as "1 : 0" loses its spaces and splits on ":", giving "1"
                // and "0". Any other number of parts shows 0 and 0.
                String[] formattedScore = match.select(".match-opponents .hidden").text().replace(" ", "").split(":");
                if (formattedScore.length == 2) {
                    team.liveMatch.opponent1Score = formattedScore[0];
                    team.liveMatch.opponent2Score = formattedScore[1];
                } else {
                    team.liveMatch.opponent1Score = "0";
                    team.liveMatch.opponent2Score = "0";
                }

                // Each stream is a three-item array of language, title and channel, in that order.
                // The stream button unpacks it by index.
                ArrayList<String[]> streams = new ArrayList<String[]>();
                Elements streamLangAndTitles = match.select(".stream-tab");
                Elements streamChannels = match.select(".stream-tab-content");
                for (int i = 0; i < streamLangAndTitles.size(); i++) {
                    // Tab text is split at its first space. "en Main stream" gives the language EN
                    // and the title MAIN STREAM. A tab without a space has no language, and its
                    // whole text is the title.
                    int spaceIndex = streamLangAndTitles.get(i).text().indexOf(" ");
                    String language = spaceIndex < 0 ? "" : streamLangAndTitles.get(i).text().substring(0, spaceIndex).toUpperCase();
                    String title = streamLangAndTitles.get(i).text().substring(spaceIndex + 1).toUpperCase();
                    // Tabs and content blocks are paired by index i. For a Twitch embed, the
                    // channel is everything after "channel=" in its data attribute. Other blocks
                    // get an empty channel.
                    if (streamChannels.get(i).select("object").size() > 0
                        && streamChannels.get(i).select("object").attr("data").contains("twitch")) {
                        int channelIndex = streamChannels.get(i).select("object").attr("data").indexOf("channel=");
                        String channel = streamChannels.get(i).select("object").attr("data")
                            .substring(channelIndex + "channel=".length());
                        streams.add(new String[] { language, title, channel });
                    } else {
                        streams.add(new String[] { language, title, "" });
                    }
                }
                team.liveMatch.streams = streams;

                Elements team1 = match.select(".opponent1");
                // Logo sources are relative to the site, so the base address is put in front of
                // each.
                team.liveMatch.opponent1Logo = "http://www.gosugamers.net" + team1.select("img").attr("src");
                team.liveMatch.opponent1FullName = team1.select("a").text();
                Elements team2 = match.select(".opponent2");
                team.liveMatch.opponent2Logo = "http://www.gosugamers.net" + team2.select("img").attr("src");
                team.liveMatch.opponent2FullName = team2.select("a").text();
                team.liveMatch.bestof = match.select(".bestof").text();

                // Set last, so it becomes true only when every field above has been filled. Both
                // display paths test it before drawing the live section.
                team.liveMatch.fullInfo = true;
            } catch (IOException e) {
                return CONNECTION_ERROR;
            }

            return SUCCESS;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // On failure nothing is redrawn, and the section stays as displayData left it.
            if (status == SUCCESS) {
                displayLiveGameData();
            }
        }
    }

    /**
     * Requires a non-null team. Each section method clears its container before adding rows, so
     * calling this again on resume or refresh does not duplicate anything.
     */
    private void displayData() {
        findViewById(R.id.d2central_progress).setVisibility(View.GONE);
        findViewById(R.id.d2central_content).setVisibility(View.VISIBLE);

        displayTeamInfo();
        displayPlayerInfo();
        displayLiveGameData();
        displayUpcomingMatchInfo();
        displayRecentMatchInfo();
    }

    private void displayTeamInfo() {
        ((TextView) findViewById(R.id.d2central_team_name)).setText(team.teamName.toUpperCase());
        ((TextView) findViewById(R.id.d2central_team_winrate)).setText(getString(R.string.team_all_time_winrate) + ": "
            + team.allTimeWinrate);
        ((TextView) findViewById(R.id.d2central_team_ranking)).setText(getString(R.string.team_rank) + "# "
            + team.ranking);
        TextView winStreakTV = (TextView) findViewById(R.id.d2central_team_streak);
        winStreakTV.setText(team.winStreak);
        // The streak colour is chosen by substring, with loss checked first: "loss" gives red,
        // then "win" gives green, and anything else, such as the none fallback, gives gray.
        if (team.winStreak.contains("loss")) {
            winStreakTV.setTextColor(getResources().getColor(R.color.dark_red));
        } else if (team.winStreak.contains("win")) {
            winStreakTV.setTextColor(getResources().getColor(R.color.dark_green));
        } else {
            winStreakTV.setTextColor(getResources().getColor(R.color.light_light_gray));
        }
        ImageView imgview = (ImageView) findViewById(R.id.d2central_team_logo);
        AppUtils.loadImageFromURL(team.teamLogoUrl, imgview);
    }

    private void displayPlayerInfo() {
        LinearLayout playerLayout = (LinearLayout) findViewById(R.id.d2central_player);
        LinearLayout playerContainer = (LinearLayout) findViewById(R.id.d2central_player_container);
        playerContainer.removeAllViews();

        // The whole players section is hidden when the list is null or empty.
        if (team.players == null || team.players.size() <= 0) {
            playerLayout.setVisibility(View.GONE);
        } else {
            playerLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = getLayoutInflater();
            for (TeamBasicInfo.PlayerBasicInfo player : team.players) {
                // Inflating with a null parent means layout parameters on the row's root element
                // are not applied.
                View playerView = inflater.inflate(R.layout.layout_player_info, null);
                ((TextView) playerView.findViewById(R.id.d2central_player_nickname))
                    .setText(player.nickName.toUpperCase());
                ((TextView) playerView.findViewById(R.id.d2central_player_realname)).setText(getString(R.string.player_name)
                    + ": " + player.realName);
                ((TextView) playerView.findViewById(R.id.d2central_player_nationality)).setText(getString(R.string.player_origin)
                    + ": " + player.nationality);
                ((TextView) playerView.findViewById(R.id.d2central_player_signature_role)).setText(player.signature);

                BezelImageView playerImage = (BezelImageView) playerView.findViewById(R.id.d2central_player_logo);
                AppUtils.loadImageFromURL(player.playerImageUrl, playerImage);

                playerContainer.addView(playerView);
            }
        }
    }

    private void displayLiveGameData() {
        LinearLayout liveLayout = (LinearLayout) findViewById(R.id.d2central_live);
        LinearLayout liveContainer = (LinearLayout) findViewById(R.id.d2central_live_container);
        liveContainer.removeAllViews();

        // Drawn only once LiveGameDownloaderTask has set fullInfo. The partial live match from the
        // team parse keeps the section hidden.
        if (team.liveMatch == null || !team.liveMatch.fullInfo) {
            liveLayout.setVisibility(View.GONE);
        } else {
            liveLayout.setVisibility(View.VISIBLE);

            View liveGameView = getLayoutInflater().inflate(R.layout.layout_live_match_info, liveContainer, false);
            ((TextView) liveGameView.findViewById(R.id.d2central_live_team1_name)).setText(team.liveMatch.opponent1FullName
                .toUpperCase());
            ((TextView) liveGameView.findViewById(R.id.d2central_live_team2_name)).setText(team.liveMatch.opponent2FullName
                .toUpperCase());
            ((TextView) liveGameView.findViewById(R.id.d2central_live_team1_score)).setText(team.liveMatch.opponent1Score
                .toUpperCase());
            ((TextView) liveGameView.findViewById(R.id.d2central_live_team2_score)).setText(team.liveMatch.opponent2Score
                .toUpperCase());
            ((TextView) liveGameView.findViewById(R.id.d2central_live_tournament_detail))
                .setText(team.liveMatch.matchInfo);
            ((TextView) liveGameView.findViewById(R.id.d2central_live_game_bestof)).setText(team.liveMatch.bestof);

            ImageView team1Logo = (ImageView) liveGameView.findViewById(R.id.d2central_live_team1_logo);
            AppUtils.loadImageFromURL(team.liveMatch.opponent1Logo, team1Logo);

            ImageView team2Logo = (ImageView) liveGameView.findViewById(R.id.d2central_live_team2_logo);
            AppUtils.loadImageFromURL(team.liveMatch.opponent2Logo, team2Logo);

            // Captured when the section is drawn, so the button shows the streams held at that
            // moment.
            final ArrayList<String[]> streams = team.liveMatch.streams;
            liveGameView.findViewById(R.id.d2central_live_find_stream_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> languageListOrdered = new ArrayList<String>();
                    ArrayList<String> titleListOrdered = new ArrayList<String>();
                    ArrayList<String> channelListOrdered = new ArrayList<String>();
                    int status;
                    // Builds three parallel lists with status 0, or passes empty lists with status
                    // -1 when no stream list was ever set. StreamDialogFragment receives both the
                    // lists and the status.
                    if (streams != null) {
                        for (String[] streamInfo : streams) {
                            languageListOrdered.add(streamInfo[0]);
                            titleListOrdered.add(streamInfo[1]);
                            channelListOrdered.add(streamInfo[2]);
                        }
                        status = 0;
                    } else {
                        status = -1;
                    }
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("stream_dialog_frag");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    // Create and show the dialog.
                    DialogFragment newFragment = StreamDialogFragment.newInstance(languageListOrdered, titleListOrdered,
                        channelListOrdered, status);
                    newFragment.show(getSupportFragmentManager(), "stream_dialog_frag");
                }
            });
            liveContainer.addView(liveGameView);
        }
    }

    private void displayUpcomingMatchInfo() {
        LinearLayout upcomingLayout = (LinearLayout) findViewById(R.id.d2central_upcoming);
        LinearLayout upcomingContainer = (LinearLayout) findViewById(R.id.d2central_upcoming_container);
        upcomingContainer.removeAllViews();
        if (team.upcomingMatches == null || team.upcomingMatches.size() <= 0) {
            upcomingLayout.setVisibility(View.GONE);
        } else {
            upcomingLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = getLayoutInflater();
            for (TeamBasicInfo.UpcomingMatchInfo match : team.upcomingMatches) {
                // Flag images are resource ids chosen by AppUtils.loadFlag from the parsed flag
                // codes.
                View upcomingView = inflater.inflate(R.layout.layout_upcoming_match_info, upcomingContainer, false);
                ((TextView) upcomingView.findViewById(R.id.d2central_upcoming_team1_name)).setText(match.opponent1);
                ((ImageView) upcomingView.findViewById(R.id.d2central_upcoming_team1_country))
                    .setImageResource(AppUtils.loadFlag(TeamDetailActivity.this, match.opponent1Flag));
                ((TextView) upcomingView.findViewById(R.id.d2central_upcoming_team2_name)).setText(match.opponent2);
                ((ImageView) upcomingView.findViewById(R.id.d2central_upcoming_team2_country))
                    .setImageResource(AppUtils.loadFlag(TeamDetailActivity.this, match.opponent2Flag));
                ((TextView) upcomingView.findViewById(R.id.d2central_upcoming_match_time)).setText(match.matchTime);
                ((TextView) upcomingView.findViewById(R.id.d2central_upcoming_tournament_detail))
                    .setText(match.matchInfo);
                // Copied into a final local, so each row's button opens its own match address
                // through ACTION_VIEW.
                final String matchUrl = match.matchUrl;
                upcomingView.findViewById(R.id.d2central_upcoming_more_info_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(matchUrl));
                            startActivity(intent);
                        }
                    });

                upcomingContainer.addView(upcomingView);
            }
        }
    }

    private void displayRecentMatchInfo() {
        // Also attaches the show/hide listener, so that button does nothing until a first draw has
        // run.
        findViewById(R.id.show_recent_button).setOnClickListener(this);
        LinearLayout recentContainer = (LinearLayout) findViewById(R.id.d2central_recent_container);
        recentContainer.removeAllViews();
        // Stays hidden when there are no matches, or when the user chose to hide results through
        // spoilerEnabled.
        if (team.recentMatches == null || team.recentMatches.size() <= 0 || team.spoilerEnabled) {
            recentContainer.setVisibility(View.GONE);
        } else {
            LayoutInflater inflater = getLayoutInflater();
            for (TeamBasicInfo.RecentMatchInfo match : team.recentMatches) {
                View recentView = inflater.inflate(R.layout.layout_recent_match_info, recentContainer, false);
                ((TextView) recentView.findViewById(R.id.d2central_recent_team1_name)).setText(match.opponent1);
                ((TextView) recentView.findViewById(R.id.d2central_recent_team2_name)).setText(match.opponent2);
                AppUtils.loadImageFromURL(match.opponent1Logo, (BezelImageView) recentView
                    .findViewById(R.id.d2central_recent_team1_logo));
                AppUtils.loadImageFromURL(match.opponent2Logo, (BezelImageView) recentView
                    .findViewById(R.id.d2central_recent_team2_logo));
                ((TextView) recentView.findViewById(R.id.d2central_recent_team1_score)).setText(match.team1Score);
                ((TextView) recentView.findViewById(R.id.d2central_recent_team2_score)).setText(match.team2Score);
                // Both scores share one colour: green when this team won (0), red when it lost
                // (1), and gray for a draw.
                if (match.winner == 0) {
                    ((TextView) recentView.findViewById(R.id.d2central_recent_team1_score))
                        .setTextColor(getResources().getColor(R.color.light_green));
                    ((TextView) recentView.findViewById(R.id.d2central_recent_team2_score))
                        .setTextColor(getResources().getColor(R.color.light_green));
                } else if (match.winner == 1) {
                    ((TextView) recentView.findViewById(R.id.d2central_recent_team1_score))
                        .setTextColor(getResources().getColor(R.color.light_red));
                    ((TextView) recentView.findViewById(R.id.d2central_recent_team2_score))
                        .setTextColor(getResources().getColor(R.color.light_red));
                } else {
                    ((TextView) recentView.findViewById(R.id.d2central_recent_team1_score))
                        .setTextColor(getResources().getColor(R.color.light_gray));
                    ((TextView) recentView.findViewById(R.id.d2central_recent_team2_score))
                        .setTextColor(getResources().getColor(R.color.light_gray));
                }
                ((TextView) recentView.findViewById(R.id.d2central_recent_tournament_detail))
                    .setText(match.matchInfo);
                // Final copy of this row's address for the VOD search below.
                final String matchUrl = match.matchUrl;
                recentView.findViewById(R.id.d2central_recent_more_info_btn).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The popup offers a VOD search for this match. The dialog opens only when
                        // a network connection is present; otherwise a short toast appears.
                        PopupMenu teamPopup = new PopupMenu(getApplicationContext(), v);
                        teamPopup.getMenuInflater().inflate(R.menu.recent, teamPopup.getMenu());
                        teamPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int id = item.getItemId();
                                switch (id) {
                                case R.id.recent_find_vods:
                                    if (FDNetworkUtil.hasInternetConnection(getApplicationContext())) {
                                        VodsDialogFragment newFragment = VodsDialogFragment.newInstance(matchUrl);
                                        newFragment.show(getSupportFragmentManager(), "vods_search_dialog_frag");
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.poor_connection),
                                            Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                }
                                return true;
                            }
                        });
                        teamPopup.show();
                    }
                });

                recentContainer.addView(recentView);
            }
            // The container is shown and the button labelled Hide only after the rows are added.
            recentContainer.setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.show_recent_button)).setText(getString(R.string.hide));
        }
    }
}
