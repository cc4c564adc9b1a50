/*
 * Sends user feedback, made of text, an optional picture path and a contact phone, together with
 * the stored access token. threadIsRunning allows only one request at a time: it is set before the
 * task starts and cleared in onFinish whatever the outcome.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.FeedBackView;
import com.fenlefen.theballer.utils.DebugUtil;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackPresenterImp implements FeedBackPresenter {
    private FeedBackView mFeedBackView;
    private boolean threadIsRunning;// 当前线程运行的标识

    public FeedBackPresenterImp(FeedBackView feedBackView) {
        mFeedBackView = feedBackView;
    }

    @Override
    public void sendFeedBack(final String path, final String content, final String phone) {
        // A second call while one is pending gets showError with an empty message and code 4, and
        // no new request is sent.
        if (threadIsRunning) {
            mFeedBackView.showError("", 4);
        } else if (!StringUtils.isValidCellphone(phone)) {
            mFeedBackView.showError(mFeedBackView.getActivity().getString(R.string.vaild_phone_error), -100);
        } else {
            threadIsRunning = true;
            new BaseNetworkTask(mFeedBackView, true) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil.getInstance(mFeedBackView.getActivity()).getToken().access_token);
                    params.put("feedback_content", content);
                    // The picture parameter is left out entirely when path is empty, so feedback
                    // can be sent without an image.
                    if (!StringUtils.isEmpty(path)) {
                        params.put("feedback_picture", path);
                    }
                    params.put("feedback_phone", phone);

                    return HttpClient.postHttpWithSK("http://www.sportsapp.example/index.php/api/feedback/create", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    // The response body is logged before success is checked.
                    DebugUtil.e(response.response);
                    // The flag is cleared before the success check, so a failed send also unlocks
                    // the next attempt.
                    threadIsRunning = false;
                    if (success) {
                        mFeedBackView.onSuccess();
                    }
                }

            }.execute();
        }
    }
}
