/*
 * Configures a newly placed prize-tracker home-screen widget. On creation it reads the widget id
 * and sets a cancelled result up front. Choosing the TI4 button builds the widget's RemoteViews
 * and attaches a refresh broadcast to the logo, then starts a download of the current prize. When
 * the download succeeds, the task fills in the progress bar and texts and adds the widget id to
 * the TI4 id set in shared preferences. It then pushes the views to the widget, returns RESULT_OK
 * with the id and finishes. When the download fails, it shows a toast and finishes with the
 * cancelled result still set.
 */
package com.pridelio.dota2matchticker.listwidget.unused;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.samslib.lib.D2CurrentPrizePoolJsonParser;
import com.pridelio.samslib.lib.FDStringUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class PrizePoolTrackerWidgetConfigure extends Activity{
    private int mAppWidgetId;
    private Intent resultValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_configure_all_prize_pool_tracker_widget);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // The result is set to cancelled first, so leaving by back or up makes the widget host
        // drop the new widget instead of keeping an unconfigured one.
        setResult(RESULT_CANCELED, intent);

        if (extras != null) {
            // A missing id falls back to INVALID_APPWIDGET_ID. If there are no extras at all, the
            // field keeps its default of 0.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        resultValue = new Intent();
        // The widget host expects the configured widget's id in the result intent returned with
        // RESULT_OK.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing here keeps the cancelled result set in onCreate.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a single View parameter, which is the signature Android requires for a handler
     * named in a layout onClick attribute.
     */
    public void compendiumChosen(View v) {
        switch (v.getId()) {
            case R.id.widget_ti4_button:
                // construct the RemoteViews object
                RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.prize_pool_tracker_widget_layout_purple);
                Intent button_pressed_intent = new Intent(PrizePoolWidgetProvider.TI4_REFRESH_PRIZE_TRACKER);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching broadcast
                // PendingIntent and replaces its extras, so every widget configured here shares
                // one refresh intent.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, button_pressed_intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.prize_pool_tournament_logo, pendingIntent);

                // The views are only pushed to the widget after the download finishes, so the
                // widget appears with a prize already filled in.
                new PrizePoolDownloader(R.id.widget_ti4_button, views).execute();
                break;
        }
    }

    private class PrizePoolDownloader extends AsyncTask<Void, Void, String> {

        private static final String FAIL_STATUS = "fail";
        AppWidgetManager appWidgetManager;
        int buttonId;
        RemoteViews views;

        public PrizePoolDownloader(int buttonId, RemoteViews views) {
            this.buttonId = buttonId;
            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            this.views = views;
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            String returnString;

            try {
                URL url = null;
                switch (buttonId) {
                    case R.id.widget_ti4_button:
                        // Same prize-pool request as the in-app page, selected here by the button
                        // id.
                        url = new URL("http://api.steampowered.com/IEconDOTA2_570/GetTournamentPrizePool/v1/?key=xxxxxxxxxxxxxxxxxxxxxxxxxxxxx&leagueid=600");
                        break;
                }

                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                returnString = D2CurrentPrizePoolJsonParser.getCurrentPrize(in);
            }
            catch (final MalformedURLException e) {
                // Both failure kinds collapse into the sentinel, which onPostExecute turns into a
                // toast.
                return FAIL_STATUS;
            }
            catch (final IOException e) {
                return FAIL_STATUS;
            }
            finally {
                urlConnection.disconnect();
            }

            return returnString;
        }

        @Override
        protected void onPostExecute(String result) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // draw current prize
            if(!result.equals(FAIL_STATUS)) {
                int currentPrize = Integer.parseInt(result);
                int nextGoal = 0;
                int[] ti4StretchGoals = null;
                String[] ti4StretchNames = null;

                // if all is unlocked
                if (nextGoal > ti4StretchGoals.length-1) {
                    views.setProgressBar(R.id.prize_pool_progress_bar, 100, 100, false);
                    views.setTextViewText(R.id.prize_pool_reward, "Completed");
                    views.setTextViewText(R.id.prize_pool_remain, " - $0 until unlocked");
                }
                // if nothing has been unlocked yet
                else if (nextGoal <= 0) {
                    // For the first goal, progress is the prize as a share of that goal. For
                    // example, 400000*100/1600000 = 25. The product is int arithmetic, so it stays
                    // within range only while currentPrize*100 fits in an int.
                    int progressPercentage = currentPrize*100 / (ti4StretchGoals[nextGoal]);
                    views.setProgressBar(R.id.prize_pool_progress_bar, 100, progressPercentage, false);
                    views.setTextViewText(R.id.prize_pool_reward, ti4StretchNames[nextGoal]);
                    views.setTextViewText(R.id.prize_pool_remain, " - " +
                            FDStringUtil.currencyFormatter(ti4StretchGoals[nextGoal] - currentPrize) +
                            " until unlocked");
                }
                // if in progress
                else {
                    // Between goals, progress runs from the previous goal to the next one. For
                    // example, with 1600000 and 2000000 and a prize of 1800000, the result is
                    // 200000*100/400000 = 50.
                    int progressPercentage = (currentPrize-ti4StretchGoals[nextGoal-1])*100
                            / (ti4StretchGoals[nextGoal]-ti4StretchGoals[nextGoal -1]);
                    views.setProgressBar(R.id.prize_pool_progress_bar, 100, progressPercentage, false);
                    views.setTextViewText(R.id.prize_pool_reward, ti4StretchNames[nextGoal]);
                    views.setTextViewText(R.id.prize_pool_remain, " - " +
                            FDStringUtil.currencyFormatter(ti4StretchGoals[nextGoal] - currentPrize) +
                                    " until unlocked");
                }

                String prize = FDStringUtil.currencyFormatter(result);
                views.setTextViewText(R.id.prize_pool_current, prize);

                // List this widget as a TI4 tracker, so periodic updates and refresh taps reach it.
                Set<String> appWidgetIdTI4 = new HashSet<>(prefs.getStringSet(PrizePoolWidgetProvider.COMPENDIUM_TYPE_TI4, new HashSet<String>()));
                appWidgetIdTI4.add(Integer.toString(mAppWidgetId));
                // commit writes synchronously, so the id is stored before the activity finishes.
                prefs.edit().putStringSet(PrizePoolWidgetProvider.COMPENDIUM_TYPE_TI4, appWidgetIdTI4).commit();

                // Tell the AppWidgetManager to perform an update on the current app widget
                AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(mAppWidgetId, views);

                // RESULT_OK with the widget id tells the host that configuration succeeded and the
                // widget should stay.
                setResult(RESULT_OK, resultValue);

                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Internet Connection Problem Detected!", Toast.LENGTH_SHORT).show();
                // Finishing without a new result leaves RESULT_CANCELED, so the host discards the
                // widget.
                finish();
            }
        }

        /**
         * Returns the index of the first goal the prize has not passed, or the array length if
         * every goal is passed. With goals {100,200,300}, a prize of 250 gives 2, a prize of 100
         * gives 0, and a prize of 350 gives 3. The array must not be empty.
         */
        private int getStretchGoalToReach(int[] stretchGoals, int currentPrize) {
            int nextGoal = 0;
            while(currentPrize > stretchGoals[nextGoal]) {
                // At the last goal, the index is stepped to the array length before breaking, so
                // it never reads past the end.
                if(nextGoal == stretchGoals.length-1) {
                    nextGoal++;
                    break;
                }
                nextGoal++;
            }
            return nextGoal;
        }
    }
}
