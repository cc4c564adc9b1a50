package com.fenlefen.theballer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.presenter.ForgetPasswordPresenter;
import com.fenlefen.theballer.presenter.ForgetPwdPresenterImp;
import com.fenlefen.theballer.ui.views.mvpviews.ForgetPwdView;
import com.fenlefen.theballer.utils.ToastUtil;

/**
 * 忘记密码：短信验证码登录后进入重置密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, ForgetPwdView {

    private static final int REQUEST_CODE_RESET = 4102;

    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvNext;
    private ForgetPasswordPresenter mForgetPasswordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.account_forget_title);
        mForgetPasswordPresenter = new ForgetPwdPresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_forget_pwd;
    }

    private void initialize() {
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvGetCode.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetCode:
                mForgetPasswordPresenter.getCode(etPhone.getText().toString());
                break;
            case R.id.tvNext:
                mForgetPasswordPresenter.getCode(etPhone.getText().toString(), etCode.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void setText(String text) {
        tvGetCode.setText(text);
    }

    @Override
    public void onSuccess(int resID) {
        ToastUtil.showToast(getApplicationContext(), resID);
    }

    @Override
    public void onSuccess(String access_token) {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("access_token", access_token);
        startActivityForResult(intent, REQUEST_CODE_RESET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 密码重置成功后一并关闭本页
        if (requestCode == REQUEST_CODE_RESET && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
