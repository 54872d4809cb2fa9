/*
 * Lists the streams for a match the widget passed in, and places an interstitial ad between
 * picking a stream and opening it. onCreate starts the ad load, reads three parallel string lists
 * from the intent and zips them into Stream rows. The adapter is attached only once the ad has
 * loaded or failed. onItemClick builds a twitch URI for the chosen channel and shows the ad if it
 * is ready. It then opens the stream when the ad closes, or right away once a load has failed, and
 * falls back to the Twitch app's store page when nothing handles the URI.
 */
package com.pridelio.dota2matchticker.listwidget.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.google.android.gms.ads.purchase.InAppPurchase;

import java.util.ArrayList;

public class StreamDialogActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * channels, titles and languages are parallel lists: index i in each describes the same stream
	 * and the same list row.
	 */
	private ArrayList<String> channels = new ArrayList<String>();
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> languages = new ArrayList<String>();
	private ListView list;
	private StreamArrayAdapter mAdapter;
	private TextView mHeader;
    private ProgressBar mAdProgress;
    private InAppPurchase purchase;
    private InterstitialAd interstitial;
    /**
     * Stays 0 until an ad load fails, then becomes 1; onItemClick reads it to decide whether to
     * open the stream immediately.
     */
    private int mAdRequestStatus =0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_twitch);
		
		// Create AdMob Interstitial Ads
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder()
        	.addTestDevice("YOUR_TEST_DEVICE_ID")
        	.setGender(AdRequest.GENDER_MALE)
        	.addKeyword("Dota")
        	.addKeyword("Gaming")
        	.addKeyword("Technology")
        	.addKeyword("Esport")
        	.build();
        // Prepare an interstitial ad.
        interstitial.loadAd(adRequest);
        
		mAdProgress = (ProgressBar)findViewById(R.id.ad_loader_progress);
        // The progress bar stays visible until the ad listener, or the missing-data branch, hides
        // it.
        mAdProgress.setVisibility(View.VISIBLE);
		
		list = (ListView) findViewById(R.id.stream_list);
		final ArrayList<Stream> streams = new ArrayList<Stream>();
		
		// Get the data.
		int position = getIntent().getIntExtra(ServiceMatchTickerWidgetProvider.EXTRA_ITEM, -1);
		
		// A missing EXTRA_ITEM yields the default -1. The header then reports no data, the list
		// stays empty and no click listener is attached.
		if (position < 0) {
			((TextView)findViewById(R.id.stream_header_text)).setText(getString(R.string.stream_data_not_available));
            mAdProgress.setVisibility(View.GONE);
		} else {
			// Get the data
			languages = getIntent().getStringArrayListExtra(ServiceMatchTickerWidgetProvider.STREAM_LANGUAGE_LIST);
			titles = getIntent().getStringArrayListExtra(ServiceMatchTickerWidgetProvider.STREAM_TITLE_LIST);
			channels = getIntent().getStringArrayListExtra(ServiceMatchTickerWidgetProvider.STREAM_CHANNEL_LIST);
			
			// The loop is bounded by the size of languages, so titles and channels must be at
			// least as long or get throws IndexOutOfBoundsException.
			for (int i = 0; i < languages.size(); i++) {
				streams.add(new Stream(languages.get(i), titles.get(i), channels.get(i)));
			}

			// If there are no streams, add a placeholder entry to the list.
			if (streams.size() == 0) {
				// The placeholder row goes only into streams, and channels stays empty, so the
				// size check in onItemClick ignores taps on it.
				streams.add(new Stream("", getString(R.string.stream_not_available), ""));
			}
			
			mAdapter = new StreamArrayAdapter(this, R.layout.list_item_layout_stream, streams);
			
			// Show the loading state until the ad has loaded or failed.
			mHeader = (TextView)findViewById(R.id.stream_header_text);
	        mHeader.setText(getString(R.string.stream_loading));
			
			// Display the data.
	        interstitial.setAdListener(new AdListener() {
	            @Override
	            public void onAdLoaded() {
	                super.onAdLoaded();
	                // The adapter is attached only inside these callbacks, so the list stays blank
	                // until the ad outcome is known.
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
	                mAdRequestStatus = 1;
	                
	            }
	        });
			list.setOnItemClickListener(this);
		}		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Display AdMob Interstitial Ads.
			if (channels.size() > 0) {
				if (channels.get(pos).isEmpty()) {
					Toast.makeText(this, getString(R.string.stream_not_twitch), Toast.LENGTH_SHORT).show();
				} else {
					final String uri = "twitch://stream/" + channels.get(pos);
					displayInterstitial();                                                                               
					// Replaces the load listener set in onCreate. From now on, closing the ad
					// opens the stream and finishes the activity.
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
		                    super.onAdClosed();     
		                    try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
								startActivity(intent);
								finish();
							} catch (ActivityNotFoundException e1) {
								Toast.makeText(getApplicationContext(), 
				    					getString(R.string.stream_require_twitch), Toast.LENGTH_SHORT).show();
				    			
				    			Intent intent = new Intent(Intent.ACTION_VIEW);
				    			intent.setData(Uri.parse("market://details?id=tv.twitch.android.viewer"));
				    			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    			startActivity(intent);  
				    			finish();
							}
						}
					});
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						// Without a failed ad request, the stream is opened once the ad is closed.
	                    if (mAdRequestStatus != 0) {
	                    	startActivity(intent);
	                    	finish();
	                    }
					} catch (ActivityNotFoundException e1) {
					Toast.makeText(getApplicationContext(), 
								getString(R.string.stream_require_twitch), Toast.LENGTH_SHORT).show();
						
						// Fallback when no installed app handles the twitch scheme: open the store
						// page for the Twitch app, then close this dialog.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=tv.twitch.android.viewer"));
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					}
				}			
			}
	}
	
	/**
	 * Shows the ad only if it has finished loading; otherwise the call does nothing.
	 */
	public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	    }
    }
}
