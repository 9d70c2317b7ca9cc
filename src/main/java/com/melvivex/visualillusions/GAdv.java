/*
 * Loads an interstitial ad and the banner in view adVi for the given activity, and reveals the
 * start screen once loading ends. The constructor starts both requests. hideLoad then runs when
 * the interstitial reports it has loaded, or after a fixed wait, whichever comes first. The
 * startApp flag keeps the start-screen reveal to a single time. showAD later displays the
 * interstitial if it is ready, and closing it starts a fresh load.
 */
package com.melvivex.visualillusions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GAdv extends Application {
    private static String TAG = "GAdv";

    private Context myActivity;
    Activity activity;
    public InterstitialAd interstitial;
    /**
     * Wait in ms after which hideLoad runs even if no interstitial has loaded, so a slow or failed
     * request does not hold back the start screen.
     */
    private final int AD_WAITING = 5000;
    private boolean startApp = true;

    public GAdv(Context context) {

        myActivity = context;
        // The context must be an Activity, or this cast throws; every view lookup in this class
        // goes through it.
        activity = (Activity) myActivity;

        interstitial = new InterstitialAd(myActivity);

        interstitial.setAdUnitId(myActivity.getString(R.string.banner_inter));
        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        String[] testers = myActivity.getResources().getStringArray(R.array.testersId);
        int i;
        for (i = 0; i < testers.length; i++) {
            adRequestBuilder.addTestDevice(testers[i]);
        }

        final AdRequest adRequest = adRequestBuilder.build();
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                // The same request is reused after each close, so an interstitial is loading again
                // for the next showAD call.
                interstitial.loadAd(adRequest);
            }
            public void onAdLoaded() {
                // This also fires after every reload, but once startApp is false it only hides the
                // loading view again.
                GAdv.this.hideLoad();
            }
        });
        interstitial.loadAd(adRequest);

        AdView adView = activity.findViewById(R.id.adVi);

        AdRequest.Builder adRequestBannerBuilder = new AdRequest.Builder();
        for (i = 0; i < testers.length; i++) {
            adRequestBannerBuilder.addTestDevice(testers[i]);
        }

        AdRequest adRequestBanner = adRequestBannerBuilder.build();
        adView.loadAd(adRequestBanner);

        final Handler adHdl = new Handler();
        // hideLoad reads MainActivity.sFun, which onCreate assigns right after building this
        // object; this post cannot run on the main thread until onCreate has returned.
        adHdl.postDelayed(new Runnable() { public void run() {GAdv.this.hideLoad(); } }, AD_WAITING);
    }

    /**
     * delay is in ms. The interstitial is shown only if it is loaded when the delay
     * ends; otherwise nothing happens and there is no retry.
     */
    public void showAD(int delay) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() { public void run() {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        }
        }, delay);
    }

    public void hideLoad() {
        View loading = activity.findViewById(R.id.loading);
        if (loading != null) {
            loading.setVisibility(View.INVISIBLE);
            if (startApp) {
                activity.findViewById(R.id.button1_start).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.button2_more).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.startscreen).setVisibility(View.VISIBLE);
                startApp = false;
                YoYo.with(Techniques.BounceIn).duration(300).playOn(activity.findViewById(R.id.startscreen));
                YoYo.with(Techniques.FlipInX).duration(300).playOn(activity.findViewById(R.id.button1_start));
                YoYo.with(Techniques.FlipInX).duration(300).playOn(activity.findViewById(R.id.button2_more));
                // When checkWazzAdShow allows it, WazzWaitRun starts one second later and polls
                // until the other ad is ready.
                if (MainActivity.sFun.checkWazzAdShow()) {
                    MainActivity.WazzWaitHdl.postDelayed(MainActivity.WazzWaitRun, 1000);
                }
            }
        }
    }

}
