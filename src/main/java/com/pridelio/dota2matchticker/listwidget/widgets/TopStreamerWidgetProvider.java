package com.pridelio.dota2matchticker.listwidget.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.AdDialogActivity;

/**
 * Builds each widget's list, refresh button and row-click template, and routes their broadcasts.
 */
public class TopStreamerWidgetProvider extends AppWidgetProvider
{

    // Broadcasts
    public static final String REFRESH_TOP_STREAMER_BUTTON     = "TopStreamerWidgetProvider.REFRESH_TOP_STREAMER_BUTTON";
    public static final String OPEN_STREAM_BUTTON    = "TopStreamerWidgetProvider.OPEN_STREAM_BUTTON";
    // Extras tags
    public static final String CHANNEL_NAME = "TopStreamerWidgetProvider.widgets.CHANNEL_NAME";
    public static final String EXTRA_ITEM    = "TopStreamerWidgetProvider.widgets.EXTRA_ITEM";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++)
        {
        
          // Here we setup the intent which points to the TopStreamerRemoteViewsService which will
          // provide the views for this collection.
          Intent intent = new Intent(context, TopStreamerRemoteViewsService.class);
          // Add the app widget ID to the intent extras.
          intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
          // Intent.filterEquals ignores extras. Encoding the intent, widget id included, into its
          // data URI keeps one widget's adapter intent distinct from another's, so each gets its
          // own factory.
          intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
          
          Intent refreshIntent = new Intent(REFRESH_TOP_STREAMER_BUTTON);
          // Request code 0 with FLAG_UPDATE_CURRENT yields one shared pending intent for every
          // widget.
          PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
          
          Intent openStreamIntent = new Intent(context, TopStreamerWidgetProvider.class);
          openStreamIntent.setAction(OPEN_STREAM_BUTTON);
          openStreamIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
          // Encoded into its data URI like the adapter intent, so each widget keeps its own
          // template and widget id.
          openStreamIntent.setData(Uri.parse(openStreamIntent.toUri(Intent.URI_INTENT_SCHEME)));
          PendingIntent openStreamPendingIntent = PendingIntent.getBroadcast(context, 0, openStreamIntent, PendingIntent.FLAG_UPDATE_CURRENT);
          
          // Instantiate the RemoteViews object for the App Widget layout.
          RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.layout_top_streamer_list_widget);
          // The button's broadcast is handled in onReceive, which refreshes every widget of this
          // provider.
          rv.setOnClickPendingIntent(R.id.refresh_top_streamers, refreshPendingIntent);
          
          // Set up the RemoteViews object to use a RemoteViews adapter. 
          // This adapter connects
          // to a RemoteViewsService  through the specified intent.
          // This is how you populate the data.
          rv.setRemoteAdapter(R.id.top_streamer_widget_list_view, intent);
        
          // The empty view is displayed when the collection has no items. 
          // It should be in the same layout used to instantiate the RemoteViews
          // object above. 
          rv.setEmptyView(R.id.top_streamer_widget_list_view, R.id.empty_view);
          
          // Individual items of a collection cannot setup their own pending
          // intents, so the collection sets a pending intent template and the
          // individual items set a fillInIntent.
          rv.setPendingIntentTemplate(R.id.top_streamer_widget_list_view, openStreamPendingIntent);
        
        
          // Instruct the widget manager to update the widget
          appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
    
    @Override 
    public void onReceive(Context context, Intent intent)
    { 
        // Lets the base class dispatch the standard widget broadcasts, such as onUpdate, before
        // the custom actions are checked.
        super.onReceive(context, intent); 
        
        if (intent.getAction().equals(REFRESH_TOP_STREAMER_BUTTON)) 
        { 
            // update all app widgets, in case there are more then 1 
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context); 
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(), TopStreamerWidgetProvider.class.getName()); 
            int[] ids = appWidgetManager.getAppWidgetIds(thisAppWidget); 
            
            for (int appWidgetId : ids)
            { 
                // Set before each notify, because each factory's onDataSetChanged resets the
                // shared flag when it runs.
                TopStreamerRemoteViewsService.forcedUpdate = true;
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.top_streamer_widget_list_view); 
            } 
        } 
        else if(intent.getAction().equals(OPEN_STREAM_BUTTON))
        {
            Intent open_ad_intent =  new Intent(context, AdDialogActivity.class);
            // Required when starting an activity from a receiver context.
            open_ad_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            // CHANNEL_NAME arrives through the tapped row's fill-in intent, not the template.
            open_ad_intent.putExtra(CHANNEL_NAME, intent.getStringExtra(CHANNEL_NAME));
            // Defaults to -1 when no item extra is present.
            open_ad_intent.putExtra(EXTRA_ITEM, intent.getIntExtra(EXTRA_ITEM, -1));
            context.startActivity(open_ad_intent);
            
        }
    }
}
