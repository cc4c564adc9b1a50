/*
 * Drives registration for a RegisterView: it validates input, requests an SMS code, uploads an
 * avatar and submits the account, each request as a BaseNetworkTask. requestVerifyCodeAble is
 * shared by getCode, the network callback and the countdown: it closes when a code is requested
 * and reopens only on failure or when the 60-second countdown reaches zero. mAvatar carries the
 * uploaded avatar's relative path from upload to register, and a successful register stores the
 * returned token and the phone number.
 */
package com.fenlefen.theballer.presenter;

import android.os.Handler;
import android.os.Message;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.ui.views.mvpviews.RegisterView;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterPresenterImp implements RegisterPresenter {
    private RegisterView mRegisterView;
    /**
     * Gate that stops a second code request while one is in flight or its countdown runs.
     */
    private boolean requestVerifyCodeAble = true;
    private String mAvatar;// 上传后服务器返回的相对地址

    public RegisterPresenterImp(RegisterView registerView) {
        mRegisterView = registerView;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * build it on the main thread; messages from the countdown thread then update the label there.
     */
    private Handler updateCountDown = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Zero ends the countdown: the gate reopens and the button label returns to its
            // default text.
            if (msg.arg1 == 0) {
                requestVerifyCodeAble = true;
                mRegisterView.setText(mRegisterView.getActivity().getString(R.string.lbl_get_code));
            } else {
                mRegisterView.setText(String.valueOf(msg.arg1) + "s");
            }
        }
    };

    private Runnable runCountDown = new Runnable() {
        @Override
        public void run() {
            int countNum = 60;

            // Decrements before sending, so the label shows 59s, 58s, down to 1s, and the last
            // message carries 0, about 60 seconds after the start.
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
            mRegisterView.showError(mRegisterView.getActivity().getString(R.string.vaild_phone_error), -100);
        } else {
            if (requestVerifyCodeAble) {
                // Closed before the request starts, so rapid taps send only one request.
                requestVerifyCodeAble = false;
            } else {
                return;
            }
            new BaseNetworkTask(mRegisterView, true) {

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phone);
                    params.put("type", String.valueOf(1));

                    return HttpClient.postHttpWithSK(TheBallerUrls.SMS_SEND, params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        countDown();
                        mRegisterView.onSuccess(R.string.toast_get_verify_code_success);
                    } else {
                        // A failed request reopens the gate at once, since no countdown was
                        // started.
                        requestVerifyCodeAble = true;
                    }
                }

            }.execute();
        }
    }

    @Override
    public void upload(final SimplePhotoEntity photoEntity) {
        new BaseNetworkTask(mRegisterView, true) {
            @Override
            protected HttpResponse onWorking() {
                List<File> list = new ArrayList<>();
                list.add(new File(photoEntity.path));

                Map<String, String> params = new HashMap<>();
                return HttpClient.postHttpWithFiles(TheBallerUrls.UPLOAD, params, null, list, 0);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    // Only the relative path is kept for register; the view gets it with the image
                    // prefix.
                    mAvatar = response.response;
                    mRegisterView.onUploadSuccess(TheBallerUrls.PREFIX_IMG + mAvatar);
                }
            }

        }.execute();
    }

    /**
     * 参数顺序与 RegisterActivity 传入的一致：手机号、验证码、密码、昵称
     */
    @Override
    public void register(final String phone, final String code, final String password, final String nickname) {
        // Checks run in order and stop at the first failure, so only one error shows; -100 matches
        // neither special code in BaseActivity.showError and appears there as a plain message.
        if (!StringUtils.isValidCellphone(phone)) {
            mRegisterView.showError(mRegisterView.getActivity().getString(R.string.vaild_phone_error), -100);
        } else if (!StringUtils.isValidCode(code)) {
            mRegisterView.showError(mRegisterView.getActivity().getString(R.string.vaild_verify_code_error), -100);
        } else if (!StringUtils.isValidPassword(password)) {
            mRegisterView.showError(mRegisterView.getActivity().getString(R.string.vaild_password_error), -100);
        } else if (StringUtils.isEmpty(nickname)) {
            mRegisterView.showError(mRegisterView.getActivity().getString(R.string.vaild_nickname_error), -100);
        } else {
            new BaseNetworkTask(mRegisterView, true) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phone);
                    params.put("verify_code", code);
                    params.put("password", password);
                    params.put("nickname", nickname);
                    // The avatar is sent only if an upload succeeded before register.
                    if (!StringUtils.isEmpty(mAvatar)) {
                        params.put("avatar", mAvatar);
                    }
                    return HttpClient.postHttpWithSK(TheBallerUrls.REGISTER, params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        // 与登录相同：保存 token 和手机号
                        PrefUtil.getInstance(mRegisterView.getActivity()).saveToken(response.response);
                        PrefUtil.getInstance(mRegisterView.getActivity()).saveUserAccount(phone);
                        mRegisterView.onSuccess(R.string.toast_register_success);
                    }
                }
            }.execute();
        }
    }

    private void countDown() {
        // Runs the countdown off the main thread, since it sleeps a second between messages.
        new Thread(runCountDown).start();
    }
}
