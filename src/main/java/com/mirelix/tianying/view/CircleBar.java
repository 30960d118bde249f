/*
 * Adds a single finger-lift notification on top of CircleSeekBar's own touch handling, which still
 * decides whether the event is consumed.
 */
package com.mirelix.tianying.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.feeeei.circleseekbar.CircleSeekBar;

/**
 * A circle seek bar that also tells when the finger lifts, so a value is sent once per drag.
 */
public class CircleBar extends CircleSeekBar {
    private OnTouchStopListener onTouchStopListener;

    public interface OnTouchStopListener {
        void onTouchStop();
    }

    public CircleBar(Context context) {
        super(context);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchStopListener(OnTouchStopListener onTouchStopListener) {
        this.onTouchStopListener = onTouchStopListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class handles the event first, so its value already reflects the lift when the
        // listener runs.
        boolean handled = super.onTouchEvent(event);
        // Only ACTION_UP notifies; a cancelled gesture does not.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onTouchStopListener != null) {
            onTouchStopListener.onTouchStop();
        }
        return handled;
    }
}
