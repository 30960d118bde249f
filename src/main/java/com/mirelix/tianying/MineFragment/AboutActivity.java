/*
 * Shows the About screen with the app's version name under a "v " prefix, next to the shared
 * header with its back button. The version is read from the package manager when the views are set
 * up, and a fallback text stands in if that lookup fails.
 */
package com.mirelix.tianying.MineFragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.R;

public class AboutActivity extends BaseActivity {

    private ImageView head_img;
    private LinearLayout back;
    private TextView head,version;

    @Override
    protected void initData() {

        head.setText("关于");

    }

    @Override
    protected void initView() {
        head= (TextView) bindView(R.id.head_tx);
        back= (LinearLayout) bindView(R.id.back_layout);
        head_img= (ImageView) bindView(R.id.head_logo);
        head_img.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        version=(TextView) bindView(R.id.version_num);
        //后退
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getVersion runs here, so the version is read once, when the views are bound.
        version.setText("v "+getVersion());
    }

    @Override
    protected int getId() {
        return R.layout.activity_about;
    }


    /**
     * 跳转到关于页
     * @param context
     */
    public static void JumpIntent(Context context){
        Intent intent=new Intent(context,AboutActivity.class);
        context.startActivity(intent);
    }


    /**
     * 获取当前版本号
     * @return
     */
    public String getVersion() {
        String versionStr;
        try {
            PackageManager manager =getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
             versionStr = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionStr="未发现版本号";
        }


        return versionStr;
    }


}
