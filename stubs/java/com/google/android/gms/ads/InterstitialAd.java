// Stand-in for the Mobile Ads SDK's InterstitialAd (com.google.android.gms.ads, Google Play
// services). Own code written from the app's callers. There is never an ad: loadAd answers
// onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread after the caller returns, to the
// listener set at that time; isLoaded() is false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Full-screen ad that never has anything to show.
 */
public final class InterstitialAd {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Posts the failure; the listener is read when it is delivered, so one set after this call
     * still receives it.
     */
    public void loadAd(AdRequest adRequest) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = mAdListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing is ever loaded, so there is nothing to show.
    }
}
