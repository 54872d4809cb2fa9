/*
 * Downloads the current match listing, caches it in preferences, refreshes the home-screen list
 * widget, and posts notifications about matches in the user's favourite teams and tournaments.
 * Each intent first loads the cached listing, the favourites and the persisted list of
 * already-sent notification keys into fields; an empty cached listing marks the run as a first
 * run. The intent action can answer from the cache instead of downloading, or silence result
 * notifications. All notifications pass through sendNotificationOnce, which records a
 * "matchID-type" key so that a match and type already recorded is not announced again.
 */
package com.pridelio.dota2matchticker.listwidget.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zennovex.listingApi.ListingApi;
import com.zennovex.listingApi.model.Listing;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.TeamActivity;
import com.pridelio.dota2matchticker.listwidget.data.GGMatch;
import com.pridelio.dota2matchticker.listwidget.data.GGTournament;
import com.pridelio.dota2matchticker.listwidget.data.UserFavoriteTeam;
import com.pridelio.dota2matchticker.listwidget.util.AppUtils;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider;
import com.pridelio.samslib.lib.logwrapper.FDLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Nullable;

/**
 * Updates Match Ticker information
 */
public class MatchTickerService extends IntentService {
    /**
     * Silences result notifications but still records them as sent. When a listing is cached, that
     * listing is checked without downloading.
     */
    public static final String ACTION_NO_NOTIFICATION = "ACTION_NO_NOTIFICATION";
    /**
     * Only refreshes the widget when a cached listing exists; it downloads only when the cache is
     * empty.
     */
    public static final String ACTION_USE_CACHE = "ACTION_USE_CACHE";
    /**
     * Optional string extra naming whoever started the service; it is only logged.
     */
    public static final String EXTRA_SERVICE_CALLER = "EXTRA_SERVICE_CALLER";
    /**
     * Passed as notificationDisabled for result notifications only, so notifications for type 0
     * matches still post while it is set.
     */
    private boolean noNotification;
    /**
     * Holds the cached listing at first, and is replaced by the downloaded list when the download
     * succeeds.
     */
    private ArrayList<GGMatch> dataList;
    private HashMap<String, UserFavoriteTeam> userFavTeams;
    private HashMap<String, GGTournament> userFavTournaments;
    /**
     * Keys of the form matchID-type, written back to preferences each time a new key is added.
     */
    private ArrayList<String> previousNotifiedMatchIds;
    private HashMap<String, GGMatch> previousMatchListingMap;
    /**
     * True when no listing was cached. Result matches seen on such a run are recorded without
     * notifying, so results that already existed are not announced.
     */
    private boolean firstTime;


    public MatchTickerService() {
        super("MatchTickerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FDLog.d("MatchTickerService", "onHandleIntent");
        // These flags are reset for every intent because one service instance can handle several
        // intents in a row, and the previous action's flags would otherwise carry over.
        firstTime = false;
        noNotification = false;
        previousNotifiedMatchIds = PrefUtils.getPreviousNotifications(this);
        userFavTeams = PrefUtils.getUserFavoriteTeams(this);
        userFavTournaments = PrefUtils.getUserFavoriteTournaments(this);
        dataList = PrefUtils.getCurrentMatchListing(this);

        if (dataList.isEmpty()) {
            previousMatchListingMap = new HashMap<>();
            firstTime = true;
        } else {
            previousMatchListingMap = new HashMap<>();
            for (GGMatch match : dataList) {
                previousMatchListingMap.put(match.matchID, match);
            }
        }

        if (intent.getExtras() != null) {
            String caller = intent.getStringExtra(EXTRA_SERVICE_CALLER);
            FDLog.d("MatchTickerService", "EXTRA_SERVICE_CALLER: " + caller);
        }
        // The ACTION_USE_CACHE path returns after a widget refresh whenever any cached data
        // exists, and checks no notifications.
        if (intent.getAction() != null && intent.getAction().equals(ACTION_USE_CACHE)) {
            FDLog.d("MatchTickerService", "ACTION_USE_CACHE");
            if (dataList.size() > 0) {
                FDLog.d("MatchTickerService", "GOT DATA, NO DL NEEDED");
                updateWidget();
                return;
            } else {
                FDLog.d("MatchTickerService", "NO DATA, PROCEED TO DL");
            }
        } else if (intent.getAction() != null && intent.getAction().equals(ACTION_NO_NOTIFICATION)) {
            FDLog.d("MatchTickerService", "NO NOTIFICATION, USE CACHE IF DATA IS AVAILABLE");
            noNotification = true;

            if (dataList.size() > 0) {
                FDLog.d("MatchTickerService", "GOT DATA, NO DL NEEDED");
                // Checking the cached list here still posts notifications for type 0 matches and
                // silently records result keys, so a later download will not announce those
                // results.
                findNotification(dataList, userFavTeams, userFavTournaments);
                updateWidget();
                return;
            } else {
                FDLog.d("MatchTickerService", "NO DATA, PROCEED TO DL");
            }
        } else {
            FDLog.d("MatchTickerService", "NO SPECIAL INSTRUCTION, PROCEED TO DL");
        }
        String data = "";
        boolean isConnected = false;
        // Only an IOException is caught. A failed request leaves isConnected false, and the cached
        // listing and the widget are left untouched.
        try {
            FDLog.d("MatchTickerService", "DLING MATCH LISTING VIA ZENNOVEX API");
            // The request runs inside onHandleIntent, which already runs off the main thread.
            ListingApi service = AppUtils.getMatchListingApiServiceHandle(null);
            Listing listing = service.getListing(0).execute();
            data = listing.getData();
            isConnected = true;
        } catch (IOException e) {
        }

        if (isConnected) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // GGMatch objects rather than untyped maps.
            Type collectionType = new TypeToken<ArrayList<GGMatch>>() {
            }.getType();
            dataList = new Gson().fromJson(data, collectionType);
            for (GGMatch match : dataList) {
                // Every match in one download gets the same timestamp, in milliseconds.
                match.dlTime = System.currentTimeMillis();
            }
            FDLog.d("MatchTickerService", "FINISH DL AND PARSING PARSING MATCH LISTING");
            // The listing is stored before the widget is told its data changed, so the cache
            // already holds the new list when that happens.
            PrefUtils.setCurrentMatchListing(this, dataList);// store listing

            updateWidget();
            findNotification(dataList, userFavTeams, userFavTournaments);
        } else {
            FDLog.d("MatchTickerService", "don't have connection");
        }
    }

    /**
     * This finds the conditions to send a push notification.
     *
     * @param dataList
     * @param userFavTeams
     * @param userFavTournaments
     */
    private void findNotification(ArrayList<GGMatch> dataList, HashMap<String, UserFavoriteTeam> userFavTeams, HashMap<String, GGTournament> userFavTournaments) {
        // The favourite teams are copied into a list once, then checked against every match.
        ArrayList<UserFavoriteTeam> teamList = new ArrayList<>(userFavTeams.values());
        for (GGMatch match : dataList) {
            // Only matchType 0 and 2 are handled; matches of any other type are skipped.
            switch (match.matchType) {
                case 0:
                    // Tournament checks run before team checks, and all of them share the match
                    // ID. With type 999, only the first qualifying call for a match posts. For
                    // example, if both a tournament live alert and a favourite team apply, only
                    // the tournament message appears.
                    if (userFavTournaments.containsKey(match.tournamentId)) {
                        GGTournament tournament = userFavTournaments.get(match.tournamentId);
                        if (tournament.liveNotification) {
                            sendNotificationOnce(match.matchID, match.teamOneFullName + " is playing against " + match.teamTwoFullName, match.tournamentInfo, 999, false);
                        }

                        if (tournament.matchScoreNotification) {
                            // A score of "00" reuses type 999, so it is suppressed if a live
                            // notification was already recorded. Otherwise the parsed score
                            // becomes the type: currentScore "10" gives the key "matchID-10", so
                            // each new score posts once. It replaces the match's earlier
                            // notification, because the notification id comes from the match ID.
                            if (match.currentScore.equals("00")) {
                                sendNotificationOnce(match.matchID, match.teamOneFullName + " is playing against " + match.teamTwoFullName, match.tournamentInfo, 999, false);
                            } else if (!match.previousScore.equals(match.currentScore) && !match.currentScore.equals("00")) {
                                sendNotificationOnce(match.matchID, "In progress: " + match.teamOneFullName + " (" + match.teamOneScore + ") vs. " + match.teamTwoFullName + " (" + match.teamTwoScore + ")", match.tournamentInfo, Integer.parseInt(match.currentScore), false);
                            }
                        }
                    }

                    for (UserFavoriteTeam team : teamList) {
                        // Matching tests whether the favourite's stored name contains the match's
                        // team name, so a favourite "Team X Gaming" matches "Team X". A favourite
                        // that matches team one is not checked against team two.
                        if (team.teamName.contains(match.teamOneFullName) && team.liveNotfication) {
                            sendNotificationOnce(match.matchID, "is playing against " + match.teamTwoFullName + " in " + match.tournamentInfo, team.teamName, 999, false);
                        } else if (team.teamName.contains(match.teamTwoFullName) && team.liveNotfication) {
                            sendNotificationOnce(match.matchID, "is playing against " + match.teamOneFullName + " in " + match.tournamentInfo, team.teamName, 999, false);
                        }
                    }
                    break;
                case 2:// result
                    FDLog.d("TEST", " firstTime = " + firstTime);
                    // On a first run, every result is first recorded silently under type 1000. The
                    // result calls that follow for the same match then find that key and skip.
                    if (firstTime) {
                        sendNotificationOnce(match.matchID, null, null, 1000, true);// mark this match id already notified
                    }
                    if (userFavTournaments.containsKey(match.tournamentId)) {
                        GGTournament tournament = userFavTournaments.get(match.tournamentId);
                        if (tournament.resultNotification) {
                            sendNotificationOnce(match.matchID, match.teamOneFullName + " (" + match.teamOneScore + ") vs. " + match.teamTwoFullName + " (" + match.teamTwoScore + ")", match.tournamentInfo, 1000, noNotification);
                        }
                    }

                    for (UserFavoriteTeam team : teamList) {
                        if (team.teamName.contains(match.teamOneFullName) && team.resultNotification) {
                            // The scores are compared as integers to choose won, lost or tied from
                            // the favourite's side. For example, scores "2" and "1" for a team-one
                            // favourite give the title "<name> won." and a body starting "2-1
                            // against".
                            if (Integer.parseInt(match.teamOneScore) > Integer.parseInt(match.teamTwoScore)) {
                                sendNotificationOnce(match.matchID, match.teamOneScore + "-" + match.teamTwoScore + " against " + match.teamTwoFullName + " in " + match.tournamentInfo, team.teamName + " won.", 1000, noNotification);
                            } else if (Integer.parseInt(match.teamOneScore) < Integer.parseInt(match.teamTwoScore)) {
                                sendNotificationOnce(match.matchID, match.teamOneScore + "-" + match.teamTwoScore + " against " + match.teamTwoFullName + " in " + match.tournamentInfo, team.teamName + " lost.", 1000, noNotification);
                            } else {
                                sendNotificationOnce(match.matchID, match.teamOneScore + "-" + match.teamTwoScore + " against " + match.teamTwoFullName + " in " + match.tournamentInfo, team.teamName + " tied.", 1000, noNotification);
                            }
                        } else if (team.teamName.contains(match.teamTwoFullName) && team.resultNotification) {
                            // This mirrors the team-one branch with the scores swapped, so the
                            // favourite's score is shown first.
                            if (Integer.parseInt(match.teamTwoScore) > Integer.parseInt(match.teamOneScore)) {
                                sendNotificationOnce(match.matchID, match.teamTwoScore + "-" + match.teamOneScore + " against " + match.teamOneFullName + " in " + match.tournamentInfo, team.teamName + " won.", 1000, noNotification);
                            } else if (Integer.parseInt(match.teamTwoScore) < Integer.parseInt(match.teamOneScore)) {
                                sendNotificationOnce(match.matchID, match.teamTwoScore + "-" + match.teamOneScore + " against " + match.teamOneFullName + " in " + match.tournamentInfo, team.teamName + " lost.", 1000, noNotification);
                            } else {
                                sendNotificationOnce(match.matchID, match.teamTwoScore + "-" + match.teamOneScore + " against " + match.teamOneFullName + " in " + match.tournamentInfo, team.teamName + " tied.", 1000, noNotification);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Updates the widget data so it can be updated
     */
    private void updateWidget() {
        // Tells every placed instance of the widget provider that widget_list_view's data changed,
        // so its collection reloads. It does nothing when no widget is placed.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        ComponentName thisAppWidget = new ComponentName(getApplicationContext().getPackageName(), ServiceMatchTickerWidgetProvider.class.getName());
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
        for (int updateAppWidgetId : appWidgetIds) {
            appWidgetManager.notifyAppWidgetViewDataChanged(updateAppWidgetId, R.id.widget_list_view);
        }
    }

    /**
     * Sends a push notification once so that you're not flooded with notifications
     *
     * @param matchID
     * @param msg
     * @param title
     * @param notificationType
     * @param notificationDisabled
     */
    private void sendNotificationOnce(String matchID, @Nullable String msg, @Nullable String title, int notificationType, boolean notificationDisabled) {
        // A match ID that is not numeric leaves the notification id at 0, so all such matches
        // share one notification slot.
        int notificationIdFromMatch = 0;
        try {
            notificationIdFromMatch = Integer.parseInt(matchID);
        } catch (NumberFormatException e) {
        }

        // The key is recorded and persisted before posting, and also when posting is disabled, so
        // a silenced notification still counts as sent afterwards.
        if (!previousNotifiedMatchIds.contains(matchID + "-" + notificationType)) { // not notified before
            previousNotifiedMatchIds.add(matchID + "-" + notificationType);
            PrefUtils.setPreviousNotifications(this, previousNotifiedMatchIds);
            if (notificationDisabled) {
                FDLog.d("MatchTickerService", "No notification for: " + matchID + " with type: " + notificationType);
            } else {
                FDLog.d("MatchTickerService", "first time sending notification this matchID: " + matchID + " with type: " + notificationType);
                NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), TeamActivity.class), 0);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setContentTitle(title)
                                .setSmallIcon(R.drawable.ic_notification_standard)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                                .setContentText(msg);
                // The type only chooses the accent colour. Types 999 and 1000 each have their own
                // colour, while a score-derived type such as 10 keeps the builder's default.
                switch (notificationType) {
                    case 999:
                        mBuilder.setColor(getResources().getColor(R.color.theme_accent_1));
                        break;
                    case 1000:
                        mBuilder.setColor(getResources().getColor(R.color.theme_accent_2));
                        break;
                }
                mBuilder.setContentIntent(contentIntent);
                // The id comes from the match ID and not the type, so a later notification for the
                // same match replaces the earlier one.
                mNotificationManager.notify(notificationIdFromMatch, mBuilder.build());
            }
        } else {
            FDLog.d("MatchTickerService", "We have already sent notification for this matchID " + matchID + " with the same type: " + notificationType);
        }
    }
}
