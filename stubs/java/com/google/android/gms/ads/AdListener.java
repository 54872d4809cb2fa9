// Stand-in for the Mobile Ads SDK's AdListener (com.google.android.gms.ads, Google Play services).
// Own code written from the app's callers: every callback is an empty method to override.
package com.google.android.gms.ads;

/**
 * Ad events; override the ones of interest.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
