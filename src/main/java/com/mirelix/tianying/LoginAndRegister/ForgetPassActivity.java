/*
 * A password-reset screen. The user requests an SMS code for a phone number and then submits the
 * phone, a new password, its confirmation and the code. A shared isSendMSg flag and a 30-second
 * CountDownTimer stop repeated code requests. The timer's callbacks, onPause and onResume all
 * rewrite that flag and the button label. Both network calls go through RestClient with Retrofit
 * callbacks, and the reset flow owns a ProgressDialog that each handled outcome must dismiss.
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

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.Base.CommonBack;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.R;
import com.mirelix.tianying.http.RestClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {

    private TextView head;
    private LinearLayout back;
    private ImageView head_img;
    private View divider;
    private Button forgetBt;
    private EditText forget_phone;
    private EditText forget_pass;
    private EditText forget_confirm_pass;
    private EditText forget_msg;
    private TextView msg_bt;
    private LinearLayout forgetPhoneLayout;
    private LinearLayout forgetPassLayout;
    private LinearLayout forgetMsgLayout;
    private LinearLayout forgetConfirmPassLayout;
        /**
         * True when a new SMS code may be requested. It becomes false on every timer tick and is
         * set back to true by the timer's onFinish, by onResume and, through onFinish, by onPause
         * and request failure.
         */
        private boolean isSendMSg = true;

    @Override
    protected int getId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initData() {
        // head and msg_bt are assigned in initView, so this method must run after it or these
        // calls throw NullPointerException.
        head.setText("忘记密码");
        msg_bt.setOnClickListener(this);
        msg_bt.setText("获取验证码");
    }

    @Override
    protected void initView() {
        head = (TextView) bindView(R.id.head_tx);
        back = (LinearLayout) bindView(R.id.back_layout);
        //默认情况为头部只有后退键，其他标题栏item 需要自定义
        head_img = (ImageView) bindView(R.id.head_logo);
        head_img.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        divider = bindView(R.id.divider);
        forgetBt = (Button) bindView(R.id.forget_bt);
        forgetBt.setOnClickListener(this);
        forget_msg = (EditText) bindView(R.id.forget_msg);
        msg_bt = (TextView) bindView(R.id.forget_Msg_btn);
        forget_pass = (EditText) bindView(R.id.forget_pass);
        forget_confirm_pass = (EditText) bindView(R.id.forget_confirm_pass);
        forget_phone = (EditText) bindView(R.id.forget_phone);
        forgetPhoneLayout = (LinearLayout) bindView(R.id.forget_phone_layout);
        forgetPassLayout = (LinearLayout) bindView(R.id.forget_pass_layout);
        forgetMsgLayout = (LinearLayout) bindView(R.id.forget_msg_layout);
        forgetConfirmPassLayout = (LinearLayout) bindView(R.id.forget_confirm_pass_layout);
    }


    /**
     * Accepts exactly 11 digits that start with 1 followed by 3, 5 or 8; for example "13812345678"
     * passes, and empty or null input returns false without running the regex.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][358]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else return mobiles.matches(telRegex);
    }

    private ProgressDialog dialog; //传输进度对话框

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_Msg_btn:
            if (isSendMSg) {
                // The number must be non-empty and pass isPhoneNumberValid before anything is
                // sent; otherwise only a toast is shown and the timer does not start.
                if (forget_phone.getText().toString().length() != 0 && isPhoneNumberValid(forget_phone.getText().toString())) {
                    // The countdown starts before the request goes out, so taps made while it is
                    // in flight hit the isSendMSg check and are refused.
                    timer.start();
                    String phone = forget_phone.getText().toString();
                    RestClient.getRestService().getMsg(phone, 1, new Callback<MsgBackBean>() {
                        @Override
                        public void success(MsgBackBean msgBackBean, Response response) {
                            // A successful reply only logs; nothing is shown to the user, and any
                            // other errorCode or errmsg is ignored.
                            if (msgBackBean.getErrorCode().equals("0")) {
                                if (msgBackBean.getData().getErrmsg().equals("OK")) {
                                    Log.e("Register", "短信获取成功");
                                }
                            }
                        }
                        @Override
                        public void failure(RetrofitError error) {
                            // Stopping the countdown and calling onFinish re-enables the code button
                            // and restores its label so the user can retry at once.
                            timer.cancel();
                            timer.onFinish();
                            ToastUtils.show("获取验证码失败", 3000);
                        }
                    });
                }
                else
                    ToastUtils.show("确认手机号输入正确", 3000);
            }
            else {
                ToastUtils.show("验证码已发送，请耐心等待", 3000);
            }
            break;

            case R.id.forget_bt:
                // The dialog must be shown before registerMsg runs, because registerMsg dismisses
                // it on an empty phone, on an empty or mismatched password or an empty code, on
                // network failure, and on every server code.
                dialog = ProgressDialog.show(this, null, "密码修改中...");
                registerMsg();
                break;


        }
    }


    private void registerMsg() {

        String phone = forget_phone.getText().toString();
        String pass = forget_pass.getText().toString();
        String comfrim = forget_confirm_pass.getText().toString();
        String msg = forget_msg.getText().toString();

        // The checks run in order: an empty phone fails first, then the password must be
        // non-empty and equal to its confirmation, and the SMS code non-empty.
        if (phone.length() == 0) {
            dialog.dismiss();
            ToastUtils.show("手机号为空", 2000);
        } else if (pass.length() != 0 && pass.equals(comfrim) && msg.length() != 0) {
            ForgetRequest registerRequest = new ForgetRequest();
            Log.e("sss", phone + " s  " + msg + "  ssss  ");
            registerRequest.mobile = phone;
            registerRequest.password = pass;
            registerRequest.smscode = msg;
            RestClient.getRestService().forgetPass(registerRequest, new Callback<CommonBack>() {
                @Override
                public void success(CommonBack commonBack, Response response) {
                    // On code "0" the login screen is opened and this activity finishes, so Back
                    // does not return to the reset form.
                    if (commonBack.errorCode.equals("0")) {
                        dialog.dismiss();
                        LoginActivity.jumpLoginIntent(ForgetPassActivity.this);
                        ToastUtils.show("密码修改成功", 3000);
                        finish();
                    }
                    else if(commonBack.errorCode.equals("19")){
                        dialog.dismiss();
                        ToastUtils.show("手机号未注册",2000);
                    }
                    else if(commonBack.errorCode.equals("24")){
                        dialog.dismiss();
                        ToastUtils.show("验证码错误",2000);
                    }
                    else {
                        dialog.dismiss();
                        ToastUtils.show("修改失败", 2000);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    ToastUtils.show("修改失败", 2000);
                }
            });
        } else {
            dialog.dismiss();
            ToastUtils.show("确认密码,和验证码输入正确", 2000);
        }
    }

    /**
     * Lasts 30 s and ticks once per second. The label shows whole seconds left by integer
     * division, so 12,500 ms remaining shows "12s". msg_bt is assigned later in initView, which is
     * safe because callbacks only run after start().
     */
    private CountDownTimer timer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            isSendMSg = false;
            msg_bt.setText(millisUntilFinished / 1000 + "s");
        }
        @Override
        public void onFinish() {
            isSendMSg = true;
            msg_bt.setText("获取验证码");
        }
    };

    public static void jumpForget(Context context) {
        Intent intent = new Intent(context, ForgetPassActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both patterns need 11 digits, grouped 3-3-5 or 3-4-4, with optional parentheses around the
     * first group and an optional dash or space between groups. "13812345678" and "138-1234-5678"
     * match; "138 1234 567" does not. The patterns are compiled again on every call.
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
        String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);

        Pattern pattern2 = Pattern.compile(expression2);
        Matcher matcher2 = pattern2.matcher(inputStr);
        if (matcher.matches() || matcher2.matches()) {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the countdown and resets the flag and label through onFinish,
        // so the code button is usable again on return.
        timer.cancel();
        timer.onFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables code requests on every resume, regardless of the countdown's state.
        isSendMSg = true;
    }
}
