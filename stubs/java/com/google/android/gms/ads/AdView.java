// Stand-in for the Mobile Ads SDK's banner view AdView (com.google.android.gms.ads, Google Play
// services). Own code written from the app's callers: an empty FrameLayout; loadAd never fills it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner ad view that stays empty.
 */
public final class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is never a banner, so the view stays empty.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
