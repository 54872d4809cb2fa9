/*
 * Shows one of three news categories in a RecyclerView. The position picked in a navigation list
 * is also the loader id: 0 is the reddit feed, 1 the official blog feed and 2 the gosugamers feed.
 * onItemSelected stores that position in currentSelection, swaps in the matching adapter, and
 * starts that category's loader or reuses the existing one. onCreateLoader builds the matching
 * AsyncTaskLoader, and onLoadFinished puts the result into the category's list and adapter only
 * while it still matches currentSelection. Each loader keeps its own cache in mData, and the
 * reddit loader adds the next page whenever the scroll listener calls forceLoad near the end of
 * the list.
 */
package com.pridelio.dota2matchticker.listwidget.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.customs.GosugamersRSSArrayAdapter;
import com.pridelio.dota2matchticker.listwidget.customs.OfficialBlogArrayAdapter;
import com.pridelio.dota2matchticker.listwidget.customs.RedditNewsArrayAdapter;
import com.pridelio.dota2matchticker.listwidget.data.JsonGosugamersRssData;
import com.pridelio.dota2matchticker.listwidget.data.JsonOfficialBlogData;
import com.pridelio.dota2matchticker.listwidget.data.JsonRedditData;
import com.pridelio.dota2matchticker.listwidget.data.SubscribedSubreddit;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.pridelio.samslib.lib.logwrapper.FDLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Implements the raw LoaderCallbacks type, so loader results arrive as Object and onLoadFinished
 * casts them according to the loader id.
 */
public class D2NewsFragment extends Fragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemSelectedListener {

    /**
     * Loader ids, which also equal the navigation positions passed to onItemSelected; each
     * loader's getId override returns the same value.
     */
    private static final int REDDIT_LOADER = 0;
    private static final int DOTA2BLOG_LOADER = 1;
    private static final int GOSUGAMERS_LOADER  = 2;

    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private LoaderManager mLoaderManager;

    private RedditNewsArrayAdapter mRedditAdapter;
    private OfficialBlogArrayAdapter mBlogAdapter;
    private GosugamersRSSArrayAdapter mGosugamersAdapter;

    /**
     * Backing lists for the three adapters; onLoadFinished replaces these references with each
     * loader's result, and onLoaderReset clears them.
     */
    private ArrayList<JsonRedditData.Post> mRedditPosts = new ArrayList<>();
    private ArrayList<JsonOfficialBlogData.FeedData> mDota2BlogFeeds = new ArrayList<>();
    private ArrayList<JsonGosugamersRssData.FeedData> mGosugamersFeeds = new ArrayList<>();

    /**
     * Stays -1 until a category is picked. While it is -1, onCreateView shows the reddit adapter,
     * the general menu is used, refresh does nothing and onLoadFinished drops every result.
     */
    private int currentSelection = -1;

    public static D2NewsFragment newInstance() {
        return new D2NewsFragment();
    }

    public D2NewsFragment() {}

    /**
     * Reloads the reddit feed from its first page. restartLoader discards the old loader with its
     * cached posts, and forceLoad is needed because an AsyncTaskLoader does no work on its own
     * when started. mRedditAdapter must exist, so onCreateView has to have run.
     */
    public void refreshLoader() {
        mRedditAdapter.clearAdapter();
        getLoaderManager().restartLoader(REDDIT_LOADER, null, this).forceLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is retained across configuration changes, so currentSelection, the lists
        // and mLoaderManager survive while onCreateView rebuilds the views and adapters from them.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        mLoaderManager = getLoaderManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_d2news, container, false);
        mProgressBar = (ProgressBar) root.findViewById(R.id.news_progress);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.list);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Adapters are rebuilt with every new view around the lists the retained fragment still
        // holds, so existing items reappear without a new load.
        mRedditAdapter = new RedditNewsArrayAdapter(getActivity(), mRedditPosts);
        mBlogAdapter = new OfficialBlogArrayAdapter(getActivity(), mDota2BlogFeeds);
        mGosugamersAdapter = new GosugamersRSSArrayAdapter(getActivity(), mGosugamersFeeds);

        // Restores the adapter for the retained selection; -1 falls to the default and shows
        // reddit.
        switch (currentSelection) {
            case REDDIT_LOADER :
                mRecyclerView.setAdapter(mRedditAdapter);
                break;
            case DOTA2BLOG_LOADER:
                mRecyclerView.setAdapter(mBlogAdapter);
                break;
            case GOSUGAMERS_LOADER:
                mRecyclerView.setAdapter(mGosugamersAdapter);
                break;
            default:
                mRecyclerView.setAdapter(mRedditAdapter);
                break;
        }

        /** Recyclerview onscroll listener */
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                /** Don't do anything on other type adapter */
                if (getLoaderManager().getLoader(REDDIT_LOADER) == null || currentSelection != REDDIT_LOADER) return;

                int visibleItemCount = mRecyclerView.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = recyclerView.getChildPosition(mLayoutManager.getChildAt(0));
                // Loads the next page once the last visible position is 10 or fewer short of the
                // end, also when one scroll event passes that point. For example, with 25 items,
                // first visible 10 and 5 visible children, 10 + 5 >= 25 - 10, so forceLoad runs
                // and appends to the existing loader's mData.
                if ((firstVisibleItemPosition + visibleItemCount) >= totalItemCount - 10 && totalItemCount >= 10) {
                    // Reuses the existing loader so that its cached mData supplies the after name
                    // of the last post. Calling restartLoader here would fetch the first page
                    // again instead of the next one.
                    getLoaderManager().getLoader(REDDIT_LOADER).forceLoad();
                }
            }
        });
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs again after onItemSelected invalidates the menu, so the reddit filter action
        // appears only while reddit is the selection.
        switch (currentSelection) {
            case REDDIT_LOADER:
                inflater.inflate(R.menu.news_reddit, menu);
                break;

            case DOTA2BLOG_LOADER:
            case GOSUGAMERS_LOADER:
            default:
                inflater.inflate(R.menu.news_general, menu);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        /** Refresh the adapter of the current category */
        if (item.getItemId() == R.id.action_news_refresh) {
            // With no category chosen (-1), no case matches, yet the item is still reported as
            // consumed.
            switch (currentSelection) {
                case REDDIT_LOADER :
                    mRedditAdapter.clearAdapter();
                    mLoaderManager.restartLoader(REDDIT_LOADER, null, this).forceLoad();
                    break;
                case DOTA2BLOG_LOADER:
                    mBlogAdapter.clearAdapter();
                    mLoaderManager.restartLoader(DOTA2BLOG_LOADER, null, this).forceLoad();
                    break;
                case GOSUGAMERS_LOADER:
                    mGosugamersAdapter.clearAdapter();
                    mLoaderManager.restartLoader(GOSUGAMERS_LOADER, null, this).forceLoad();
                    break;
            }

        } else if (item.getItemId() == R.id.action_reddit_filter) {
            DialogFragment multiredditDialog = MultiredditDialogFragment.newInstance();
            // Sets this fragment as the target with request code 0, so the dialog can reach it
            // through getTargetFragment.
            multiredditDialog.setTargetFragment(this, 0);
            multiredditDialog.show(getFragmentManager(), "multireddit_dialog");

        } else {
            consumed = false;
        }

        return consumed;
    }

    /** Loader implementations */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader loader;

        // onCreateLoader runs only when a loader is created, through initLoader for a new id or
        // through restartLoader. The spinner therefore shows for first loads and refreshes but not
        // for next pages loaded by scrolling. mProgressBar must already exist from onCreateView.
        mProgressBar.setVisibility(View.VISIBLE);

        // Unknown ids fall through to the reddit loader.
        switch (id) {
            case GOSUGAMERS_LOADER:
                loader = new GosugamersRssLoader(getActivity());
                break;

            case DOTA2BLOG_LOADER:
                loader = new Dota2BlogLoader(getActivity());
                break;

            case REDDIT_LOADER:
            default:
                loader = new RedditNewsLoader(getActivity());
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Drops results from a loader other than the current category, such as a blog fetch that
        // finishes after the user switched to reddit, and results that arrive while the fragment
        // is detached. In those cases the progress bar is left as it was.
        if (data == null || currentSelection != loader.getId() || !isAdded()) {
            return;
        }

        mProgressBar.setVisibility(View.GONE);

        switch (loader.getId()) {
            case REDDIT_LOADER:

                // A copy of the loader's mData list, so a next page that the loader appends in
                // the background does not change the adapter's list.
                mRedditPosts = (ArrayList<JsonRedditData.Post>) data;
                mRedditAdapter.setData(mRedditPosts);
                mRedditAdapter.notifyDataSetChanged();
                break;

            case DOTA2BLOG_LOADER:

                // On their first successful fetch the blog and gosugamers loaders return their
                // cache list itself, and a copy afterwards, so this field may refer to the
                // loader's own list.
                mDota2BlogFeeds = (ArrayList<JsonOfficialBlogData.FeedData>) data;
                mBlogAdapter.setData(mDota2BlogFeeds);
                mBlogAdapter.notifyDataSetChanged();
                break;

            case GOSUGAMERS_LOADER:

                mGosugamersFeeds = (ArrayList<JsonGosugamersRssData.FeedData>) data;
                mGosugamersAdapter.setData(mGosugamersFeeds);
                mGosugamersAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Clears all three lists this fragment holds, whichever loader was reset.
        mRedditPosts.clear();
        mDota2BlogFeeds.clear();
        mGosugamersFeeds.clear();
    }

    /**********************************************
     *  On Navigation listener
     *********************************************/

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Picking the same position again does nothing, so there is no reload and no scroll.
        if (position != currentSelection){
            // Rebuilds the options menu so that onCreateOptionsMenu chooses the menu for the new
            // category.
            getActivity().supportInvalidateOptionsMenu();
            currentSelection = position;

            /** Bring recyclerview back to top when user changes category type */
            mRecyclerView.smoothScrollToPosition(0);

            // initLoader runs only on the first visit to a category; after that the existing
            // loader and its cache are reused. forceLoad then starts the work. For reddit with
            // cached posts this fetches and appends the next page. The blog and gosugamers loaders
            // return a copy of their cache without a network call once one fetch has succeeded.
            switch (currentSelection) {
                case REDDIT_LOADER:
                    if (mLoaderManager.getLoader(REDDIT_LOADER) == null)
                        mLoaderManager.initLoader(REDDIT_LOADER, null, this);

                    mRecyclerView.setAdapter(mRedditAdapter);
                    getLoaderManager().getLoader(REDDIT_LOADER).forceLoad();
                    break;
                case DOTA2BLOG_LOADER:
                    if (mLoaderManager.getLoader(DOTA2BLOG_LOADER) == null)
                        mLoaderManager.initLoader(DOTA2BLOG_LOADER, null, this);

                    mRecyclerView.setAdapter(mBlogAdapter);
                    getLoaderManager().getLoader(DOTA2BLOG_LOADER).forceLoad();
                    break;
                case GOSUGAMERS_LOADER:
                    if (mLoaderManager.getLoader(GOSUGAMERS_LOADER) == null)
                        mLoaderManager.initLoader(GOSUGAMERS_LOADER, null, this);

                    mRecyclerView.setAdapter(mGosugamersAdapter);
                    getLoaderManager().getLoader(GOSUGAMERS_LOADER).forceLoad();
                    break;
            }

        }
    }

    /**
     * No action; the current category stays as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**========================================================================
     *
     *          AsyncLoaders
     * 
     ========================================================================*/

    private static class RedditNewsLoader extends AsyncTaskLoader<ArrayList<JsonRedditData.Post>> {
        /**
         * Posts gathered so far across pages; null means no first page has loaded successfully
         * yet.
         */
        private ArrayList<JsonRedditData.Post> mData;
        private Exception e;

        public RedditNewsLoader(Context context) {
            super(context);
        }

        /**
         * Fixed id that matches the constant onLoadFinished compares with currentSelection.
         */
        @Override
        public int getId() {
            return REDDIT_LOADER;
        }

        @Override
        public ArrayList<JsonRedditData.Post> loadInBackground() {
            // Subscriptions are read again on every load, so a next page uses the current
            // subscriptions even if they changed after the first page.
            ArrayList<SubscribedSubreddit> subredditList = PrefUtils.getUserSubscribedSubreddits(getContext());

            String query = "";
            // Subreddits with toggler ON are joined with '+', so "dota2" and "learndota2" give
            // "dota2+learndota2+". The first one with toggler ONLY replaces everything gathered so
            // far.
            for (SubscribedSubreddit sub : subredditList) {
                if (sub.toggler == SubscribedSubreddit.ON) {
                    query += sub.name.trim() + "+";
                } else if (sub.toggler == SubscribedSubreddit.ONLY) {
                    // Unlike ON entries, this name is used without trim.
                    query = sub.name;
                    break;      /** A subreddit toggled on its own replaces the whole query */
                }
            }

            /** In case the multireddits are in a mess */
            if (subredditList.isEmpty() || query.isEmpty()) {
                // Also covers an ONLY entry with an empty name. After this step the query is never
                // empty, so the charAt check below stays in range.
                query = "Dota2";
            }

            /** Strip the trailing '+' separator */
            if (query.charAt(query.length() - 1) == '+') query = query.substring(0, query.length() - 1);

            FDLog.d("RedditNewsLoader", "query:" + query);

            // First load, or the load after a failed first page: fetch the first page of the
            // joined subreddits.
            if (mData == null) {
                mData = new ArrayList<>();
                try {
                    String json = Jsoup.connect("http://www.reddit.com/r/" + query + "/.json")
                            .ignoreContentType(true)
                            .get().text();

                    JsonRedditData tempData = new Gson().fromJson(json, JsonRedditData.class);
                    mData.addAll(tempData.getPosts());

                    return new ArrayList<>(mData);
                } catch (IOException e) {
                    this.e = e;
                    // The failed page is not kept as the cache, so the next load fetches it again.
                    mData = null;
                    // onLoadFinished receives this empty list rather than null, so the reddit
                    // adapter is emptied.
                    return new ArrayList<>();
                } /** Might occur Socket timeout exception */
            }

            else if (mData.size() > 0) {
                // The last cached post's name is passed as reddit's after parameter, so the next
                // page starts right after it; with 25 cached posts, the name of post 25 is used.
                String name = mData.get(mData.size()-1).data.name;      /** To get name of last item in mData list */
                try {
                    String json = Jsoup.connect("http://www.reddit.com/r/" + query + "/.json?after=" + name)
                            .ignoreContentType(true)
                            .get().text();

                    Gson gson = new Gson();
                    JsonRedditData tempData = gson.fromJson(json, JsonRedditData.class);
                    mData.addAll(tempData.getPosts());

                } catch (IOException e) {
                    // A failed next page leaves mData unchanged, so the returned copy matches the
                    // previous result and the next scroll retries with the same after name.
                    this.e = e;
                }
            }

            // Also reached when mData is non-null but empty, such as after a first page with no
            // posts; then no next page is requested and an empty copy is returned.
            return new ArrayList<>(mData);
        }
    }

    /**
     * Fetches the feed until a fetch succeeds. Later loads return a copy of the cache without a
     * network call, and only restartLoader fetches again.
     */
    private static class Dota2BlogLoader extends AsyncTaskLoader<ArrayList<JsonOfficialBlogData.FeedData>> {

        /**
         * Cached feed entries; stays null until a fetch succeeds.
         */
        private ArrayList<JsonOfficialBlogData.FeedData> mData;

        public Dota2BlogLoader(Context context) {
            super(context);
        }

        @Override
        public int getId() { return DOTA2BLOG_LOADER; }

        @Override
        public ArrayList<JsonOfficialBlogData.FeedData> loadInBackground() {

            if (mData == null) {
                mData = new ArrayList<>();

                try {
                    // Fetches the blog feed as JSON through a feed-loading service, asking for 30
                    // entries in one request.
                    String json = Jsoup.connect("http://ajax.googleapis.com/ajax/services/feed/load?v=1.0&num=30&q=http://blog.dota2.com/index.php/feed/")
                            .ignoreContentType(true)
                            .get().text();

                    Gson gson = new Gson();
                    JsonOfficialBlogData tempData = gson.fromJson(json, JsonOfficialBlogData.class);

                    ArrayList<JsonOfficialBlogData.FeedData> data = tempData.getFeeds();
                    // Each entry's imageUrl is set from its HTML content before caching, so the
                    // adapter receives it ready to use.
                    for (JsonOfficialBlogData.FeedData singleData : data) {
                        singleData.imageUrl = parseImageIfAvailable(singleData.content);
                    }

                    mData.addAll(data);

                    return mData;
                } catch (IOException e) {
                    e.printStackTrace();
                    // The failed fetch is not kept as the cache, so the next load fetches again.
                    mData = null;
                    return new ArrayList<>();
                }
            }

            return new ArrayList<>(mData);
        }

        private String parseImageIfAvailable(String content) {
            /** Uses the first image in the content, if any */
            Document contentDoc = Jsoup.parse(content);
            // An entry whose content has no img element gets an empty string rather than null.
            return contentDoc.select("img").first() != null ? contentDoc.select("img").first().attr("src") : "";
        }
    }

    /**
     * Same caching as Dota2BlogLoader: one successful fetch, then copies of the cache until the
     * loader is restarted.
     */
    private static class GosugamersRssLoader extends AsyncTaskLoader<ArrayList<JsonGosugamersRssData.FeedData>> {

        /**
         * Cached feed entries; stays null until a fetch succeeds.
         */
        private ArrayList<JsonGosugamersRssData.FeedData> mData;

        public GosugamersRssLoader(Context context) {
            super(context);
        }

        @Override
        public int getId() {
            return GOSUGAMERS_LOADER;
        }

        @Override
        public ArrayList<JsonGosugamersRssData.FeedData> loadInBackground() {
            if (mData == null) {
                mData = new ArrayList<>();

                try {
                    String json = Jsoup.connect("http://ajax.googleapis.com/ajax/services/feed/load?v=1.0&num=30&q=http://www.gosugamers.net/dota2/news/rss")
                            .ignoreContentType(true)
                            .get().text();

                    Gson gson = new Gson();
                    JsonGosugamersRssData tempData = gson.fromJson(json, JsonGosugamersRssData.class);

                    // Unlike the blog loader, entries are stored as parsed, with no image
                    // extraction.
                    mData.addAll(tempData.getFeeds());

                    return mData;
                } catch (IOException e) {
                    e.printStackTrace();
                    // The failed fetch is not kept as the cache, so the next load fetches again.
                    mData = null;
                    return new ArrayList<>();
                }
            }

            return new ArrayList<>(mData);
        }
    }
}
