/*
 * Loads recommended channels page by page and gives the view one growing list. loadData restarts
 * at page 0 and replaces the list, while loadMore requests the next page and appends it. A failed
 * loadMore steps the page back so the same page is requested again.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.RecommendView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendPresenterImp implements BasePresenter {
    private RecommendView mRecommendView;
    /**
     * The same list instance accumulates across pages and is passed to the view each time.
     */
    private List<ChannelEntity> mList;
    private Type listType;
    private JsonParser mParser;
    /**
     * Zero-based page index; loadMore increments it before the request starts.
     */
    private int page = 0;
    public RecommendPresenterImp(RecommendView recommendView){
        mRecommendView = recommendView;
        mList = new ArrayList<>();
        // TypeToken keeps the generic ChannelEntity list type so Gson can build the list.
        listType = new TypeToken<ArrayList<ChannelEntity>>() {}.getType();
        mParser = new JsonParser();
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

    private void load(boolean showLoading, final boolean loadMore){
        new BaseNetworkTask(mRecommendView, showLoading){
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if(success){
                    JsonElement jsonElement = mParser.parse(response.response);
                    // A response that is not a JSON array is ignored, with no view update and no
                    // page rollback.
                    if(!jsonElement.isJsonArray())
                        return;
                    Gson gson = new Gson();
                    List<ChannelEntity> list = gson.fromJson(jsonElement,listType);
                    if(!loadMore)
                        mList.clear();
                    mList.addAll(list);
                    mRecommendView.onSuccess(mList);
                } else if (loadMore) {
                    // For example, page 2 becomes 3 on loadMore; if that fails it returns to 2, so
                    // a retry asks for page 3 again.
                    page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("pageIndex", String.valueOf(page));
                // Ten channels per page, sorted by update_time, with recommend set to 1.
                params.put("pageSize", String.valueOf(10));
                params.put("sort", "update_time");
                params.put("from", "0");
                params.put("recommend", "1");
                return HttpClient.postHttpWithSK("http://www.theballer.example/index.php/api/channel/channels", params, null);
            }
        }.execute();
    }
}
