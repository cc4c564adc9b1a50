/*
 * Drives the forgot-password screen in two steps. getCode(phone) sends a code request with type 1,
 * and getCode(phone, verify_code) posts the number and the code in a second request and passes the
 * returned access token to the view. The one-argument call blocks further requests through
 * requestVerifyCodeAble until the send fails or a 120-second countdown reaches 0; the countdown
 * runs on its own thread and reports through the handler.
 */
package com.fenlefen.theballer.presenter;

import android.os.Handler;
import android.os.Message;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.ForgetPwdView;
import com.fenlefen.theballer.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdPresenterImp implements ForgetPasswordPresenter {
    private ForgetPwdView mForgetPwdView;
    /**
     * False from the moment a code request is sent until it fails or the countdown posts 0.
     */
    private boolean requestVerifyCodeAble = true;

    public ForgetPwdPresenterImp(ForgetPwdView forgetPwdView) {
        mForgetPwdView = forgetPwdView;
    }

    /**
     * arg1 holds the seconds left. Above 0 it shows as, for example, "7s"; at 0 the get-code label
     * comes back and requests are allowed again.
     */
    private Handler updateCountDown = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {
                requestVerifyCodeAble = true;
                mForgetPwdView.setText(mForgetPwdView.getActivity().getString(R.string.lbl_get_code));
            } else {
                mForgetPwdView.setText(String.valueOf(msg.arg1) + "s");
            }
        }
    };

    private Runnable runCountDown = new Runnable() {
        @Override
        public void run() {
            int countNum = 120;

            // The count is lowered first, so the messages run from 119 down to 0, one per second,
            // and the 0 arrives about 119 seconds after the successful send.
            while (countNum > 0) {
                countNum--;

                try {
                    Message message = new Message();
                    message.arg1 = countNum;
                    updateCountDown.sendMessage(message);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void getCode(final String phone) {
        if (!StringUtils.isValidCellphone(phone)) {
            mForgetPwdView.showError(mForgetPwdView.getActivity().getString(R.string.vaild_phone_error), -100);
        } else {
            // The call is ignored without any feedback if a send is pending or the countdown is
            // still running.
            if (requestVerifyCodeAble) {
                requestVerifyCodeAble = false;
            } else {
                return;
            }
            new BaseNetworkTask(mForgetPwdView, true) {

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phone);
                    params.put("type", String.valueOf(1));

                    return HttpClient.postHttpWithSK("http://www.sportsapp.example/index.php/api/sms/send", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        countDown();
                        mForgetPwdView.onSuccess(R.string.toast_get_verify_code_success);
                    } else {
                        // The flag is restored on failure, because no countdown will run to reset
                        // it.
                        requestVerifyCodeAble = true;
                    }
                }

            }.execute();
        }
    }

    @Override
    public void getCode(final String phone, final String verify_code) {
        // The number is checked before the code, so a bad number hides a bad code.
        if (!StringUtils.isValidCellphone(phone)) {
            mForgetPwdView.showError(mForgetPwdView.getActivity().getString(R.string.vaild_phone_error), -100);
        } else if (!StringUtils.isValidCode(verify_code)) {
            mForgetPwdView.showError(mForgetPwdView.getActivity().getString(R.string.vaild_verify_code_error), -100);
        } else {
            new BaseNetworkTask(mForgetPwdView, true) {

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phone);
                    params.put("verify_code", verify_code);

                    return HttpClient.postHttpWithSK("http://www.sportsapp.example/index.php/api/sms/login", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        // Only the token is passed to the view; nothing is saved to PrefUtil here.
                        mForgetPwdView.onSuccess(response.access_token);
                    }
                }

            }.execute();
        }

    }

    /**
     * Called only after a successful code send.
     */
    private void countDown() {
        new Thread(runCountDown).start();
    }
}
