/*
 * Lists Dota 2 tournaments scraped from HTML pages into three categories, ongoing, upcoming and
 * recent, with one background loader per category. onItemSelected clears the list, creates the
 * chosen category's loader if needed and forces a load. onLoadFinished accepts only the result
 * whose id matches the current selection, sorts it by prize and hands it to the adapter. The
 * refresh menu item restarts the current loader, and tapping a row opens a subscription dialog for
 * that tournament. Because the instance is retained, the tournament list and the current selection
 * survive view rebuilds.
 */
package com.pridelio.dota2matchticker.listwidget.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.customs.TournamentArrayAdapter;
import com.pridelio.dota2matchticker.listwidget.data.GGTournament;
import com.pridelio.samslib.lib.logwrapper.FDLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class D2TournamentFragment extends Fragment implements
        AdapterView.OnItemSelectedListener, LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

    private TournamentArrayAdapter mAdapter;
    private ProgressBar mProgressBar;
    private LoaderManager mLoaderManager;
    /**
     * Holds the list currently shown and indexed by onItemClick. onLoadFinished replaces it, and
     * onLoaderReset sets it to null, which makes onItemSelected ignore selections until the list
     * is set again.
     */
    private ArrayList<GGTournament> mTournaments;
    /**
     * A shared, permanently empty list that is shown while a category's load is running, so the
     * previous category's rows disappear at once.
     */
    private ArrayList<GGTournament> mEmptyTournaments;
    private ListView mListView;

    /**
     * Selected category position, which is also the loader id. It starts at -1 so the first
     * selection always counts as a change, and no loader result is accepted before that.
     */
    private int currentSelection;

    /**
     * These values serve both as spinner positions and as loader ids, so the category order must
     * match the order of the selector's items.
     */
    private static final int ONGOING = 0;
    private static final int UPCOMING = 1;
    private static final int RECENT = 2;

    public D2TournamentFragment() {
        mTournaments = new ArrayList<GGTournament>();
        mEmptyTournaments = new ArrayList<GGTournament>();
        currentSelection = -1;
    }

    public static D2TournamentFragment newInstance() {
        return new D2TournamentFragment();
    }

    private static final String TAG = "D2TournamentFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps mTournaments and currentSelection across configuration
        // changes. onCreateView then re-sorts the kept list and wraps it in a new adapter.
        setRetainInstance(true);
        mLoaderManager = getLoaderManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_d2tournaments, container, false);
        mProgressBar = (ProgressBar) root.findViewById(R.id.tournament_progress);
        mListView = (ListView) root.findViewById(R.id.list);

        Collections.sort(mTournaments, GGTournament.PrizeComparator);
        mAdapter = new TournamentArrayAdapter(getActivity(),
                android.R.layout.simple_list_item_1,
                mTournaments);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        return root;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The progress bar is shown whenever a loader is created. onLoadFinished hides it only for
        // a result from the selected category.
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTaskLoader<ArrayList<GGTournament>> loader;
        switch (id) {
            case ONGOING:
                loader = new CurrentTournamentLoader(getActivity());
                break;
            case UPCOMING:
                loader = new UpcomingTournamentLoader(getActivity());
                break;
            case RECENT:
                loader = new RecentTournamentLoader(getActivity());
                break;
            default:
                // Any unknown id falls back to the ongoing loader.
                loader = new CurrentTournamentLoader(getActivity());
                break;
        }
        return loader;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Only a result whose loader id equals the current selection replaces mTournaments. A late
        // result from another category is dropped and leaves the adapter as it is.
        if (loader.getId() != currentSelection) {
            return;
        }
        switch (currentSelection) {
            case ONGOING:
                if (loader.getId() == ONGOING) {
                    mProgressBar.setVisibility(View.GONE);
                    mTournaments = (ArrayList<GGTournament>) data;
                }
                break;
            case UPCOMING:
                if (loader.getId() == UPCOMING) {
                    mProgressBar.setVisibility(View.GONE);
                    mTournaments = (ArrayList<GGTournament>) data;
                }
                break;
            case RECENT:
                if (loader.getId() == RECENT) {
                    mProgressBar.setVisibility(View.GONE);
                    mTournaments = (ArrayList<GGTournament>) data;
                }
                break;
            default:
                break;
        }
        // A loader that delivered null is treated as an empty result, so the adapter never
        // receives null.
        if (mTournaments == null) {
            mTournaments = new ArrayList<GGTournament>();
        }

        if (!mTournaments.isEmpty()) {
            Collections.sort(mTournaments, GGTournament.PrizeComparator);
        }

        mAdapter.setData(mTournaments);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        FDLog.d(TAG, "onLoaderReset");
        // After a reset mTournaments stays null until the next accepted result, and onItemSelected
        // skips changes while it is null.
        mTournaments = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v,
            int position, long id) {
        // The position indexes mTournaments directly, so the list must be the same one the adapter
        // is showing.
        DialogFragment newFrag = TournamentDialogFragment.newInstance(
                mTournaments.get(position).tournamentId,
                mTournaments.get(position).tournamentUrl);
        newFrag.setTargetFragment(this, 0);
        newFrag.show(getFragmentManager(), "tournament_subscription_dialog");
    }

    public void refreshAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the active tournaments page. The loaded list is cached in a field, and later calls on
     * the same loader instance return a copy of it without fetching again.
     */
    private static class CurrentTournamentLoader extends AsyncTaskLoader<ArrayList<GGTournament>> {

        private ArrayList<GGTournament> mCurrentTournaments;

        public CurrentTournamentLoader(Context context) {
            super(context);
        }

        /**
         * The id is fixed to the category constant, so getId returns ONGOING no matter which id
         * the LoaderManager registered.
         */
        @Override
        public int getId() {
            return ONGOING;
        }

        @Override
        public ArrayList<GGTournament> loadInBackground() {
            // The cache is reused only when it is non-empty. An empty cache, including one left by
            // a failed request, causes the next call to fetch again.
            if (mCurrentTournaments == null || mCurrentTournaments.isEmpty()) {
                mCurrentTournaments = new ArrayList<GGTournament>();

                try {
                    Document current = Jsoup
                            .connect(
                                    "http://www.gosugamers.net/dota2/"
                                            + "tournaments/active?itemCount=12")
                            .get();
                    mCurrentTournaments.addAll(parseTournamentHelper(current, GGTournament.ONGOING_TOURNAMENT));
                    // The first successful fetch returns the cached list itself, while later calls
                    // return copies.
                    return mCurrentTournaments;
                } catch (IOException e) {
                    // After an IOException the cache stays empty, and the empty copy returned
                    // below becomes the result.
                    e.printStackTrace();
                }
            }
            return new ArrayList<GGTournament>(mCurrentTournaments);
        }
    }

    private static class RecentTournamentLoader extends AsyncTaskLoader<ArrayList<GGTournament>> {
        private ArrayList<GGTournament> mRecentTournaments;

        public RecentTournamentLoader(Context context) {
            super(context);
        }

        @Override
        public int getId() {
            return RECENT;
        }

        @Override
        public ArrayList<GGTournament> loadInBackground() {
            if (mRecentTournaments == null || mRecentTournaments.isEmpty()) {
                mRecentTournaments = new ArrayList<GGTournament>();

                try {
                    Document past = Jsoup
                            .connect(
                                    "http://www.gosugamers.net/dota2/"
                                            + "tournaments/past?itemCount=12")
                            .get();
                    mRecentTournaments.addAll(parseTournamentHelper(past, GGTournament.PAST_TOURNAMENT));
                    return mRecentTournaments;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return new ArrayList<GGTournament>(mRecentTournaments);
        }
    }

    private static class UpcomingTournamentLoader extends AsyncTaskLoader<ArrayList<GGTournament>> {
        private ArrayList<GGTournament> mUpcomingTournaments;

        public UpcomingTournamentLoader(Context context) {
            super(context);
        }

        @Override
        public int getId() {
            return UPCOMING;
        }

        @Override
        public ArrayList<GGTournament> loadInBackground() {
            if (mUpcomingTournaments == null || mUpcomingTournaments.isEmpty()) {
                mUpcomingTournaments = new ArrayList<GGTournament>();

                try {
                    Document upcoming = Jsoup
                            .connect(
                                    "http://www.gosugamers.net/dota2/"
                                            + "tournaments/upcoming?itemCount=12")
                            .get();
                    mUpcomingTournaments.addAll(parseTournamentHelper(upcoming, GGTournament.UPCOMING_TOURNAMENT));
                    return mUpcomingTournaments;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return new ArrayList<GGTournament>(mUpcomingTournaments);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // Reselecting the current position does nothing. A new position first shows the empty
        // list, then loads the category.
        if (position != currentSelection && mTournaments != null) {
            currentSelection = position;

            mAdapter.setData(mEmptyTournaments);
            mAdapter.notifyDataSetChanged();

            switch (currentSelection) {
                case ONGOING:
                    // The loader is created only the first time its category is chosen. forceLoad
                    // then makes an existing loader run again; with a non-empty cache, that run
                    // returns a copy instead of fetching.
                    if (mLoaderManager.getLoader(ONGOING) == null) {
                        mLoaderManager.initLoader(ONGOING, null, this);
                    }
                    mListView.setAdapter(mAdapter);
                    getLoaderManager().getLoader(ONGOING).forceLoad();
                    break;
                case UPCOMING:
                    if (mLoaderManager.getLoader(UPCOMING) == null) {
                        mLoaderManager.initLoader(UPCOMING, null, this);
                    }
                    mListView.setAdapter(mAdapter);
                    getLoaderManager().getLoader(UPCOMING).forceLoad();
                    break;
                case RECENT:
                    if (mLoaderManager.getLoader(RECENT) == null) {
                        mLoaderManager.initLoader(RECENT, null, this);
                    }
                    mListView.setAdapter(mAdapter);
                    getLoaderManager().getLoader(RECENT).forceLoad();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.news_general, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.action_news_refresh:
                // Clearing the list and restarting the loader matters because restartLoader builds
                // a new loader through onCreateLoader, with an empty cache, so the page is fetched
                // again instead of served from the cache.
                mTournaments.clear();
                mAdapter.setData(mTournaments);
                mAdapter.notifyDataSetChanged();
                switch (currentSelection) {
                    case ONGOING:
                        mLoaderManager.restartLoader(ONGOING, null, this).forceLoad();
                        break;
                    case UPCOMING:
                        mLoaderManager.restartLoader(UPCOMING, null, this).forceLoad();
                        break;
                    case RECENT:
                        mLoaderManager.restartLoader(RECENT, null, this).forceLoad();
                        break;
                    // With no category selected yet (currentSelection is -1), refresh only empties
                    // the list.
                    default:
                        break;
                }
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Turns every element with class "tournament" on a page into a GGTournament tagged with the
     * given type. Missing prize or date text becomes "Unknown"; an empty page gives an empty list.
     */
    public static ArrayList<GGTournament> parseTournamentHelper(Document doc, int type) {
        ArrayList<GGTournament> tournaments = new ArrayList<GGTournament>();
        Elements tournamentEls = doc.select(".tournament");

        for (Element e : tournamentEls) {
            GGTournament tournament = new GGTournament();

            tournament.tournamentName = e.select("h3")
                    .text();
            tournament.tournamentUrl = "http://www.gosugamers.net"
                    + e.select("h3 a").attr("href");

            // The id is the text between "tournaments/" and the next "-". For example, href
            // "/dota2/tournaments/1234-some-cup" gives id "1234". Without that "-" the id runs to
            // the end of the link.
            int startIndex = tournament.tournamentUrl.indexOf("tournaments/")
                    + "tournaments/".length();
            // The search for "-" starts one character after startIndex, so a "-" right at the
            // start of the id is not taken as its end.
            int endIndex = tournament.tournamentUrl.indexOf("-", startIndex + 1);

            tournament.tournamentId = tournament.tournamentUrl.substring(
                    startIndex, endIndex < 0 ? tournament.tournamentUrl.length() : endIndex);

            String description = e.select("div.text").text();
            // The text of any links inside the description block is removed from the description,
            // leaving only the plain text.
            tournament.tournamentDescription = description.replace(
                    e.select("div.text a").text(), "");
            tournament.tournamentType = type;
            tournament.tournamentImageUrl = "http://www.gosugamers.net"
                    + e.select("a img").attr("src");
            // The prize is the text of whichever element carries a data-dialog-title attribute.
            String prize = e.select("[data-dialog-title]").text();
            if (prize.isEmpty()) {
                tournament.tournamentPrize = "Unknown";
            } else {
                tournament.tournamentPrize = prize;
            }

            // The date is the cell text of a table row containing "Date"; with several matching
            // rows, their texts are joined together.
            String date = e.select("tr:contains(Date) td").text();
            if (date.isEmpty()) {
                tournament.tournamentDate = "Unknown";
            } else {
                tournament.tournamentDate = date;
            }

            tournaments.add(tournament);
        }
        return tournaments;
    }

}
