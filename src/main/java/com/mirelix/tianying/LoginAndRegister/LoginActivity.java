/*
 * A login screen that checks the phone and password fields are non-empty, shows a progress dialog
 * and posts a LoginRequest through RestClient. On server code "0" it stores the returned account
 * fields in SpUtils and sets isLogin before handing off to MainActivity. It first wipes all stored
 * preferences if a different account signs in. It also opens registration for a result so the
 * returned phone and password can fill the form, and it links to password reset and user rules.
 */
package com.mirelix.tianying.LoginAndRegister;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseActivity;
import com.mirelix.tianying.Base.BaseApplication;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.Base.ToastUtils;
import com.mirelix.tianying.MainActivity;
import com.mirelix.tianying.R;
import com.mirelix.tianying.http.RestClient;
import com.mirelix.tianying.http.model.RestResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText loginPhone;
    private EditText loginPass;
    private TextView registerLayout;
    private Button login_btn;
    private LinearLayout phoneLayout;
    private LinearLayout passLayout;
    private TextView forget_Tx;
    private ProgressDialog dialog; //传输进度对话框
    private TextView userRuleTxt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

        // forget_Tx gets its listener in initView instead, so all four click targets are wired
        // only after both setup methods have run.
        login_btn.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        userRuleTxt.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        loginPhone= (EditText)bindView(R.id.login_phone);
        loginPass= (EditText)bindView(R.id.login_pass);
        registerLayout=(TextView)bindView(R.id.jump_register);

        login_btn= (Button) bindView(R.id.login_bt);
        phoneLayout =(LinearLayout)bindView(R.id.phone_layout);
        forget_Tx=(TextView)bindView(R.id.forget_tx);
        forget_Tx.setOnClickListener(this);
        passLayout =(LinearLayout)bindView(R.id.pass_layout);
        userRuleTxt=(TextView)bindView(R.id.user_rule_txt);

        // Each input's wrapper layout switches between the focused and unfocused frame drawables
        // as focus moves between the two fields.
        loginPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    passLayout.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.frame_style));
                }
                else{
                    passLayout.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(),R.drawable.frame_nofocus_style));
                }
            }
        });
        loginPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    phoneLayout.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(),R.drawable.frame_style));
                }
                else{
                    phoneLayout.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(),R.drawable.frame_nofocus_style));
                }
            }
        });
    }

    @Override
    protected int getId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jump_register:
                Intent intent = new Intent(this,RegisterActivity.class);
                // Request code 99 pairs with the check in onActivityResult, which fills the form
                // only when RegisterActivity also returns result code 99.
                startActivityForResult(intent, 99);
                break;
            case R.id.forget_tx:
                ForgetPassActivity.jumpForget(this);
                break;
            case R.id.login_bt:
                loginCheck();
                break;
            case R.id.user_rule_txt:
                startActivity(new Intent(this,UserRulesActivity.class));
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When both codes are 99, data must be non-null; a null Intent here would throw
        // NullPointerException.
        if (requestCode==99&&resultCode==99){
            loginPhone.setText(data.getCharSequenceExtra("Registerphone"));
            loginPass.setText(data.getCharSequenceExtra("Registerpass"));
        }
    }
    private void loginCheck() {
        String phone = loginPhone.getText().toString();
        String pass = loginPass.getText().toString();
        // Both fields must be non-empty; otherwise no request is made and no dialog is shown.
        if (phone.length() != 0 && pass.length() != 0) {
            dialog = ProgressDialog.show(this, null, "登录中...");
            LoginRequest request = new LoginRequest();
            request.mobile = loginPhone.getText().toString();
            request.password = loginPass.getText().toString();
            RestClient.getRestService().login(request, new Callback<LoginBackBean>() {
                @Override
                public void success(LoginBackBean loginBackBean, Response response) {
                    if (loginBackBean.getErrorCode().equals("0")) {
                        if(loginBackBean.getData() == null) {
                            dialog.dismiss();
                            return;
                        }
                        // If the returned accountId differs from the stored one, all preferences
                        // are cleared before the new values are written. Since equals(null) is
                        // false, a first login with nothing stored also clears everything.
                        if(!loginBackBean.getData().getAccount().getAccountId().equals(SpUtils.getString("AccountId",null))){
                            SpUtils.cleanAll();
                        }
                        SpUtils.putString("AccountId",loginBackBean.getData().getAccount().getAccountId());
                        SpUtils.putString("UserIcon",loginBackBean.getData().getAccount().getAvatar());
                        SpUtils.putString("UserNickName",loginBackBean.getData().getAccount().getNickName());
                        SpUtils.putString("UserPhone",loginBackBean.getData().getAccount().getMobile());
                        dialog.dismiss();
                        // isLogin is set only after the account fields are stored, so a reader
                        // that sees true also finds AccountId and the profile values.
                        SpUtils.putBoolean("isLogin", true);
                        MainActivity.getMainIntent(LoginActivity.this);
                        LoginActivity.this.finish();

                    } else {
                        dialog.dismiss();
                        ToastUtils.show("登录失败", 3000);
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    // getBodyAs parses the error body into RestResponse; codes "10" and "20" get
                    // specific toasts, and any other code shows nothing.
                    RestResponse restResponse = (RestResponse)error.getBodyAs(RestResponse.class);
                    // a network error carries no response body
                    if (restResponse != null) {
                        if (restResponse.mErrorCode.equals("10")) {
                            ToastUtils.show("手机号未注册",3000);
                        } else if(restResponse.mErrorCode.equals("20")){
                            ToastUtils.show("密码错误",3000);
                        }
                    }
                    // Every failure path marks the user as logged out, including network errors
                    // that carry no body.
                    SpUtils.putBoolean("isLogin",false);
                }
            });
        } else
            ToastUtils.show("输入有误,请重新输入.", 2000);
    }

    public static void jumpLoginIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

}
