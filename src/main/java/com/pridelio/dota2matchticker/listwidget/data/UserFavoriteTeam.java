package com.pridelio.dota2matchticker.listwidget.data;

import java.util.Comparator;

/**
 * Natural order is by teamRanking ascending, so rank 1 comes first, and teams without a numeric
 * ranking come last.
 */
public class UserFavoriteTeam implements Comparable<UserFavoriteTeam> {

    public String teamUrl;
    public String teamName;
    public String teamId;
    public String teamCountry;
    public String teamFlag;
    public String teamLogoUrl;
    public String teamRanking;
    public String teamAllTimeWinRate;
    public String teamWinStreak;
    public boolean liveNotfication;
    public boolean resultNotification;

    /**
     * Only the logo, ranking, win rate and streak fields get empty defaults. The other Strings
     * start null.
     */
    public UserFavoriteTeam() {
        teamLogoUrl = "";
        teamRanking = "";
        teamAllTimeWinRate = "";
        teamWinStreak = "";
    }

    @Override
    public int compareTo(UserFavoriteTeam another) {
        int thisTeam = 0;
        int anotherTeam = 0;
        // A ranking that fails to parse, such as "" or "Unknown", counts as the largest rank on
        // its own, so "" against "5" sorts the unranked team after the ranked one.
        try {
            thisTeam = Integer.parseInt(this.teamRanking);
        } catch (NumberFormatException e) {
            thisTeam = Integer.MAX_VALUE;
        }
        try {
            anotherTeam = Integer.parseInt(another.teamRanking);
        } catch (NumberFormatException e) {
            anotherTeam = Integer.MAX_VALUE;
        }
        return Integer.compare(thisTeam, anotherTeam);
    }

    public static Comparator<UserFavoriteTeam> RankingComparator
            = new Comparator<UserFavoriteTeam>() {

        public int compare(UserFavoriteTeam one, UserFavoriteTeam another) {
            return one.compareTo(another);
        }
    };
}
