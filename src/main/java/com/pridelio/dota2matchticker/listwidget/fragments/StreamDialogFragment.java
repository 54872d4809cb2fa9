/*
 * Lists the live streams passed in by the widget provider and opens the chosen one in the Twitch
 * app, behind an interstitial ad. onCreate reads the three parallel lists and a status from the
 * arguments, then starts the ad load. onCreateDialog attaches the list adapter only from the ad
 * listener, on load or on failure, so rows appear after the ad has settled. A tap shows the loaded
 * ad and opens the stream when the ad is closed; once the ad has failed or been closed,
 * mAdRequestStatus is 1 and taps open the stream straight away. When no app handles the stream
 * URI, the store page for the Twitch app opens instead.
 */
package com.pridelio.dota2matchticker.listwidget.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.customs.StreamArrayAdapter;
import com.pridelio.dota2matchticker.listwidget.data.Stream;
import com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class StreamDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Parallel lists indexed by row: titles and channels must be at least as long as languages,
     * whose size drives the loop in onCreateDialog.
     */
    private ArrayList<String> channels = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String> languages = new ArrayList<>();

    private ProgressBar      mAdProgress;
    private TextView         mHeader;
    private InterstitialAd   interstitial;
    private StreamArrayAdapter mAdapter;
    private ListView           list;
    /**
     * A negative value means no stream data, and the dialog then shows only a message.
     */
    private int                status = -1;
    /**
     * Stays 0 until the ad fails to load or is closed, then becomes 1, from which point taps open
     * the stream directly.
     */
    private int                mAdRequestStatus = 0;

    /**
     * The lists and status go into arguments so onCreate can read them again when the fragment is
     * recreated.
     */
    public static StreamDialogFragment newInstance(ArrayList<String> languages,
            ArrayList<String> titles, ArrayList<String> channels, int status) {
        StreamDialogFragment twitchDialog = new StreamDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ServiceMatchTickerWidgetProvider.STREAM_LANGUAGE_LIST, languages);
        args.putStringArrayList(ServiceMatchTickerWidgetProvider.STREAM_TITLE_LIST, titles);
        args.putStringArrayList(ServiceMatchTickerWidgetProvider.STREAM_CHANNEL_LIST, channels);
        args.putInt(ServiceMatchTickerWidgetProvider.EXTRA_ITEM, status);
        twitchDialog.setArguments(args);

        return twitchDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        languages = getArguments().getStringArrayList(ServiceMatchTickerWidgetProvider.STREAM_LANGUAGE_LIST);
        titles = getArguments().getStringArrayList(ServiceMatchTickerWidgetProvider.STREAM_TITLE_LIST);
        channels = getArguments().getStringArrayList(ServiceMatchTickerWidgetProvider.STREAM_CHANNEL_LIST);
        status = getArguments().getInt(ServiceMatchTickerWidgetProvider.EXTRA_ITEM);

        // A new ad per fragment instance; loadAd returns at once, and the listener set in
        // onCreateDialog receives the outcome.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .setGender(AdRequest.GENDER_MALE)
                .addKeyword("Dota")
                .addKeyword("Gaming")
                .addKeyword("Technology")
                .addKeyword("Esport")
                .build();

        interstitial.loadAd(adRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no streams a placeholder row with an empty channel is shown, but channels itself is
        // empty, so tapping that row does nothing.
        if (channels.size() > 0) {
            // An empty channel marks a stream that is not on Twitch.
            if (channels.get(position).isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.stream_not_twitch), Toast
                        .LENGTH_SHORT).show();
            }
            else {
                try {
                    String streamUrl = "twitch://stream/" + channels.get(position);

                    final Uri data = Uri.parse(streamUrl);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, data);
                    // Does nothing unless the ad is loaded; rows only exist after load or failure,
                    // so with status 0 the ad is ready here.
                    displayInterstitial();
                    // Replaces the load listener set in onCreateDialog, so the stream opens when
                    // the ad is closed. The ad is used up then, so later taps open streams at once.
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            mAdRequestStatus = 1;
                            try {
                                startActivity(intent);
                            }
                            catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=tv.twitch.android.viewer"))
                                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            }
                        }
                    });

                    // When the ad has failed or already been closed, nothing will call onAdClosed,
                    // so the stream opens now.
                    if (mAdRequestStatus != 0) {
                        startActivity(intent);
                    }
                }
                catch (ActivityNotFoundException e) {
                    String marketUrl = "market://details?id=tv.twitch.android.viewer";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(marketUrl));
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                }
            }
        }
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View alertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_twitch, null);

        mAdProgress = (ProgressBar) alertView.findViewById(R.id.ad_loader_progress);
        mAdProgress.setVisibility(View.VISIBLE);
        list = (ListView) alertView.findViewById(R.id.stream_list);
        ArrayList<Stream> streams = new ArrayList<>();

        // Without data neither the adapter nor the click listener is set, so the list stays empty.
        if (status < 0) {
            TextView header = (TextView) alertView.findViewById(R.id.stream_header_text);
            header.setText(getString(R.string.stream_data_not_available));
            mAdProgress.setVisibility(View.GONE);
        }
        else {
            // Each row uses the same index in all three lists.
            for (int i = 0; i < languages.size(); i++) {
                streams.add(new Stream(languages.get(i), titles.get(i), channels.get(i)));
            }
            // A single placeholder row tells the user that no streams are available.
            if (streams.size() == 0) {
                streams.add(new Stream("", getString(R.string.stream_not_available), ""));
            }
            mAdapter = new StreamArrayAdapter(getActivity(), R.layout.list_item_layout_stream, streams);
            mHeader = (TextView) alertView.findViewById(R.id.stream_header_text);
            mHeader.setText(getString(R.string.stream_loading));

            // Rows stay hidden behind the progress bar until one of these callbacks runs.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    list.setAdapter(mAdapter);
                    mAdProgress.setVisibility(View.GONE);
                    mHeader.setText(getString(R.string.stream_select));
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    list.setAdapter(mAdapter);
                    mAdProgress.setVisibility(View.GONE);
                    mHeader.setText(getString(R.string.stream_select));
                    // A failed ad cannot be shown, so from here taps open streams directly.
                    mAdRequestStatus = 1;
                }
            });

            list.setOnItemClickListener(this);
        }

        builder.setView(alertView);

        return builder.create();
    }
}
