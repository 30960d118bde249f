/*
 * Sets a start hour and an end hour on two rings of an ArcProgressStackView and a delay number on
 * a SeekBar, showing each as text. Ring progress runs from 0 to 100 and maps to whole hours 0 to
 * 24 through calcTimeFromProgress and calcProgressFromTime, with ring 1 the start and ring 0 the
 * end. mBegin, mEnd and mDelay keep the values from finished drags, and a finished ring drag that
 * leaves the start not before the end shows a dialog. onCreate uses the ring view and seek bar
 * right after super.onCreate, so initView must have bound them by then.
 */
package com.mirelix.tianying.light;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.Base.LogUtils;
import com.mirelix.tianying.R;

import java.util.ArrayList;

public class SmartLightActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = SmartLightActivity.class.getSimpleName();

    private LinearLayout back;
    private TextView head;
    private ImageView headImg;
    ArcProgressStackView mArcProgressStackView;
    TextView mStartTime;
    TextView mEndTime;
    TextView mDelayTime;
    SeekBar  mSeekBar;
    /**
     * Set only when a touch on the seek bar ends, so it stays 0 until the user first drags it.
     */
    private int mDelay;
    /**
     * Start and end hours, 0 to 24; initLight sets them to 6 and 10, and they change when a drag
     * on ring 1 or ring 0 finishes.
     */
    private int mBegin;
    private int mEnd;
    private final int INDEX_CIRCLE_START_TIME = 0;
    private final int INDEX_CIRCLE_END_TIME = 1;


    public static void jumpSmartLightActivity(Context context) {
        Intent intent = new Intent(context, SmartLightActivity.class);
        context.startActivity(intent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each of the three arrays must hold at least two strings that Color.parseColor accepts,
        // such as "#RRGGBB". With fewer, an ArrayIndexOutOfBoundsException is thrown, and a badly
        // formed string throws IllegalArgumentException; either one makes onCreate fail.
        String[] arrSmartLightStartColors = getResources().
                getStringArray(R.array.polluted_waves);
        String[] arrSmartLightEndColors = getResources().
                getStringArray(R.array.default_preview);
        String[] arrSmartLightBackColors = getResources().
                getStringArray(R.array.medical_express);

        // Both pairs are parsed here, but the models parse the strings again for their gradients;
        // these arrays only supply each model's single colour.
        int[] mStartLightColors = new int[2];
        int[] mEndLightColors = new int[2];

        for (int nIndex = 0; nIndex < 2; nIndex++)
        {
            mStartLightColors[nIndex] = Color.parseColor(arrSmartLightStartColors[nIndex]);
        }
        for (int nIndex = 0; nIndex < 2; nIndex++)
        {
            mEndLightColors[nIndex] = Color.parseColor(arrSmartLightEndColors[nIndex]);
        }


        ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
        // Models are added in order, so this one has index 0 in the list and in the listener
        // callbacks; it stays at progress 0 until initLight sets it.
        models.add(new ArcProgressStackView.Model("", 0f, Color.parseColor(arrSmartLightBackColors[0]), mStartLightColors[0]));
        models.get(0).setColors(new int[]{
                Color.parseColor(arrSmartLightStartColors[0]),
                Color.parseColor(arrSmartLightStartColors[1])
        });
        models.get(0).setProgress(0);
        models.add(new ArcProgressStackView.Model("", 0f, Color.parseColor(arrSmartLightBackColors[1]), mEndLightColors[1]));
        models.get(1).setColors(new int[]{
                Color.parseColor(arrSmartLightEndColors[0]),
                Color.parseColor(arrSmartLightEndColors[1])
        });
        models.get(1).setProgress(0);
        mArcProgressStackView.setModels(models);
        mArcProgressStackView.setIsAnimated(false);
        mArcProgressStackView.setIsShadowed(false);
        mArcProgressStackView.setIsRounded(true);
        mArcProgressStackView.setProgressListener(new ArcProgressStackView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int index, float progress) {
                // Runs during a drag and updates only the hour text: progress 37.5 gives (37.5 /
                // 100) * 24 = 9. mBegin and mEnd are set only in onProgressFinished.
                updateTimeValue(index, calcTimeFromProgress(progress));
            }

            @Override
            public void onProgressFinished(int index, float progress) {
                LogUtils.d(TAG, "finish value is : "+ progress+"@"+index);
                // The new hour is stored before it is compared with the other stored hour, so
                // equal hours such as 8 and 8 also show the dialog, and the stored pair keeps the
                // value just set.
                if(index == 1)
                {
                    mBegin = calcTimeFromProgress(progress);
                    if (mBegin >= mEnd)
                    {
                        // The dialog only informs the user; nothing is reset or rolled back.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SmartLightActivity.this);
                        builder.create();
                        builder.setMessage("智能灯开启时间应该早于关闭时间?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                builder.create().dismiss();
                            }
                        });
                        builder.show();
                    }
                }
                else
                {
                    mEnd = calcTimeFromProgress(progress);
                    if (mBegin >= mEnd)
                    {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SmartLightActivity.this);
                        builder.create();
                        builder.setMessage("智能灯开启时间应该早于关闭时间?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                builder.create().dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }
        });
        // This runs before the listener is attached, so no callback fires for it; setInitStackView
        // later sets 5 and updates the delay text.
        mSeekBar.setProgress(20);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils.d(TAG, "seek bar"+progress);
                updateDelayValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.d(TAG, "stop tracking touch");
                // Read when the touch ends, not on each change, so mDelay keeps the value at
                // release.
                mDelay = seekBar.getProgress();
            }
        });
        initLight();
    }

    @Override
    protected void initData() {
        head.setText("智能灯设置");

    }

    @Override
    protected void initView() {
        back = (LinearLayout) bindView(R.id.back_layout);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        head = (TextView) bindView(R.id.head_tx);
        headImg = (ImageView) bindView(R.id.head_logo);
        headImg.setVisibility(View.GONE);
        mArcProgressStackView = (ArcProgressStackView)bindView(R.id.apsv);
        mStartTime = (TextView) bindView(R.id.start_time);
        mEndTime = (TextView) bindView(R.id.trip_end_time);
        mDelayTime = (TextView) bindView(R.id.smart_light_delay_value);
        mSeekBar =  (SeekBar)bindView(R.id.smart_light_delay_seek);
    }

    @Override
    protected int getId() {
        return R.layout.activity_smart_light;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateDelayValue(int value)
    {
        mDelayTime.setText(String.valueOf(value));
    }

    // Ring 1 holds the start time, ring 0 the end time
    private void updateTimeValue(int index, int value)
    {
        if (index == 1)
        {
            mStartTime.setText(String.valueOf(value));
        }
        else
        {
            mEndTime.setText(String.valueOf(value));
        }
    }

    /**
     * Maps progress 0–100 to whole hours 0–24 by truncating: 99 gives 23.76 and is stored as 23,
     * so only 100 gives 24.
     */
    private int calcTimeFromProgress(float value)
    {
        return (int)((value / 100.0f)*24);
    }

    /**
     * Maps hours back to progress without truncating: 6 gives 25.0 and 10 gives about 41.67.
     */
    private float calcProgressFromTime(int value)
    {
        return (value/24.0f)*100.0f;
    }

    private void initLight()
    {
        // These must match the start and end passed to setInitStackView below, so that the stored
        // and shown values agree.
        mBegin = 6;
        mEnd = 10;
        setInitStackView(5, 6, 10);
    }

    private void setInitStackView(int delay, int start, int end)
    {
        // Any exception, such as fewer than two models, is swallowed, and the setup steps after
        // the failing one are skipped.
        try {
            updateDelayValue(delay);
            mSeekBar.setProgress(delay);
            updateTimeValue(1, start);
            // getModels index 1 is the start ring, which matches updateTimeValue(1, ...) above it.
            ArcProgressStackView.Model startModel = mArcProgressStackView.getModels().get(1);
            startModel.setProgress(calcProgressFromTime(start));
            updateTimeValue(0, end);
            ArcProgressStackView.Model endModel = mArcProgressStackView.getModels().get(0);
            endModel.setProgress(calcProgressFromTime(end));
        }
        catch (Exception e)
        {

        }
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
