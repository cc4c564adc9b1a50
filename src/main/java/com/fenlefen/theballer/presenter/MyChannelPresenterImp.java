/*
 * Loads the user's channel list in pages of ten, authenticated with the stored access token, for
 * the home page view. The public loadData resets to page 0 and replaces mList; loadMore increments
 * the page and appends. Both go through a private overload whose BaseNetworkTask posts the page
 * and token. Its onFinish accumulates the parsed channels into mList and hands the full list to
 * the view. A failed loadMore rolls the page back.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.HomePageView;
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

/**
 * 个人中心逻辑实现
 */
public class MyChannelPresenterImp implements BasePresenter {
    private HomePageView mHomePageView;
    private List<ChannelEntity> mList;
    private Type listType;
    private JsonParser mParser;
    private int page = 0;

    public MyChannelPresenterImp(HomePageView homePageView) {
        this.mHomePageView = homePageView;
        mList = new ArrayList<>();
        mParser = new JsonParser();
        listType = new TypeToken<ArrayList<ChannelEntity>>() {
        }.getType();

    }

    @Override
    public void loadData(boolean showLoading) {
        page = 0;
        // The private overload takes isLoadMore first and the dialog flag second, the reverse of
        // how the other presenters order these arguments.
        loadData(false, showLoading);
    }

    @Override
    public void loadMore(boolean showLoading) {
        page++;
        loadData(true, showLoading);
    }

    /**
     * Overload resolution picks this method only for two booleans, so the one-argument public
     * loadData never calls itself.
     */
    private void loadData(final boolean isLoadMore, boolean isShowLoadingDialog) {
        new BaseNetworkTask(mHomePageView, isShowLoadingDialog) {

            @Override
            protected void onFinish(HttpResponse response, boolean requestSucceed) {
                if (requestSucceed) {
                    DebugUtil.e(response.response);
                    JsonElement jsonElement = mParser.parse(response.response);
                    // Non-array bodies are ignored without touching mList or page.
                    if (jsonElement.isJsonArray()) {
                        List<ChannelEntity> nList = new Gson().fromJson(jsonElement, listType);
                        if (!isLoadMore) {
                            mList.clear();
                        }
                        mList.addAll(nList);
                        mHomePageView.onSuccess(mList);
                    }
                } else if (isLoadMore) {
                    // Keeps page equal to the last page loaded; for example, 0 goes to 1 on
                    // loadMore, the request fails, and it returns to 0.
                    page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // The token is read at request time from PrefUtil, through the view's activity.
                params.put("access_token", PrefUtil.getInstance(mHomePageView.getActivity()).getToken().access_token);
                params.put("pageIndex", String.valueOf(page));
                params.put("pageSize", String.valueOf(10));
                return HttpClient.postHttpWithSK("http://www.app-server.example/index.php/api/user/myChannels", params, null);
            }
        }.execute();

    }
}
