/*
 * Draws one ring per Model as a full background circle with a progress arc over it, and lets the
 * user drag a ring to change its progress. Ring width and spacing come from the view's smaller
 * side, so a ring's index alone fixes its place. When animation is on, setModels grows every arc
 * from zero through the shared shown factor. On a touch, the ring nearest the finger is picked,
 * each move sets its progress from the finger's angle and reports it, and lifting the finger
 * reports the final value.
 */
package com.mirelix.tianying.light;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Concentric progress rings, model 0 outermost. Each ring shows its progress (0 to 100) as an arc
 * clockwise from the top over its background circle; dragging a ring moves its progress to the
 * finger's angle and tells the listener while dragging and when the finger lifts.
 */
public class ArcProgressStackView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each ring's bounds, so onDraw does not allocate a RectF per ring.
     */
    private final RectF oval = new RectF();
    /**
     * Held as given, not copied: progress set on these models shows at the next redraw.
     */
    private List<Model> models = new ArrayList<>();
    private boolean isAnimated = true;
    private boolean isShadowed = true;
    private boolean isRounded;
    private float shown = 1f; // share of each progress drawn, below 1 while the rings animate in
    /**
     * -1 while no drag is going on; set on ACTION_DOWN and cleared on up or cancel.
     */
    private int touchedIndex = -1;
    private OnProgressChangedListener progressListener;

    public interface OnProgressChangedListener {
        void onProgressChanged(int index, float progress);

        void onProgressFinished(int index, float progress);
    }

    public static class Model {
        private String title;
        private float progress;
        private int bgColor;
        private int progressColor;
        private int[] colors;

        public Model(String title, float progress, int bgColor, int progressColor) {
            this.title = title;
            // Stored as given; only setProgress clamps to 0..100.
            this.progress = progress;
            this.bgColor = bgColor;
            this.progressColor = progressColor;
        }

        /** A gradient along the arc, used instead of the single progress colour. */
        public void setColors(int[] colors) {
            this.colors = colors;
        }

        public void setProgress(float progress) {
            // Clamps to 0..100: 120 becomes 100 and -5 becomes 0.
            this.progress = Math.max(0f, Math.min(100f, progress));
        }
    }

    public ArcProgressStackView(Context context) {
        this(context, null);
    }

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setModels(List<Model> models) {
        this.models = models;
        // Each animation frame sets shown and redraws; without animation, shown keeps its last
        // value, which is 1 after a finished run or after setIsAnimated(false).
        if (isAnimated) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(350);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    shown = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        invalidate();
    }

    public List<Model> getModels() {
        return models;
    }

    public void setIsAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
        // Turning animation off shows full progress at once; no redraw is asked for here.
        if (!isAnimated) {
            shown = 1f;
        }
    }

    public void setIsShadowed(boolean isShadowed) {
        this.isShadowed = isShadowed;
        invalidate();
    }

    public void setIsRounded(boolean isRounded) {
        this.isRounded = isRounded;
        invalidate();
    }

    public void setProgressListener(OnProgressChangedListener progressListener) {
        this.progressListener = progressListener;
    }

    private float ringWidth() {
        // A tenth of the smaller side: a 400 by 300 view gives 30 px rings.
        return Math.min(getWidth(), getHeight()) * 0.1f;
    }

    /** The radius of the middle of ring index. */
    private float ringRadius(int index) {
        float width = ringWidth();
        // Rings step inward by 1.25 widths, leaving a quarter-width gap. With a side of 300, ring
        // 0 sits at 135 and ring 1 at 97.5. The value is side·(0.45 − 0.125·index), so only
        // indices 0 to 3 are positive.
        return Math.min(getWidth(), getHeight()) / 2f - width / 2 - index * width * 1.25f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStrokeWidth(ringWidth());
        paint.setStrokeCap(isRounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            float r = ringRadius(i);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            // Clears the previous ring's gradient and shadow so the background circle is drawn
            // plain.
            paint.setShader(null);
            paint.clearShadowLayer();
            paint.setColor(model.bgColor);
            canvas.drawArc(oval, 0, 360, false, paint);
            if (model.colors != null) {
                SweepGradient gradient = new SweepGradient(cx, cy, model.colors, null);
                Matrix matrix = new Matrix();
                // A SweepGradient starts at 3 o'clock; rotating it by -90° about the centre makes
                // it start at the top, where the arc starts.
                matrix.setRotate(-90, cx, cy);
                gradient.setLocalMatrix(matrix);
                paint.setShader(gradient);
            } else {
                paint.setColor(model.progressColor);
            }
            if (isShadowed) {
                paint.setShadowLayer(ringWidth() / 4, 0, ringWidth() / 8, Color.argb(80, 0, 0, 0));
            }
            // Starts at the top (-90°) and sweeps clockwise: progress 75 with shown 0.5 gives
            // 135°.
            canvas.drawArc(oval, -90, 360 * model.progress / 100 * shown, false, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // the ring whose middle lies nearest the finger
            double distance = Math.hypot(dx, dy);
            touchedIndex = -1;
            for (int i = 0; i < models.size(); i++) {
                // Picks the ring whose middle radius is closest to the finger's distance. With a
                // side of 300, a touch 100 px out is 2.5 from ring 1 and 35 from ring 0, so ring 1
                // wins; any ACTION_DOWN picks a ring when models is non-empty.
                if (touchedIndex < 0 || Math.abs(distance - ringRadius(i)) < Math.abs(distance - ringRadius(touchedIndex))) {
                    touchedIndex = i;
                }
            }
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // With no ring picked, because models is empty or the drag has ended, the event is not
        // consumed.
        if (touchedIndex < 0) {
            return false;
        }
        Model model = models.get(touchedIndex);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // atan2(dx, -dy) measures clockwise from the top in screen coordinates, and
                // dividing by 3.6 maps 360° to 100: right of centre gives 25, below 50, left 75.
                // Crossing the top jumps between about 100 and 0.
                model.setProgress((float) ((Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360 / 3.6));
                invalidate();
                if (progressListener != null) {
                    progressListener.onProgressChanged(touchedIndex, model.progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (progressListener != null) {
                    progressListener.onProgressFinished(touchedIndex, model.progress);
                }
                touchedIndex = -1;
                return true;
            // Cancel and any other action end the drag without calling onProgressFinished.
            default:
                touchedIndex = -1;
                return true;
        }
    }
}
