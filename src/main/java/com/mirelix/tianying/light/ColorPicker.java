/*
 * Draws a hue/saturation wheel and a marker for the current colour, kept in an HSV array whose
 * brightness stays at 1. onSizeChanged builds the wheel's shader for each new size and onDraw
 * paints it, placing the marker from the stored hue and saturation. onTouchEvent turns the
 * finger's angle and distance into a new hue and saturation. setColor moves the marker without
 * calling either listener.
 */
package com.mirelix.tianying.light;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel for the mood light: the angle round the centre picks the hue (red at the right,
 * counter-clockwise through yellow, green, cyan, blue and magenta), the distance from the centre
 * the saturation (white in the middle, full at the rim). Dragging reports each colour as changed,
 * lifting the finger reports it as selected.
 */
public class ColorPicker extends View {
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hue in degrees, saturation 0..1 and value always 1: setColor resets the value and touches
     * leave it alone.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private OnColorChangedListener onColorChangedListener;
    private OnColorSelectedListener onColorSelectedListener;

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.BLACK);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
    }

    /** Moves the marker to the colour's hue and saturation; its brightness is not shown. */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        // Brightness is dropped: 0xFF800000 gives hue 0, saturation 1 and value 0.5, which becomes
        // 1, so a later report yields 0xFFFF0000.
        hsv[2] = 1f;
        invalidate();
    }

    private int currentColor() {
        return Color.HSVToColor(hsv);
    }

    private float radius() {
        // Leaves a margin of three stroke widths, so the marker at the rim (2 widths in radius
        // plus half its stroke) stays inside the view.
        return Math.min(getWidth(), getHeight()) / 2f - markerPaint.getStrokeWidth() * 3;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Seven stops with hues 0, 300, 240, 180, 120, 60 and 0; the last repeats red so the wheel
        // closes without a seam.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // the sweep runs clockwise on screen, so the hue falls along it
            hues[i] = Color.HSVToColor(new float[]{(360 - i * 60) % 360, 1f, 1f});
        }
        Shader sweep = new SweepGradient(w / 2f, h / 2f, hues, null);
        // White at the centre fades to transparent at the rim; RadialGradient rejects a radius of
        // zero or less, hence the floor of 1 for tiny views.
        Shader white = new RadialGradient(w / 2f, h / 2f, Math.max(1f, radius()), Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, wheelPaint);
        double angle = Math.toRadians(hsv[0]);
        // Screen y grows downward, so the sine is subtracted: hue 90 with saturation 0.5 puts the
        // marker half a radius straight above the centre.
        canvas.drawCircle((float) (cx + Math.cos(angle) * hsv[1] * r), (float) (cy - Math.sin(angle) * hsv[1] * r),
                markerPaint.getStrokeWidth() * 2, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dy is flipped so up is positive, matching how the marker is placed.
        float dx = event.getX() - getWidth() / 2f, dy = getHeight() / 2f - event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No break: the press itself also picks a colour and reports it as changed.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
                // Beyond the rim, saturation stays at 1: with radius 100, a touch 120 px out gives
                // 1 and one 50 px out gives 0.5.
                hsv[1] = (float) Math.min(1.0, Math.hypot(dx, dy) / radius());
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (onColorSelectedListener != null) {
                        onColorSelectedListener.onColorSelected(currentColor());
                    }
                } else if (onColorChangedListener != null) {
                    onColorChangedListener.onColorChanged(currentColor());
                }
                return true;
            // Cancel and other actions change nothing and send no report.
            default:
                return true;
        }
    }
}
