/*
 * Checks a new channel's title and description, then posts them with the channel type and the
 * stored access token. It calls onCreateSuccess on the CreateChannelView only when the request
 * succeeds.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.CreateChannelView;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CreateChannelPresenterImp implements CreateChannelPresenter {
    private CreateChannelView mChannelView;

    public CreateChannelPresenterImp(CreateChannelView createChannelView) {
        mChannelView = createChannelView;
    }

    @Override
    public void createChannel(final String title, final String description, final String type) {
        // Title and description are passed together to StringUtils.isEmpty in one call; type is
        // sent without any check.
        if (StringUtils.isEmpty(title, description)) {
            mChannelView.showError(mChannelView.getActivity().getString(R.string.vail_channel_and_des_error), -100);
        } else {
            new BaseNetworkTask(mChannelView, true) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("title", title);
                    params.put("description", description);
                    params.put("type", type);
                    // The token is read when the request is built in onWorking, not when
                    // createChannel is called.
                    params.put("access_token", PrefUtil.getInstance(mChannelView.getActivity()).getToken().access_token);

                    return HttpClient.postHttpWithSK("http://www.sportsapp.example/index.php/api/channel/create", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    // A failed request makes no call on the view from this method.
                    if (success) {
                        mChannelView.onCreateSuccess();
                    }
                }
            }.execute();
        }
    }
}
