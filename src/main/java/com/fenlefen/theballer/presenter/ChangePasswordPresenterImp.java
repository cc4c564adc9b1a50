/*
 * Validates a password change locally, then posts it to MODIFY_PWD and stores the token the server
 * returns. Local failures go to showError with -100, and the network step reports only success,
 * through showSuccess.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.ui.views.mvpviews.ChangePasswordView;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordPresenterImp implements ChangePasswordPresenter {
    private ChangePasswordView mChangePasswordView;

    public ChangePasswordPresenterImp(ChangePasswordView changePasswordView) {
        mChangePasswordView = changePasswordView;
    }

    @Override
    public void modPassword(final String old, String newPwd, final String confirmPwd) {
        // The checks run in this order and the first failure wins: StringUtils.isValidPassword,
        // then emptiness (same message), then a new password equal to the old one, then a
        // confirmation mismatch.
        if (!StringUtils.isValidPassword(old, newPwd, confirmPwd)) {
            mChangePasswordView.showError(mChangePasswordView.getActivity().getString(R.string.vaild_password_error), -100);
        } else if (StringUtils.isEmpty(old, newPwd, confirmPwd)) {
            mChangePasswordView.showError(mChangePasswordView.getActivity().getString(R.string.vaild_password_error), -100);
        } else if (old.equals(newPwd)) {
            mChangePasswordView.showError(mChangePasswordView.getActivity().getString(R.string.vaild_pwd_not_equal), -100);
        } else if (!newPwd.equals(confirmPwd)) {
            mChangePasswordView.showError(mChangePasswordView.getActivity().getString(R.string.vaild_confirm_error), -100);
        } else {
            new BaseNetworkTask(mChangePasswordView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        // The reply's access_token replaces the stored one through modToken before
                        // the view is told of success.
                        PrefUtil.getInstance(mChangePasswordView.getActivity()).modToken(response.access_token);
                        mChangePasswordView.showSuccess();
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    // The account comes from PrefUtil's stored account, not from anything typed on
                    // this screen.
                    params.put("phone", PrefUtil.getInstance(mChangePasswordView.getActivity()).getUserAccount());
                    params.put("password", old);
                    // confirmPwd is sent as new_password; by this point the checks have made it
                    // equal to newPwd.
                    params.put("new_password", confirmPwd);
                    return HttpClient.postHttpWithSK(TheBallerUrls.MODIFY_PWD, params, null);
                }
            }.execute();
        }
    }
}
