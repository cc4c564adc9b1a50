/*
 * Fetches the channel tab list from the server and stores the raw response through PrefUtil. A
 * boolean flag allows only one such request at a time: a call made while one is running starts no
 * task and instead reports error code 4 to the view.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.BaseView;
import com.fenlefen.theballer.utils.PrefUtil;

import java.util.HashMap;
import java.util.Map;

public class LandingPagePresenterImp implements LandingPagePresenter {

    private BaseView mView;
    /**
     * Set just before the task starts and cleared at the top of onFinish, before the success
     * check, so a failed request also frees it for a retry.
     */
    private boolean threadIsRunning;

    public LandingPagePresenterImp(BaseView splashView) {
        mView = splashView;
    }


    @Override
    public void loadCat() {
        if (threadIsRunning) {
            // 4: a request is already running
            mView.showError("", 4);
        } else {
            threadIsRunning = true;
            new BaseNetworkTask(mView, false) {

                @Override
                protected void onFinish(HttpResponse response, boolean requestSucceed) {
                    threadIsRunning = false;
                    if (requestSucceed) {
                        // Only a successful response is saved, and it is handed over unparsed.
                        PrefUtil.getInstance(mView.getActivity()).saveTabs(response.response);
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    return HttpClient.postHttpWithSK("http://www.app-server.example/index.php/api/channel/tabs", params, null);
                }
            }.execute();

        }
    }
}
