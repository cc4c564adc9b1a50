/*
 * Fetches the unread-message count for the stored access token, and threadIsRunning lets only one
 * such request run at a time. On success it saves the raw response in PrefUtil, then parses it
 * into a MessageEntity and passes that to the HomeView.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.MessageEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.HomeView;
import com.fenlefen.theballer.utils.DebugUtil;
import com.fenlefen.theballer.utils.PrefUtil;

import java.util.HashMap;
import java.util.Map;

public class HomePresenterImp implements HomePresenter {
    private HomeView mBaseView;
    private boolean threadIsRunning;// 当前线程运行的标识

    public HomePresenterImp(HomeView baseView) {
        mBaseView = baseView;
    }

    @Override
    public void getMessage() {
        DebugUtil.i("getMessage");
        // A call while one is pending gets showError with an empty message and code 4.
        if (threadIsRunning) {
            mBaseView.showError("", 4);
        } else {
            threadIsRunning = true;
            new BaseNetworkTask(mBaseView, true) {

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil.getInstance(mBaseView.getActivity()).getToken().access_token);

                    return HttpClient.postHttpWithSK("http://www.sportsapp.example/index.php/api/user/getUnreadCount", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    // The flag is cleared before the success check, so a failed fetch does not
                    // block later calls.
                    threadIsRunning = false;
                    if (success) {
                        // The raw JSON is stored first, then parsed separately with
                        // MessageEntity.fromJson.
                        PrefUtil.getInstance(mBaseView.getActivity()).saveMessage(response.response);
                        MessageEntity entity = MessageEntity.fromJson(response.response);
                        mBaseView.getMessage(entity);
                    }
                }

            }.execute();
        }
    }
}
