/*
 * Keeps app state in the default SharedPreferences behind static helpers. A boolean marks the
 * welcome flow as done, listener helpers let callers watch keys, and each collection has a getter
 * and setter that store it as one JSON string through Gson. Getters return a new empty collection
 * when the key is absent or holds an empty string, and otherwise decode with a TypeToken naming
 * the element type; setters encode and commit synchronously. Each pair must agree on key and
 * element type, because the getter's TypeToken alone decides how stored JSON becomes objects.
 */
package com.pridelio.dota2matchticker.listwidget.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pridelio.dota2matchticker.listwidget.data.GGMatch;
import com.pridelio.dota2matchticker.listwidget.data.GGTournament;
import com.pridelio.dota2matchticker.listwidget.data.SubscribedSubreddit;
import com.pridelio.dota2matchticker.listwidget.data.UserFavoriteTeam;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PrefUtils {
    /**
     * These string values are the names on disk; changing one leaves data saved under the old name
     * unreadable by these helpers.
     */
    public static final String PREF_WELCOME_DONE = "pref_welcome_done";

    public static final String PREF_USER_FAVORITE_TEAMS = "PREF_USER_FAVORITE_TEAMS";
    public static final String PREF_USER_FAVORITE_TOURNAMENTS = "PREF_USER_FAVORITE_TOURNAMENTS";

    public static final String PREF_USER_MATCH_LIVE_NOTIFICATION = "PREF_USER_MATCH_LIVE_NOTIFICATION";

    public static final String PREF_USER_MATCH_TEN_MINUTE_NOTIFICATION = "PREF_USER_MATCH_TEN_MINUTE_NOTIFICATION";
    public static final String PREF_USER_MATCH_FIVE_MINUTE_NOTIFICATION = "PREF_USER_MATCH_FIVE_MINUTE_NOTIFICATION";
    public static final String PREF_USER_MATCH_RESULT_NOTIFICATION = "PREF_USER_MATCH_RESULT_NOTIFICATION";

    public static final String PREF_CURRENT_MATCH_LISTING = "PREF_CURRENT_MATCH_LISTING";
    public static final String PREF_USER_SUBSCRIBED_SUBREDDITS = "PREF_USER_SUBSCRIBED_SUBREDDITS";
    public static final String PREF_USER_VISITED_LINKS = "PREF_USER_VISITED_LINKS";
    public static final String PREF_USER_SENT_NOTIFICATIONS = "PREF_USER_SENT_NOTIFCATIONS";

    public static boolean isWelcomeDone(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // False until markWelcomeDone runs, including on first launch when the key is absent.
        return sp.getBoolean(PREF_WELCOME_DONE, false);
    }

    public static void markWelcomeDone(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit blocks until the write finishes; its boolean result is ignored.
        sp.edit().putBoolean(PREF_WELCOME_DONE, true).commit();
    }

    /**
     * SharedPreferences holds listeners weakly, so the caller must keep its own reference or
     * callbacks may stop; unregister with the same instance.
     */
    public static void registerOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Decodes the JSON array under PREF_USER_SENT_NOTIFICATIONS as strings; an absent key gives a
     * fresh empty list rather than null, so callers can add to the result and pass it to
     * setPreviousNotifications.
     */
    public static ArrayList getPreviousNotifications(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonData = sp.getString(PREF_USER_SENT_NOTIFICATIONS, "");
        ArrayList notifications = null;
        if (!jsonData.isEmpty()) {
            Type collectionType = new TypeToken<ArrayList<String>>() {
            }.getType();
            notifications = new Gson().fromJson(jsonData, collectionType);
        } else {
            notifications = new ArrayList<String>();
        }
        return notifications;
    }

    /**
     * Replaces the whole stored list; Gson writes the raw list from its runtime contents, so
     * elements should be strings to read back through getPreviousNotifications.
     */
    public static void setPreviousNotifications(Context context, ArrayList data) {
        String jsonData = new Gson().toJson(data);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_USER_SENT_NOTIFICATIONS, jsonData).commit();
    }

    /**
     * Keys are strings and values decode as UserFavoriteTeam; an empty stored string gives an
     * empty map.
     */
    public static HashMap getUserFavoriteTeams(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonData = sp.getString(PREF_USER_FAVORITE_TEAMS, "");
        HashMap favoriteTeams = null;
        if (!jsonData.isEmpty()) {
            Type collectionType = new TypeToken<HashMap<String, UserFavoriteTeam>>() {
            }.getType();
            favoriteTeams = new Gson().fromJson(jsonData, collectionType);
        } else {
            favoriteTeams = new HashMap<String, UserFavoriteTeam>();
        }
        return favoriteTeams;
    }

    /**
     * Overwrites the whole map, so adding or removing one team means reading, modifying and
     * writing the map back.
     */
    public static void setUserFavoriteTeams(Context context, HashMap userFavTeams) {
        String jsonData = new Gson().toJson(userFavTeams);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_USER_FAVORITE_TEAMS, jsonData).commit();
    }

    /**
     * Values decode as GGTournament keyed by string; an absent key gives an empty map.
     */
    public static HashMap getUserFavoriteTournaments(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonData = sp.getString(PREF_USER_FAVORITE_TOURNAMENTS, "");
        HashMap favoriteTournaments = null;
        if (!jsonData.isEmpty()) {
            Type collectionType = new TypeToken<HashMap<String, GGTournament>>() {
            }.getType();
            favoriteTournaments = new Gson().fromJson(jsonData, collectionType);
        } else {
            favoriteTournaments = new HashMap<String, GGTournament>();
        }
        return favoriteTournaments;
    }

    public static void setUserFavoriteTournaments(Context context, HashMap userFavTournaments) {
        // Values must be GGTournament, or getUserFavoriteTournaments cannot rebuild them.
        String jsonData = new Gson().toJson(userFavTournaments);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_USER_FAVORITE_TOURNAMENTS, jsonData).commit();
    }

    /**
     * Returns the last listing saved by setCurrentMatchListing, decoded as GGMatch objects, or an
     * empty list if none was saved.
     */
    public static ArrayList getCurrentMatchListing(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonData = sharedPreferences.getString(PREF_CURRENT_MATCH_LISTING, "");
        ArrayList matches = null;
        if (!jsonData.isEmpty()) {
            Type collectionType = new TypeToken<ArrayList<GGMatch>>() {
            }.getType();
            matches = new Gson().fromJson(jsonData, collectionType);
        } else {
            matches = new ArrayList<GGMatch>();
        }
        return matches;
    }

    /**
     * Each save replaces the previous listing in full.
     */
    public static void setCurrentMatchListing(Context context, ArrayList matches) {
        String jsonData = new Gson().toJson(matches);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PREF_CURRENT_MATCH_LISTING, jsonData).commit();
    }

    /**
     * Elements decode as SubscribedSubreddit; an absent key gives an empty list.
     */
    public static ArrayList getUserSubscribedSubreddits(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonData = sharedPreferences.getString(PREF_USER_SUBSCRIBED_SUBREDDITS, "");
        ArrayList subreddits = null;
        if (!jsonData.isEmpty()) {
            Type collectionType = new TypeToken<ArrayList<SubscribedSubreddit>>() {
            }.getType();
            subreddits = new Gson().fromJson(jsonData, collectionType);
        } else {
            subreddits = new ArrayList<SubscribedSubreddit>();
        }
        return subreddits;
    }

    public static void setUserSubscribedSubreddits(Context context, ArrayList data) {
        String jsonData = new Gson().toJson(data);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PREF_USER_SUBSCRIBED_SUBREDDITS, jsonData).commit();
    }

    /**
     * Visited links are stored and decoded as plain strings.
     */
    public static ArrayList getUserVisitedLinks(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonData = sharedPreferences.getString(PREF_USER_VISITED_LINKS, "");
        ArrayList visitedLinks = null;
        if (!jsonData.isEmpty()) {
            Type collectionType = new TypeToken<ArrayList<String>>() {
            }.getType();
            visitedLinks = new Gson().fromJson(jsonData, collectionType);
        } else {
            visitedLinks = new ArrayList<String>();
        }
        return visitedLinks;
    }

    /**
     * The stored list becomes exactly the list passed in, replacing the previous one.
     */
    public static void setUserVisitedLinks(Context context, ArrayList data) {
        String jsonData = new Gson().toJson(data);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PREF_USER_VISITED_LINKS, jsonData).commit();
    }
}
