/*
 * Formats millisecond durations as readable strings, parses a compact duration string back to
 * milliseconds, pulls pieces out of match and tournament URLs, and inserts thousands separators.
 * Every formatter walks the same descending ladder of unit constants with integer division. It
 * takes the first unit that fits at least once and, in some formats, the next smaller unit from
 * the remainder. The methods share only the constants and keep no state, so they can be called in
 * any order.
 */
package com.pridelio.samslib.lib;

/**
 * A series of static utility methods for formatting and parsing strings.
 */
public class FDStringUtil {

    public static final long ONE_SECOND_IN_MILLISECONDS = 1000;
    public static final long ONE_MINUTE_IN_MILLISECONDS = 1000*60;
    public static final long ONE_HOUR_IN_MILLISECONDS = 1000*60*60;
    public static final long ONE_DAY_IN_MILLISECONDS = 1000*60*60*24;
    /**
     * These int products stay below Integer.MAX_VALUE (a week is 604,800,000) before widening to
     * long; the month and year values exceed it and are written as long literals.
     */
    public static final long ONE_WEEK_IN_MILLISECONDS = 1000*60*60*24*7;
    /**
     * 2,628,000,000 ms is 30.42 days, one twelfth of 365 days.
     */
    public static final long ONE_MONTH_IN_MILLISECONDS = 2628000000L;
    /**
     * 31,530,000,000 ms is about 364.93 days, a little under twelve of the month constant above
     * (31,536,000,000), so the remainder after whole years never holds more than 11 months.
     */
    public static final long ONE_YEAR_IN_MILLISECONDS = 31530000000L;


    /**
     * Convert a time in milliseconds to a string in shortened format, e.g. "1m 29d ".
     * @param time Time in milliseconds
     * @return Time as the two largest units
     */
    public static String timeToFullStringShort(long time){
        String returnTime = "";
        // Branches run from the largest unit down, and only the first that fits at least once is
        // used. Years pair with months, months with days, weeks with days, days with hours and
        // hours with minutes, while minutes and seconds stand alone.
        if (time / ONE_YEAR_IN_MILLISECONDS > 0){
            long count = (time / ONE_YEAR_IN_MILLISECONDS);
            returnTime = returnTime + count + "y ";

            time = time - (count * ONE_YEAR_IN_MILLISECONDS);
            count = time / ONE_MONTH_IN_MILLISECONDS;
            returnTime = returnTime + count + "m ";
        }else if(time / ONE_MONTH_IN_MILLISECONDS > 0){
            long count = (time / ONE_MONTH_IN_MILLISECONDS);
            returnTime = returnTime + count + "m ";

            // For 40 days (3,456,000,000 ms): 1 month, leaving 828,000,000 ms, which is 9 whole
            // days, giving "1m 9d ".
            time = time - (count * ONE_MONTH_IN_MILLISECONDS);
            count = time / ONE_DAY_IN_MILLISECONDS;
            returnTime = returnTime + count + "d ";

        }else if (time / ONE_WEEK_IN_MILLISECONDS > 0){
            long count = (time / ONE_WEEK_IN_MILLISECONDS);
            returnTime = returnTime + count + "w ";

            time = time - (count * ONE_WEEK_IN_MILLISECONDS);
            count = time / ONE_DAY_IN_MILLISECONDS;
            returnTime = returnTime + count + "d ";

        }else if (time / ONE_DAY_IN_MILLISECONDS > 0){
            long count = (time / ONE_DAY_IN_MILLISECONDS);
            returnTime = returnTime + count + "d ";

            time = time - (count * ONE_DAY_IN_MILLISECONDS);
            count = time / ONE_HOUR_IN_MILLISECONDS;
            returnTime = returnTime + count + "h ";

        }else if (time / ONE_HOUR_IN_MILLISECONDS > 0){
            long count = (time / ONE_HOUR_IN_MILLISECONDS);
            returnTime = returnTime + count + "h ";

            // For 90 minutes (5,400,000 ms): 1 hour, leaving 1,800,000 ms, which is 30 minutes,
            // giving "1h 30min ".
            time = time - (count * ONE_HOUR_IN_MILLISECONDS);
            count = time / ONE_MINUTE_IN_MILLISECONDS;
            returnTime = returnTime + count + "min ";

        }else if (time / ONE_MINUTE_IN_MILLISECONDS > 0){
            long count = (time / ONE_MINUTE_IN_MILLISECONDS);
            returnTime = returnTime + count + "min ";

        }else if (time / ONE_SECOND_IN_MILLISECONDS > 0){
            long count = (time / ONE_SECOND_IN_MILLISECONDS);
            returnTime = returnTime + count + "s ";

        }else{
            // Reached for anything under one second, including zero and negative times, because
            // integer division then gives 0 or less.
            returnTime = "Going Live";
        }

        return returnTime;
    }

    /**
     * Convert a time in milliseconds to a string of its largest unit, e.g. "1 month ".
     * @param time Time in milliseconds
     * @return Time as the largest unit
     */
    public static String timeToFullStringBrief(long time){
        String returnTime = "";
        // Only the largest fitting unit is kept and the remainder is dropped, so 13 days
        // (1,123,200,000 ms) gives "1 week ".
        if (time / ONE_YEAR_IN_MILLISECONDS > 0){
            long count = (time / ONE_YEAR_IN_MILLISECONDS);
            // The plural form is used only when the count exceeds 1. Here the count is at least 1,
            // since the branch needs a positive quotient.
            String year = (count > 1)? count + " years " : count + " year ";
            returnTime = returnTime + year;

        }else if(time / ONE_MONTH_IN_MILLISECONDS > 0){
            long count = (time / ONE_MONTH_IN_MILLISECONDS);
            String month = (count > 1)? count + " months " : count + " month ";
            returnTime = returnTime + month;

        }else if (time / ONE_WEEK_IN_MILLISECONDS > 0){
            long count = (time / ONE_WEEK_IN_MILLISECONDS);
            String week = (count > 1)? count + " weeks " : count + " week ";
            returnTime = returnTime + week;

        }else if (time / ONE_DAY_IN_MILLISECONDS > 0){
            long count = (time / ONE_DAY_IN_MILLISECONDS);
            String day = (count > 1)? count + " days " : count + " day ";
            returnTime = returnTime + day;

        }else if (time / ONE_HOUR_IN_MILLISECONDS > 0){
            long count = (time / ONE_HOUR_IN_MILLISECONDS);
            String hour = (count > 1)? count + " hours " : count + " hour ";
            returnTime = returnTime + hour;

        }else if (time / ONE_MINUTE_IN_MILLISECONDS > 0){
            long count = (time / ONE_MINUTE_IN_MILLISECONDS);
            String min = (count > 1)? count + " minutes " : count + " minute ";
            returnTime = returnTime + min;

        }else if (time / ONE_SECOND_IN_MILLISECONDS > 0){
            long count = (time / ONE_SECOND_IN_MILLISECONDS);
            String sec = (count > 1)? count + " seconds " : count + " second ";
            returnTime = returnTime + sec;

        }else{
            returnTime = "Going Live";
        }

        return returnTime;
    }


    /**
     * Convert a time in milliseconds to a string in full format, e.g. "4 days 7 hours ".
     * @param time Time in milliseconds
     * @return Time in full weeks days hours minutes and seconds
     */
    public static String timeToFullString(long time){
        String returnTime = "";

        // There is no month or year step, so long spans are expressed in weeks: 60 days
        // (5,184,000,000 ms) gives "8 weeks 4 days ".
        if (time / ONE_WEEK_IN_MILLISECONDS > 0){
            long count = (time / ONE_WEEK_IN_MILLISECONDS);
            String week = (count > 1)? count + " weeks " : count + " week ";
            returnTime = returnTime + week;

            time = time - (count * ONE_WEEK_IN_MILLISECONDS);
            count = time / ONE_DAY_IN_MILLISECONDS;
            String day = (count > 1)? count + " days " : count + " day ";
            returnTime = returnTime + day;

        }else if (time / ONE_DAY_IN_MILLISECONDS > 0){
            long count = (time / ONE_DAY_IN_MILLISECONDS);
            String day = (count > 1)? count + " days " : count + " day ";
            returnTime = returnTime + day;

            // For 26 hours (93,600,000 ms): 1 day, leaving 7,200,000 ms, which is 2 hours, giving
            // "1 day 2 hours ".
            time = time - (count * ONE_DAY_IN_MILLISECONDS);
            count = time / ONE_HOUR_IN_MILLISECONDS;
            String hour = (count > 1)? count + " hours " : count + " hour ";
            returnTime = returnTime + hour;

        }else if (time / ONE_HOUR_IN_MILLISECONDS > 0){
            long count = (time / ONE_HOUR_IN_MILLISECONDS);
            String hour = (count > 1)? count + " hours " : count + " hour ";
            returnTime = returnTime + hour;

            time = time - (count * ONE_HOUR_IN_MILLISECONDS);
            count = time / ONE_MINUTE_IN_MILLISECONDS;
            String min = (count > 1)? count + " minutes " : count + " minute ";
            returnTime = returnTime + min;

        }else if (time / ONE_MINUTE_IN_MILLISECONDS > 0){
            long count = (time / ONE_MINUTE_IN_MILLISECONDS);
            String min = (count > 1)? count + " minutes " : count + " minute ";
            returnTime = returnTime + min;

        }else if (time / ONE_SECOND_IN_MILLISECONDS > 0){
            long count = (time / ONE_SECOND_IN_MILLISECONDS);
            String sec = (count > 1)? count + " seconds " : count + " second ";
            returnTime = returnTime + sec;

        }else{
            returnTime = "Going Live";
        }

        return returnTime;
    }


    /**
     * Convert an elapsed time in milliseconds to a string, e.g. "3 days ago".
     * @param time Time in milliseconds
     * @return Elapsed time as the largest unit followed by "ago"
     */
    public static String timeElapsedToString(long time){
        String returnTime = "";
        // Tops out at weeks and never adds a second unit, so a 400-day gap reads "57 weeks ago".
        if (time / ONE_WEEK_IN_MILLISECONDS > 0){
            long count = (time / ONE_WEEK_IN_MILLISECONDS);
            String week = (count > 1)? count + " weeks " : count + " week ";
            returnTime = returnTime + week + "ago";

        }else if (time / ONE_DAY_IN_MILLISECONDS > 0){
            long count = (time / ONE_DAY_IN_MILLISECONDS);
            String day = (count > 1)? count + " days " : count + " day ";
            returnTime = returnTime + day + "ago";

        }else if (time / ONE_HOUR_IN_MILLISECONDS > 0){
            long count = (time / ONE_HOUR_IN_MILLISECONDS);
            String hour = (count > 1)? count + " hours " : count + " hour ";
            returnTime = returnTime + hour + "ago";

        }else if (time / ONE_MINUTE_IN_MILLISECONDS > 0){
            long count = (time / ONE_MINUTE_IN_MILLISECONDS);
            String min = (count > 1)? count + " minutes " : count + " minute ";
            returnTime = returnTime + min + "ago";

        }else if (time / ONE_SECOND_IN_MILLISECONDS > 0){
            long count = (time / ONE_SECOND_IN_MILLISECONDS);
            String sec = (count > 1)? count + " seconds " : count + " second ";
            returnTime = returnTime + sec + "ago";

        }else{
            // Covers spans under one second and negative inputs, so a timestamp slightly in the
            // future also reads "Just now".
            returnTime = "Just now";
        }

        return returnTime;
    }

    /**
     * Convert an elapsed time in milliseconds to a brief string, e.g. "2w".
     * @param time Time in milliseconds
     * @return Elapsed time as the largest unit
     */
    public static String timeElapsedToStringBrief(long time){
        String returnTime = "";
        // Unlike timeElapsedToString, this includes months and years and appends no "ago" or
        // spaces. 45,000 ms gives "45s" and 40 days gives "1m"; here "m" means months while "min"
        // means minutes.
        if (time / ONE_YEAR_IN_MILLISECONDS > 0){
            long count = (time / ONE_YEAR_IN_MILLISECONDS);
            String year = count + "y";
            returnTime = returnTime + year;

        }else if (time / ONE_MONTH_IN_MILLISECONDS > 0){
            long count = (time / ONE_MONTH_IN_MILLISECONDS);
            String mo = count + "m";
            returnTime = returnTime + mo;

        }else if (time / ONE_WEEK_IN_MILLISECONDS > 0){
            long count = (time / ONE_WEEK_IN_MILLISECONDS);
            String week = count + "w";
            returnTime = returnTime + week;

        }else if (time / ONE_DAY_IN_MILLISECONDS > 0){
            long count = (time / ONE_DAY_IN_MILLISECONDS);
            String day = count + "d";
            returnTime = returnTime + day;

        }else if (time / ONE_HOUR_IN_MILLISECONDS > 0){
            long count = (time / ONE_HOUR_IN_MILLISECONDS);
            String hour = count + "h";
            returnTime = returnTime + hour;

        }else if (time / ONE_MINUTE_IN_MILLISECONDS > 0){
            long count = (time / ONE_MINUTE_IN_MILLISECONDS);
            String min = count + "min";
            returnTime = returnTime + min;

        }else if (time / ONE_SECOND_IN_MILLISECONDS > 0){
            long count = (time / ONE_SECOND_IN_MILLISECONDS);
            String sec = count + "s";
            returnTime = returnTime + sec;

        }else{
            returnTime = "Just now";
        }

        return returnTime;
    }

    /**
     * Rough estimate of the time of the input
     * @param inputStr In a format "#w #d #h #min #s"
     * @return Time in milliseconds
     */
    public static long timeToLong(String inputStr){
        // Spaces are removed first so each unit letter sits directly after its digits: "1h 30min"
        // becomes "1h30min".
        String newStr = inputStr.replaceAll(" ","");

        long time = 0;

        boolean foundChar;

        // Process the week part of the string
        if (newStr.indexOf('w') != -1){
            foundChar = false;
            // Only the first 'w' is used. The loop walks left over digits and steps forward again
            // on meeting a non-digit; at index 0 it stops with that digit included.
            int weekEnd = newStr.indexOf('w');
            int weekStart = weekEnd;
            while(weekStart > 0 && !foundChar){
                weekStart--;
                if(!Character.isDigit(newStr.charAt(weekStart))){
                    foundChar = true;
                    weekStart++;
                }
            }
            // An empty digit run, meaning a unit letter with no number just before it, makes
            // Integer.parseInt throw NumberFormatException. Each unit letter present must
            // therefore follow at least one digit.
            String weekStr = newStr.substring(weekStart,weekEnd);

            // parseInt yields an int, but multiplying by the long constant widens the product to
            // long, so large counts do not wrap at int range.
            time = time + (Integer.parseInt(weekStr) * ONE_WEEK_IN_MILLISECONDS);
        }

        // Process the day part of the string
        if (newStr.indexOf('d') != -1){
            foundChar = false;
            int dayEnd = newStr.indexOf('d');
            int dayStart = dayEnd;
            while(dayStart > 0 && !foundChar){
                dayStart--;
                if(!Character.isDigit(newStr.charAt(dayStart))){
                    foundChar = true;
                    dayStart++;
                }
            }
            String dayStr = newStr.substring(dayStart, dayEnd);

            time = time + (Integer.parseInt(dayStr) * ONE_DAY_IN_MILLISECONDS);
        }

        // Process the hour part of the string
        if (newStr.indexOf('h') != -1){
            foundChar = false;
            int hourEnd = newStr.indexOf('h');
            int hourStart = hourEnd;
            while(hourStart > 0 && !foundChar){
                hourStart--;
                if(!Character.isDigit(newStr.charAt(hourStart))){
                    foundChar = true;
                    hourStart++;
                }
            }
            String hourStr = newStr.substring(hourStart, hourEnd);

            time = time + (Integer.parseInt(hourStr) * ONE_HOUR_IN_MILLISECONDS);
        }

        // Process the minute part of the string
        if (newStr.indexOf('m') != -1){
            foundChar = false;
            // The first 'm' is read as minutes, so "1m" counts one minute. In "1h30min" the walk
            // stops at 'h' and reads "30", giving 3,600,000 + 1,800,000 = 5,400,000 ms in total.
            int minuteEnd = newStr.indexOf('m');
            int minuteStart = minuteEnd;
            while(minuteStart > 0 && !foundChar){
                minuteStart--;
                if(!Character.isDigit(newStr.charAt(minuteStart))){
                    foundChar = true;
                    minuteStart++;
                }
            }
            String minuteStr = newStr.substring(minuteStart,minuteEnd);

            time = time + (Integer.parseInt(minuteStr) * ONE_MINUTE_IN_MILLISECONDS);
        }

        // Process the second part of the string
        if (newStr.indexOf('s') != -1){
            foundChar = false;
            int secondEnd = newStr.indexOf('s');
            int secondStart = secondEnd;
            while(secondStart > 0 && !foundChar){
                secondStart--;
                if(!Character.isDigit(newStr.charAt(secondStart))){
                    foundChar = true;
                    secondStart++;
                }
            }
            String secondStr = newStr.substring(secondStart,secondEnd);

            time = time + (Integer.parseInt(secondStr) * ONE_SECOND_IN_MILLISECONDS);
        }


        // Each unit is found and added independently, so order does not matter: in "2d1w" the 'w'
        // walk reads "1" and the 'd' walk reaches index 0 and reads "2", giving nine days.
        return time;
    }

    /**
     * Extract the Match Id of a dotabuff match history page URL
     * @param gameURL The url of a dotabuff match history page
     * @return String containing the match Id or an empty string if the match id was not found
     */
    public static String extractMatchId(String gameURL){
        // Returns the text between "/matches/" and the first '-' after it, or the end when no '-'
        // follows; for example, "/matches/12345-radiant" and "/matches/12345" give "12345". Empty
        // input, or input without "/matches/", gives "".
        String matchId;
        if (gameURL.length() == 0){
            matchId = "";
        } else {
            int matchIndex = gameURL.indexOf("/matches/");
            if (matchIndex == -1){
                matchId = "";
            } else{
                int startIndex = matchIndex + "/matches/".length();
                // The search for '-' starts at matchIndex, and "/matches/" holds no '-', so the
                // first hit lies at or after startIndex. A '-' right after the marker gives an
                // empty id.
                int endIndex = gameURL.indexOf("-", matchIndex);
                if (endIndex == -1){
                    endIndex = gameURL.length();
                }
                matchId = gameURL.substring(startIndex, endIndex);
            }
        }
        return matchId;
    }


    /**
     * Extract the tournament name of a dotabuff match history page URL
     * @param gameURL The url of a dotabuff match history page
     * @return String containing the tournament
     */
    public static String extractTournamentInfo(String gameURL){
        String returnStr = "";
        if (gameURL.length() != 0){
            int breakLocation;
            // Needs a '/' after the tournament segment and a '-' inside it. Without either,
            // endIndex or breakLocation is -1 and substring throws
            // StringIndexOutOfBoundsException.
            int startIndex = gameURL.indexOf("/tournaments/");
            if (startIndex == -1){
                returnStr = "";
            } else{
                startIndex = startIndex + "/tournaments/".length();
                int endIndex = gameURL.indexOf('/', startIndex);
                String tournamentStr = gameURL.substring(startIndex, endIndex);
                breakLocation = tournamentStr.indexOf('-');
                // Cuts everything before the first '-' but keeps the '-' itself. For
                // ".../tournaments/65006-the-international/matches" the segment
                // "65006-the-international" becomes "-the-international", then " the
                // international".
                tournamentStr = tournamentStr.substring(breakLocation);
                tournamentStr = tournamentStr.replace("-", " ");
                String[] words = tournamentStr.split(" ");
                // The leading space yields an empty first word, which both length checks skip.
                // Every other word gets an upper-case first letter and a trailing space, so the
                // example returns "The International ".
                for (String word : words) {
                    if (word.length() == 1){
                        returnStr = returnStr + Character.toUpperCase(word.charAt(0))+ " ";
                    }else if (word.length() > 1) {
                        returnStr = returnStr + Character.toUpperCase(word.charAt(0)) + word.substring(1) + " ";
                    }
                }
            }
        }
        return returnStr;
    }

    /**
     * Add thousands separators (commas) to a string containing a number
     */
    public static String numberFormat(String num){
        String tempStr = "";
        // rounds is the number of commas: length / 3, minus one when the length is an exact
        // multiple of 3. So "123" gets none and "123456" gets one.
        int rounds = num.length() / 3;
        if((num.length() % 3) == 0){
            rounds--;
        }
        int index = num.length();
        while(rounds > 0){
            // Groups of three are peeled from the right: "1234567" builds ",567", then ",234,567",
            // leaving index 1 so the prefix "1" gives "1,234,567".
            tempStr = "," + num.substring(index-3,index) + tempStr;
            index = index - 3;
            rounds--;
        }
        // index ends between 1 and 3 for any non-empty input, and it is 0 only for "", where
        // rounds started at -1 and the result is "". Every character counts toward the groups,
        // whether or not it is a digit.
        if(index>0){
            tempStr = num.substring(0, index) + tempStr;
        }
        return tempStr;
    }


    /**
     * Add commas and $ to currency as a string
     */
    public static String currencyFormatter(String prizePool){
        // Same right-to-left grouping as numberFormat, with "$" prefixed at the end: "2500000"
        // gives "$2,500,000".
        String tempStr = "";
        int rounds = prizePool.length() / 3;
        if((prizePool.length() % 3) == 0){
            rounds--;
        }
        int index = prizePool.length();
        while(rounds > 0){
            tempStr = "," + prizePool.substring(index-3,index) + tempStr;
            index = index - 3;
            rounds--;
        }
        if(index>0){
            tempStr = prizePool.substring(0, index) + tempStr;
        }

        return "$" + tempStr;
    }


    /**
     * Add commas and $ to currency as an integer
     */
    public static String currencyFormatter(int prizePool){
        // The int is turned into its decimal text first and then grouped the same way: 25000 gives
        // "$25,000" and 0 gives "$0".
        String prizePoolStr = Integer.toString(prizePool);
        String tempStr = "";
        int rounds = prizePoolStr.length() / 3;
        if((prizePoolStr.length() % 3) == 0){
            rounds--;
        }
        int index = prizePoolStr.length();
        while(rounds > 0){
            tempStr = "," + prizePoolStr.substring(index-3,index) + tempStr;
            index = index - 3;
            rounds--;
        }
        if(index>0){
            tempStr = prizePoolStr.substring(0, index) + tempStr;
        }

        return "$" + tempStr;
    }

}
