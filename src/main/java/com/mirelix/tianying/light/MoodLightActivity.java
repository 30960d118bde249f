/*
 * Lets the user pick a colour on a ColorPicker and shows the result as hex text drawn in that
 * colour. initView binds the widgets, initData sets the title and a default colour, and onResume
 * attaches the picker listeners, so the views must be bound before either of the other two runs.
 * Both listeners end in setColor, which only updates the text view; changes during a drag are
 * throttled, while a final selection always goes through.
 */
package com.mirelix.tianying.light;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.R;

public class MoodLightActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = MoodLightActivity.class.getSimpleName();
    private LinearLayout back;
    private TextView head;
    private ImageView headImg;
    private ColorPicker mPicker;
    private TextView mColorValue;
    private ScrollView mScrollView;
    /**
     * Time of the last accepted change, taken from SystemClock.elapsedRealtime, which clock
     * changes do not move; the start value of 0 lets the first change through.
     */
    private long mLastClickTime = 0;


    public static void jumpMoodLightActivity(Context context) {
        Intent intent = new Intent(context, MoodLightActivity.class);
        context.startActivity(intent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        head.setText("心情灯设置");
        // Once, when the screen is made; returning to it keeps the picked colour.
        initLight();
    }

    @Override
    protected void initView() {
        back = (LinearLayout) bindView(R.id.back_layout);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        head = (TextView) bindView(R.id.head_tx);
        headImg = (ImageView) bindView(R.id.head_logo);
        headImg.setVisibility(View.GONE);
        mScrollView = (ScrollView) bindView(R.id.scroll_container);
        mPicker = (ColorPicker) bindView(R.id.colorpicker);
        mColorValue = (TextView) bindView(R.id.color_picked_value);
    }

    @Override
    protected int getId() {
        return R.layout.activity_emotion_light;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on every resume, which relies on initView having already bound mPicker.
        mPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Throttle updates while dragging to one every 500 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime<500)
                {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                setColor(color);
            }
        });

        // The selected colour skips the throttle, so the last colour of a drag is shown even if
        // its final change event was dropped.
        mPicker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                setColor(color);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void initLight()
    {
        // The picker and the text colour start from the same resource colour; the hex text is not
        // set here.
        int defColor = getResources().getColor(R.color.tripline);
        mPicker.setColor(defColor);
        mColorValue.setTextColor(defColor);
    }

    private void setColor(int color)
    {
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);

        // Colours with red at 255 and green and blue under 100 have red lowered to green + 70, so
        // (255, 20, 50) becomes (90, 20, 50), which changes both the hex text and the text colour.
        if (red == 255 && green<100 && (blue>=0&&blue<100))
        {
            red = green + 70;
        }

        // Alpha is forced to 0, so the hex text has no alpha digits; it always shows six digits:
        // red 0, green 16, blue 0 shows "#001000". The text itself is drawn in the same colour made
        // opaque.
        int argbColor = Color.argb(0, red, green, blue);

        // Lowercase hex: red 90, green 20, blue 50 gives "#5a1432".
        mColorValue.setText(String.format("#%06x",argbColor));
        mColorValue.setTextColor(Color.rgb(red, green, blue));
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case; any other click does nothing.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
        }
    }
}
