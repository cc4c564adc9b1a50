/*
 * Loads the user's message feed in pages of ten, sorted by create_time, and sends the stored
 * access token with each request. loadData restarts at page 0 and replaces mList; loadMore moves
 * to the next page and appends. A failed loadMore rolls page back. After each successful array
 * response the whole accumulated list, not only the new page, goes to the view.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.MomentEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.MomentView;
import com.fenlefen.theballer.utils.DebugUtil;
import com.fenlefen.theballer.utils.PrefUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MomentPresenterImp implements BasePresenter {

    private MomentView mMomentView;
    private List<MomentEntity> mList;
    private Type listType;
    private JsonParser mParser;
    private int page = 0;

    public MomentPresenterImp(MomentView mMomentView) {
        this.mMomentView = mMomentView;
        mList = new ArrayList<>();
        mParser = new JsonParser();
        listType = new TypeToken<ArrayList<MomentEntity>>() {
        }.getType();
    }

    @Override
    public void loadData(boolean showLoading) {
        page = 0;
        load(showLoading, false);
    }

    @Override
    public void loadMore(boolean showLoading) {
        page++;
        load(showLoading, true);
    }

    private void load(boolean showLoading, final boolean isLoadMore) {
        new BaseNetworkTask(mMomentView, showLoading) {

            @Override
            protected void onFinish(HttpResponse response, boolean requestSucceed) {
                if (requestSucceed) {
                    DebugUtil.e(response.response);
                    JsonElement jsonElement = mParser.parse(response.response);
                    // A body that is not a JSON array changes nothing, and page is not rolled back
                    // in that case.
                    if (jsonElement.isJsonArray()) {
                        List<MomentEntity> nList = new Gson().fromJson(jsonElement, listType);
                        if (!isLoadMore) {
                            mList.clear();
                        }
                        mList.addAll(nList);
                        mMomentView.onSuccess(mList);
                    }
                } else if (isLoadMore) {
                    // Restores the page loadMore advanced from; for example, page 3 fails and
                    // returns to 2, so the next loadMore asks for 3 again.
                    page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // The token is read from PrefUtil when the task builds its request, so a token
                // saved after construction is still used.
                params.put("access_token", PrefUtil.getInstance(mMomentView.getActivity()).getToken().access_token);
                params.put("pageIndex", String.valueOf(page));
                params.put("pageSize", String.valueOf(10));
                params.put("sort", "create_time");
                return HttpClient.postHttpWithSK("http://www.app-server.example/index.php/api/user/message", params, null);
            }
        }.execute();
    }
}
