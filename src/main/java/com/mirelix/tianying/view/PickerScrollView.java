package com.mirelix.tianying.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirelix.tianying.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle check's list: the selected item is drawn in the middle, larger, with the others
 * above and below it, smaller and fainter the farther they are. Each row shows what is checked
 * and its status. A drag moves the list; on release it rests on the nearest item and tells the
 * listener. While isChecking, the selected item shows as being checked, the ones after it as not
 * checked yet, and drags are ignored.
 */
public class PickerScrollView extends View {

    public boolean isChecking;

    private List<Checker> data = new ArrayList<>();
    private int selected;
    private float moveOffset;
    private float lastDownY;
    private float itemHeight;
    private onSelectListener selectListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static final int[] STATUS_TEXTS = {R.string.check_unchecked, R.string.check_checking,
            R.string.check_normal, R.string.check_fault};
    private static final int[] STATUS_COLORS = {R.color.check_unchecked, R.color.check_checking,
            R.color.check_normal, R.color.check_fault};

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface onSelectListener {
        void onSelect(Checker c);
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    public void setData(List<Checker> datas) {
        data = datas;
        invalidate();
    }

    public void setSelected(int index) {
        selected = index;
        moveOffset = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Five rows fit in the view.
        itemHeight = h / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float padding = getWidth() / 12f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * itemHeight + moveOffset;
            // 1 for the middle row, falling to 0 two and a half rows away.
            float nearness = Math.max(0, 1 - Math.abs(y - centerY) / (itemHeight * 2.5f));
            paint.setTextSize(itemHeight * (0.25f + 0.2f * nearness));
            int alpha = (int) (80 + 175 * nearness);
            float baseline = y + paint.getTextSize() / 3;
            paint.setColor(getResources().getColor(R.color.check_text));
            paint.setAlpha(alpha);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(data.get(i).getCheckContent(), padding, baseline, paint);
            int status = shownStatus(i);
            paint.setColor(getResources().getColor(STATUS_COLORS[status]));
            paint.setAlpha(alpha);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(getResources().getString(STATUS_TEXTS[status]), getWidth() - padding, baseline, paint);
        }
    }

    private int shownStatus(int index) {
        if (isChecking && index == selected) {
            return Checker.CHECKING;
        }
        if (isChecking && index > selected) {
            return Checker.UNCHECKED;
        }
        return data.get(index).getStatus();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isChecking || data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastDownY;
                lastDownY = event.getY();
                // A row passes the middle once it is dragged half a row.
                while (moveOffset > itemHeight / 2 && selected > 0) {
                    selected--;
                    moveOffset -= itemHeight;
                }
                while (moveOffset < -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    moveOffset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveOffset = 0;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(data.get(selected));
                }
                break;
        }
        return true;
    }
}
