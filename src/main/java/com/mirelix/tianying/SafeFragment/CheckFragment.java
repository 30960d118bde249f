/*
 * Shows the same simulated five-item vehicle check as a fragment. A tap on the check button loads
 * fixed result data into the picker, starts a scan-line sweep and posts a runnable that selects
 * one item every 1500 ms. The sweep also swaps the vehicle image, setting one resource when it
 * starts and another when it ends. Views are bound in onCreateView and set up in
 * onActivityCreated, so setup always sees bound fields. Hiding the fragment drops any pending
 * step.
 */
package com.mirelix.tianying.SafeFragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelix.tianying.R;
import com.mirelix.tianying.view.Checker;
import com.mirelix.tianying.view.PickerScrollView;
import com.mirelix.tianying.view.ResizableWidthImageView;

import java.util.ArrayList;
import java.util.List;

public class CheckFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.button)
    Button bTn;
    @BindView(R.id.repire_store)
    Button repireStore;
    @BindView(R.id.pickerscrlllview)
    PickerScrollView pickerScrollView;
    @BindView(R.id.scanning)
    ImageView scanImg;//扫描线
    @BindView(R.id.vehicle_checking)
    ResizableWidthImageView vehicleChecking;

    private Animation translateAnimation;

    private int selectItem = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this fragment, and
     * the runnable runs there.
     */
    private Handler handler = new Handler();
    /**
     * Selects item selectItem and reposts itself every 1500 ms until five items are done: items 0
     * to 4 at 0 to 6000 ms. At 7500 ms it clears isChecking, selects item 4 again and stops.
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


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                bTn.setSelected(false);
                startAnim();
                // Resets the counter so a repeated tap starts over at item 0; the step still queued
                // from a running pass is dropped, so only one loop steps the counter.
                selectItem = 0;
                setCheckData();
                handler.removeCallbacks(runnable);
                handler.post(runnable);
                break;
            case R.id.repire_store:
                // getActivity serves as the Context, so this needs the fragment attached to its
                // host.
                MapActivity.JumpToMapActivity(getActivity());
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root ignores the container's layout parameters for the root view;
        // the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_check, null);
        // Fields are bound here, before onActivityCreated, which relies on them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView();
        initCheckData();
        pickerScrollView.setOnSelectListener(pickerListener);
    }


    private void setView() {
        bTn.setOnClickListener(this);
        repireStore.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding stops the pass. A pass cut short keeps isChecking true and the current
        // selection, and showing the fragment again does not resume it.
        if (hidden){
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Resets the picker to five unchecked entries with the first selected and isChecking off, the
     * state shown before any check runs.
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
     * Rebuilds the list with fixed statuses for the same five names, 3 for items 0 and 3 and 2 for
     * the rest, and hands it to the picker before the timed pass starts.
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
     * Prints the selected entry's check content to standard output, twice around the separator.
     */
    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Checker pickers) {
            System.out.println("选择：" + pickers.getCheckContent() + "--：" + pickers.getCheckContent());
        }
    };


    /**
     * Shows the scan line, sets the vehicle_no_error image and slides the line from 100 px left of
     * its position to screen width plus 250 px, which is 1330 px on a 1080 px screen. Played twice
     * at 3750 ms, it ends at 7500 ms, hiding the line and showing vehicle_has_error.
     */
    private void startAnim() {
        scanImg.setVisibility(View.VISIBLE);
        vehicleChecking.setImageResource(R.mipmap.vehicle_no_error);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int W_screen = dm.widthPixels+250;
        // The animation and its listener are built only on the first call, so the width read then
        // fixes the end offset for every later sweep.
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
                    vehicleChecking.setImageResource(R.mipmap.vehicle_has_error);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            translateAnimation.setRepeatCount(1);
        }
        scanImg.startAnimation(translateAnimation);
    }

    /**
     * Cancels the sweep only if startAnim has already built it.
     */
    private void stopAnim() {
        if (translateAnimation != null) {
            translateAnimation.cancel();
        }
    }

}
