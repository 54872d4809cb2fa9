/*
 * Describes a tournament, with a type from three constants and three notification flags, and
 * orders tournaments by prize money parsed from display text. compareTo and PrizeComparator give
 * the same order, largest prize first, and any prize text that cannot be parsed counts as zero.
 */
package com.pridelio.dota2matchticker.listwidget.data;

import java.util.Comparator;

public class GGTournament implements Comparable<GGTournament> {

    /**
     * The allowed values for tournamentType; a new tournament starts as UPCOMING_TOURNAMENT.
     */
    public static final int UPCOMING_TOURNAMENT = 0;
    public static final int ONGOING_TOURNAMENT = 1;
    public static final int PAST_TOURNAMENT = 2;
    public int tournamentType;
    public String tournamentId;
    public String tournamentUrl;
    public String tournamentName;
    public String tournamentImageUrl;
    public String tournamentDescription;
    public String tournamentPrize;
    public String tournamentDate;
    public boolean resultNotification;
    public boolean liveNotification;
    public boolean matchScoreNotification;


    public GGTournament() {
        tournamentType = UPCOMING_TOURNAMENT;
        tournamentId = "-1";
        tournamentUrl = "";
        tournamentName = "";
        tournamentImageUrl = "";
        tournamentDescription = "";
        // "Unknown" is the text stringPrizeToInteger treats as a prize of 0.
        tournamentPrize = "Unknown";
        tournamentDate = "";
        resultNotification = false;
        liveNotification = false;
        matchScoreNotification = false;
    }

    /**
     * True when at least one of the three notification flags is set.
     */
    public boolean isSubscribed() {
        return (matchScoreNotification || liveNotification || resultNotification);
    }

    /**
     * Subtracts this prize from the other one, so a larger prize sorts first: "$10,000" against
     * "$500" gives 500 - 10000, which is negative, so the "$10,000" tournament comes first.
     */
    @Override
    public int compareTo(GGTournament another) {

        int thisPrize = stringPrizeToInteger(tournamentPrize);
        int anotherPrize = stringPrizeToInteger(another.tournamentPrize);

        return anotherPrize - thisPrize;
    }

    /**
     * Removes every "$" and "," before parsing, so "$1,500" becomes 1500, while "Unknown" or text
     * such as "TBA" gives 0. The argument must be non-null because equals is called on it.
     */
    private int stringPrizeToInteger(String str) {
        int result = 0;
        if (!str.equals("Unknown")) {
            try {
                result = Integer.parseInt(str.replace("$", "").replace(",", ""));
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * Delegates to compareTo, so it sorts in the same prize-descending order.
     */
    public static Comparator<GGTournament> PrizeComparator = new Comparator<GGTournament>() {

        public int compare(GGTournament one, GGTournament another) {
            return one.compareTo(another);
        }
    };
}
