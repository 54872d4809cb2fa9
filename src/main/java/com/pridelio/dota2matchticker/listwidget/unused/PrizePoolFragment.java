/*
 * Shows one prize-pool page: a list view with a header row, backed by a CompendiumArrayAdapter. On
 * each start, page 0 checks whether more than a minute has passed since ti4PrizeLastUpdate and, if
 * so, runs a background task. The task reads the current prize from the Steam Web API tournament
 * prize-pool endpoint and hands back a numeric string. On the UI thread, the task stores that
 * value in the fragment's ti4Prize, writes the formatted amount into the prize text view and
 * passes it to the adapter. A network or URL failure instead shows a toast.
 */
package com.pridelio.dota2matchticker.listwidget.unused;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.customs.CompendiumArrayAdapter;
import com.pridelio.samslib.lib.D2CurrentPrizePoolJsonParser;
import com.pridelio.samslib.lib.FDStringUtil;
import com.pridelio.samslib.lib.logwrapper.FDLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PrizePoolFragment extends Fragment {
    @SuppressWarnings("unused")
    private CompendiumArrayAdapter mAdapter;
    private int currentPage = 0;
    private long ti4PrizeLastUpdate;
    private int ti4Prize;
    private ListView listView;

    private static final String ARG_CURRENT_PAGE = "current_page";

    public static PrizePoolFragment newInstance(int page) {
        FDLog.d("PrizePoolFragment", "newInstance");
        PrizePoolFragment pageFragment = new PrizePoolFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_CURRENT_PAGE, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance, because this line reads the page number
        // from the arguments bundle.
        currentPage = getArguments().getInt(ARG_CURRENT_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FDLog.d("PrizePoolFragment", "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_prize_pool_compendium, container, false);
        listView = (ListView) rootView.findViewById(R.id.compendium_list);
        // The header is inflated with no parent, because ListView owns it once it is added as a
        // header view.
        View header = inflater.inflate(R.layout.layout_header_compendium, null);
        FDLog.d("PrizePoolFragment", "ti4Prize: " + ti4Prize);
        // The header is added before setAdapter, an order that older ListView versions require for
        // header views.
        listView.addHeaderView(header);
        listView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        switch (currentPage) {
            case 0:
                // The refresh threshold is 1*60*1000 = 60,000 ms. For example, a gap of 90,000 ms
                // since ti4PrizeLastUpdate starts a download, while 30,000 ms does not.
                if (System.currentTimeMillis() - ti4PrizeLastUpdate > 1*60*1000) {
                    // The task gets the list view, adapter and activity as they are at start time,
                    // and uses them later on the UI thread.
                    new PrizePoolDownloader(listView, mAdapter, currentPage, getActivity()).execute();
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        FDLog.d("PrizePoolFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        FDLog.d("PrizePoolFragment", "onDestroy");
        super.onDestroy();
    }

    /**
     * Non-static inner class, so onPostExecute can write the outer fragment's ti4Prize.
     * doInBackground runs on a worker thread, and onPostExecute runs on the UI thread with its
     * result.
     */
    private class PrizePoolDownloader extends AsyncTask<Void, Void, String> {

        /**
         * Sentinel returned on failure. onPostExecute compares against it to choose between the
         * update path and the toast.
         */
        private static final String FAIL_STATUS = "fail";
        ListView listView;
        CompendiumArrayAdapter adapter;
        int compendiumNum;
        Context context;

        public PrizePoolDownloader(ListView listView, CompendiumArrayAdapter adapter, int compendiumNum, Context context) {
            this.listView = listView;
            this.adapter = adapter;
            this.compendiumNum = compendiumNum;
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            String returnString;

            try {
                URL url = null;
                // different URL based on compendium number
                switch (compendiumNum) {
                    case 0:
                        // Page 0 maps to the tournament prize-pool request for league 600.
                        url = new URL("http://api.steampowered.com/IEconDOTA2_570/GetTournamentPrizePool/v1/?key=xxxxxxxxxxxxxxxxxxxxxxxxxxxxx&leagueid=600");
                        break;
                }
                // connect and read the current prize
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                // The parser reads the buffered response body and returns the current prize as a
                // string of digits.
                returnString = D2CurrentPrizePoolJsonParser.getCurrentPrize(in);
            }
            catch (final MalformedURLException e) {
                e.printStackTrace();
                return FAIL_STATUS;
            }
            catch (final IOException e) {
                e.printStackTrace();
                return FAIL_STATUS;
            }
            finally {
                // The connection is released whether parsing succeeded or threw.
                urlConnection.disconnect();
            }
            return returnString;
        }


        @Override
        protected void onPostExecute(String result) {
            if(!result.equals(FAIL_STATUS)) {
                FDLog.d("PrizePoolFragment", "compendiumNum:" + compendiumNum + ", String S:" + result);
                switch (compendiumNum) {
                    case 0:
                        // Integer.parseInt needs plain digits with no separators. For example,
                        // "1600000" becomes 1600000, and the same raw string is then formatted for
                        // display.
                        ti4Prize = Integer.parseInt(result);
                        FDLog.d("PrizePoolFragment", "saving ti4Prize:" + ti4Prize);
                        break;
                }
                ((TextView)listView.findViewById(R.id.compendium_current_prize))
                        .setText(FDStringUtil.currencyFormatter(result));
                // The adapter gets the raw string, and notifyDataSetChanged makes the list redraw
                // its rows with it.
                adapter.updateCurrentPrize(result);
                adapter.notifyDataSetChanged();
            } else {
                // The toast uses the activity context captured when the task was created.
                Toast.makeText(context, "Internet Connection Problem Detected!", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
