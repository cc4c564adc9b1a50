/*
 * Publishes an article in two chained network tasks. The image file is uploaded first, and its
 * response body is then sent as image_url in the create-article request. The view is told of
 * success only after the second request succeeds.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.PostContentView;
import com.fenlefen.theballer.utils.DebugUtil;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostContentPresentImp implements PostContentPresenter {
    private PostContentView mContentView;

    public PostContentPresentImp(PostContentView contentView) {
        mContentView = contentView;
    }

    /**
     * With a null entity nothing is sent, so an article without an image is never posted.
     */
    @Override
    public void createArticle(String content, SimplePhotoEntity entity, String channel_id) {
        upload(content, entity, channel_id);
    }

    private void upload(final String content, final SimplePhotoEntity entity, final String channel_id) {
        if (entity == null)
            return;

        new BaseNetworkTask(mContentView, true) {

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    DebugUtil.e(response.response);
                    // The upload response body is used as the image URL; the String third argument
                    // selects the private overload that sends the create request.
                    createArticle(content, response.response, channel_id);
                }
            }

            @Override
            protected HttpResponse onWorking() {

                List<File> list = new ArrayList<>();
                // entity.path must be set, since new File with a null path throws.
                File temp = new File(entity.path);
                list.add(temp);
                Map<String, String> params = new HashMap<>();

                return HttpClient.postHttpWithFiles("http://www.theballer.example/index.php/api/file/upload", params, null, list, 0);
            }


        }.execute();

    }

    private void createArticle(final String content, final String path, final String channel_id) {

        new BaseNetworkTask(mContentView, true) {

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success)
                    mContentView.onCreateArticleSuccess();

            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // Only the message is URL-encoded; the channel id, image URL and token are sent as
                // they are.
                params.put("message", StringUtils.toURLEncoded(content));
                params.put("channel_id", channel_id);
                params.put("image_url", path);
                params.put("access_token", PrefUtil.getInstance(mContentView.getActivity()).getToken().access_token);
                return HttpClient.postHttpWithSK("http://www.theballer.example/index.php/api/article/create", params, null);
            }


        }.execute();
    }
}
