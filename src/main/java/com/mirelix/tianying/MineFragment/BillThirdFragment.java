/*
 * Inflates fragment_bill_third, starts the animation drawn by its bound image, and keeps that one
 * AnimationDrawable so later visibility hints can start it again or stop it.
 */
package com.mirelix.tianying.MineFragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelix.tianying.R;

public class BillThirdFragment extends Fragment {
    @BindView(R.id.ani)
    ImageView aniImg;

    private AnimationDrawable animationDrawable;
    public BillThirdFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bill_third, container, false);
        // Binding has to come before the next line, because aniImg is only filled in by
        // ButterKnife and would be null if read earlier.
        ButterKnife.bind(this,view);
        animationDrawable = (AnimationDrawable) aniImg.getDrawable();
        animationDrawable.start();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (animationDrawable!=null) {
            if (isVisibleToUser) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }
    }
}
