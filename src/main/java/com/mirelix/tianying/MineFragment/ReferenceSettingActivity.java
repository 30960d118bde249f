/*
 * Shows a preferences screen with two rows that open the mood light and smart light screens, under
 * a title bar whose logo is hidden. initView looks up the back button, the title views and both
 * rows. initData dereferences the two rows and the title, so it works only after initView has
 * filled them.
 */
package com.mirelix.tianying.MineFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.R;
import com.mirelix.tianying.light.MoodLightActivity;
import com.mirelix.tianying.light.SmartLightActivity;

public class ReferenceSettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView head;
    private ImageView headImg;

    private RelativeLayout
            moodLight,
            smartLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing; all setup goes through BaseActivity's hooks.
        super.onCreate(savedInstanceState);
    }

    public static void jumpIntent(Context context){
        Intent intent = new Intent(context,ReferenceSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        moodLight.setOnClickListener(this);
        smartLight.setOnClickListener(this);
        head.setText("偏好设置");
    }

    @Override
    protected void initView() {

        back = bindView(R.id.back_layout);
        // The back row is made visible and wired here, so it works even before initData runs.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        head = bindView(R.id.head_tx);
        headImg = bindView(R.id.head_logo);
        headImg.setVisibility(View.GONE);

        // A missing id leaves the field null, and setOnClickListener in initData then throws.
        moodLight = (RelativeLayout) findViewById(R.id.mood_light);
        smartLight = (RelativeLayout) findViewById(R.id.smart_light);
    }

    @Override
    protected int getId() {
        return R.layout.activity_reference_setting;
    }

    @Override
    public void onClick(View view) {
        // Both light screens are started on top of this one, which stays in the back stack; only
        // back_layout finishes it.
        switch (view.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.mood_light:
                MoodLightActivity.jumpMoodLightActivity(this);
                break;
            case R.id.smart_light:
                SmartLightActivity.jumpSmartLightActivity(this);
                break;
        }
    }
}
