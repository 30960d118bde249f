/*
 * Fragment that shows a dashboard gauge and a motorbike animation. onCreateView inflates the
 * layout, binds the view fields through Butter Knife and starts all animations. onActivityCreated,
 * and onHiddenChanged whenever the fragment is shown again, call updateDashboard, which has an
 * empty body, and the latter also restarts the animations. onDestroyView releases the bindings,
 * and clicking the check text opens CheckActivity.
 */
package com.mirelix.tianying.SafeFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mirelix.tianying.R;
import com.mirelix.tianying.view.DashBoardView;
import com.mirelix.tianying.view.MotorBike;

public class StateFragment extends Fragment {
    @BindView(R.id.dashboard)
    DashBoardView dashboard;
    @BindView(R.id.to_check_txt)
    TextView toCheckTxt;
    @BindView(R.id.mileage_txt)
    TextView mileageTxt;
    @BindView(R.id.motorbike)
    MotorBike motorBike;
    private Unbinder unbinder;
    /**
     * The no-argument Handler attaches to the Looper of the thread that builds the fragment, and
     * its only case, what 0, does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the inflated view is not attached to the container, and the layout
        // params of its root element are not applied.
        View mView = inflater.inflate(R.layout.fragment_state, null);
        // Binding must come before initDashboard, because startRotation dereferences dashboard and
        // motorBike, which are null until bound.
        unbinder = ButterKnife.bind(this, mView);
        initDashboard();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateDashboard();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment restarts every animation, while hiding it stops none of them.
        if (!hidden) {
            updateDashboard();
            startRotation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, and unbinding a second time throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @OnClick(R.id.to_check_txt)
    void clickToCheck() {
        CheckActivity.JumpToCheckActivity(getActivity());
    }

    private void initDashboard() {
        startRotation();
    }

    private void updateDashboard() {
    }

    /**
     * Starts the four dashboard rotations and then the four motorbike animations in order, and
     * each angle listener ignores the angles it receives.
     */
    private void startRotation() {
        dashboard.startLeftRotation(new DashBoardView.AngleChangedListener() {
            @Override
            public void angleChanged(float angle) {

            }
        });
        dashboard.startRightRotation(new DashBoardView.AngleChangedListener() {
            @Override
            public void angleChanged(float angle) {

            }
        });
        dashboard.startPointRotation(new DashBoardView.AngleChangedListener() {
            @Override
            public void angleChanged(float angle) {

            }
        });
        dashboard.startTemperRotation(new DashBoardView.AngleChangedListener() {
            @Override
            public void angleChanged(float angle) {

            }
        });
        motorBike.startFirstAni();
        motorBike.startSecondAni();
        motorBike.startThirdAni();
        motorBike.startForthAni();
    }


}
