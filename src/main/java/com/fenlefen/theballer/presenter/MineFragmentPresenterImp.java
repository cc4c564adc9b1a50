/*
 * Fetches the current user's profile using the user_id from the stored token and passes the
 * Gson-parsed UserEntity to the mine view. It also reads the system_message_count of the stored
 * message for a badge. PrefUtil is obtained once from the view's activity at construction and
 * reused for the token lookup.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.MessageEntity;
import com.fenlefen.theballer.entities.UserEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.MineView;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Mine页面业务逻辑处理
 */
public class MineFragmentPresenterImp implements MineFragmentPresenter {

    private UserEntity mUserEntity;
    private MineView mMineView;
    private PrefUtil mPrefUtil;
    public MineFragmentPresenterImp(MineView mineView) {
       mMineView = mineView;
       // The view's activity must already be available when this presenter is built, since
       // PrefUtil is resolved here.
       mPrefUtil = PrefUtil.getInstance(mineView.getActivity());
    }
    @Override
    public void loadUserInfo() {
        final String user_id = mPrefUtil.getToken().user_id;
        // With no stored user id, no request is made and the view receives no callback.
        if (!StringUtils.isEmpty(user_id)) {
            new BaseNetworkTask(mMineView, false) {

                @Override
                protected void onFinish(HttpResponse response, boolean requestSucceed) {
                    if (requestSucceed) {
                        String jsonString = response.response;
                        UserEntity userEntity = new Gson().fromJson(jsonString, UserEntity.class);
                        mMineView.onSuccess(userEntity);
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String ,String > params= new HashMap<>();
                    params.put("user_id", String.valueOf(user_id));
                    return HttpClient.postHttpWithSK("http://www.app-server.example/index.php/api/user/user", params, null);
                }
            }.execute();
        }
      }

    @Override
    public int getBadger() {
        // Looks up PrefUtil again rather than using mPrefUtil; a missing stored message gives a
        // badge of 0.
        MessageEntity item = PrefUtil.getInstance(mMineView.getActivity()).getMessage();
        return item==null?0: item.system_message_count;
    }
}
