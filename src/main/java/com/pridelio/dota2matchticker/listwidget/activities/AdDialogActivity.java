/*
 * Control runs from onCreate, which reads the channel from the launching intent and starts an
 * interstitial request, to the ad listener, whose failure and close callbacks both call
 * openStream. The mStreamOpened flag is the only state those callbacks share. The first callback
 * to reach openStream launches a viewer and finishes the screen, and any later callback returns at
 * once.
 */
package com.pridelio.dota2matchticker.listwidget.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.widgets.TopStreamerWidgetProvider;
import com.pridelio.samslib.lib.logwrapper.FDLog;

/**
 * Started by the top streamer widget: shows an interstitial ad, then opens the channel in the
 * Twitch app (or the app's store page when it is missing) and closes.
 */
public class AdDialogActivity extends FragmentActivity {

    /**
     * Created in onCreate only when a channel is given; the listener's onAdLoaded reads it back to
     * show the loaded ad.
     */
    private InterstitialAd interstitial;
    private String mChannel;
    /**
     * Set by the first openStream call, so a second ad callback cannot open another viewer.
     */
    private boolean mStreamOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_twitch);

        mChannel = getIntent().getStringExtra(TopStreamerWidgetProvider.CHANNEL_NAME);
        // The item position is only logged; -1 means the intent did not carry it.
        int item = getIntent().getIntExtra(TopStreamerWidgetProvider.EXTRA_ITEM, -1);
        FDLog.d("AdDialogActivity", "channel: " + mChannel + ", item: " + item);

        TextView header = (TextView) findViewById(R.id.stream_header_text);
        ProgressBar adProgress = (ProgressBar) findViewById(R.id.ad_loader_progress);

        // With no channel there is nothing to open, so no ad is requested and the screen keeps the
        // message until the user leaves it.
        if (mChannel == null || mChannel.isEmpty()) {
            header.setText(getString(R.string.stream_data_not_available));
            adProgress.setVisibility(View.GONE);
            return;
        }

        header.setText(getString(R.string.stream_loading));
        adProgress.setVisibility(View.VISIBLE);

        // Create AdMob Interstitial Ads
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A loaded ad is shown at once; the stream then opens from onAdClosed after the
                // user dismisses it.
                interstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // If no ad can be fetched, the user goes straight to the stream instead of waiting
                // on the progress spinner.
                openStream();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openStream();
            }
        });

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

    /**
     * Opens the channel once, then closes this screen.
     */
    private void openStream() {
        // isFinishing stops a callback that arrives after the activity has begun closing.
        if (mStreamOpened || isFinishing()) {
            return;
        }
        mStreamOpened = true;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitch://stream/" + mChannel));
        try {
            // A null resolve is turned into the same exception startActivity would throw, so both
            // cases share the store fallback below.
            if (intent.resolveActivity(getPackageManager()) == null) {
                throw new ActivityNotFoundException("No app for " + intent.getData());
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.stream_require_twitch), Toast.LENGTH_SHORT).show();

            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("market://details?id=tv.twitch.android.viewer"));
            storeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(storeIntent);
        }
        // Runs after the viewer or store intent has started, so going back from there does not
        // land on this dialog.
        finish();
    }
}
