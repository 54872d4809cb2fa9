/*
 * Exercises the match ticker widget: its provider, the RemoteViewsFactory that builds its list
 * rows, the taps on those rows, and the reminder notifications posted when the list reloads.
 * createWidget registers a widget and builds a factory for it, and refreshList then plays the
 * launcher's part by calling onDataSetChanged and putting the rows into the widget's ListView.
 * Reminders are kept in default shared preferences as sets of match ids, one set per kind. The
 * tests read and write those sets directly to see which reminders fire and which are removed.
 * Listings come either from storeListing or from a MatchTickerService download.
 */
package com.pridelio.dota2matchticker.listwidget.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.ReminderDialogActivity;
import com.pridelio.dota2matchticker.listwidget.activities.StreamDialogActivity;
import com.pridelio.dota2matchticker.listwidget.data.GGMatch;
import com.pridelio.dota2matchticker.listwidget.services.MatchTickerService;
import com.pridelio.dota2matchticker.listwidget.services.ServiceMatchTickerUpdateBroadcastReceiver;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** J13 (match ticker widget) and J14 (reminders chosen from its rows). */
public class MatchTickerWidgetJobsTest extends AppTestBase {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(ctx);
    private final NotificationManager notificationManager =
            (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * widgetId and factory are set by createWidget, which every test calls before refreshList uses
     * them.
     */
    private int widgetId;
    private RemoteViewsFactory factory;

    private int createWidget() {
        widgetId = shadowOf(widgets).createWidget(ServiceMatchTickerWidgetProvider.class,
                R.layout.layout_match_ticker_minimal_list_widget);
        Intent intent = new Intent(ctx, ServiceMatchTickerRemoteViewsService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The factory is asked for as the launcher would ask, with the widget id in the intent;
        // onCreate has to run before onDataSetChanged.
        factory = Robolectric.buildService(ServiceMatchTickerRemoteViewsService.class, intent).create().get()
                .onGetViewFactory(intent);
        factory.onCreate();
        return widgetId;
    }

    /** The launcher's turn after a data change: the factory reloads, its rows go into the widget's list. */
    private ListView refreshList() {
        // Emptying the tray first means reminderShown reports only what this reload posted.
        notificationManager.cancelAll();
        factory.onDataSetChanged();
        ListView list = (ListView) shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_list_view);
        return showRows(list, factory);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent tap(View view) {
        // Clicking the view and idling the main looper lets the activity it starts be recorded, so
        // the next started activity is the one this tap opened.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    /** "title | text" of the reminder notification, or null. */
    private String reminderShown() {
        // Every reminder is posted with notification id 1, so a later reminder in the same reload
        // replaces an earlier one.
        Notification n = shadowOf(notificationManager).getNotification(1);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private Set<String> reminders(String set) {
        // A missing set reads as empty, the same as a set whose reminders were all removed.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getStringSet(set, new HashSet<String>());
    }

    private void remind(String set, String... ids) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putStringSet(set, new HashSet<>(Arrays.asList(ids))).commit();
    }

    /**
     * remainTimeText is the countdown as of download; dlTime is set that many minutes in the past,
     * for example 3 minutes gives now minus 180000 ms.
     */
    private static GGMatch match(String id, int type, String remain, long fetchedMinutesAgo) {
        GGMatch m = new GGMatch();
        m.matchID = id;
        m.matchType = type;
        m.remainTimeText = remain;
        m.dlTime = System.currentTimeMillis() - fetchedMinutesAgo * 60000L;
        m.tournamentInfo = "Frost Cup Season 2";
        m.teamOneName = "T" + id;
        m.teamTwoName = "U" + id;
        m.teamOneFullName = "Team " + id;
        m.teamTwoFullName = "Other " + id;
        return m;
    }

    private void storeListing(GGMatch... matches) {
        PrefUtils.setCurrentMatchListing(ctx, new ArrayList<>(Arrays.asList(matches)));
    }

    @Test
    public void widgetListsLiveAndUpcomingMatchesAndRoutesItsTaps() {
        createWidget();
        ListView shown = (ListView) shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_list_view);
        // Creating the widget wires its empty view and schedules an alarm aimed at the update
        // receiver.
        assertEquals(R.id.empty_view, shown.getEmptyView().getId());
        assertEquals(ServiceMatchTickerUpdateBroadcastReceiver.class.getName(), shadowOf(
                alarms().peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        // Refresh: the stored listing is emptied and the ticker service downloads a new one.
        storeListing(match("1", 1, "5m", 0));
        tap(shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.refresh_match_ticker));
        assertTrue(PrefUtils.getCurrentMatchListing(ctx).isEmpty());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MatchTickerService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(MatchTickerService.class, service).create().handleIntent();

        // Live 5001, upcoming 5002 and 5003; no results.
        ListView list = refreshList();
        assertEquals(3, list.getChildCount());
        View live = list.getChildAt(0);
        assertEquals("Northern Lights 1 BO3 0 Steppe Wolves FROST CUP SEASON 2", text(live, R.id.team1_name) + " "
                + text(live, R.id.team1_score) + " " + text(live, R.id.widget_bestof) + " " + text(live, R.id.team2_score)
                + " " + text(live, R.id.team2_name) + " " + text(live, R.id.widget_tournament_detail_series_type));
        View later = list.getChildAt(2);
        // Upcoming rows show odds and the remaining time instead of scores; the time text ends
        // with a space, hence the double space.
        assertEquals("Northern Lights 2.10 1d 2h  1.70 Jade Dragons NORTHERN MASTERS", text(later, R.id.team1_name) + " "
                + text(later, R.id.team1_odd) + " " + text(later, R.id.match_time) + " " + text(later, R.id.team2_odd)
                + " " + text(later, R.id.team2_name) + " " + text(later, R.id.widget_tournament_detail_series_type));
        // No reminder is set for 5003, so its time keeps the gray colour.
        assertEquals(ctx.getResources().getColor(R.color.light_light_gray),
                ((TextView) later.findViewById(R.id.match_time)).getCurrentTextColor());
        assertTrue(((android.widget.ImageView) later.findViewById(R.id.team1_country)).getDrawable() != null);

        // The live row's time opens the stream dialog with parallel language, channel and title
        // lists; CN keeps an empty channel so all three lists stay aligned, and the item extra is
        // the row position 0.
        Intent streams = tap(live.findViewById(R.id.match_time));
        assertEquals(StreamDialogActivity.class.getName(), streams.getComponent().getClassName());
        assertEquals(Arrays.asList("EN", "RU", "CN"),
                streams.getStringArrayListExtra(ServiceMatchTickerWidgetProvider.STREAM_LANGUAGE_LIST));
        assertEquals(Arrays.asList("frostcup_en", "frostcup_ru", ""),
                streams.getStringArrayListExtra(ServiceMatchTickerWidgetProvider.STREAM_CHANNEL_LIST));
        assertEquals(3, streams.getStringArrayListExtra(ServiceMatchTickerWidgetProvider.STREAM_TITLE_LIST).size());
        assertEquals(0, streams.getIntExtra(ServiceMatchTickerWidgetProvider.EXTRA_ITEM, -1));

        // The remind button carries the match id and this widget's id to the dialog.
        Intent reminder = tap(later.findViewById(R.id.widget_remind_btn));
        assertEquals(ReminderDialogActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals("5003", reminder.getStringExtra(ServiceMatchTickerWidgetProvider.GAME_ID));
        assertArrayEquals(new int[]{widgetId}, reminder.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        // Disabling the widgets cancels the update alarm scheduled at creation.
        shadowOf(widgets).getAppWidgetProviderFor(widgetId)
                .onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void remindersNotifyOnceWhenDueAndAreRemoved() {
        createWidget();
        // 12 minutes to go, fetched 3 minutes ago (9 left) and 8 minutes ago (4 left).
        GGMatch nine = match("8001", 1, "12m", 3);
        GGMatch four = match("8002", 1, "12m", 8);
        GGMatch later = match("8003", 1, "2h", 0);
        storeListing(nine, four, later);
        remind(PrefUtils.PREF_USER_MATCH_TEN_MINUTE_NOTIFICATION, "8001", "8002");
        remind(PrefUtils.PREF_USER_MATCH_FIVE_MINUTE_NOTIFICATION, "8001", "8002");
        remind(PrefUtils.PREF_USER_MATCH_LIVE_NOTIFICATION, "8003");

        // 8001 (9 left) and 8002 (4 left) are both within ten minutes, so the ten-minute set is
        // emptied; only 8002 is within five, so 8001 stays in the five-minute set and slot 1 holds
        // 8002's message.
        ListView list = refreshList();
        assertEquals("Frost Cup Season 2 | In 5 minutes : T8002 vs. U8002", reminderShown());
        // The five-minute reminder also drops the ten-minute one it passed over.
        assertTrue(reminders(PrefUtils.PREF_USER_MATCH_TEN_MINUTE_NOTIFICATION).isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("8001")), reminders(PrefUtils.PREF_USER_MATCH_FIVE_MINUTE_NOTIFICATION));
        // The countdown runs from the download time; a reminder still set colours it green.
        TextView time = (TextView) list.getChildAt(0).findViewById(R.id.match_time);
        // 12 minutes minus the 3 since download, less the milliseconds the test has taken, is just
        // under 9 and shows as 8min.
        assertEquals("8min ", time.getText().toString());
        // Green because 8001 still has its five-minute reminder set.
        assertEquals(ctx.getResources().getColor(R.color.light_green), time.getCurrentTextColor());

        // No stale "In 10 minutes" for 8002 on the next change.
        refreshList();
        assertNull(reminderShown());

        // 8003 goes live.
        later.matchType = GGMatch.LIVE_MATCH;
        storeListing(nine, four, later);
        refreshList();
        assertEquals("Frost Cup Season 2 | Now LIVE : Team 8003 vs. Other 8003", reminderShown());
        assertTrue(reminders(PrefUtils.PREF_USER_MATCH_LIVE_NOTIFICATION).isEmpty());

        // A further reload posts nothing; 8001 still has more than five minutes left, so its
        // five-minute reminder keeps waiting.
        refreshList();
        assertNull(reminderShown());
        assertEquals(new HashSet<>(Arrays.asList("8001")), reminders(PrefUtils.PREF_USER_MATCH_FIVE_MINUTE_NOTIFICATION));
    }

    /** J14: the reminder chosen in the dialog opened from a row is the one the widget sends. */
    @Test
    public void reminderChosenFromARowIsTheOneTheWidgetSends() {
        createWidget();
        Intent service = new Intent(ctx, MatchTickerService.class);
        // A plain download provides the listing whose rows 1 and 2 are 5002 and 5003.
        Robolectric.buildIntentService(MatchTickerService.class, service).create().handleIntent();
        ListView list = refreshList();

        // 5002 starts within 7 minutes: its ten-minute reminder is due at once.
        Intent dialog = tap(list.getChildAt(1).findViewById(R.id.widget_remind_btn));
        ReminderDialogActivity activity = Robolectric.buildActivity(ReminderDialogActivity.class, dialog).setup().get();
        ((CheckBox) activity.findViewById(R.id.reminder_ten_minute)).performClick();
        activity.findViewById(R.id.reminder_done).performClick();
        assertTrue(activity.isFinishing());

        // 5003 is a day away: its live reminder waits and colours its time green.
        dialog = tap(list.getChildAt(2).findViewById(R.id.widget_remind_btn));
        activity = Robolectric.buildActivity(ReminderDialogActivity.class, dialog).setup().get();
        ((CheckBox) activity.findViewById(R.id.reminder_live)).performClick();

        list = refreshList();
        assertEquals("Frost Cup Season 2 | In 10 minutes: JD vs. CTG", reminderShown());
        assertEquals(ctx.getResources().getColor(R.color.light_green),
                ((TextView) list.getChildAt(2).findViewById(R.id.match_time)).getCurrentTextColor());
        // Row 1's reminder was sent and removed on this reload, so its time is gray again.
        assertEquals(ctx.getResources().getColor(R.color.light_light_gray),
                ((TextView) list.getChildAt(1).findViewById(R.id.match_time)).getCurrentTextColor());
        // The sent reminder is not posted a second time.
        refreshList();
        assertNull(reminderShown());
    }
}
