/*
 * Shows the first annual-bill page with an intro animation in two phases of 1500 ms each. First
 * the divider grows from its left edge while the title and content stay hidden. Then the title
 * fades in and the content text grows from its top-left corner.
 */
package com.mirelix.tianying.MineFragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelix.tianying.R;

public class BillFirstFragment extends Fragment {


    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.content_txt)
    TextView contentTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_first, container, false);
        ButterKnife.bind(this, view);
        ObjectAnimator dividerSX = ObjectAnimator.ofFloat(divider, "scaleX", 0.0f, 1f);
        // Given a single value, ObjectAnimator runs from the view's current pivot to 0, the left
        // edge, so the divider widens rightward.
        ObjectAnimator dividerPivotX = ObjectAnimator.ofFloat(divider, "pivotX", 0f);

        // These hold title alpha and content scaleY at 0 during the first phase. Because scaleY is
        // 0, the content stays hidden even though its scaleX is not yet animated.
        ObjectAnimator titleTxtXuanFu = ObjectAnimator.ofFloat(titleTxt, "alpha", 0f, 0.0f);
        ObjectAnimator contentTxtXuanFu = ObjectAnimator.ofFloat(contentTxt, "scaleY", 0f, 0.0f);
        ObjectAnimator titleTxtXuanFu02 = ObjectAnimator.ofFloat(titleTxt, "alpha", 0.0f, 1f);
        ObjectAnimator contentTxtXuanFu02 = ObjectAnimator.ofFloat(contentTxt, "scaleY", 0.0f, 1f);
        ObjectAnimator contentTxtSX = ObjectAnimator.ofFloat(contentTxt, "scaleX", 0f, 1f);
        ObjectAnimator contentTxtPivotX = ObjectAnimator.ofFloat(contentTxt, "pivotX", 0f);
        ObjectAnimator contentTxtPivotY = ObjectAnimator.ofFloat(contentTxt, "pivotY", 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500);
        // play/with starts the first four animators together. Each before() call adds its animator
        // after dividerSX, so all five second-phase animators start together once the first phase
        // ends, about 3000 ms in total.
        animatorSet.play(dividerSX).with(dividerPivotX).with(titleTxtXuanFu).with(contentTxtXuanFu).before(titleTxtXuanFu02).before(contentTxtXuanFu02).before(contentTxtPivotX).before(contentTxtPivotY).before(contentTxtSX);
        animatorSet.start();
        return view;
    }
}
