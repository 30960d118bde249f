/*
 * Screen built on BaseActivity. initView binds the shared title bar, shows its back area and hides
 * its logo, and initData then sets the title, which depends on head having been bound first.
 */
package com.mirelix.tianying.MineFragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.R;

/**
 * Discover-friends page, opened from the settings tab: the shared title bar, whose back closes it.
 */
public class DiscoverFriendActivity extends BaseActivity {

    private LinearLayout back;
    private TextView head;
    private ImageView headImg;

    /**
     * Static entry point, so callers don't have to build the Intent themselves.
     */
    public static void JumpIntent(Context context) {
        Intent intent = new Intent(context, DiscoverFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Runs after initView, so head is already bound.
        head.setText("发现好友");
    }

    @Override
    protected void initView() {
        back = (LinearLayout) bindView(R.id.back_layout);
        back.setVisibility(View.VISIBLE);
        head = (TextView) bindView(R.id.head_tx);
        headImg = (ImageView) bindView(R.id.head_logo);
        headImg.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen started this one.
                finish();
            }
        });
    }

    @Override
    protected int getId() {
        return R.layout.activity_discover_friend;
    }
}
