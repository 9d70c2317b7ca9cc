/*
 * Runs the slide-animated transitions between the main menu, the picture chooser (choose_layout)
 * and the picture view (inner_layout). Each transition method starts its animations, and when the
 * main one ends it sets the final view visibility and reports to the registered GameStateCallback.
 * MainActivity uses those reports to re-enable clicks. setCallback must be called before any
 * transition, because the end handlers call the callback without a null check.
 */
package com.melvivex.visualillusions;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

public class GameState {

    public interface GameStateCallback {
        void onRepeatGameEnd();
        void onStartGameEnd();
        void onFinishGameEnd();
        void onChooseGameEnd();
        void onBackChooseGameEnd();
    }

    private static String TAG = "GameState";
    private Context myActivity;
    public Activity activity;
    public SharedPreferences sPref;
    private GameStateCallback callback = null;

    public GameState(Context context) {
        myActivity = context;
        activity = (Activity) myActivity;
    }

    public  void setCallback(GameStateCallback callback_) {
        callback = callback_;
    }

    /**
     * Slides the menu in from the left over 500 ms; only when that ends are the chooser shown, the
     * picture view hidden and the picture cleared.
     */
    public void repeatGame() {
        activity.findViewById(R.id.menu).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInLeft)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {  }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        activity.findViewById(R.id.choose_layout).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.inner_layout).setVisibility(View.INVISIBLE);
                        ImageView ics = activity.findViewById(R.id.ics);
                        // Resource id 0 clears the image, so the view stays empty until a picture
                        // is chosen again.
                        ics.setImageResource(0);
                        callback.onRepeatGameEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {  }

                    @Override
                    public void onAnimationRepeat(Animator animation) {  }
                }).playOn(activity.findViewById(R.id.menu));
    }

    public void startGame() {
        // A 10 ms slide-in puts choose_layout back in place after chooseGame slid it out, before
        // the menu slides off.
        YoYo.with(Techniques.SlideInLeft).duration(10).playOn(activity.findViewById(R.id.choose_layout));

        YoYo.with(Techniques.SlideOutLeft)
                .duration(500)
                .withListener(new Animator.AnimatorListener(){
                    @Override
                    public void onAnimationStart(Animator animation) {  }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The menu is hidden only after it has slid off, and
                        // MainActivity.onBackPressed treats an invisible menu as being inside the
                        // chooser or picture view.
                        activity.findViewById(R.id.menu).setVisibility(View.INVISIBLE);
                        callback.onStartGameEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {  }

                    @Override
                    public void onAnimationRepeat(Animator animation) {  }
                })
                .playOn(activity.findViewById(R.id.menu));
    }

    public void backChooseGame() {
        // choose_layout is made visible first so it can be seen while it slides in from the left,
        // as the picture view slides out to the right; both slides take 500 ms.
        activity.findViewById(R.id.choose_layout).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInLeft).duration(500).playOn(activity.findViewById(R.id.choose_layout));
        YoYo.with(Techniques.SlideOutRight)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onBackChooseGameEnd();
                        // Hiding inner_layout here makes MainActivity.mainRepeat, which checks its
                        // visibility, take the path back to the menu next time.
                        activity.findViewById(R.id.inner_layout).setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(activity.findViewById(R.id.inner_layout));
    }

    public void chooseGame() {
        // The chooser slides out to the left while the picture view slides in from the right; when
        // the chooser's slide ends, choose_layout is hidden and the callback fires.
        YoYo.with(Techniques.SlideOutLeft).duration(500).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                activity.findViewById(R.id.choose_layout).setVisibility(View.INVISIBLE);
                callback.onChooseGameEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).playOn(activity.findViewById(R.id.choose_layout));

        // inner_layout must be visible before its slide-in starts, or the animation would play on
        // a view that cannot be seen.
        activity.findViewById(R.id.inner_layout).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInRight).duration(500).playOn(activity.findViewById(R.id.inner_layout));
    }

}
