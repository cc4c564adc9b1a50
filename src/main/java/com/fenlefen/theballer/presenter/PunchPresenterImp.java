/*
 * Posts a check-in article, first uploading a photo when one is given. The uploaded image's
 * response body becomes image_url in the create request. A single threadIsRunning flag allows only
 * one request at a time. Text, location and channel are kept in fields so the upload callback can
 * continue the post.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.entities.LocationEntity;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.PunchView;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PunchPresenterImp implements PunchPresenter {
    private PunchView mPunchView;
    private LocationEntity mLocationEntity;
    /**
     * Set before each task starts and cleared in onFinish; a call made while it is set shows the
     * promote_network_running error with code -100.
     */
    private boolean threadIsRunning;
    private String content, channel_id;
    public PunchPresenterImp(PunchView punchView){
        mPunchView = punchView;

    }

    /**
     * With no photo or no photo path, posts directly with an empty image path; otherwise uploads
     * the photo first.
     */
    @Override
    public void punch(String s, LocationEntity locationEntity, SimplePhotoEntity photoEntity, String channel_id) {
        mLocationEntity = locationEntity;
        content = s;
        this.channel_id = channel_id;
        if(photoEntity == null || photoEntity.path == null)
            punch(s,locationEntity,"",channel_id);
        else
            upload(photoEntity);

    }

    private void upload(final SimplePhotoEntity simplePhotoEntity) {
        if (threadIsRunning){
            mPunchView.showError(mPunchView.getActivity().getResources().getString(R.string.promote_network_running), -100);
            return;
        }

        threadIsRunning = true;
        new BaseNetworkTask(mPunchView, true){

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                // Cleared before calling punch, otherwise the chained punch would be refused by
                // its own busy check.
                threadIsRunning = false;
                if (success) {
                    punch(content, mLocationEntity, response.response, channel_id);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                List<File> list = new ArrayList<>();
                File temp = new File(simplePhotoEntity.path);
                list.add(temp);
                Map<String,String> params = new HashMap<>();
                return HttpClient.postHttpWithFiles("http://www.theballer.example/index.php/api/file/upload", params, null, list, 0);
            }
        }.execute();
    }

    private void punch(final String s, final LocationEntity locationEntity, final String path, final String channel_id){
        if (threadIsRunning){
            mPunchView.showError(mPunchView.getActivity().getResources().getString(R.string.promote_network_running), -100);
            return;
        }
        // Empty text is replaced by the default punch label, and a null location by an empty
        // LocationEntity.
        final String content = StringUtils.isEmpty(s) ? mPunchView.getActivity().getString(R.string.lbl_default_punch_text) : s;
        final LocationEntity entity = locationEntity == null ? new LocationEntity() : locationEntity;

        // An empty channel id ends the call silently without setting the flag. When reached from
        // upload, the photo has already been sent by then.
        if (StringUtils.isEmpty(channel_id))
            return;


        threadIsRunning = true;
        new BaseNetworkTask(mPunchView, true){

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                threadIsRunning = false;
                if(success) {
                    mPunchView.onPunchSuccess();
                }

            }

            @Override
            protected HttpResponse onWorking() {
                Map<String,String> params = new HashMap<>();
                params.put("message", StringUtils.toURLEncoded(content));
                params.put("channel_id", channel_id);
                // image_url is sent only when an uploaded path exists.
                if(!StringUtils.isEmpty(path)) {
                    params.put("image_url", path);
                }
                params.put("address", String.valueOf(entity.address));
                params.put("access_token", PrefUtil.getInstance(mPunchView.getActivity()).getToken().access_token);
                return HttpClient.postHttpWithSK("http://www.theballer.example/index.php/api/article/create", params, null);
            }
        }.execute();
    }
}
