/*
 * Validates login input and posts either a phone and password or a source, id, nickname and avatar
 * to the server. On success it stores the response as the token through PrefUtil and then notifies
 * the view. The phone login also saves the user name as the account that getUserAccount later
 * returns; the four-argument login does not. Validation failures in the phone login show a string
 * resource with code -1000 and start no request.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.LoginView;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenterImp implements LoginPresenter {

    private LoginView mLoginView;

    public LoginPresenterImp(LoginView loginView) {
        mLoginView = loginView;
    }

    @Override
    public void onLogin(final String userName, final String pwd) {
        // The user name is only checked for emptiness; the password must pass
        // StringUtils.isValidPassword.
        if (StringUtils.isEmpty(userName)) {
            mLoginView.showError(mLoginView.getActivity().getResources().getString(R.string.vaild_phone_error), -1000);
        } else if (!StringUtils.isValidPassword(pwd)) {
            mLoginView.showError(mLoginView.getActivity().getResources().getString(R.string.vaild_pwd_error), -1000);
        } else {
           new BaseNetworkTask(mLoginView, true) {

               @Override
               protected void onFinish(HttpResponse response, boolean requestSucceed) {
                   if (requestSucceed) {
                       // The token and account are stored before onSuccess, so whatever the view
                       // does next can already read them from PrefUtil.
                       saveToken(response.response);
                       saveUserAccount(userName);
                       mLoginView.onSuccess();
                   }
               }

               @Override
               protected HttpResponse onWorking() {
                   Map<String, String> params = new HashMap<String, String>();
                   params.put("phone", userName);
                   params.put("password", pwd);
                   return HttpClient.postHttpWithSK("http://www.app-server.example/index.php/api/user/login", params, null);
               }
           }.execute();
        }
    }

    @Override
    public void saveUserAccount(String userName) {
        PrefUtil.getInstance(mLoginView.getActivity()).saveUserAccount(userName);
    }

    @Override
    public String getUserAccount() {
        return PrefUtil.getInstance(mLoginView.getActivity()).getUserAccount();
    }

    @Override
    public void onLogin(final String source, final String source_id, final String nickName, final String avator) {
        // Proceeds only when StringUtils.isEmpty(source, nickName, avator) is false; source_id is
        // not checked, and when the check fails nothing is shown to the user.
        if (!StringUtils.isEmpty(source, nickName, avator)) {
            new BaseNetworkTask(mLoginView, true) {

                @Override
                protected void onFinish(HttpResponse response, boolean requestSucceed) {
                    if (requestSucceed) {
                        saveToken(response.response);
                        mLoginView.onSuccess();
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("avatar", avator);
                    params.put("source", source);
                    params.put("source_id", source_id);
                    params.put("nickname", nickName);
                    return HttpClient.postHttpWithSK("http://www.app-server.example/index.php/api/user/thirdparty", params, null);
                }
            }.execute();
        }
    }

    /**
     * Hands the unparsed response string to PrefUtil.saveToken, shared by both login paths.
     */
    private void saveToken(String response) {
        PrefUtil.getInstance(mLoginView.getActivity()).saveToken(response);
    }
}
