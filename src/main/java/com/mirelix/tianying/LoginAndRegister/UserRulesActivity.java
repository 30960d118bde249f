/*
 * Shows the user-agreement screen: the header title is set, the logo is hidden and the back area
 * closes the activity. The agreement content comes entirely from the activity_user_rules layout.
 */
package com.mirelix.tianying.LoginAndRegister;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.R;

public class UserRulesActivity extends BaseActivity {

    private ImageView head_img;
    private LinearLayout back;
    private TextView head;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initData() {
        //设置标题
        head.setText("用户协议");
    }

    @Override
    protected void initView() {
        head= (TextView) bindView(R.id.head_tx);
        back= (LinearLayout) bindView(R.id.back_layout);
        head_img= (ImageView) bindView(R.id.head_logo);
        head_img.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);

        //后退
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getId() {
        return R.layout.activity_user_rules;
    }
}
