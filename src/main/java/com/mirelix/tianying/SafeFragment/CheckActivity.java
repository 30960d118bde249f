/*
 * Runs a timed, simulated vehicle check screen. A tap on the check button loads fixed result data
 * into the picker, starts a scan-line sweep animation and posts a runnable that moves the picker
 * one item every 1500 ms through all five items. The button handler and the runnable share
 * selectItem and the handler. onDestroy drops any pending step, so the runnable does not touch
 * views after the activity ends. A second button opens MapActivity and the back layout finishes
 * the activity.
 */
package com.mirelix.tianying.SafeFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.R;
import com.mirelix.tianying.view.Checker;
import com.mirelix.tianying.view.PickerScrollView;

import java.util.ArrayList;
import java.util.List;

public class CheckActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.button)
    Button bTn;
    @BindView(R.id.head_logo)
    ImageView head_logo;
    @BindView(R.id.back_layout)
    LinearLayout backLayout;
    @BindView(R.id.head_tx)
    TextView headTx;
    @BindView(R.id.repire_store)
    Button repireStore;
    @BindView(R.id.pickerscrlllview)
    PickerScrollView pickerScrollView;

    @BindView(R.id.scanning)
    ImageView scanImg;//扫描线
    /**
     * Built on the first startAnim call and reused afterwards, so its end offset keeps the screen
     * width read at that first call.
     */
    private Animation translateAnimation;

    /**
     * Index of the next picker item the runnable will select; it counts from 0 up to 5, where 5
     * ends the pass.
     */
    private int selectItem = 0;
    private Handler handler = new Handler();
    /**
     * Each run either selects item selectItem and reposts itself 1500 ms later, or, once five
     * items are done, clears the checking flag and stops. Posted at time 0, it selects items 0 to
     * 4 at 0, 1500, 3000, 4500 and 6000 ms and finishes at 7500 ms, the same total as the scan
     * animation's two 3750 ms plays.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (selectItem < 5) {
                pickerScrollView.isChecking = true;
                pickerScrollView.setSelected(selectItem);
                selectItem++;
                handler.postDelayed(this, 1500);
            } else {
                pickerScrollView.isChecking = false;
                // selectItem only grows inside the branch above, so here it is 5 and item 4 is
                // selected again with isChecking now false.
                if (selectItem == 5) {
                    pickerScrollView.setSelected(4);
                }
                handler.removeCallbacks(runnable);
            }
        }
    };

    private List<Checker> list;
    private String LOG = "smartBike";
    private String[] name;
    private String[] id;
    private int pro = 1;

    /**
     * Starts CheckActivity with no extras; no FLAG_ACTIVITY_NEW_TASK is added, so callers should
     * pass an Activity context.
     */
    public static void JumpToCheckActivity(Context context) {
        Intent intent = new Intent(context, CheckActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                // selectItem is reset before posting so a second tap restarts the pass from item
                // 0; the step still queued from a running pass is dropped, so only one loop steps
                // the counter.
                bTn.setSelected(false);
                startAnim();
                selectItem = 0;
                // The picker's list is replaced before the runnable is posted, so the pass steps
                // through the new five entries.
                setCheckData();
                handler.removeCallbacks(runnable);
                handler.post(runnable);
                break;
            case R.id.repire_store:
                MapActivity.JumpToMapActivity(this);
                break;
            case R.id.back_layout:
                  finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding looks views up in the activity's window, so the content view must already be set
        // when super.onCreate returns; setView and initCheckData then dereference the bound
        // fields.
        ButterKnife.bind(this);
        setView();
        initCheckData();
        pickerScrollView.setOnSelectListener(pickerListener);
    }


    @Override
    protected void initView() {}

    @Override
    protected void initData() {}

    private void setView() {
        bTn.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        backLayout.setVisibility(View.VISIBLE);
        head_logo.setVisibility(View.GONE);
        headTx.setText("车辆检测");
        repireStore.setOnClickListener(this);
    }

    @Override
    protected int getId() {
        return R.layout.activity_check;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending steps are removed so the runnable never runs against this destroyed activity's
        // views.
        handler.removeCallbacks(runnable);
    }

    /**
     * Fills the picker with all five items unchecked and selects the first, before any check has
     * run.
     */
    private void initCheckData() {
        list = new ArrayList<>();
        name = new String[]{"氧传感器信号", "进气压力信号", "冷却液温度信号", "节气门位置信号", "喷油器信号"};
        for (int i = 0; i < name.length; i++) {
            list.add(new Checker(name[i], Checker.UNCHECKED));
        }
        pickerScrollView.isChecking = false;
        pickerScrollView.setData(list);
        pickerScrollView.setSelected(0);
    }

    /**
     * Replaces the picker list with fixed statuses for the same five names: 3 for items 0 and 3,
     * and 2 for the other three. A new list object is built on every tap.
     */
    private void setCheckData() {
        list = new ArrayList<>();
        name = new String[]{"氧传感器信号", "进气压力信号", "冷却液温度信号", "节气门位置信号", "喷油器信号"};
        list.add(new Checker(name[0], 3));
        list.add(new Checker(name[1], 2));
        list.add(new Checker(name[2], 2));
        list.add(new Checker(name[3], 3));
        list.add(new Checker(name[4], 2));
        pickerScrollView.setData(list);
    }

    /**
     * Prints the chosen entry's check content to standard output; the same value appears on both
     * sides of the separator.
     */
    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Checker pickers) {
            System.out.println("选择：" + pickers.getCheckContent() + "--：" + pickers.getCheckContent());
        }
    };


    /**
     * Shows the scan line and slides it horizontally from 100 px left of its laid-out position to
     * screen width plus 250 px. On a 1080 px wide screen the end offset is 1330 px. With repeat
     * count 1 it plays twice, 7500 ms in total, and the end listener then hides the line again.
     */
    private void startAnim() {
        scanImg.setVisibility(View.VISIBLE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int W_screen = dm.widthPixels+250;
        if (translateAnimation == null) {
            translateAnimation = new TranslateAnimation(-100, W_screen, 0, 0);
            translateAnimation.setDuration(3750);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scanImg.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            translateAnimation.setRepeatCount(1);
        }
        // View.startAnimation resets the start time, so a repeated tap restarts the same Animation
        // object from its beginning.
        scanImg.startAnimation(translateAnimation);
    }

    /**
     * Cancels the shared sweep only if startAnim has already built it.
     */
    private void stopAnim() {
        if (translateAnimation != null) {
            translateAnimation.cancel();
        }
    }
}
