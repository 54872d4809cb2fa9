/*
 * Feeds the rows of a home-screen list widget from the match listing stored through PrefUtils.
 * Each onDataSetChanged reloads that listing, drops entries whose matchType is 2, and posts any
 * reminder notification that is due, removing its match id from the stored reminder sets so it
 * fires only once. The host then calls getCount and getViewAt. These build one row per remaining
 * match, using the upcoming layout for matchType 1 and the live layout for matchType 0. Each row
 * gets a fill-in intent that the provider's click template turns into a reminder or stream dialog.
 * matchList changes only in onDataSetChanged, so rows always reflect the last refresh.
 */
package com.pridelio.dota2matchticker.listwidget.widgets;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.TeamActivity;
import com.pridelio.dota2matchticker.listwidget.data.GGMatch;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.pridelio.samslib.lib.FDStringUtil;
import com.pridelio.samslib.lib.logwrapper.FDLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider.EXTRA_ITEM;
import static com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider.GAME_ID;
import static com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider.INTENT_TYPE;
import static com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider.REMINDER_INTENT;
import static com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider.STREAM_CHANNEL_LIST;
import static com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider.STREAM_INTENT;
import static com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider.STREAM_LANGUAGE_LIST;
import static com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider.STREAM_TITLE_LIST;

public class ServiceMatchTickerRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory gets the application context, not the service itself, and the intent's
        // extras, including the widget id, are not read.
        return new ServiceMatchTickerRemoteViewsFactory(getApplicationContext());
    }

    /**
     * An inner, non-static class, so getPackageName and getResources resolve against the enclosing
     * service.
     */
    class ServiceMatchTickerRemoteViewsFactory implements RemoteViewsFactory {
        /**
         * Every notification is posted under this one id with no tag, so a new reminder replaces
         * the one already shown instead of stacking.
         */
        public static final int NOTIFICATION_ID = 1;
        private Context mContext;

        /**
         * Holds the listing exactly as loaded. matchList is the filtered copy that getCount and
         * getViewAt index into.
         */
        private ArrayList<GGMatch> fullMatchList = new ArrayList<>();
        private ArrayList<GGMatch> matchList = new ArrayList<>();

        /**
         * Matches the two row layouts getViewAt can return: upcoming and live.
         */
        private static final int WIDGET_VIEW_TYPE_COUNT = 2;

        private NotificationManager mNotificationManager;

        public ServiceMatchTickerRemoteViewsFactory(Context context) {
            mContext = context;
        }

        @Override
        public void onCreate() {
        }


        @Override
        public void onDataSetChanged() {
            // Replaces the whole listing on each refresh. Nothing from the previous refresh is
            // kept.
            fullMatchList = PrefUtils.getCurrentMatchListing(mContext);

            //take off matches of type 2
            matchList = new ArrayList<>();
            // A new list is built each time, so getCount and getViewAt never see a mix of old and
            // new rows.
            for (GGMatch match : fullMatchList) {
                if (match.matchType != 2) {
                    matchList.add(match);
                }
            }


            // The stored sets are copied because a set returned by getStringSet must not be
            // modified. Removals happen on the copies, and a fresh HashSet is written back.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            HashSet<String> liveReminder = new HashSet<>(
                    sp.getStringSet(PrefUtils.PREF_USER_MATCH_LIVE_NOTIFICATION, new HashSet<String>()));
            HashSet<String> fiveMinuteReminder = new HashSet<>(
                    sp.getStringSet(PrefUtils.PREF_USER_MATCH_FIVE_MINUTE_NOTIFICATION, new HashSet<String>()));
            HashSet<String> tenMinuteReminder = new HashSet<>(
                    sp.getStringSet(PrefUtils.PREF_USER_MATCH_TEN_MINUTE_NOTIFICATION, new HashSet<String>()));


            //send notifications for reminder games
            for (GGMatch match : matchList) {

                // The time since the listing was downloaded. It is subtracted from the remaining
                // time that was parsed at download to get the time left now.
                long timeElapsed = System.currentTimeMillis() - match.dlTime;

                if (match.matchType == 1) {
                    // Example: remainTimeText parses to 900000 ms and 360000 ms have passed,
                    // giving 540000. That passes the ten-minute test but not the five-minute test.
                    // A negative value, for an overdue match, passes both tests.
                    long currentRemainTime = FDStringUtil.timeToLong(match.remainTimeText) - timeElapsed;

                    // The five-minute reminder is checked first. When it fires, it also drops any
                    // ten-minute entry, which is past due, and continue skips the ten-minute check.
                    if (currentRemainTime <= 300000L &&
                            fiveMinuteReminder.contains(match.matchID)) {
                        sendNotification("In 5 minutes : " + match.teamOneName + " vs. " + match.teamTwoName,
                                match.tournamentInfo);
                        fiveMinuteReminder.remove(match.matchID);
                        tenMinuteReminder.remove(match.matchID);
                        Set<String> newReminder = new HashSet<>(fiveMinuteReminder);
                        // Both sets go out in one synchronous commit, so the five- and ten-minute
                        // entries for this match are cleared together.
                        sp.edit()
                                .putStringSet(PrefUtils.PREF_USER_MATCH_FIVE_MINUTE_NOTIFICATION, newReminder)
                                .putStringSet(PrefUtils.PREF_USER_MATCH_TEN_MINUTE_NOTIFICATION, new HashSet<>(tenMinuteReminder))
                                .commit();
                        continue;
                    }

                    // Reached only when the five-minute reminder did not fire. A later refresh at
                    // 290000 ms left can still fire the five-minute one.
                    if (currentRemainTime <= 600000L &&
                            tenMinuteReminder.contains(match.matchID)) {
                        sendNotification("In 10 minutes: " + match.teamOneName + " vs. " + match.teamTwoName,
                                match.tournamentInfo);
                        tenMinuteReminder.remove(match.matchID);
                        Set<String> newReminder = new HashSet<>(tenMinuteReminder);
                        sp.edit()
                                .putStringSet(PrefUtils.PREF_USER_MATCH_TEN_MINUTE_NOTIFICATION, newReminder)
                                .commit();
                    }

                } else if (match.matchType == 0 &&
                        liveReminder.contains(match.matchID)) {
                    // Live notifications use the full team names, while upcoming ones use the
                    // short names.
                    sendNotification("Now LIVE : " + match.teamOneFullName + " vs. " + match.teamTwoFullName,
                            match.tournamentInfo);
                    // Removing the id means later refreshes, while the match stays live, do not
                    // notify again.
                    liveReminder.remove(match.matchID);
                    Set<String> newReminder = new HashSet<>(liveReminder);
                    sp.edit()
                            .putStringSet(PrefUtils.PREF_USER_MATCH_LIVE_NOTIFICATION, newReminder)
                            .commit();
                }
            }

            FDLog.d("MatchTickerWidgetFactory", "fullMatchList.size(): " + fullMatchList.size());
            FDLog.d("MatchTickerWidgetFactory", "matchList.size(): " + matchList.size());
        }

        /**
         * The tournament info becomes the title and msg becomes both the collapsed text and the
         * expanded big text. The manager is looked up again on every call.
         */
        private void sendNotification(String msg, String title) {
            mNotificationManager = (NotificationManager)
                    mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // Tapping any of these notifications opens TeamActivity. With request code 0 and an
            // identical intent, all notifications share one PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                    new Intent(mContext, TeamActivity.class), 0);

            // Auto-cancel dismisses the notification when it is tapped. Sound, vibration and
            // lights use the system defaults.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(mContext)
                            .setColor(getResources().getColor(R.color.theme_accent_1))
                            .setSmallIcon(R.drawable.ic_notification_standard)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setAutoCancel(true)
                            .setDefaults(NotificationCompat.DEFAULT_SOUND |
                                    NotificationCompat.DEFAULT_VIBRATE |
                                    NotificationCompat.DEFAULT_LIGHTS)
                            .setContentText(msg);

            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            // Counts only the filtered rows, so a matchType 2 entry never gets a position.
            return matchList.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // rv stays null when the list is empty or the row's matchType is neither 0 nor 1.
            RemoteViews rv = null;

            if (matchList.size() > 0) {
                // position must lie within matchList. The host derives positions from getCount.
                GGMatch currentMatch = matchList.get(position);
                int matchType = currentMatch.matchType;
                // Define values for filling in the data in row template
                Intent fillInIntent = new Intent();
                // Extras use the provider's keys. The provider reads them back after the host
                // merges this fill-in intent into its click template.
                Bundle extras = new Bundle();

                switch (matchType) {
                    case 1:
                        rv = new RemoteViews(getPackageName(), R.layout.list_item_layout_match_ticker_widget_upcoming);

                        rv.setTextViewText(R.id.team1_name, currentMatch.teamOneFullName);
                        rv.setTextViewText(R.id.team2_name, currentMatch.teamTwoFullName);

                        // loadImageSync blocks until the logo bitmap is loaded, so a slow image
                        // delays this row.
                        rv.setImageViewBitmap(R.id.team1_country, ImageLoader.getInstance().loadImageSync(currentMatch.teamOneLogo));
                        rv.setImageViewBitmap(R.id.team2_country, ImageLoader.getInstance().loadImageSync(currentMatch.teamTwoLogo));

                        rv.setTextViewText(R.id.team1_odd, currentMatch.teamOneOdd);
                        rv.setTextViewText(R.id.team2_odd, currentMatch.teamTwoOdd);

                        // The time text is gray by default and is turned green below when any
                        // reminder is set for this match.
                        rv.setTextColor(R.id.match_time, getResources().getColor(R.color.light_light_gray));
                        rv.setTextViewText(R.id.widget_tournament_detail_series_type, currentMatch.tournamentInfo.toUpperCase());

                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                        // Reads the stored sets directly. A reminder consumed during the last
                        // refresh no longer turns the time text green.
                        if (sp.getStringSet(PrefUtils.PREF_USER_MATCH_LIVE_NOTIFICATION, new HashSet<String>()).contains(currentMatch.matchID) ||
                                sp.getStringSet(PrefUtils.PREF_USER_MATCH_FIVE_MINUTE_NOTIFICATION, new HashSet<String>()).contains(currentMatch.matchID) ||
                                sp.getStringSet(PrefUtils.PREF_USER_MATCH_TEN_MINUTE_NOTIFICATION, new HashSet<String>()).contains(currentMatch.matchID)) {
                            FDLog.d("MatchTickerWidgetFactory", "Reminder found for match:" + currentMatch.matchID);
                            rv.setTextColor(R.id.match_time, getResources().getColor(R.color.light_green));
                        }

                        // Same remaining-time calculation as in onDataSetChanged. The shown
                        // countdown is fixed when the row is built and changes only when rows are
                        // rebuilt.
                        long timeElapsed = System.currentTimeMillis() - currentMatch.dlTime;
                        rv.setTextViewText(R.id.match_time,
                                FDStringUtil.timeToFullStringShort(
                                        FDStringUtil.timeToLong(currentMatch.remainTimeText) - timeElapsed));

                        // REMINDER_INTENT makes the provider open ReminderDialogActivity with this
                        // GAME_ID. Only the remind button carries this click.
                        extras.putInt(INTENT_TYPE, REMINDER_INTENT);
                        extras.putString(GAME_ID, currentMatch.matchID);
                        extras.putInt(EXTRA_ITEM, 0);
                        fillInIntent.putExtras(extras);
                        rv.setOnClickFillInIntent(R.id.widget_remind_btn, fillInIntent);
                        break;
                    case 0:
                        rv = new RemoteViews(getPackageName(), R.layout.list_item_layout_match_ticker_widget_live);
                        // If either full name is empty, both sides fall back to the short names,
                        // so the two names always have the same form.
                        if (currentMatch.teamOneFullName.isEmpty() || currentMatch.teamTwoFullName.isEmpty()) {
                            rv.setTextViewText(R.id.team1_name, currentMatch.teamOneName);
                            rv.setTextViewText(R.id.team2_name, currentMatch.teamTwoName);
                        } else {
                            rv.setTextViewText(R.id.team1_name, currentMatch.teamOneFullName);
                            rv.setTextViewText(R.id.team2_name, currentMatch.teamTwoFullName);
                        }
                        rv.setImageViewBitmap(R.id.team1_country, ImageLoader.getInstance().loadImageSync(currentMatch.teamOneLogo));
                        rv.setImageViewBitmap(R.id.team2_country, ImageLoader.getInstance().loadImageSync(currentMatch.teamTwoLogo));

                        rv.setTextViewText(R.id.widget_tournament_detail_series_type, currentMatch.tournamentInfo.toUpperCase());
                        rv.setTextViewText(R.id.team1_score, currentMatch.teamOneScore);
                        rv.setTextViewText(R.id.team2_score, currentMatch.teamTwoScore);
                        // An empty series text is replaced by the label LIVE.
                        if (currentMatch.matchSeries.isEmpty()) {
                            rv.setTextViewText(R.id.widget_bestof, "LIVE");
                        } else {
                            rv.setTextViewText(R.id.widget_bestof, currentMatch.matchSeries);
                        }

                        // Each stream array holds language, title and channel at indices 0, 1 and
                        // 2. They are split into three parallel lists that share an index. With
                        // two streams, index 1 in every list describes the second stream.
                        ArrayList<String[]> streams = currentMatch.streams;
                        if (streams != null) {
                            ArrayList<String> languageListOrdered = new ArrayList<>();
                            ArrayList<String> titleListOrdered = new ArrayList<>();
                            ArrayList<String> channelListOrdered = new ArrayList<>();

                            for (String[] streamInfo : streams) {
                                languageListOrdered.add(streamInfo[0]);
                                titleListOrdered.add(streamInfo[1]);
                                channelListOrdered.add(streamInfo[2]);
                            }

                            extras.putStringArrayList(STREAM_LANGUAGE_LIST, languageListOrdered);
                            extras.putStringArrayList(STREAM_TITLE_LIST, titleListOrdered);
                            extras.putStringArrayList(STREAM_CHANNEL_LIST, channelListOrdered);
                            // EXTRA_ITEM is 0 when stream lists are attached and -1 when the match
                            // has none. The value is passed on to StreamDialogActivity.
                            extras.putInt(EXTRA_ITEM, 0);
                        } else {
                            extras.putInt(EXTRA_ITEM, -1);
                        }

                        extras.putInt(INTENT_TYPE, STREAM_INTENT);
                        fillInIntent.putExtras(extras);
                        // On live rows the click target is the match_time view, and the intent
                        // type is STREAM_INTENT.
                        rv.setOnClickFillInIntent(R.id.match_time, fillInIntent);
                        break;
                }
            }

            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(getPackageName(), R.layout.layout_widget_loading);
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct layouts getViewAt returns, here upcoming and live.
            return WIDGET_VIEW_TYPE_COUNT;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids do not tell rows apart. hasStableIds returns false,
            // in line with that.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
