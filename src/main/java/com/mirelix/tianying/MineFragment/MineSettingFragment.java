/*
 * Shows a profile tab: an avatar and nickname read from saved preferences, above a list of rows
 * that each open another screen. Views are found through the host activity once it exists, and
 * this fragment is then set as the click listener for each of them. onStart reloads the header
 * every time the fragment starts. Logout asks for confirmation. It then clears the saved login
 * data, disconnects the binder taken from MainActivity, opens the login screen, finishes the host
 * and unregisters push.
 */
package com.mirelix.tianying.MineFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseApplication;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.LoginAndRegister.LoginActivity;
import com.mirelix.tianying.MainActivity;
import com.mirelix.tianying.NewBlueTooth.BLueService;
import com.mirelix.tianying.R;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineSettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Taken from MainActivity when the tab is first created and each time it is shown again
     * through onHiddenChanged; logout skips the disconnect only while there is no binder.
     */
    private BLueService.BlueBinder myBinder;
    /**
     * Every row here, plus logoutTx and userIcon, is routed to onClick by initData.
     */
    private RelativeLayout myVehicle,
            fenceSetting,
            referenceSetting,
            about,
            discoverFriend,
            annualBill,
            addedService,
            lightSetting;
    private TextView logoutTx;
    private CircleImageView userIcon;
    private TextView nickname;
    /**
     * Hold the last values read in onStart; either is null when nothing was saved under its key.
     */
    private String url;
    private String nickName;

    public MineSettingFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up through the activity rather than through this returned view,
        // which works only once this view is attached to the activity's window.
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initView must come before initData, because initData calls setOnClickListener on the
        // fields that initView fills. The cast in the last step throws ClassCastException if the
        // host is not MainActivity.
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        myBinder = ((MainActivity) getActivity()).getBtBinder();
    }

    private void initView() {
        // A lookup that finds no matching id leaves its field null, and initData would then throw
        // on it.
        myVehicle = (RelativeLayout) getActivity().findViewById(R.id.my_vehicle);
        fenceSetting = (RelativeLayout) getActivity().findViewById(R.id.fence_setting);
        referenceSetting = (RelativeLayout) getActivity().findViewById(R.id.reference_setting);
        about = (RelativeLayout) getActivity().findViewById(R.id.app_about);
        discoverFriend = (RelativeLayout) getActivity().findViewById(R.id.discover_friend);
        annualBill = (RelativeLayout) getActivity().findViewById(R.id.annual_bill);
        addedService = (RelativeLayout) getActivity().findViewById(R.id.added_service);
        lightSetting = (RelativeLayout) getActivity().findViewById(R.id.light_setting);
        logoutTx = (TextView) getActivity().findViewById(R.id.logout);
        userIcon = (CircleImageView) getActivity().findViewById(R.id.user_icon);
        nickname = (TextView) getActivity().findViewById(R.id.user_nickname);
    }

    private void initData() {
        myVehicle.setOnClickListener(this);
        fenceSetting.setOnClickListener(this);
        referenceSetting.setOnClickListener(this);
        about.setOnClickListener(this);
        discoverFriend.setOnClickListener(this);
        annualBill.setOnClickListener(this);
        logoutTx.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        addedService.setOnClickListener(this);
        lightSetting.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reading here rather than once at creation lets changes saved by another screen show up
        // when the fragment starts again.
        url = SpUtils.getString("UserIcon", null);
        nickName = SpUtils.getString("UserNickName", null);
        // A null url sends no request, so only the no_icon placeholder is shown.
        Picasso.with(BaseApplication.getContext())
                .load(url)
                .placeholder(R.mipmap.no_icon)
                .into(userIcon);
        // Only null triggers the fallback label; any saved string, even an empty one, is shown as
        // it is.
        if (nickName == null) {
            nickname.setText("昵称");
        } else {
            nickname.setText(nickName);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id maps to a static launcher of its screen that takes the host activity as context;
        // an id with no case is ignored.
        switch (v.getId()) {
            case R.id.user_icon:
                UserInfoActivity.JumpIntent(getActivity());
                break;
            case R.id.my_vehicle:
                BindVehicleActivity.jumpIntent(getActivity());
                break;
            case R.id.fence_setting:
                FenceSettingActivity.jumpIntent(getActivity());
                break;
            case R.id.light_setting:
                LightSettingActivity.JumpIntent(getActivity());
                break;
            case R.id.reference_setting:
                ReferenceSettingActivity.jumpIntent(getActivity());
                break;
            case R.id.added_service:
                OtherServiceActivity.JumpToOtherService(getActivity());
                break;
            case R.id.discover_friend:
                DiscoverFriendActivity.JumpIntent(getActivity());
                break;
            case R.id.annual_bill:
                AnnualBillActivity.JumpIntent(getActivity());
                break;
            case R.id.app_about:
                AboutActivity.JumpIntent(getActivity());
                break;
            case R.id.logout:
                // Logout runs only on the positive button. The negative button, a back press or a
                // touch outside the dialog close it with nothing changed, because it is
                // cancelable.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("确定退出？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the login flag and the stored device identifiers so none of them
                        // carry over into the next session.
                        SpUtils.putBoolean("isLogin", false);
                        SpUtils.putString("DeviceID", null);
                        SpUtils.putString("SnID", null);

                        if (myBinder != null) {
                            myBinder.disConnected();
                        }
                        // The login screen is started before the host finishes. getActivity()
                        // stays usable for the push call below because finish() only schedules
                        // destruction.
                        LoginActivity.jumpLoginIntent(getActivity());
                        getActivity().finish();
                        // Both callbacks are empty, so a failed unregistration goes unnoticed.
                        XGPushManager.unregisterPush(getActivity(), new XGIOperateCallback() {
                            @Override
                            public void onSuccess(Object o, int i) {

                            }

                            @Override
                            public void onFail(Object o, int i, String s) {

                            }
                        });
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(true);
                builder.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Showing or hiding a fragment does not rerun onStart, so only the binder is refreshed here;
     * the avatar and nickname are not reloaded.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Fetched again because the activity's binder may have been created or replaced since
            // onActivityCreated.
            myBinder = ((MainActivity) getActivity()).getBtBinder();
        }
    }
}
