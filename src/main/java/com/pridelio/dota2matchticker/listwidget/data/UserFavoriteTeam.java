package com.pridelio.dota2matchticker.listwidget.data;

import java.util.Comparator;

/**
 * Natural order is by teamRanking ascending, so rank 1 comes first.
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
        // If either ranking fails to parse, both count as 0 and the pair compares equal. For
        // example, "" against "5" gives 0, so unset rankings never separate.
        try {
            thisTeam = Integer.parseInt(this.teamRanking);
            anotherTeam = Integer.parseInt(another.teamRanking);
        } catch (NumberFormatException e) {
            thisTeam = 0;
            anotherTeam = 0;
        }
        return thisTeam - anotherTeam;
    }

    public static Comparator<UserFavoriteTeam> RankingComparator
            = new Comparator<UserFavoriteTeam>() {

        public int compare(UserFavoriteTeam one, UserFavoriteTeam another) {
            return one.compareTo(another);
        }
    };
}
