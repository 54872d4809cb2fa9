/*
 * Holds one match's display data as public mutable fields: a matchType taken from the three
 * constants below, and two teams described by parallel teamOne and teamTwo field groups. The
 * constructor, together with the field initializers, leaves every String field non-null and
 * streams as an empty list, so readers can use any field without null checks.
 */
package com.pridelio.dota2matchticker.listwidget.data;

import java.util.ArrayList;

public class GGMatch {
    /**
     * The allowed values for matchType; a new match starts as LIVE_MATCH.
     */
    public static final int LIVE_MATCH = 0;
    public static final int UPCOMING_MATCH = 1;
    public static final int RECENT_MATCH = 2;

    public String teamOneFullName;

    public String teamTwoFullName;
    /**
     * Starts at 0 from both the initializer and the constructor.
     */
    public long dlTime = 0;
    /**
     * Each entry is a String array whose layout the shown code does not fix.
     */
    public ArrayList<String[]> streams;
    public String tournamentInfo;
    public String tournamentId;
    public String matchID;
    public String matchSeries;
    public String teamOneName = "";
    public String teamOneFlag = "";
    public String teamOneCountry = "";
    public String teamOneLogo;
    /**
     * Odds and scores are kept as text, defaulting to "0" rather than empty.
     */
    public String teamOneOdd = "0";
    public String teamOneScore = "0";
    public String teamTwoName = "";
    public String teamTwoFlag = "";
    public String teamTwoCountry = "";
    public String teamTwoLogo;
    public String teamTwoOdd = "0";
    public String teamTwoScore = "0";
    public String matchURL;
    public int matchType;
    public String remainTimeText = "0m";
    /**
     * Starts as the two-character text "00", both here and in the constructor, as does
     * previousScore.
     */
    public String currentScore = "00";
    public String previousScore = "00";
    public boolean fullInfo;

    public GGMatch() {
        dlTime = 0;
        tournamentInfo = "";
        tournamentId = "0";
        matchURL = "";
        matchType = LIVE_MATCH;
        // "-1" marks a match whose id has not been set.
        matchID = "-1";
        currentScore = "00";
        previousScore = "00";
        fullInfo = false;
        teamOneLogo = "";
        teamOneFullName = "";
        teamTwoLogo = "";
        teamTwoFullName = "";
        matchSeries = "";
        streams = new ArrayList<String[]>();
    }
}
