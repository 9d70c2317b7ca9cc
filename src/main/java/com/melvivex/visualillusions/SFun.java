package com.melvivex.visualillusions;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * The app's stored values, kept in its default SharedPreferences, and the rule for when the Wazz ad
 * may be shown again.
 */
public class SFun {
    /** The Wazz ad is shown at most once per this interval (ms): 24 hours. */
    public static final long WAZZ_AD_INTERVAL = 24L * 60 * 60 * 1000;

    private SharedPreferences sPref;

    public SFun(Context context) {
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setVar(String name, String value) {
        sPref.edit().putString(name, value).apply();
    }

    /** True when no show time is stored, or the stored one lies more than the interval back. */
    public boolean checkWazzAdShow() {
        String showTime = sPref.getString("wazzad_showtime", null);
        long now = Calendar.getInstance().getTimeInMillis();
        return showTime == null || now - Long.parseLong(showTime) > WAZZ_AD_INTERVAL;
    }
}
