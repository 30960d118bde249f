/*
 * Draws a simple bike and animates four of its values independently. Each start method hands
 * animate a ValueAnimator and a part number. The update listener writes the value into that part's
 * field and invalidates, and onDraw lays out the wheels, frame and headlight from the view's size
 * and those fields.
 */
package com.mirelix.tianying.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirelix.tianying.R;

/**
 * The bike drawn on the state screen: two wheels, the frame and the headlight. Its four
 * animations turn the front wheel, turn the rear wheel, bob the frame and flash the headlight,
 * each for a couple of seconds.
 */
public class MotorBike extends View {

    private float frontTurn, rearTurn, bob, light;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MotorBike(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFirstAni() {
        // 0 to 720 degrees turns the front wheel's spoke twice.
        animate(ValueAnimator.ofFloat(0, 720), 0);
    }

    public void startSecondAni() {
        animate(ValueAnimator.ofFloat(0, 720), 1);
    }

    public void startThirdAni() {
        animate(ValueAnimator.ofFloat(0, 1, 0, 1, 0), 2);
    }

    public void startForthAni() {
        // The headlight flashes and ends at 1, so it stays lit, while the bob of startThirdAni
        // ends back at 0.
        animate(ValueAnimator.ofFloat(0, 1, 0, 1, 0, 1), 3);
    }

    private void animate(ValueAnimator animator, final int part) {
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Parts 0 to 2 pick a wheel or the bob; any other number sets the headlight.
                if (part == 0) {
                    frontTurn = value;
                } else if (part == 1) {
                    rearTurn = value;
                } else if (part == 2) {
                    bob = value;
                } else {
                    light = value;
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // Wheel radius is a fifth of the width or a third of the height, whichever is smaller; a
        // 500 by 300 view gives 100, with wheel centres at x 102 and 398 and y 198.
        float wheel = Math.min(w / 5, h / 3);
        float wheelY = h - wheel - 2;
        float frontX = w - wheel - 2, rearX = wheel + 2;
        paint.setStrokeWidth(wheel / 6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.motorbike_body));
        drawWheel(canvas, frontX, wheelY, wheel, frontTurn);
        drawWheel(canvas, rearX, wheelY, wheel, rearTurn);
        // The frame's apex sits one wheel radius above the axles and rises by up to a further
        // eighth of a radius as bob reaches 1.
        float frameY = wheelY - wheel - bob * wheel / 8;
        canvas.drawLine(rearX, wheelY, w / 2, frameY, paint);
        canvas.drawLine(w / 2, frameY, frontX, wheelY, paint);
        canvas.drawLine(w / 2, frameY, frontX - wheel / 2, frameY, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.motorbike_light));
        paint.setAlpha((int) (255 * light));
        canvas.drawCircle(frontX, frameY, wheel / 4, paint);
        paint.setAlpha(255);
    }

    private void drawWheel(Canvas canvas, float x, float y, float r, float turn) {
        canvas.drawCircle(x, y, r, paint);
        double a = Math.toRadians(turn);
        // One spoke through the centre, turned by the angle, shows the wheel's rotation.
        canvas.drawLine(x - (float) (r * Math.cos(a)), y - (float) (r * Math.sin(a)),
                x + (float) (r * Math.cos(a)), y + (float) (r * Math.sin(a)), paint);
    }
}
