/*
 * Shows a value-added services screen: a title bar with its logo hidden and a back button, above a
 * list backed by OtherServiceAdapter. initView binds the fields through ButterKnife and attaches
 * the adapter. initData then gives the adapter a fixed row count.
 */
package com.mirelix.tianying.MineFragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.R;

public class OtherServiceActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.other_service_recycle)
    RecyclerView otherServiceView;
    @BindView(R.id.head_logo)
    ImageView headLogo;
    @BindView(R.id.head_tx)
    TextView headTx;
    @BindView(R.id.back_layout)
    LinearLayout backLayout;
    private OtherServiceAdapter adapter;

    @Override
    protected void initData() {
        SimMsg();
    }

    @Override
    protected void initView() {
        // Must run before any @BindView field is touched below; it fills them through
        // OtherServiceActivity_ViewBinding.
        ButterKnife.bind(this);
        headLogo.setVisibility(View.GONE);
        headTx.setText("增值服务");
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);
        adapter = new OtherServiceAdapter(this);
        otherServiceView.setLayoutManager(new LinearLayoutManager(this));
        otherServiceView.setAdapter(adapter);
    }

    private void SimMsg(){
        // If the adapter has not been created yet, the list stays empty.
        if(otherServiceView != null && adapter != null){
            // Sets only a count of eight. No notify call follows, so the rows appear only if this
            // runs before the list first lays out.
            adapter.setData(8);
        }
    }

    @Override
    protected int getId() {
        return R.layout.activity_otherservice;
    }

    public static void JumpToOtherService(Context context){
        Intent intent = new Intent(context,OtherServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
