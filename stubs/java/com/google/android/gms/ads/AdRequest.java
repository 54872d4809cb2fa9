// Stand-in for the Mobile Ads SDK's AdRequest and AdRequest.Builder (com.google.android.gms.ads,
// Google Play services). Own code written from the app's callers: the request only records what
// the builder was given; no ad service is contacted.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Targeting of one ad request.
 */
public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private final List<String> mKeywords;
    private final List<String> mTestDevices;
    private final int mGender;

    private AdRequest(Builder builder) {
        mKeywords = Collections.unmodifiableList(new ArrayList<>(builder.mKeywords));
        mTestDevices = Collections.unmodifiableList(new ArrayList<>(builder.mTestDevices));
        mGender = builder.mGender;
    }

    public static final class Builder {
        private final List<String> mKeywords = new ArrayList<>();
        private final List<String> mTestDevices = new ArrayList<>();
        private int mGender = GENDER_UNKNOWN;

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public Builder addKeyword(String keyword) {
            mKeywords.add(keyword);
            return this;
        }

        public Builder setGender(int gender) {
            mGender = gender;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
