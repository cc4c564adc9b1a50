/*
 * Lets the user change their password: the confirm button sends the old, new and confirmation
 * entries to the presenter, which reports success through showSuccess; that shows a toast and
 * closes the screen.
 */
package com.fenlefen.theballer.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.presenter.ChangePasswordPresenter;
import com.fenlefen.theballer.presenter.ChangePasswordPresenterImp;
import com.fenlefen.theballer.ui.views.mvpviews.ChangePasswordView;
import com.fenlefen.theballer.utils.ToastUtil;

public class ChangePasswordActivity extends BaseActivity implements ChangePasswordView {
    private EditText etOldPWd;
    private EditText etNewPWd;
    private EditText etConfirmPWd;
    private ChangePasswordPresenter mChangePasswordPresenter;
    private TextView tvComfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_mod_pwd);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_change_pwd;
    }

    private void initialize() {
        etOldPWd = (EditText) findViewById(R.id.etOldPWd);
        etNewPWd = (EditText) findViewById(R.id.etNewPWd);
        etConfirmPWd = (EditText) findViewById(R.id.etConfirmPWd);
        tvComfirm = (TextView) findViewById(R.id.tvConfirm);
        // The presenter is created before the click listener is attached, so a tap always finds
        // it.
        mChangePasswordPresenter = new ChangePasswordPresenterImp(this);
        tvComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the three raw texts unchecked; any comparison of the new password and its
                // confirmation is left to modPassword.
                mChangePasswordPresenter.modPassword(etOldPWd.getText().toString(), etNewPWd.getText().toString(), etConfirmPWd.getText().toString());
            }
        });
    }

    @Override
    public void showSuccess() {
        // Returns to the previous screen after the toast.
        ToastUtil.showToast(getActivity(), R.string.toast_mod_pwd_success);
        finish();
    }
}
