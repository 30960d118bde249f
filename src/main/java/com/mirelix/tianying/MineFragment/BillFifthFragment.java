/*
 * Shows the last annual-bill page, where two dot images pulse together by scaling both axes from
 * 0.5 to 1 and back to 0.5. The animation is built and started each time the view is created and
 * cancelled when the view is destroyed.
 */
package com.mirelix.tianying.MineFragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelix.tianying.R;

public class BillFifthFragment extends Fragment {


    @BindView(R.id.point01)
    ImageView point01;
    @BindView(R.id.point02)
    ImageView point02;
    private AnimatorSet animatorSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_fifth, container, false);
        ButterKnife.bind(this, view);
        ObjectAnimator pointSX1 = ObjectAnimator.ofFloat(point01, "scaleX", 0.5f, 1f, 0.5f);
        // 100000 repeats keeps the pulse running for practically the whole time the page is shown.
        pointSX1.setRepeatCount(100000);
        ObjectAnimator pointSY1 = ObjectAnimator.ofFloat(point01, "scaleY", 0.5f, 1f, 0.5f);
        pointSY1.setRepeatCount(100000);
        ObjectAnimator pointSX2 = ObjectAnimator.ofFloat(point02, "scaleX", 0.5f, 1f, 0.5f);
        pointSX2.setRepeatCount(100000);
        ObjectAnimator pointSY2 = ObjectAnimator.ofFloat(point02, "scaleY", 0.5f, 1f, 0.5f);
        pointSY2.setRepeatCount(100000);

        animatorSet = new AnimatorSet();
        // The set's duration applies to each child, so one 0.5→1→0.5 cycle takes 2000 ms and both
        // dots stay in step.
        animatorSet.setDuration(2000);
        animatorSet.playTogether(pointSX1,pointSY1,pointSX2,pointSY2);
        animatorSet.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the repeating animators, which would otherwise keep running on views
        // that are gone.
        animatorSet.cancel();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }



}
