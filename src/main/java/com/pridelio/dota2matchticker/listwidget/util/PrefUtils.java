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

/**
 * Each collection is stored as a single JSON string under its key. Getters return an empty
 * collection when the key was never written, and setters replace the whole stored value.
 */
public class PrefUtils {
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
    public static final String PREF_USER_SENT_NOTIFCATIONS = "PREF_USER_SENT_NOTIFCATIONS";

    public static boolean isWelcomeDone(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_WELCOME_DONE, false);
    }

    public static void markWelcomeDone(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously on the calling thread; its boolean result is discarded.
        sp.edit().putBoolean(PREF_WELCOME_DONE, true).commit();
    }

    public static void registerOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // SharedPreferences keeps listeners only weakly, so the caller must hold a reference.
        // Unregister with the same instance.
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static ArrayList getPreviousNotifications(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The empty default marks a key that was never saved.
        String jsonData = sp.getString(PREF_USER_SENT_NOTIFCATIONS, "");
        ArrayList temp = null;
        if (!jsonData.isEmpty()) {
            Type collectionType = new TypeToken<ArrayList<String>>() {
            }.getType();
            // If the stored text is JSON null, this returns null rather than an empty list.
            temp = new Gson().fromJson(jsonData, collectionType);
        } else {
            temp = new ArrayList<String>();
        }
        return temp;
    }

    public static void setPreviousNotifications(Context context, ArrayList data) {
        // Gson writes null data as the text "null", which getPreviousNotifications then reads back
        // as null.
        String jsonData = new Gson().toJson(data);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_USER_SENT_NOTIFCATIONS, jsonData).commit();
    }

    public static HashMap getUserFavoriteTeams(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonData = sp.getString(PREF_USER_FAVORITE_TEAMS, "");
        HashMap temp = null;
        if (!jsonData.isEmpty()) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson rebuilds
            // UserFavoriteTeam values. A plain HashMap class would give map objects instead.
            Type collectionType = new TypeToken<HashMap<String, UserFavoriteTeam>>() {
            }.getType();
            temp = new Gson().fromJson(jsonData, collectionType);
        } else {
            temp = new HashMap<String, UserFavoriteTeam>();
        }
        return temp;
    }

    public static void setUserFavoriteTeams(Context context, HashMap userFavTeams) {
        String jsonData = new Gson().toJson(userFavTeams);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_USER_FAVORITE_TEAMS, jsonData).commit();
    }

    public static HashMap getUserFavoriteTournaments(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonData = sp.getString(PREF_USER_FAVORITE_TOURNAMENTS, "");
        HashMap temp = null;
        if (!jsonData.isEmpty()) {
            Type collectionType = new TypeToken<HashMap<String, GGTournament>>() {
            }.getType();
            temp = new Gson().fromJson(jsonData, collectionType);
        } else {
            temp = new HashMap<String, GGTournament>();
        }
        return temp;
    }

    public static void setUserFavoriteTournaments(Context context, HashMap userFavTeams) {
        // Values must be GGTournament, or getUserFavoriteTournaments cannot rebuild them.
        String jsonMap = new Gson().toJson(userFavTeams);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_USER_FAVORITE_TOURNAMENTS, jsonMap).commit();
    }

    public static ArrayList getCurrentMatchListing(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonData = sharedPreferences.getString(PREF_CURRENT_MATCH_LISTING, "");
        ArrayList temp = null;
        if (!jsonData.isEmpty()) {
            // The raw ArrayList in setCurrentMatchListing accepts any elements, but only data
            // matching GGMatch fields reads back intact.
            Type collectionType = new TypeToken<ArrayList<GGMatch>>() {
            }.getType();
            temp = new Gson().fromJson(jsonData, collectionType);
        } else {
            temp = new ArrayList<GGMatch>();
        }
        return temp;
    }

    public static void setCurrentMatchListing(Context context, ArrayList matches) {
        // Overwrites the previous listing entirely; nothing is merged.
        String jsonMap = new Gson().toJson(matches);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PREF_CURRENT_MATCH_LISTING, jsonMap).commit();
    }

    public static ArrayList getUserSubscribedSubreddits(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonData = sharedPreferences.getString(PREF_USER_SUBSCRIBED_SUBREDDITS, "");
        ArrayList temp = null;
        if (!jsonData.isEmpty()) {
            Type collectionType = new TypeToken<ArrayList<SubscribedSubreddit>>() {
            }.getType();
            temp = new Gson().fromJson(jsonData, collectionType);
        } else {
            temp = new ArrayList<SubscribedSubreddit>();
        }
        return temp;
    }

    public static void setUserSubscribedSubreddits(Context context, ArrayList data) {
        // Elements should match SubscribedSubreddit so getUserSubscribedSubreddits can rebuild
        // them.
        String jsonMap = new Gson().toJson(data);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PREF_USER_SUBSCRIBED_SUBREDDITS, jsonMap).commit();
    }

    public static ArrayList getUserVisitedLinks(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonData = sharedPreferences.getString(PREF_USER_VISITED_LINKS, "");
        ArrayList temp = null;
        if (!jsonData.isEmpty()) {
            Type collectionType = new TypeToken<ArrayList<String>>() {
            }.getType();
            temp = new Gson().fromJson(jsonData, collectionType);
        } else {
            temp = new ArrayList<String>();
        }
        return temp;
    }

    public static void setUserVisitedLinks(Context context, ArrayList data) {
        String jsonMap = new Gson().toJson(data);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PREF_USER_VISITED_LINKS, jsonMap).commit();
    }
}
