package com.google.android.gms.ads.nativead;

/** Stand-in for Google Mobile Ads' NativeAd (never delivered by the stand-in's AdLoader). */
public abstract class NativeAd {

    public abstract String getHeadline();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
