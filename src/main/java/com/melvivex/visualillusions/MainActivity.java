/*
 * Hosts the app on one screen: a start menu, a chooser of 18 pictures and a picture view, plus two
 * ad sources. onCreate builds the helpers, sizes views from the display height and wires the
 * picture buttons. Clicks run GameState transitions, and yesClick blocks new start or back actions
 * until GameState reports that the transition ended. showAd runs on each start, pick and back.
 */
package com.melvivex.visualillusions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzTrackedActivity;

public class MainActivity extends AppCompatActivity implements GameState.GameStateCallback, WazzTrackedActivity {
    private static final String TAG = "MainActivity";
    public GAdv adV;
    public GameState gameState;
    /**
     * Static so GAdv.hideLoad and WazzWaitRun can reach it.
     */
    public static SFun sFun;
    public static WazzAdvertising wazzAdvertising;

    private int screenHeight, screenWidth;
    /**
     * False while a GameState transition runs; each GameStateCallback method sets it back to true.
     */
    private boolean yesClick = true;
    /**
     * Counts showAd calls rather than games; its parity decides whether an ad is shown.
     */
    private int countGames = 0;

    public static Handler WazzWaitHdl = new Handler();
    /**
     * Reposts itself every 500 ms until the ad is ready, then shows it, stores the current time in
     * ms under wazzad_showtime and stops. onStop, onMoreClick and startGame cancel any pending
     * run.
     */
    public static Runnable WazzWaitRun = new Runnable() {
        @Override
        public void run() {
            if (wazzAdvertising.isAdReady()) {
                wazzAdvertising.showAd();
                Calendar c = Calendar.getInstance();
                long curTime = c.getTimeInMillis();

                sFun.setVar("wazzad_showtime", String.valueOf(curTime));
            } else {
                WazzWaitHdl.postDelayed(WazzWaitRun, 500);
            }
        }
    };

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adV = new GAdv(this);
        sFun = new SFun(this);
        wazzAdvertising = new WazzAdvertising(this);
        wazzAdvertising.loadAd(sFun.checkWazzAdShow());

        gameState = new GameState(this);
        gameState.setCallback(this);

        //Getting screen resolution for fit in all
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int displayH = displaymetrics.heightPixels;
        int displayW = displaymetrics.widthPixels;
        Log.d(TAG, "display: " + String.valueOf(displayW) + " "+String.valueOf(displayH));

        screenWidth = displayW;
        screenHeight = displayH;

        ((TextView)findViewById(R.id.digits)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (displayH * 0.055));

        BitmapDrawable bd = ((BitmapDrawable) getResources().getDrawable(R.mipmap.button1));
        float ratio = bd.getBitmap().getHeight() / (float)bd.getBitmap().getWidth();

        BitmapDrawable bd2 = ((BitmapDrawable) getResources().getDrawable(R.mipmap.button2));
        float ratio2 = bd2.getBitmap().getHeight() / (float)bd2.getBitmap().getWidth();

        // Each button is 40% of display height wide, with its height taken from its bitmap ratio:
        // on a 1080 px display it is 432 px wide, or 216 px high at ratio 0.5.
        findViewById(R.id.button1_start).getLayoutParams().width = (int) (screenHeight * 0.4);
        findViewById(R.id.button1_start).getLayoutParams().height = (int) (screenHeight * 0.4 * ratio);

        findViewById(R.id.button2_more).getLayoutParams().width = (int) (screenHeight * 0.4);
        findViewById(R.id.button2_more).getLayoutParams().height = (int) (screenHeight * 0.4 * ratio2);

        // Empty listeners make these overlays consume taps, so the taps do not reach the views
        // underneath.
        findViewById(R.id.loading).setOnClickListener(new View.OnClickListener() { public void onClick(View view) { } } );
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() { public void onClick(View view) { } } );
        findViewById(R.id.inner).setOnClickListener(new View.OnClickListener() { public void onClick(View view) { } } );
        findViewById(R.id.topbar).setOnClickListener(new View.OnClickListener() { public void onClick(View view) { } } );

        //set handler for ic clicks
        for (int i = 1; i <= 18; i++) {
            // Ids ic_1 to ic_18 are found by name, and each one must exist, because getIdentifier
            // returns 0 for an unknown name.
            int resID = getResources().getIdentifier("ic_" + i, "id", getPackageName());
            final int finalI = i;
            findViewById(resID).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    gameState.chooseGame();
                    showAd();
                    int resIDics = getResources().getIdentifier("ics_" + finalI, "mipmap", getPackageName());
                    ImageView ics = findViewById(R.id.ics);
                    ics.setImageResource(resIDics);
                }
            });
        }

    }

    private void showAd() {
        // For example, the first call sees 0 and may show an ad, and the second sees 1 and skips.
        // The count rises even when no ad was ready, and the WazzAdvertising ad is preferred over
        // the interstitial.
        if (countGames % 2 == 0) { // show once per two games
            if (wazzAdvertising.isAdReady()) {
                wazzAdvertising.showAd();
            } else {
                adV.showAD(0);
            }
        }
        countGames++;
    }

    public void onStartClick(View v) {
        if (yesClick) {
            startGame();
        }
    }

    public void onMoreClick(View v) {
        if (yesClick) {
            try{
                // Opens the store app's search; if no app handles this scheme, the web store
                // search is opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleStudio")));
            }
            // Cancels any pending WazzWaitRun, so the poll does not show an ad after the store
            // opens.
            WazzWaitHdl.removeCallbacks(WazzWaitRun);
        }
    }

    public void onBackClick(View v) {
        mainRepeat();
    }

    public void startGame() {
        yesClick = false;
        gameState.startGame();
        showAd();
        WazzWaitHdl.removeCallbacks(WazzWaitRun);
    }

    public void mainRepeat() {
        if (yesClick) {
            // A visible picture view means back returns to the chooser; otherwise back goes from
            // the chooser to the menu.
            if (findViewById(R.id.inner_layout).getVisibility() == View.VISIBLE) {
                yesClick = false;
                gameState.backChooseGame();
                showAd();
            } else {
                yesClick = false;
                showAd();
                findViewById(R.id.menu).setVisibility(View.VISIBLE);
                gameState.repeatGame();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An invisible menu means the chooser or a picture is showing, so back steps within the
        // app; from the menu the default behaviour applies.
        if (findViewById(R.id.menu).getVisibility() == View.INVISIBLE) {
            mainRepeat();
        } else
            super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the poll so no ad is shown while the activity is not visible.
        WazzWaitHdl.removeCallbacks(WazzWaitRun);
    }

    @Override
    public void onRepeatGameEnd() {
        yesClick = true;
    }

    @Override
    public void onStartGameEnd() {
        yesClick = true;
    }

    @Override
    public void onFinishGameEnd() {
        yesClick = true;
    }

    @Override
    public void onChooseGameEnd() {
        yesClick = true;
    }

    @Override
    public void onBackChooseGameEnd() {
        yesClick = true;
    }

}
