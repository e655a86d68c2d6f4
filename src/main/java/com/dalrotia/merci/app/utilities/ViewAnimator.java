/*
 * Provides one-shot view animations, some as property animations through View.animate() and others
 * as classic Animation objects started on the view. Static methods need no instance, while
 * slideInFromLeft, slideOutRight and slideOutLeft load their resources through the context given
 * to the constructor. swapPositions uses the static animating flag to drop swap requests made
 * while one is running; a timer clears the flag just after the animation's duration.
 */
package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.dalrotia.merci.hf.R;

public class ViewAnimator {

    private Context context;
    /**
     * Shared by every caller, so only one swap can run at a time anywhere in the app.
     */
    private static boolean animating;

    public ViewAnimator(Context context) {
        this.context = context;
    }

    /**
     * The view starts one height above its place and fully transparent, then slides down while
     * fading in. An unmeasured view has height 0 and only fades. setListener(null) drops any
     * listener left on the view's animator.
     */
    public static void dropIn(final View view, int duration) {
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(-view.getHeight());
        view.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(duration)
            .setListener(null);
    }

    /**
     * Example: view1 at absolute x 10 and view2 at x 110 gives xDiff 100, so view1 moves +100 and
     * view2 -100. Moving by offsets lets views in different parents trade places on screen.
     */
    public static void swapPositions(View view1, View view2) {
        if (animating) return;
        animating = true;
        float x1 = absoluteX(view1);
        float y1 = absoluteY(view1);
        float x2 = absoluteX(view2);
        float y2 = absoluteY(view2);
        float xDiff = x2 - x1;
        float yDiff = y2 - y1;
        view1.animate().xBy(xDiff).yBy(yDiff);
        view2.animate().xBy(-xDiff).yBy(-yDiff);
        // Reads the animator's default duration, since none was set, and adds 10 ms so the flag
        // clears only after both moves end.
        long animDuration = view1.animate().getDuration() + 10;
        new CountDownTimer(animDuration, animDuration) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                animating = false;
            }
        }.start();
    }

    /**
     * Sums getX() up the parent chain until the parent is the root view. Each parent is assumed to
     * be a View, and the root's own offset is not added.
     */
    private static float absoluteX(View view) {
        if (view.getParent() == view.getRootView()) {
            return view.getX();
        } else {
            return view.getX() + absoluteX((View) view.getParent());
        }
    }

    private static float absoluteY(View view) {
        if (view.getParent() == view.getRootView()) {
            return view.getY();
        } else {
            return view.getY() + absoluteY((View) view.getParent());
        }
    }

    public static void spin(View button, int duration, int degree) {
        // Pivots on the view's centre and runs once; the rotation is not kept afterwards.
        RotateAnimation rotate = new RotateAnimation(0, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setRepeatCount(0);
        button.startAnimation(rotate);
    }

    public static void fadeOut(View view, int duration) {
        // The fade changes only how the view is drawn; its alpha property stays unchanged.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.20f); // Change alpha from fully visible to 20%
        animation.setDuration(duration);
        animation.setFillAfter(true); // keep the result after the animation
        view.startAnimation(animation);
    }

    /**
     * The shake motion comes from the R.anim.shake resource, and only its duration is overridden
     * here.
     */
    public static void shake(View view, int duration, Context context) {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        shake.setDuration(duration);
        view.startAnimation(shake);
    }

    public void slideInFromLeft(View view, int duration) {
        Animation slideIn = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        slideIn.setDuration(duration);
        slideIn.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(slideIn);
    }

    /**
     * Uses the context argument rather than the stored one.
     */
    public void slideUpDialog(View view, int duration, Context context) {
        Animation bottomUp = AnimationUtils.loadAnimation(context, R.anim.dialog_slide_up);
        bottomUp.setDuration(duration);
        view.startAnimation(bottomUp);
    }

    public void slideOutRight(View view, int duration) {
        Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.move_out_right);
        // Passing -1 keeps the duration defined in the animation resource.
        if(duration != - 1) {
            slideOut.setDuration(duration);
        }
        slideOut.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(slideOut);
    }

    /**
     * The listener lets callers act when the slide ends, for example to hide or remove the view.
     */
    public void slideOutLeft(View view, int duration, Animation.AnimationListener animationListener) {
        Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.move_out_left);
        slideOut.setDuration(duration);
        slideOut.setInterpolator(new AccelerateInterpolator());
        slideOut.setAnimationListener(animationListener);
        view.startAnimation(slideOut);
    }
}
