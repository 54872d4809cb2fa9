/*
 * Checks that GGTournament.PrizeComparator sorts prize strings by their amount, largest first,
 * with "Unknown" treated as no prize and placed last.
 */
package com.pridelio.dota2matchticker.listwidget.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TournamentPrizeOrderTest {

    /** J10's order: largest prize first, "$" and thousands commas read, "Unknown" counts as none. */
    @Test
    public void prizesSortLargestFirstWithUnknownLast() {
        List<GGTournament> tournaments = new ArrayList<GGTournament>();
        // The input starts with "Unknown" first and the amounts out of order. A correct sort must
        // read 1,500,000 above 60,000 and 35,500, and move "Unknown" to the end.
        for (String prize : new String[]{"Unknown", "$35,500", "$1,500,000", "$60,000"}) {
            GGTournament t = new GGTournament();
            t.tournamentPrize = prize;
            tournaments.add(t);
        }
        Collections.sort(tournaments, GGTournament.PrizeComparator);
        List<String> order = new ArrayList<String>();
        for (GGTournament t : tournaments) {
            order.add(t.tournamentPrize);
        }
        assertEquals(Arrays.asList("$1,500,000", "$60,000", "$35,500", "Unknown"), order);
    }
}
