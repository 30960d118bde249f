package com.mirelix.tianying.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The round image buttons of the vehicle tab (power, arm and find). The image shows the state the
 * code sets with setImageResource; clicks and touches reach the listeners set on it.
 */
public class ThumbnailView extends ImageView {

    public ThumbnailView(Context context) {
        super(context);
        setClickable(true);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }
}
