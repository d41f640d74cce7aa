package com.dortanix.widget.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanix.widget.utils.Global;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.supercharge.shimmerlayout.ShimmerLayout;

/**
 * The app's ads: interstitials before opening a screen, native ads in a container, and the
 * rewarded-ad id. Ad unit ids come from remote config (getRealID); with no id, or when no ad
 * loads, the listener is called at once so the screen opens without an ad.
 */
public class GoogleAds {

    public interface OnInterstitialListener {
        void OnInterstitialLoaded();
    }

    /** Remote-config "setlauncher": a rewarded video comes before "make default". */
    public static boolean RewordAds_Apply;
    /** A rewarded-ad id is known. */
    public static boolean RewordAds_FLAG;
    /** Remote config has been read. */
    public static boolean GoogleFLAG;
    /** True while an interstitial is on screen, so no app-open ad is shown over it. */
    public static boolean sAppOpenadsFLAG;
    /** showInterstitialAdsWithCounter shows an interstitial on every ads_counter-th call. */
    public static int ads_counter = 3;
    public static String sinterstitial_ad = "";
    public static String snative_ad = "";
    public static String srewarded_ad = "";

    private static int counter;

    /**
     * Reads the ad unit ids and the more-apps flag from remote config; with live false no ad ids
     * are kept, so no ad is loaded.
     */
    public static void getRealID(FirebaseRemoteConfig config, boolean live) {
        sinterstitial_ad = live ? config.getString("interstitial_ad") : "";
        snative_ad = live ? config.getString("native_ad") : "";
        srewarded_ad = live ? config.getString("rewarded_ad") : "";
        Global.mFlagA = config.getBoolean("more_apps");
    }

    public static void showInterstitialAdsWithCounter(Activity activity, OnInterstitialListener listener) {
        counter++;
        if (ads_counter > 0 && counter % ads_counter == 0) {
            showInterstitialAds(activity, listener);
        } else {
            listener.OnInterstitialLoaded();
        }
    }

    /** Loads and shows an interstitial, then calls listener when it closes or when none loads. */
    public static void showInterstitialAds(Activity activity, OnInterstitialListener listener) {
        if (Global.isEmptyStr(sinterstitial_ad)) {
            listener.OnInterstitialLoaded();
            return;
        }
        InterstitialAd.load(activity, sinterstitial_ad, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        sAppOpenadsFLAG = false;
                        listener.OnInterstitialLoaded();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        sAppOpenadsFLAG = false;
                        listener.OnInterstitialLoaded();
                    }
                });
                sAppOpenadsFLAG = true;
                ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("TAG", "AdX: Interstitial Ads: onAdFailedToLoad " + loadAdError.getMessage());
                listener.OnInterstitialLoaded();
            }
        });
    }

    /**
     * Loads a native ad into container while shimmer plays. When none loads, the container is
     * hidden, and with hideArea its parent (the whole ad area) too.
     */
    public static void showGoogleNativeAdsParam(Activity activity, LinearLayout container, ShimmerLayout shimmer, boolean hideArea) {
        if (Global.isEmptyStr(snative_ad)) {
            hideNative(container, shimmer, hideArea);
            return;
        }
        new AdLoader.Builder(activity, snative_ad).forNativeAd(ad -> {
            NativeAdView adView = new NativeAdView(activity);
            TextView headline = new TextView(activity);
            headline.setText(ad.getHeadline());
            adView.addView(headline);
            adView.setHeadlineView(headline);
            adView.setNativeAd(ad);
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
            shimmer.stopShimmerAnimation();
            shimmer.setVisibility(View.GONE);
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("TAG", "AdX: Native Ads: onAdFailedToLoad " + loadAdError.getMessage());
                hideNative(container, shimmer, hideArea);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    private static void hideNative(LinearLayout container, ShimmerLayout shimmer, boolean hideArea) {
        shimmer.stopShimmerAnimation();
        container.setVisibility(View.GONE);
        if (hideArea && container.getParent() instanceof View) {
            ((View) container.getParent()).setVisibility(View.GONE);
        }
    }
}
