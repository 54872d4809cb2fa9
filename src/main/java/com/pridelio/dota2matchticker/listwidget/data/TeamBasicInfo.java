/*
 * Holds a team's profile, one live match, and lists of upcoming matches, recent matches and
 * players. The nested match and player classes are inner classes, so they need an enclosing
 * TeamBasicInfo, which the get*Instance methods supply. The lists and liveMatch start null until a
 * caller assigns them.
 */
package com.pridelio.dota2matchticker.listwidget.data;

import java.util.ArrayList;

public class TeamBasicInfo {
    public String teamLogoUrl;
    public String teamName;
    public String ranking;
    public String allTimeWinrate;
    public String winStreak;
    public String country;
    public String flag;
    public boolean spoilerEnabled;
    public LiveMatchInfo liveMatch;
    public ArrayList<UpcomingMatchInfo> upcomingMatches;
    public ArrayList<RecentMatchInfo> recentMatches;
    public ArrayList<PlayerBasicInfo> players;

    /**
     * Creates a player bound to this team instance, because PlayerBasicInfo is a non-static inner
     * class. The new object is not added to players.
     */
    public PlayerBasicInfo getPlayerInstance() {
        return new PlayerBasicInfo();
    }

    /**
     * Returns a new object only; liveMatch is left unchanged.
     */
    public LiveMatchInfo getLiveGameInstance() {
        return new LiveMatchInfo();
    }

    public UpcomingMatchInfo getUpcomingGameInstance() {
        return new UpcomingMatchInfo();
    }

    public RecentMatchInfo getRecentGameInstance() {
        return new RecentMatchInfo();
    }

    /**
     * Carries logos and both scores; winner is an int whose values the shown code does not define.
     */
    public class RecentMatchInfo {
        public int winner;
        public String opponent1Logo;
        public String opponent1;
        public String opponent1Country;
        public String opponent1Flag;
        public String opponent2Logo;
        public String opponent2;
        public String opponent2Country;
        public String opponent2Flag;
        public String team1Score;
        public String team2Score;
        public String matchUrl;
        public String matchInfo;
    }

    /**
     * Has no logos or scores, only names, countries, flags, the link, the info text and the time.
     */
    public class UpcomingMatchInfo {
        public String opponent1;
        public String opponent1Country;
        public String opponent1Flag;
        public String opponent2;
        public String opponent2Country;
        public String opponent2Flag;
        public String matchUrl;
        public String matchInfo;
        public String matchTime;
    }

    /**
     * Its streams list uses the same String array entries as GGMatch.streams.
     */
    public class LiveMatchInfo {
        public String opponent1Logo;
        public String opponent1;
        public String opponent1FullName;
        public String opponent1Country;
        public String opponent1Flag;
        public String opponent1Score;
        public String opponent2Logo;
        public String opponent2;
        public String opponent2FullName;
        public String opponent2Country;
        public String opponent2Flag;
        public String opponent2Score;
        public String bestof;
        public String matchInfo;
        public String matchUrl;
        public boolean fullInfo;

        public ArrayList<String[]> streams;
    }

    public class PlayerBasicInfo {
        public String realName;
        public String nickName;
        public String nationality;
        public String signature;
        public String playerImageUrl;
    }
}
