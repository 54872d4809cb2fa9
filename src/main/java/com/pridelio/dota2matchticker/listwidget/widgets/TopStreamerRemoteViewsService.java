/*
 * Supplies the rows of a home-screen widget list of live Dota 2 streams from the Twitch streams
 * endpoint. The service hands each widget a factory. The host calls onDataSetChanged, which starts
 * a downloader task: it shows a progress indicator, fetches and parses up to ten streams into
 * streamList and dataCount, then restores the refresh button and tells the host the data changed.
 * That notice calls onDataSetChanged again, and the updateStatus flag turns that second call into
 * a no-op instead of another fetch. getViewAt builds each row from streamList and loads logos
 * through the shared ImageLoader memory cache.
 */
package com.pridelio.dota2matchticker.listwidget.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.samslib.lib.D2TwitchStreamJsonParser;
import com.pridelio.samslib.lib.D2TwitchStreamJsonParser.Channel;
import com.pridelio.samslib.lib.D2TwitchStreamJsonParser.Preview;
import com.pridelio.samslib.lib.D2TwitchStreamJsonParser.TwitchStream;
import com.pridelio.samslib.lib.FDStringUtil;
import com.pridelio.samslib.lib.logwrapper.FDLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class TopStreamerRemoteViewsService extends RemoteViewsService
{
    /**
     * One flag shared by every factory instance. The provider's refresh handler sets it, and the
     * first onDataSetChanged that reads it clears it, drops cached logos and empties the list
     * before fetching.
     */
    public static boolean forcedUpdate = false;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // The factory keeps the application context, which the downloader later uses to reach
        // AppWidgetManager.
        return new TopStreamerRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    class TopStreamerRemoteViewsFactory implements
            RemoteViewsService.RemoteViewsFactory
    {

        private static final String SUCCESS_STATUS            = "success";
        private static final String FAIL_STATUS               = "fail";
        private static final int    WIDGET_VIEW_TYPE_COUNT    = 1;
        private static final String UI_STATUS                 = "ui";
        private int                 mAppWidgetId;
        private Context             mContext;

        /**
         * Holds "ui" only between onPostExecute's notice and the onDataSetChanged it causes;
         * without it each finished download would start another.
         */
        private String updateStatus = "";
        /**
         * Kept apart from streamList.size() so a forced refresh can report zero rows at once while
         * the new list downloads.
         */
        private int                 dataCount                 = 0;
        private ArrayList<TwitchStream> streamList = new ArrayList<TwitchStream>();

        public TopStreamerRemoteViewsFactory(Context context, Intent intent)
        {
            mContext = context;
            // Falls back to INVALID_APPWIDGET_ID when the extra is missing; this id addresses
            // every partial update and data-changed notice the downloader sends.
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public void onCreate()
        {
        }

        @Override
        public void onDataSetChanged()
        {
            // This is triggered when you call
            // AppWidgetManager notifyAppWidgetViewDataChanged
            // on the collection view corresponding to this factory.
            if (forcedUpdate)
            {
                forcedUpdate = false;
                // Runs before clear(), because the list is the only record of the logo URLs
                // used as cache keys.
                for (TwitchStream item : streamList)
                {
                    // The logo URL is the cache key, so stale logos are evicted and re-fetched by
                    // the next getViewAt.
                    ImageLoader.getInstance().getMemoryCache().remove(item.mChannel.mLogo);
                }
                streamList.clear();
                dataCount = 0;
                // The RemoteViews passed in is only the outer widget layout, used by the
                // downloader for progress and refresh-button visibility.
                new TwitchStreamDownloader(new RemoteViews(getPackageName(),
                        R.layout.layout_top_streamer_list_widget)).execute();
            }
            else if (updateStatus.equals(UI_STATUS))
            {
                // The list refresh was requested by the downloader itself
                updateStatus = "";
            }
            else
            {
                // Plain path, taken on the first call after creation and on any data change not
                // caused by the downloader.
                new TwitchStreamDownloader(new RemoteViews(getPackageName(),
                        R.layout.layout_top_streamer_list_widget)).execute();
            }
        }

        @Override
        public void onDestroy()
        {
        }

        @Override
        public int getCount()
        {
            return dataCount;
        }

        @Override
        public RemoteViews getViewAt(int position)
        {
            RemoteViews rv = null;

            // When no data has arrived, no row view is built and null is returned.
            if (dataCount > 0)
            {
                Preview preview = streamList.get(position).mPreview;
                Channel channel = streamList.get(position).mChannel;

                rv = new RemoteViews(getPackageName(),
                                R.layout.list_item_layout_top_streamer_widget);

                rv.setTextViewText(R.id.top_streamer_display_name, channel.mDisplayName);
                rv.setTextViewText(R.id.top_streamer_status, channel.mStatus);
                rv.setTextViewText(R.id.top_streamer_viewers, FDStringUtil.numberFormat(streamList.get(position).mViewers)+" viewers");

                Bitmap logoBitmap;

                if (channel.mLogo == null || channel.mLogo.isEmpty())
                {
                    rv.setImageViewResource(R.id.top_streamer_logo, R.drawable.ic_empty_user);
                }
                else
                {
                    // On a cache miss the logo is loaded synchronously. Only a non-null bitmap is
                    // cached, so a failed load shows the placeholder and is tried again the next
                    // time the row is drawn.
                    if(ImageLoader.getInstance().getMemoryCache().get(channel.mLogo)==null)
                    {
                        FDLog.d("StreamerWidgetFactory","Did not find image cache with key:"+preview.mMediumPreview);
                        logoBitmap = ImageLoader.getInstance().loadImageSync(channel.mLogo);
                        if(logoBitmap!=null)
                        {
                            ImageLoader.getInstance().getMemoryCache().put(channel.mLogo,logoBitmap);
                        }
                    }
                    else
                    {
                        FDLog.d("StreamerWidgetFactory","Found image cache with key:"+channel.mLogo);
                        logoBitmap = ImageLoader.getInstance().getMemoryCache().get(channel.mLogo);
                    }

                    if(logoBitmap!=null)
                    {
                        rv.setImageViewBitmap(R.id.top_streamer_logo, logoBitmap);
                    }
                    else
                    {
                        rv.setImageViewResource(R.id.top_streamer_logo, R.drawable.ic_empty_user);
                    }
                }

                // The fill-in intent is merged into the provider's per-widget template, which
                // delivers CHANNEL_NAME to the provider's open-stream handler. EXTRA_ITEM is
                // always 0, and only the logo view responds to taps.
                Intent open_stream_intent = new Intent();
                Bundle open_stream_extras = new Bundle();
                open_stream_extras.putString(TopStreamerWidgetProvider.CHANNEL_NAME, channel.mName);
                open_stream_extras.putInt(TopStreamerWidgetProvider.EXTRA_ITEM, 0);
                open_stream_intent.putExtras(open_stream_extras);
                rv.setOnClickFillInIntent(R.id.top_streamer_logo, open_stream_intent);
            }
            return rv;
        }

        @Override
        public RemoteViews getLoadingView()
        {

            // You can create a custom loading view (for instance
            // when getViewAt() is slow.) If you return null here, you will
            // get the default loading view.
            return new RemoteViews(getPackageName(),
                    R.layout.layout_widget_loading);

        }

        @Override
        public int getViewTypeCount()
        {
            return WIDGET_VIEW_TYPE_COUNT;
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, which fits hasStableIds returning false.
            return 0;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        /**
         * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker. No
         * URL parameters are passed; the endpoint is fixed inside.
         */
        private class TwitchStreamDownloader extends
                AsyncTask<String, Void, String>
        {

            RemoteViews views;

            public TwitchStreamDownloader(RemoteViews rv)
            {
                this.views = rv;
            }

            @Override
            protected void onPreExecute()
            {

                // Hiding the refresh button while loading keeps the user from starting a second
                // refresh before this one finishes.
                views.setViewVisibility(R.id.loading_progress, View.VISIBLE);
                views.setViewVisibility(R.id.refresh_top_streamers,
                        View.GONE);

                // Push update for this widget to the home screen
                AppWidgetManager.getInstance(mContext)
                        .partiallyUpdateAppWidget(mAppWidgetId, views);

            }

            @Override
            protected String doInBackground(String... urls)
            {
                URL url = null;
                HttpURLConnection urlConnection = null;

                try
                {
                    url = new URL(
                            "https://api.twitch.tv/kraken/streams?game=Dota+2&limit=10");

                    urlConnection = (HttpURLConnection) url.openConnection();

                    InputStream jsonInput = new BufferedInputStream(
                            urlConnection.getInputStream());

                    // The parsed list replaces the field outright. If the parser returns null,
                    // size() throws a NullPointerException, which the catch below turns into the
                    // fail status.
                    streamList = D2TwitchStreamJsonParser.getStreamList(jsonInput);

                    dataCount = streamList.size();
                }
                catch (MalformedURLException e)
                {
                    // onPostExecute decides what to show from streamList, not from this status
                    // string.
                    return FAIL_STATUS;
                }
                catch (IOException e)
                {
                    return FAIL_STATUS;
                }
                catch (NullPointerException e)
                {
                    return FAIL_STATUS;
                }
                finally
                {
                    // Runs on success and on every failure path, so the connection is released
                    // either way.
                    if (urlConnection != null)
                    {
                        urlConnection.disconnect();
                    }

                }

                return SUCCESS_STATUS;
            }

            @Override
            protected void onPostExecute(String result)
            {
                // When the list is null or empty, the list view shows the empty view set up by the
                // provider, and this text replaces its content.
                if (streamList == null || streamList.size() == 0)
                {
                    views.setTextViewText(R.id.empty_view,
                            "DATA IS NOT AVAILABLE AT THE MOMENT");
                }
                views.setViewVisibility(R.id.loading_progress, View.GONE);
                views.setViewVisibility(R.id.refresh_top_streamers,
                        View.VISIBLE);

                // Must be set before the notice below, because that notice leads to the
                // onDataSetChanged call that checks it.
                updateStatus = UI_STATUS;
                // Push update for this widget to the home screen
                AppWidgetManager.getInstance(mContext)
                        .partiallyUpdateAppWidget(mAppWidgetId, views);
                // The host then re-reads getCount and getViewAt with the new list.
                AppWidgetManager.getInstance(mContext)
                        .notifyAppWidgetViewDataChanged(mAppWidgetId,
                                R.id.top_streamer_widget_list_view);
            }

        }
    }
}
