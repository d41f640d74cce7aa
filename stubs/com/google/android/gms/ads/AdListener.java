package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener (native ads' load events). */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
