// Stand-in for the Google Mobile Ads SDK's interstitial: no network; a load completes on the main
// looper, a shown ad is used up and its closing is posted to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener = new AdListener() { };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "interstitial requested: " + adUnitId + " " + request);
        handler.post(new Runnable() {
            public void run() {
                loaded = true;
                Log.i(TAG, "interstitial loaded");
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i(TAG, "interstitial shown");
        handler.post(new Runnable() {
            public void run() {
                Log.i(TAG, "interstitial closed");
                listener.onAdClosed();
            }
        });
    }
}
