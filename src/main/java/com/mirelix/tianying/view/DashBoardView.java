/*
 * Animates and draws four gauge parts in one view. Each start method runs sweep with its own
 * maximum and a wrapper listener that stores the current angle in that part's field before passing
 * it on. sweep invalidates on every frame, and onDraw reads the four fields to draw the arcs and
 * the pointer. Parts can run at the same time, each on its own animator.
 */
package com.mirelix.tianying.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirelix.tianying.R;

/**
 * The dashboard of the state screen: a left and a right arc gauge, a temperature arc and the
 * centre pointer. Each start*Rotation sweeps its part from rest to full and back once, drawing as
 * it goes and telling the listener each angle.
 */
public class DashBoardView extends View {

    public interface AngleChangedListener {
        void angleChanged(float angle);
    }

    // Sweep of each part in degrees: left, right, temperature, pointer.
    private float leftAngle, rightAngle, temperAngle, pointAngle;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public DashBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLeftRotation(final AngleChangedListener listener) {
        sweep(120, new AngleChangedListener() {
            @Override
            public void angleChanged(float angle) {
                leftAngle = angle;
                listener.angleChanged(angle);
            }
        });
    }

    public void startRightRotation(final AngleChangedListener listener) {
        sweep(120, new AngleChangedListener() {
            @Override
            public void angleChanged(float angle) {
                rightAngle = angle;
                listener.angleChanged(angle);
            }
        });
    }

    public void startPointRotation(final AngleChangedListener listener) {
        sweep(240, new AngleChangedListener() {
            @Override
            public void angleChanged(float angle) {
                pointAngle = angle;
                listener.angleChanged(angle);
            }
        });
    }

    public void startTemperRotation(final AngleChangedListener listener) {
        sweep(90, new AngleChangedListener() {
            @Override
            public void angleChanged(float angle) {
                temperAngle = angle;
                listener.angleChanged(angle);
            }
        });
    }

    /**
     * Keyframes 0, maxAngle, 0 over 2000 ms: the part rises to maxAngle around the halfway point
     * and ends back at 0, e.g. 120 degrees at about one second for the left gauge.
     */
    private void sweep(float maxAngle, final AngleChangedListener part) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, maxAngle, 0);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                part.angleChanged((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 20;
        // The radius leaves a full stroke width inside the smaller side, so half a stroke of
        // margin remains; a 400 by 300 view gives stroke 15 and radius 135.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(R.color.dashboard_track));
        // Android measures angles clockwise from 3 o'clock, so the track runs from 150 over the
        // top to 390, that is 30 degrees.
        canvas.drawArc(oval, 150, 240, false, paint);
        paint.setColor(getResources().getColor(R.color.dashboard_left));
        canvas.drawArc(oval, 150, leftAngle, false, paint);
        paint.setColor(getResources().getColor(R.color.dashboard_right));
        // The negative sweep grows the right gauge counter-clockwise from the track's end; at 120
        // each, both gauges meet at the top, 270 degrees.
        canvas.drawArc(oval, 30, -rightAngle, false, paint);
        float inner = r * 0.75f;
        oval.set(cx - inner, cy - inner, cx + inner, cy + inner);
        paint.setColor(getResources().getColor(R.color.dashboard_temper));
        canvas.drawArc(oval, 135, temperAngle, false, paint);
        // The pointer starts at the gauge's start, 150 degrees, and turns clockwise.
        double a = Math.toRadians(150 + pointAngle);
        paint.setColor(getResources().getColor(R.color.dashboard_pointer));
        // Screen y grows downward, so cos and sin of the angle turn the pointer clockwise like the
        // arcs; its length is the inner radius.
        canvas.drawLine(cx, cy, cx + (float) (inner * Math.cos(a)), cy + (float) (inner * Math.sin(a)), paint);
    }
}
