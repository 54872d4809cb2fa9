// Stand-in for the Mobile Ads SDK's in-app purchase type
// (com.google.android.gms.ads.purchase.InAppPurchase, Google Play services). The app only
// declares a field of this type, so it has no members.
package com.google.android.gms.ads.purchase;

/**
 * An in-app purchase started from an ad.
 */
public interface InAppPurchase {
}
