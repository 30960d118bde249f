/*
 * Stand-in for com.thunderrise.animations (a view animation library no registry serves): only the
 * builder chain the app calls, shaking a view sideways with Android's ObjectAnimator.
 */
package com.thunderrise.animations;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Chained setters store a view and animator settings; start then shakes the view sideways by
 * density-scaled offsets that damp from 25 to 0.
 */
public class ShakeAnimation {
    private View view;
    private long duration = 700;
    private int repeatMode = ValueAnimator.RESTART;
    private int repeatCount = 0;

    public static ShakeAnimation create() {
        return new ShakeAnimation();
    }

    public ShakeAnimation with(View view) {
        this.view = view;
        return this;
    }

    public ShakeAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ShakeAnimation setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public ShakeAnimation setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public void start() {
        float d = view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                0, 25 * d, -25 * d, 25 * d, -25 * d, 15 * d, -15 * d, 6 * d, -6 * d, 0);
        animator.setDuration(duration);
        animator.setRepeatMode(repeatMode);
        animator.setRepeatCount(repeatCount);
        animator.start();
    }
}
