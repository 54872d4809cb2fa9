/*
 * Shows tournament prize-pool progress on home-screen widgets whose ids are listed under
 * COMPENDIUM_TYPE_TI4 in the default SharedPreferences. onUpdate and onReceive each build a
 * RemoteViews and hand it to PrizePoolDownloader, which fetches the prize over HTTP on a
 * background thread and then, in onPostExecute, fills the progress bar and labels and pushes the
 * views to AppWidgetManager. The id set is shared state: onDeleted removes ids from it, and
 * getAppWidgetIdsByType intersects it with the ids the system reports.
 */
package com.pridelio.dota2matchticker.listwidget.unused;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.samslib.lib.D2CurrentPrizePoolJsonParser;
import com.pridelio.samslib.lib.FDStringUtil;
import com.pridelio.samslib.lib.logwrapper.FDLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This widget provider currently handles all logic in this one file
 */
public class PrizePoolWidgetProvider extends AppWidgetProvider {

    /**
     * Preference key whose value is a string set of widget ids; every lookup compares against
     * Integer.toString of the id, so ids must be stored as decimal strings.
     */
    public static final String COMPENDIUM_TYPE_TI4 = "com.pridelio.csgoesport.lolconnect.widgets.COMPENDIUM_TYPE_TI4";

    /**
     * Broadcast action sent by a logo tap; onReceive matches on it to refresh every registered
     * widget at once.
     */
    public static final String TI4_REFRESH_PRIZE_TRACKER = "com.pridelio.csgoesport.lolconnect.widgets.TI4_REFRESH_PRIZE_TRACKER";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        FDLog.d("PrizePoolWidgetProvider", "onEnabled()");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each matching id gets its own RemoteViews and downloader; ids missing from the set are
        // left unchanged, and a null set (key never written) skips them all.
        for (int i = 0; i < appWidgetIds.length; i++) {
            // first we do stuff for ti4
            Set<String> appWidgetIdTI4 = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(COMPENDIUM_TYPE_TI4, null);
            if (appWidgetIdTI4 != null && appWidgetIdTI4.contains(Integer.toString(appWidgetIds[i]))) {
                FDLog.d("PrizePoolWidgetProvider", "onUpdate() TI4 + appWidgetId#:" + appWidgetIds[i]);
                // Build the widget update
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.prize_pool_tracker_widget_layout_purple);
                Intent intent = new Intent(TI4_REFRESH_PRIZE_TRACKER);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every widget share one
                // PendingIntent, and the intent carries no widget id, so a tap refreshes all
                // tracked widgets rather than just the tapped one.
                PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.prize_pool_tournament_logo, refreshPendingIntent);
                // A null id array puts the downloader in single-widget mode, so only
                // appWidgetIds[i] is updated when it finishes.
                new PrizePoolDownloader("600", context, appWidgetIds[i], views, null).execute();
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted and
        // onEnabled, so only the custom action is handled here.
        super.onReceive(context, intent);
        FDLog.d("ZennoVex", "PrizePoolWidgetProvider->onReceive()");
        if (TI4_REFRESH_PRIZE_TRACKER.equals(intent.getAction())) {
            // update ti4 tracker
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.prize_pool_tracker_widget_layout_purple);
            // The id 0 is ignored because a non-null array selects multi-widget mode; the array
            // may be empty if no widget is registered.
            new PrizePoolDownloader("600", context, 0, views, getAppWidgetIdsByType(context, COMPENDIUM_TYPE_TI4)).execute();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // make sure to delete the widgets no matter what type is triggered
        for (int i = 0; i < appWidgetIds.length; i++) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The set returned by getStringSet must not be modified in place, so a copy is edited
            // and stored back.
            Set<String> appWidgetIdTI4 = new HashSet<>(sp.getStringSet(COMPENDIUM_TYPE_TI4, new HashSet<String>()));
            if (appWidgetIdTI4.contains(Integer.toString(appWidgetIds[i]))) {
                appWidgetIdTI4.remove(Integer.toString(appWidgetIds[i]));
                // commit writes synchronously, and because the set is re-read on each pass,
                // removals made earlier in this loop are kept.
                sp.edit().putStringSet(COMPENDIUM_TYPE_TI4, appWidgetIdTI4).commit();
            }
        }
    }

    /**
     * Returns the provider's current ids that also appear in the set stored under type, in the
     * manager's order. Only COMPENDIUM_TYPE_TI4 is recognised; any other type, or a missing set,
     * yields an empty array. Example: manager ids {5, 7, 9} and stored {"7", "9", "12"} give {7,
     * 9}.
     */
    private int[] getAppWidgetIdsByType(Context context, String type) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(), PrizePoolWidgetProvider.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

        // we need to filter all the widgets that is not associated to this type
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        List<Integer> matchingAppWidgetIds = new ArrayList<Integer>();
        Set<String> tempAppWidgetIds = null;
        if (type.equals(COMPENDIUM_TYPE_TI4)) {
            tempAppWidgetIds = sp.getStringSet(COMPENDIUM_TYPE_TI4, null);
        }

        // we have the temp, loop thru the app widget ids obtained by the manager
        for (int i = 0; i < appWidgetIds.length; i++) {
            if ((tempAppWidgetIds != null) && (tempAppWidgetIds.contains(Integer.toString(appWidgetIds[i])))) {
                matchingAppWidgetIds.add(appWidgetIds[i]);
            }
        }

        // transfer back to int[]
        int[] newAppWidgetIds = new int[matchingAppWidgetIds.size()];
        for (int i = 0; i < newAppWidgetIds.length; i++) {
            newAppWidgetIds[i] = matchingAppWidgetIds.get(i);
        }
        return newAppWidgetIds;
    }

    private class PrizePoolDownloader extends AsyncTask<Void, Void, String> {


        private final static String FAIL_STATUS = "fail";

        String mCompendiumConstant;
        Context mContext;
        int mAppWidgetId;
        int[] mAppWidgetIds;
        AppWidgetManager mAppWidgetManager;
        RemoteViews mViews;

        /**
         * Downloads the prize pool and updates the widget views.
         * <p>
         * When appWidgetIds is not null, all those widgets are updated;
         * otherwise only appWidgetId is updated.
         *
         * @param compendiumConstant
         * @param context
         * @param appWidgetId
         * @param views
         * @param appWidgetIds
         */
        public PrizePoolDownloader(String compendiumConstant, Context context, int appWidgetId, RemoteViews views, int[] appWidgetIds) {
            mCompendiumConstant = compendiumConstant;
            mContext = context;
            mAppWidgetId = appWidgetId;
            mAppWidgetIds = appWidgetIds;
            mAppWidgetManager = AppWidgetManager.getInstance(context);
            mViews = views;
        }

        @Override
        protected String doInBackground(Void... params) {
            URL url;
            HttpURLConnection urlConnection = null;
            String returnString = FAIL_STATUS;
            try {
                if (mCompendiumConstant.equals("600")) {
                    url = new URL("http://api.steampowered.com/IEconDOTA2_570/GetTournamentPrizePool/v1/?key=xxxxxxxxxxxxxxxxxxxxxxxxxxxxx&leagueid=600");
                } else {
                    url = null;
                }
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                returnString = D2CurrentPrizePoolJsonParser.getCurrentPrize(in);
            } catch (MalformedURLException e) {
                return returnString;
            } catch (IOException e) {
                return returnString;
            } catch (NullPointerException e) {
                return returnString;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return returnString;
        }

        @Override
        protected void onPostExecute(String result) {

            int[] goals = null;
            String[] goalNames = null;
            int currentPrize = 0;

            // compare to goals
            int nextGoalIndex = 0;


            // An index past the last goal means every goal is met, so the bar is pinned at 100.
            if (nextGoalIndex > goals.length - 1) {
                // its finished we have reached the final
                mViews.setProgressBar(R.id.prize_pool_progress_bar, 100, 100, false);
                mViews.setTextViewText(R.id.prize_pool_reward, "Completed");
                mViews.setTextViewText(R.id.prize_pool_remain, " - $0 until unlocked");


            } else if (nextGoalIndex <= 0) {
                // first goal: progress measured from zero
                int progressPercentage = (currentPrize) * 100 / goals[nextGoalIndex];
                // Example: goal 200 and prize 50 give 50 * 100 / 200 = 25; integer division
                // truncates, so 199 of 200 shows 99.
                mViews.setProgressBar(R.id.prize_pool_progress_bar, 100, progressPercentage, false);
                mViews.setTextViewText(R.id.prize_pool_reward, goalNames[nextGoalIndex]);
                mViews.setTextViewText(R.id.prize_pool_remain, " - " + FDStringUtil.currencyFormatter(goals[nextGoalIndex] - currentPrize) + " until unlocked");

            } else {
                // later goals: progress measured from the previous goal
                int progressPercentage = (currentPrize - goals[nextGoalIndex - 1]) * 100 / (goals[nextGoalIndex] - goals[nextGoalIndex - 1]);
                // Progress covers only the gap between the previous and next goal: goals 100 and
                // 200 with prize 150 give (150 - 100) * 100 / (200 - 100) = 50, so the bar
                // restarts at each goal.
                mViews.setProgressBar(R.id.prize_pool_progress_bar, 100, progressPercentage, false);
                mViews.setTextViewText(R.id.prize_pool_reward, goalNames[nextGoalIndex]);
                mViews.setTextViewText(R.id.prize_pool_remain, " - " + FDStringUtil.currencyFormatter(goals[nextGoalIndex] - currentPrize) + " until unlocked");

            }
            String prize = FDStringUtil.currencyFormatter(currentPrize);
            mViews.setTextViewText(R.id.prize_pool_current, prize);
            FDLog.d("ZennoVex", "Should be updating now");
            // A non-null array comes from onReceive and refreshes every tracked widget; null comes
            // from onUpdate and refreshes one.
            if (mAppWidgetIds != null) {
                AppWidgetManager.getInstance(mContext).updateAppWidget(mAppWidgetIds, mViews);
            } else {
                AppWidgetManager.getInstance(mContext).updateAppWidget(mAppWidgetId, mViews);
            }
        }

        /**
         * Returns the index of the first goal at least currentPrize, or goals.length once the
         * prize exceeds every goal. With goals {100, 200}: prize 100 gives 0, 150 gives 1, and 250
         * reaches the last index, is bumped to 2 and breaks. goals must be non-empty, since
         * goals[0] is read first.
         */
        private int getStretchGoalToReach(int[] goals, int currentPrize) {
            // find out which goal we are in
            int goalIndex = 0;
            for (goalIndex = 0; currentPrize > goals[goalIndex]; goalIndex++) {
                // The break stops the loop before goalIndex++ would index past the last goal.
                if (goalIndex == goals.length - 1) {
                    goalIndex = goalIndex + 1;
                    break;
                }
            }
            return goalIndex;
        }
    }
}
