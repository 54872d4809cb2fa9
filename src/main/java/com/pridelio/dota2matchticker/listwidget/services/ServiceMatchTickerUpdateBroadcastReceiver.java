/*
 * Tells every placed match-ticker widget that its list data has changed, so the widget's list
 * reloads. It performs the same steps as MatchTickerService's widget refresh, using the receiving
 * Context, and ignores the intent's contents.
 */
package com.pridelio.dota2matchticker.listwidget.services;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider;
import com.pridelio.samslib.lib.logwrapper.FDLog;

public class ServiceMatchTickerUpdateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FDLog.d("ServiceMatchTickerUpdateBroadcastReceiver", "onReceive() used to update widget");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(), ServiceMatchTickerWidgetProvider.class.getName());
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
        for (int updateAppWidgetId : appWidgetIds) {
            appWidgetManager.notifyAppWidgetViewDataChanged(updateAppWidgetId, R.id.widget_list_view);
        }
    }
}
