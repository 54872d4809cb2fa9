/*
 * Manages the list widget's lifecycle and clicks. Enabling the first widget schedules an inexact
 * repeating one-minute broadcast to ServiceMatchTickerUpdateBroadcastReceiver, and disabling the
 * last one cancels it. onUpdate binds each widget's list to ServiceMatchTickerRemoteViewsService
 * and wires the refresh button and a broadcast template for row clicks. onReceive handles those
 * broadcasts: refresh clears the stored listing and starts MatchTickerService, and a row click
 * opens the stream or reminder dialog chosen by the INTENT_TYPE the row's fill-in intent supplied.
 * The public constants are the action strings and extra keys shared with the views factory.
 */
package com.pridelio.dota2matchticker.listwidget.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.RemoteViews;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.ReminderDialogActivity;
import com.pridelio.dota2matchticker.listwidget.activities.StreamDialogActivity;
import com.pridelio.dota2matchticker.listwidget.services.MatchTickerService;
import com.pridelio.dota2matchticker.listwidget.services.ServiceMatchTickerUpdateBroadcastReceiver;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.pridelio.samslib.lib.logwrapper.FDLog;

import java.util.ArrayList;

public class ServiceMatchTickerWidgetProvider extends AppWidgetProvider {
    /**
     * The key for the click kind. Its value is STREAM_INTENT or REMINDER_INTENT, and onReceive
     * switches on it.
     */
    public static final String INTENT_TYPE = "ServiceMatchTickerWidgetProvider.INTENT_TYPE";
    public static final int STREAM_INTENT = 0;
    public static final int REMINDER_INTENT = 1;
    public static final String GAME_ID = "ServiceMatchTickerWidgetProvider.GAME_ID";
    /**
     * Carries 0 or -1 from the factory into StreamDialogActivity. Reminder rows also set it to 0.
     */
    public static final String EXTRA_ITEM = "ServiceMatchTickerWidgetProvider.EXTRA_ITEM";
    public static final String STREAM_LANGUAGE_LIST = "ServiceMatchTickerWidgetProvider.STREAM_LANGUAGE_LIST";
    public static final String STREAM_TITLE_LIST = "ServiceMatchTickerWidgetProvider.STREAM_TITLE_LIST";
    public static final String STREAM_CHANNEL_LIST = "ServiceMatchTickerWidgetProvider.STREAM_CHANNEL_LIST";
    /**
     * The action of the row-click template. Each row's fill-in extras are merged into it.
     */
    public static final String OPEN_STREAM_MATCH_AND_REMINDER_MATCH_TICKER_BUTTON =
            "ServiceMatchTickerWidgetProvider.OPEN_STREAM_MATCH_AND_REMINDER_MATCH_TICKER_BUTTON";
    /**
     * The string's text does not end the way the constant's name does. Only its equality with
     * itself in onReceive matters.
     */
    public static final String REFRESH_SERVICE_MATCH_TICKER_BUTTON =
            "ServiceMatchTickerWidgetProvider.REFRESH_SERVICE_MATCH_TICKER";
    /**
     * 60000 ms. It is a mutable static, read when the alarm is scheduled.
     */
    public static long ONE_MINUTE_UPDATE_INTERVAL = 1 * 60 * 1000; //in milliseconds

    @SuppressWarnings("deprecation")
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ServiceMatchTickerUpdateBroadcastReceiver.class);
        // onDisabled builds an intent with the same target and request code 0. Since PendingIntent
        // identity ignores flags and extras, it gets this same PendingIntent to cancel.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC alarms do not wake the device, and inexact repeats may be batched. The first
        // broadcast comes about one minute after enabling.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + ONE_MINUTE_UPDATE_INTERVAL, ONE_MINUTE_UPDATE_INTERVAL, alarmPendingIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Update each of the widgets with the remote adapter
        for (int i = 0; i < appWidgetIds.length; ++i) {

            // Here we setup the intent which points to the ServiceMatchTickerRemoteViewsService which will
            // provide the views for this collection.
            Intent intent = new Intent(context, ServiceMatchTickerRemoteViewsService.class);
            // Add the app widget ID to the intent extras.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);

            // Extras do not count when intents are compared. Encoding the intent, with its widget
            // id, into the data URI makes each widget's adapter intent distinct, so widgets do not
            // share one adapter binding.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            Intent refreshIntent = new Intent();
            refreshIntent.setAction(REFRESH_SERVICE_MATCH_TICKER_BUTTON);
            // The refresh intent names no component, only the action. Every widget shares this
            // PendingIntent because request code and intent are identical.
            PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent openStreamIntent = new Intent(context, ServiceMatchTickerWidgetProvider.class);
            openStreamIntent.setAction(OPEN_STREAM_MATCH_AND_REMINDER_MATCH_TICKER_BUTTON);
            openStreamIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Same data-URI step. It gives each widget its own click-template PendingIntent
            // despite request code 0.
            openStreamIntent.setData(Uri.parse(openStreamIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent openStreamPendingIntent = PendingIntent.getBroadcast(context, 0, openStreamIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The empty view is displayed when the collection has no items. It should be a sibling
            // of the collection view.
            // Here we setup the a pending intent template. Individuals items of a collection
            // cannot setup their own pending intents, instead, the collection as a whole can
            // setup a pending intent template, and the individual items can set a fillInIntent
            // to create unique behavior on an item to item basis.

            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.layout_match_ticker_minimal_list_widget);

            rv.setOnClickPendingIntent(R.id.refresh_match_ticker, refreshPendingIntent);
            // Set up the RemoteViews object to use a RemoteViews adapter.
            // This adapter connects
            // to a RemoteViewsService  through the specified intent.
            // This is how you populate the data.
            rv.setRemoteAdapter(R.id.widget_list_view, intent);
            // The empty view shows whenever the factory's getCount returns zero, for example right
            // after a refresh clears the listing.
            rv.setEmptyView(R.id.widget_list_view, R.id.empty_view);
            // Rows cannot hold their own PendingIntents. Each row's fill-in intent completes this
            // template, adding INTENT_TYPE and the other extras that onReceive reads.
            rv.setPendingIntentTemplate(R.id.widget_list_view, openStreamPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // The superclass still dispatches the standard widget broadcasts to onUpdate, onEnabled
        // and onDisabled before the custom actions are checked.
        super.onReceive(context, intent);

        if (intent.getAction().equals(REFRESH_SERVICE_MATCH_TICKER_BUTTON)) {
            FDLog.d("MatchTickerWidget", " REFRESH CLICKED");
            // Stores an empty listing before starting the service, so a factory refresh that runs
            // before new data is stored yields zero rows and the empty view.
            PrefUtils.setCurrentMatchListing(context, new ArrayList<>());
            // start service feed service here.
            Intent serviceIntent = new Intent(context, MatchTickerService.class);
            serviceIntent.putExtra(MatchTickerService.EXTRA_SERVICE_CALLER, "ServiceMatchTickerWidgetProvider");
            context.startService(serviceIntent);

        } else if (intent.getAction().equals(OPEN_STREAM_MATCH_AND_REMINDER_MATCH_TICKER_BUTTON)) {

            // A click without INTENT_TYPE gets -1, which matches neither case and does nothing.
            switch (intent.getIntExtra(INTENT_TYPE, -1)) {
                case STREAM_INTENT:
                    FDLog.d("MatchTickerWidget", " OPEN STREAM CLICKED");
                    Intent streamDialog = new Intent(context, StreamDialogActivity.class);
                    // A receiver has no activity task, so starting an activity from here needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    streamDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    streamDialog.putExtra(STREAM_LANGUAGE_LIST, intent.getStringArrayListExtra(STREAM_LANGUAGE_LIST));
                    streamDialog.putExtra(STREAM_TITLE_LIST, intent.getStringArrayListExtra(STREAM_TITLE_LIST));
                    streamDialog.putExtra(STREAM_CHANNEL_LIST, intent.getStringArrayListExtra(STREAM_CHANNEL_LIST));
                    // The -1 default matches the value the factory sends for a live match with no
                    // streams.
                    streamDialog.putExtra(EXTRA_ITEM, intent.getIntExtra(EXTRA_ITEM, -1));

                    context.startActivity(streamDialog);
                    break;
                case REMINDER_INTENT:
                    FDLog.d("MatchTickerWidget", " OPEN REMINDER CLICKED");
                    Intent reminderDialog = new Intent(context, ReminderDialogActivity.class);
                    reminderDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    reminderDialog.putExtra(GAME_ID, intent.getStringExtra(GAME_ID));
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    ComponentName thisAppWidget = new ComponentName(context.getPackageName(), ServiceMatchTickerWidgetProvider.class.getName());
                    // Collects the ids of every widget instance of this provider, not only the one
                    // clicked, and hands them to the reminder dialog.
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

                    reminderDialog.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                    context.startActivity(reminderDialog);
            }

        }
    }

    @Override
    public void onDisabled(Context context) {
        FDLog.d("MatchTickerWidget", "onDisabled");
        Intent intent = new Intent(context, ServiceMatchTickerUpdateBroadcastReceiver.class);
        // Flags 0 here still match the PendingIntent created with FLAG_UPDATE_CURRENT in
        // onEnabled, because flags are not part of its identity.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        super.onDisabled(context);
    }
}
