package com.fenlefen.theballer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.core.GlobalStaticConstant;
import com.fenlefen.theballer.core.RequestConstance;
import com.fenlefen.theballer.presenter.LoginPresenter;
import com.fenlefen.theballer.presenter.LoginPresenterImp;
import com.fenlefen.theballer.ui.views.mvpviews.LoginView;
import com.fenlefen.theballer.ui.views.mvpviews.SocialView;
import com.umeng.socialize.controller.UMSocialService;

import de.greenrobot.event.EventBus;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView, SocialView {

    private EditText etPhone;
    private EditText etPWd;
    private TextView tvLogin;
    private TextView tvRegister;
    private TextView tvForgetPwd;
    private TextView tvAgreement;
    private LoginPresenter mLoginPresenter;
    private UMSocialService mController = new UMSocialService();
    // 用户选择的第三方平台
    private String mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.account_login);
        mLoginPresenter = new LoginPresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_login;
    }

    private void initialize() {
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPWd = (EditText) findViewById(R.id.etPWd);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
        tvAgreement = (TextView) findViewById(R.id.tvAgreement);
        // 上次登录的手机号
        etPhone.setText(mLoginPresenter.getUserAccount());
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        findViewById(R.id.tvLoginSina).setOnClickListener(this);
        findViewById(R.id.tvLoginWeixin).setOnClickListener(this);
    }

    /**
     * 第三方登录：授权成功后交给 onSuccess，失败时提示
     */
    private void socialLogin(String platform) {
        mSource = platform;
        mController.login(this, platform, new UMSocialService.LoginListener() {
            @Override
            public void onComplete(String openId, String accessToken, String nickname, String profileImageUrl) {
                onSuccess(openId, accessToken, nickname, profileImageUrl);
            }

            @Override
            public void onError(String platform, int code) {
                showError(getString(R.string.account_login_not_available), code);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLogin:
                mLoginPresenter.onLogin(etPhone.getText().toString(), etPWd.getText().toString());
                break;
            case R.id.tvRegister:
                startActivityForResult(new Intent(this, RegisterActivity.class), RequestConstance.REQUEST_CODE_REGISTER);
                break;
            case R.id.tvForgetPwd:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.tvAgreement:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.tvLoginSina:
                socialLogin(UMSocialService.PLATFORM_SINA);
                break;
            case R.id.tvLoginWeixin:
                socialLogin(UMSocialService.PLATFORM_WEIXIN);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功即已登录
        if (requestCode == RequestConstance.REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            onSuccess();
        }
    }

    @Override
    public void onSuccess() {
        EventBus.getDefault().post(GlobalStaticConstant.LOGIN_SUCCESS);
        finish();
    }

    @Override
    public void onSuccess(String openId, String accessToken, String nickname, String profileImageUrl) {
        mLoginPresenter.onLogin(mSource, openId, nickname, profileImageUrl);
    }
}
