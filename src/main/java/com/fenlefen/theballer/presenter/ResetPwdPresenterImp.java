/*
 * Checks the new password and its confirmation, then posts the password with the given access
 * token as a BaseNetworkTask and reports success to the ResetPwdView.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.ui.views.mvpviews.ResetPwdView;
import com.fenlefen.theballer.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdPresenterImp implements ResetPwdPresenter {
    private ResetPwdView mResetPwdView;

    public ResetPwdPresenterImp(ResetPwdView resetPwdView) {
        mResetPwdView = resetPwdView;
    }

    @Override
    public void resetPwd(final String pwd, String confirmPwd, final String token) {
        // Validity is checked first, so the mismatch error shows only for a pair that passes it;
        // each failure goes to showError with -100.
        if (!StringUtils.isValidPassword(pwd, confirmPwd)) {
            mResetPwdView.showError(mResetPwdView.getActivity().getString(R.string.vaild_password_error), -100);
        } else if (!pwd.equals(confirmPwd)) {
            mResetPwdView.showError(mResetPwdView.getActivity().getString(R.string.vaild_confirm_error), -100);
        } else {
            new BaseNetworkTask(mResetPwdView, true) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    // token goes out as access_token; confirmPwd is only checked, never sent.
                    params.put("access_token", token);
                    params.put("password", pwd);
                    return HttpClient.postHttpWithSK(TheBallerUrls.RESET_PWD, params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    // Failure produces no call here.
                    if (success) {
                        mResetPwdView.onResetSuccess(R.string.toast_mod_pwd_success);
                    }
                }
            }.execute();
        }
    }
}
