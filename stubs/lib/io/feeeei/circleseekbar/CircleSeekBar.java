/*
 * Stand-in for the CircleSeekBar library view (io.feeeei.circleseekbar), which no registry serves.
 * Only what the app calls: a ring the finger drags round from the top, clockwise, to pick a value
 * from 0 to the maximum (100), reported to the change listener; setCurProcess moves it from code.
 */
package io.feeeei.circleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int maxProcess = 100;
    private int curProcess;
    private OnSeekBarChangeListener listener;

    public interface OnSeekBarChangeListener {
        void onChanged(CircleSeekBar seekbar, int curValue);
    }

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        // Layout attributes reach only View here; the library's view reads its ring colours,
        // widths and maximum from its own XML attributes, which this stub ignores, keeping the
        // fixed paints below and a maximum of 100.
        super(context, attrs);
        float width = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(width);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        thumbPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setCurProcess(int curProcess) {
        this.curProcess = Math.max(0, Math.min(maxProcess, curProcess));
        invalidate();
    }

    public int getCurProcess() {
        return curProcess;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth();
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(ring, 0, 360, false, trackPaint);
        float sweep = 360f * curProcess / maxProcess;
        canvas.drawArc(ring, -90, sweep, false, progressPaint);
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle((float) (ring.centerX() + ring.width() / 2 * Math.cos(angle)),
                (float) (ring.centerY() + ring.height() / 2 * Math.sin(angle)), inset, thumbPaint);
    }

    /** A touch or drag moves the value to the finger's angle round the centre. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
                int value = (int) Math.round((degrees + 360) % 360 / 360 * maxProcess);
                if (value != curProcess) {
                    setCurProcess(value);
                    if (listener != null) {
                        listener.onChanged(this, curProcess);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
