/*
 * Sets a new password: both password entries and an access token from the launching Intent go to a
 * ResetPwdPresenter. On success the screen shows a toast, returns RESULT_OK and closes.
 */
package com.fenlefen.theballer.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.presenter.ResetPwdPresenter;
import com.fenlefen.theballer.presenter.ResetPwdPresenterImp;
import com.fenlefen.theballer.ui.views.mvpviews.ResetPwdView;
import com.fenlefen.theballer.utils.ToastUtil;

public class ResetPasswordActivity extends BaseActivity implements ResetPwdView {

    private TextView tvConfirm;
    private ResetPwdPresenter mResetPwdPresenter;
    private EditText etPWD;
    private EditText etConfirmPWd;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_reset_pwd);
        // Read under the key "access_token"; if the extra is absent the value is null and is still
        // sent with the request.
        token = getIntent().getStringExtra("access_token");
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_reset_pwd;
    }

    private void initialize(){
        mResetPwdPresenter = new ResetPwdPresenterImp(this);
        etPWD = (EditText) findViewById(R.id.etPWD);
        etConfirmPWd = (EditText) findViewById(R.id.etConfirmPWd);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether the two entries match is not checked here; both strings go to the
                // presenter as typed.
                mResetPwdPresenter.resetPwd(etPWD.getText().toString(),
                        etConfirmPWd.getText().toString(),
                        token);
            }
        });
    }

    @Override
    public void onResetSuccess(int message) {
        ToastUtil.showToast(getApplicationContext(),R.string.toast_mod_pwd_success);
        setResult(RESULT_OK);
        finish();
    }
}
