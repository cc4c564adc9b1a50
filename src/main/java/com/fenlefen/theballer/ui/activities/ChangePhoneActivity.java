/*
 * Changes the account's phone number in two steps: tvGetCode asks the presenter for a code for the
 * typed number, then tvConfirm submits that code together with the number. The presenter updates
 * the UI through setText, which relabels the get-code button, and through onSuccess, which shows a
 * toast and closes the screen only when the phone change succeeded.
 */
package com.fenlefen.theballer.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.presenter.ChangePhonePresenter;
import com.fenlefen.theballer.presenter.ChangePhonePresenterImp;
import com.fenlefen.theballer.ui.views.mvpviews.ChangePhoneView;
import com.fenlefen.theballer.utils.ToastUtil;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener, ChangePhoneView {
    private EditText etNewPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvConfirm;
    private ChangePhonePresenter mChangePhonePresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_mod_phone);
        // Created before initialize wires up the buttons, so both click paths find it.
        mChangePhonePresenter = new ChangePhonePresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_change_phone;
    }


    private void initialize() {
        etNewPhone = (EditText) findViewById(R.id.etNewPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvGetCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tvGetCode:
                mChangePhonePresenter.getCode(etNewPhone.getText().toString());
                break;
            case R.id.tvConfirm:
                // The argument order is the code first, then the new number.
                mChangePhonePresenter.modPhone(etCode.getText().toString(), etNewPhone.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void setText(String text) {
        // Only the get-code button's label changes; the presenter decides what text it shows.
        tvGetCode.setText(text);
    }

    @Override
    public void onSuccess(int resID) {
        ToastUtil.showToast(getApplicationContext(),resID);
        // Any other message id only shows the toast and leaves the screen open.
        if(resID==R.string.toast_mod_phone_success){
            finish();
        }
    }
}
