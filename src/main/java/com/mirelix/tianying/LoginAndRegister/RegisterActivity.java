/*
 * Runs the phone-number registration screen: the user enters a phone number, asks for an SMS code,
 * types a password twice and submits, and the request goes out through RestClient. On a successful
 * reply the phone number and password go back to the calling activity with result code 99, and the
 * screen closes. initData also starts a one-shot AMap location request, and the fix, if one has
 * arrived by submit time, adds coordinates, address and province to the request. A 30-second
 * CountDownTimer and the isSendMSg flag stop repeated code requests, and onPause and onResume
 * reset both. initData uses views that initView binds, so initView must run first.
 */
package com.mirelix.tianying.LoginAndRegister;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.R;
import com.mirelix.tianying.http.RestClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {


    /**
     * Non-null only between activate and deactivate; activate checks it so a second client is
     * never started while one exists.
     */
    private AMapLocationClient mapLocationClient;
    private AMapLocationClientOption mapLocationClientOption;
    private LinearLayout back;
    private ImageView head_img;
    private TextView head;
    private EditText registerPhone,register_confirmPass,registerPass,registerMsg;
    private TextView getMsgBtn,userRuleTxt;
    private String province;
    private Button registerBt;

    /**
     * True means a new SMS code may be requested; timer ticks clear it, and onFinish and onResume
     * set it back.
     */
    private boolean isSendMSg = true;
    private LinearLayout registerPhoneLayout, registerMsgLayout, registerPassLayout, registerConfirmPassLayout;
    private ProgressDialog dialog;
    /**
     * Latest location fix, or null until the first callback arrives; registerMsg leaves the
     * location fields unset while it is null.
     */
    private AMapLocation aMapLocation;

    /**
     * 倒计时类
     */
    private CountDownTimer timer= new CountDownTimer(30*1000,1000) {
        // Integer division drops the fraction, so the label counts down in whole seconds, e.g.
        // 12500 ms left shows "12s".
        @Override
        public void onTick(long millisUntilFinished) {
            isSendMSg = false;
            getMsgBtn.setText(millisUntilFinished/1000+"s");
        }

        @Override
        public void onFinish() {
            isSendMSg = true;
            getMsgBtn.setText("获取验证码");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Matches onPause, which cancelled the countdown, so a code can be requested again after
        // coming back to this screen.
        isSendMSg = true;
    }

    @Override
    protected void initData() {
        head.setText("注册");
        getMsgBtn.setOnClickListener(this);
        registerBt.setOnClickListener(this);
        userRuleTxt.setOnClickListener(this);
        getMsgBtn.setText("获取验证码");
        // Location is requested once per activity here, early, so a fix may be ready before the
        // user submits.
        activate();
    }

    @Override
    protected void initView() {
        head= (TextView) bindView(R.id.head_tx);
        back= (LinearLayout) bindView(R.id.back_layout);
        head_img= (ImageView) bindView(R.id.head_logo);
        head_img.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);

        //后退
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       registerPhone= (EditText) bindView(R.id.register_phone);
        registerMsg= (EditText) bindView(R.id.register_msg);
        registerPass= (EditText) bindView(R.id.register_pass);
        register_confirmPass= (EditText) bindView(R.id.register_confirm_pass);
        getMsgBtn = (TextView) bindView(R.id.getMsg_btn);
        registerBt= (Button) bindView(R.id.register_bt);
        registerPhoneLayout= (LinearLayout) bindView(R.id.register_phone_layout);
        registerPassLayout= (LinearLayout) bindView(R.id.register_pass_layout);
        registerMsgLayout= (LinearLayout) bindView(R.id.register_msg_layout);
        registerConfirmPassLayout= (LinearLayout) bindView(R.id.register_confirm_pass_layout);
        userRuleTxt= (TextView) bindView(R.id.user_rule_txt);
    }

    @Override
    protected int getId() {
        return R.layout.activity_register;
    }

    /**
     * Accepts exactly 11 characters: a 1, then 3, 5 or 8, then nine digits. A null or empty string
     * returns false before the regex runs.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][358]\\d{9}";
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_rule_txt:
                startActivity(new Intent(RegisterActivity.this,UserRulesActivity.class));
                break;

            case R.id.getMsg_btn:
                // Checks run in order: the countdown flag, then a non-empty number, then its
                // format. An empty number and a badly formatted one both show the same toast.
                if (isSendMSg) {
                    if (registerPhone.getText().toString().length() != 0) {
                        if (isPhoneNumberValid(registerPhone.getText().toString())) {
                            // The timer starts before the request so the button locks at once; the
                            // failure callback unlocks it.
                            timer.start();
                            String phone = registerPhone.getText().toString();
                            RestClient.getRestService().getMsg(phone, 1, new Callback<MsgBackBean>() {
                                @Override
                                public void success(MsgBackBean msgBackBean, Response response) {
                                    // The success toast shows only when errorCode is "0" and
                                    // errmsg is "OK"; any other reply shows nothing.
                                    if (msgBackBean.getErrorCode().equals("0")&&msgBackBean.getData().getErrmsg().equals("OK")){
                                        ToastUtils.show("验证码获取成功", 3000);
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // The countdown is stopped and onFinish resets the button text
                                    // and flag, so the user can retry at once.
                                    timer.cancel();
                                    timer.onFinish();
                                    ToastUtils.show("验证码获取失败", 3000);
                                }
                            });

                        } else {
                            ToastUtils.show("确认手机号输入正确", 3000);
                        }
                    } else {
                        ToastUtils.show("确认手机号输入正确", 3000);
                    }
                }else{
                    ToastUtils.show("验证码已发送，请耐心等待", 3000);
                }

                break;

            case R.id.register_bt:
                // The dialog opens before validation, so every exit path in registerMsg must
                // dismiss it.
                dialog = ProgressDialog.show(this, null, "注册中...");
                registerMsg();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deactivate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown and puts the flag and button text back to the finished state when
        // the screen is left.
        timer.cancel();
        timer.onFinish();
    }

    /**
     * 注册
     */
    private void registerMsg() {
        final String phone = registerPhone.getText().toString();
        final String pass = registerPass.getText().toString();
        String comfrim = register_confirmPass.getText().toString();
        String msg = registerMsg.getText().toString();
        // The phone number is checked only for being empty here; its format was checked only when
        // the code was requested.
        if (phone.length()==0){
            dialog.dismiss();
            ToastUtils.show("手机号为空",2000);
            return ;
        }
        // The password must be non-empty and match its confirmation, and the code non-empty.
        if (!(pass.length() != 0 && pass.equals(comfrim) && msg.length() != 0)){
            dialog.dismiss();
            ToastUtils.show("确认密码,和验证码输入正确",2000);
            return ;

        }  else {
            final RegisterRequest registerRequest=new RegisterRequest();
            Log.e("sss",phone+"  s  "+msg+"  ssss  ");
            registerRequest.mobile = phone;
            registerRequest.password =pass;
            registerRequest.smscode =msg;
            // Location fields are filled only when a fix has already arrived; otherwise the
            // request goes out without them.
            if (aMapLocation!=null){
                registerRequest.lat=aMapLocation.getLatitude();
                registerRequest.lng =aMapLocation.getLongitude();
                registerRequest.address =aMapLocation.getAddress();
                registerRequest.province=aMapLocation.getProvince();
            }
            RestClient.getRestService().register(registerRequest,new Callback<RegisterBackBean>() {
                @Override
                public void success(RegisterBackBean registerBackBean, Response response) {
                    dialog.dismiss();
                    // Error code "0" returns to the caller; any other code stays on the screen with a
                    // message.
                    switch (registerBackBean.getErrorCode()) {
                        case "0":
                            // The caller's own intent is reused to carry the entered phone number
                            // and password back, under result code 99, to whoever started this
                            // screen for a result.
                            Intent intent2=getIntent();
                            intent2.putExtra("Registerphone",phone);
                            intent2.putExtra("Registerpass",pass);
                            setResult(99,intent2);
                            finish();
                            break;
                        default:
                            ToastUtils.show("注册失败",2000);
                            break;
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    // Every transport or HTTP failure gets this one message, which names a number
                    // already registered or a wrong code as the likely cause.
                    ToastUtils.show("手机号已注册,或确保验证码输入正确",2000);
                }
            });
        }

    }


    /**
     * 跳转到注册页
     * @param context
     */
    public static void jumpRegister(Context context){
        Intent intent=new Intent(context,RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 手机号是否正确
     * @param phoneNumber
     * @return
     */
    public  static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // 11位数字，可按3-3-5或3-4-4分组，分隔符为"-"或空格
        String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
        String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        Pattern pattern2 = Pattern.compile(expression2);
        Matcher matcher2 = pattern2.matcher(inputStr);
        // Either grouping is enough: "138 1234 5678" fails the first pattern, which needs five
        // final digits, but matches the second; "(138)123-45678" matches the first.
        if(matcher.matches()||matcher2.matches()){
            isValid = true;
        }
        return isValid;
    }

    /**
     * Configures high accuracy, a single fix and address lookup. The listener is set before
     * startLocation so the fix reaches onLocationChanged.
     */
    public void activate(){
        if (mapLocationClient == null) {
            mapLocationClient = new AMapLocationClient(this);
            mapLocationClientOption =new AMapLocationClientOption();
            //设置定位监听
            mapLocationClient.setLocationListener(this);
            //设置定位模式
            mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //只定位一次
            mapLocationClientOption.setOnceLocation(true);
            mapLocationClientOption.setNeedAddress(true);
            //设置定位参数
            mapLocationClient.setLocationOption(mapLocationClientOption);
            mapLocationClient.startLocation();
        }
    }

    /**
     * Stops and then destroys the client. Clearing the field afterwards lets activate build a new
     * one.
     */
    public void deactivate(){
        if (mapLocationClient != null) {
            mapLocationClient.stopLocation();
            mapLocationClient.onDestroy();
        }
        mapLocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stores the whole fix for registerMsg and keeps the province separately.
        this.aMapLocation=aMapLocation;
        province = aMapLocation.getProvince();
        Log.e("province",province);
    }
}
