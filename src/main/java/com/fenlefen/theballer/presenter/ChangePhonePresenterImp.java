/*
 * Drives the change-phone screen for the ChangePhoneView it is built with: it checks input, sends
 * the code request and the phone-change request through BaseNetworkTask, and reports results to
 * the view. getCode and the countdown share requestVerifyCodeAble. getCode sets it false before
 * sending, and it turns true again when the send fails or when the countdown, started only after a
 * successful send, posts its final 0 to the handler. modPhone does not use the flag and stores the
 * returned token and new number in PrefUtil.
 */
package com.fenlefen.theballer.presenter;

import android.os.Handler;
import android.os.Message;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.ChangePhoneView;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePhonePresenterImp implements ChangePhonePresenter {
    private ChangePhoneView mChangePhoneView;
    /**
     * True while a new code may be requested. It is false from the moment a request is sent until
     * that request fails or the countdown ends.
     */
    private boolean requestVerifyCodeAble = true;

    public ChangePhonePresenterImp(ChangePhoneView changePhoneView) {
        mChangePhoneView = changePhoneView;
    }

    /**
     * Gets one message per second from runCountDown, with arg1 holding the seconds left. A value
     * above 0 shows as, for example, "42s"; the value 0 puts back the get-code label and allows
     * requests again.
     */
    private Handler updateCountDown = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {
                requestVerifyCodeAble = true;
                mChangePhoneView.setText(mChangePhoneView.getActivity().getString(R.string.lbl_get_code));
            } else {
                mChangePhoneView.setText(String.valueOf(msg.arg1) + "s");
            }
        }
    };

    private Runnable runCountDown = new Runnable() {
        @Override
        public void run() {
            int countNum = 60;

            // The count is lowered before each send, so the messages carry 59 down to 0, one per
            // second, and the 0 arrives about 59 seconds after the start.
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
            mChangePhoneView.showError(
                    mChangePhoneView.getActivity().getString(R.string.vaild_phone_error), -100);
        } else {
            // Repeated taps are dropped while a send is pending or the countdown is running. An
            // invalid number never touches the flag.
            if (requestVerifyCodeAble) {
                requestVerifyCodeAble = false;
            } else {
                return;
            }
            new BaseNetworkTask(mChangePhoneView, true) {

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phone);
                    // This flow sends type 2, while the forgot-password presenter sends type 1 to
                    // the same endpoint.
                    params.put("type", String.valueOf(2));

                    return HttpClient.postHttpWithSK("http://www.sportsapp.example/index.php/api/sms/send", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        countDown();
                        mChangePhoneView.onSuccess(R.string.toast_get_verify_code_success);
                    } else {
                        // Without this reset a failed send would leave requests locked, because no
                        // countdown runs to reach 0.
                        requestVerifyCodeAble = true;
                    }
                }

            }.execute();
        }
    }

    @Override
    public void modPhone(final String code, final String phone) {
        // The code is checked before the number, so when both are bad only the code error is
        // shown.
        if (!StringUtils.isValidCode(code)) {
            mChangePhoneView.showError(mChangePhoneView.getActivity().getString(R.string.vaild_verify_code_error), -100);
        } else if (!StringUtils.isValidCellphone(phone)) {
            mChangePhoneView.showError(mChangePhoneView.getActivity().getString(R.string.vaild_phone_error), -100);
        } else {
            new BaseNetworkTask(mChangePhoneView, true) {

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("new_phone", phone);
                    params.put("verify_code", code);
                    params.put("access_token", PrefUtil.getInstance(mChangePhoneView.getActivity()).getToken().access_token);

                    return HttpClient.postHttpWithSK("http://www.sportsapp.example/index.php/api/user/modifyPhone", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        // The new token from the server replaces the stored one, and the new
                        // number is saved as the account, before the view is told.
                        PrefUtil.getInstance(mChangePhoneView.getActivity()).modToken(response.access_token);
                        PrefUtil.getInstance(mChangePhoneView.getActivity()).saveUserAccount(phone);
                        mChangePhoneView.onSuccess(R.string.toast_mod_phone_success);
                    }
                }
            }.execute();
        }

    }

    /**
     * Starts a new thread on each call, and it is called only from a successful getCode send.
     */
    private void countDown() {
        new Thread(runCountDown).start();
    }
}
