/*
 * Shows a five-page annual travel bill as swipeable fragments, with a row of dot indicators under
 * the pager. onCreate makes the status bar translucent and tinted, builds one dot per entry in
 * imageIds, wires the page listener that moves the white dot, and then attaches an adapter over
 * five prebuilt fragments. The dot count comes from imageIds and the page count from fragmentList;
 * both are five, and the listener depends on that.
 */
package com.mirelix.tianying.MineFragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.mirelix.tianying.R;

import java.util.ArrayList;
import java.util.List;

public class AnnualBillActivity extends FragmentActivity implements View.OnClickListener {


    private ViewPager viewPager;
    private LinearLayout ll_point_group;
    private LinearLayout back;
    private TextView head;
    private ImageView headImg;
    private List<Fragment> fragmentList;
    private MyFragmentPagerAdapter fragmentAdapter;
    //指示点对应的图片id数组
    private int[] imageIds = {R.drawable.point_white,R.drawable.point_gray,R.drawable.point_gray,R.drawable.point_gray,R.drawable.point_gray};
    //上一个页面的位置
    private int lastPosition = 0;

    /**
     * 跳转到年度账单页
     *
     * @param context
     */
    public static void JumpIntent(Context context) {
        Intent intent = new Intent(context, AnnualBillActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_bill);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, hence the version guard; the tint
        // manager then colours the area behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_bg);
        viewPager= (ViewPager) findViewById(R.id.view_pager);
        // With five pages a limit of 4 keeps every page's fragment alive, so the views and
        // animations are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(4);
        ll_point_group= (LinearLayout) findViewById(R.id.ll_point_group);
        back= (LinearLayout) findViewById(R.id.back_layout);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        head= (TextView) findViewById(R.id.head_tx);
        head.setText("2016行程账单");
        headImg= (ImageView) findViewById(R.id.head_logo);
        headImg.setVisibility(View.GONE);

        //有几张图片就画几个点
        for (int i = 0; i < imageIds.length; i++) {
            //创建1个ImageView,并且设置点的背景
            ImageView point = new ImageView(this);
            point.setBackgroundResource(imageIds[i]);
            //加载布局参数,宽高包裹内容
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置左边距
            params.leftMargin = 20;

            //给ll_point_group添加子节点,并且添加布局参数
            ll_point_group.addView(point,params);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With five pages and five dots the position is already in range, e.g. 3 % 5 = 3,
                // so the modulo leaves it unchanged.
                position = position %imageIds.length;

                //上一个页面的位置的点,更改为灰色
                ll_point_group.getChildAt(lastPosition).setBackgroundResource(R.drawable.point_gray);
                //当前位置的点,更改为白色
                ll_point_group.getChildAt(position).setBackgroundResource(R.drawable.point_white);
                lastPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The order here is the page order, and it must match the dots in imageIds.
        fragmentList = new ArrayList<>();
        fragmentList.add(new BillFirstFragment());
        fragmentList.add(new BillSecondFragment());
        fragmentList.add(new BillThirdFragment());
        fragmentList.add(new BillForthFragment());
        fragmentList.add(new BillFifthFragment());
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;

        }
    }


    /**
     * 设置透明状态栏
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Serves the fragments prebuilt in fragmentList instead of creating new ones in getItem.
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance on every call for a position.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

}
