// Stand-in for the Wazz ad SDK: no network; loadAd(true) makes an ad ready, showAd logs it once.
package org.wazzapps.sdk;

import android.util.Log;

public class WazzAdvertising {
    private static final String TAG = "WazzAdvertising";
    private final WazzTrackedActivity activity;
    private boolean ready;

    public WazzAdvertising(WazzTrackedActivity activity) {
        this.activity = activity;
    }

    public void loadAd(boolean load) {
        Log.i(TAG, "loadAd " + load);
        ready = load;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd() {
        if (ready) {
            ready = false;
            Log.i(TAG, "Wazz ad shown over " + activity.getActivityName());
        }
    }
}
