/*
 * Base for the app's activities: onCreate sets the layout from getId, then calls initView and
 * initData in that order, so views are found before they are filled.
 */
package com.mirelix.tianying.Base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getId());
        initView();
        initData();
    }

    protected abstract int getId();

    protected abstract void initView();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }
}
