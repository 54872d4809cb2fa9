/*
 * Unit tests of FDStringUtil's text helpers: parsing duration text into milliseconds, short
 * countdown text, thousands separators for viewer counts and reading a match id from a URL.
 */
package com.pridelio.samslib.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The countdown and viewer texts the widgets (J13, J16) show, from FDStringUtil. */
public class TickerTimeTextTest {

    @Test
    public void listingRemainTimesParseToMilliseconds() {
        // 86,400,000 + 10,800,000 + 0 + 12,000 = 97,212,000; zero units and spaces between units
        // are accepted.
        assertEquals(97212000L, FDStringUtil.timeToLong("1d 3h 0m 12s"));
        assertEquals(419000L, FDStringUtil.timeToLong("6m 59s"));
        assertEquals(788400000L, FDStringUtil.timeToLong("1w 2d 3h"));
        // A space between number and unit is allowed, and "min" means minutes. Empty text gives 0.
        assertEquals(1209600000L, FDStringUtil.timeToLong("2 w"));
        assertEquals(2700000L, FDStringUtil.timeToLong("45min"));
        assertEquals(0L, FDStringUtil.timeToLong("0s"));
        assertEquals(0L, FDStringUtil.timeToLong(""));
    }

    @Test
    public void countdownsShowTheTwoLargestUnitsAndViewersGetSeparators() {
        assertEquals("1y 2m ", FDStringUtil.timeToFullStringShort(36786000000L));
        assertEquals("5m 3d ", FDStringUtil.timeToFullStringShort(13399200000L));
        // 2,592,000,000 ms is 30 days, shown as 4w 2d, so 30 days still counts in weeks.
        assertEquals("4w 2d ", FDStringUtil.timeToFullStringShort(2592000000L));
        // The second unit is shown even when it is zero.
        assertEquals("2w 0d ", FDStringUtil.timeToFullStringShort(1209600000L));
        assertEquals("3d 5h ", FDStringUtil.timeToFullStringShort(277200000L));
        // 3,700,000 ms is 1h 1min 40s; the seconds are cut off, so only two units show. In the
        // output, "m" means month and "min" means minutes.
        assertEquals("1h 1min ", FDStringUtil.timeToFullStringShort(3700000L));
        assertEquals("6min ", FDStringUtil.timeToFullStringShort(419000L));
        assertEquals("30s ", FDStringUtil.timeToFullStringShort(30000L));
        // Anything under one second, including negative values, reads "Going Live".
        assertEquals("Going Live", FDStringUtil.timeToFullStringShort(999L));
        assertEquals("Going Live", FDStringUtil.timeToFullStringShort(-5000L));

        assertEquals("1,234,567", FDStringUtil.numberFormat("1234567"));
        assertEquals("123,456", FDStringUtil.numberFormat("123456"));
        assertEquals("41,230", FDStringUtil.numberFormat("41230"));
        assertEquals("980", FDStringUtil.numberFormat("980"));
    }

    @Test
    public void matchIdIsReadWithOrWithoutATextAfterIt() {
        // The digits before the first hyphen of the last path segment are taken.
        assertEquals("5003", FDStringUtil.extractMatchId("http://www.gosugamers.net/dota2/tournaments/1190-northern-masters/matches/5003-northern-lights-vs-jade-dragons"));
        assertEquals("1234567890", FDStringUtil.extractMatchId("http://www.dotabuff.com/matches/1234567890"));
    }
}
