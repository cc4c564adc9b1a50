/*
 * Loads channel lists page by page for the recommend view: ten per page, sorted by create_time,
 * optionally filtered by a tab id. loadData resets to page 0 and replaces the accumulated list,
 * while loadMore advances the page and appends. Each request runs in a BaseNetworkTask. Its
 * onWorking builds the POST parameters from the shared page and tab_id fields. Its onFinish merges
 * the parsed array into mList and passes the whole list to the view.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.RecommendView;
import com.fenlefen.theballer.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LatestPresenterImp implements LatestPresenter{
    private RecommendView mRecommendView;
    /**
     * Zero-based page index shared with every task; onWorking reads it as it builds the request
     * parameters.
     */
    private int page = 0;
    private List<ChannelEntity> mList = new ArrayList<>();
    private Type listType = new TypeToken<ArrayList<ChannelEntity>>(){}.getType();
    private JsonParser mParser = new JsonParser();
    private String tab_id;

    public LatestPresenterImp(RecommendView baseView) {
      mRecommendView = baseView;
    }

    @Override
    public void loadData(boolean showLoading) {
        page = 0;
        load(showLoading, false);
    }

    @Override
    public void loadMore(boolean showLoading) {
        page ++;
        load(showLoading, true);
    }
    private void load(boolean showLoading, final boolean isLoadMore){
        new BaseNetworkTask(mRecommendView, showLoading){

            @Override
            protected void onFinish(HttpResponse response, boolean requestSucceed) {
                if (requestSucceed) {
                    JsonElement jsonElement = mParser.parse(response.response);
                    // A body that is not a JSON array is ignored: mList and the view stay
                    // unchanged, and page is not rolled back.
                    if (jsonElement.isJsonArray()) {
                        List<ChannelEntity> nList = new Gson().fromJson(jsonElement, listType);
                        if (!isLoadMore) {
                            mList.clear();
                        }
                        mList.addAll(nList);
                        mRecommendView.onSuccess(mList);
                    }
                } else if (isLoadMore) {
                    // Undoes loadMore's increment so the next loadMore asks for the same page
                    // again; for example, page 1 becomes 2, the request fails, page returns to 1,
                    // and the next call requests 2 again.
                    page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("pageIndex", String.valueOf(page));
                params.put("pageSize", String.valueOf(10));
                params.put("sort", "create_time");
                // The filter is sent only when tab_id is non-empty, so without setTabID the
                // request covers no particular tab.
                if (!StringUtils.isEmpty(tab_id)) {
                    params.put("tab_id", tab_id);
                }
                return HttpClient.postHttpWithSK("http://www.app-server.example/index.php/api/channel/channels", params ,null);
            }
        }.execute();
    }

    @Override
    public void setTabID(String tab_id) {
        this.tab_id = tab_id;
    }
}
