/*
 * Loads ChannelEntity items ten per page, keeps the gathered items in mDataSet, and passes that
 * same list to the HomePageView after each successful page. loadData starts again from page 0 and
 * replaces the list, while loadMore moves to the next page and appends. Both go through the
 * private loadData, which sends nothing when no token is stored.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.HomePageView;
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

public class HomePagePresenterImp implements BasePresenter {
    private HomePageView mBaseView;
    private List<ChannelEntity> mDataSet;
    private Type listType;
    private JsonParser mParser;
    /**
     * Zero-based index of the most recently requested page.
     */
    private int page = 0;

    public HomePagePresenterImp(HomePageView baseView) {
        mBaseView = baseView;
        mDataSet = new ArrayList<>();
        listType = new TypeToken<ArrayList<ChannelEntity>>() {
        }.getType();
        mParser = new JsonParser();
    }

    @Override
    public void loadData(boolean block) {
        page = 0;
        loadData(false, block);
    }

    @Override
    public void loadMore(boolean block) {
        // The page is advanced before the request, and the failure path in onFinish steps it back.
        // For example, if page 2 fails, page returns to 1, and the next loadMore asks for page 2
        // again.
        page++;
        loadData(true, block);
    }

    private void loadData(final boolean more, boolean block) {
        if (PrefUtil.getInstance(mBaseView.getActivity()).getToken() == null) {
            // Shows error code 2 with a not-logged-in message, and no request is made.
            mBaseView.showError("用户没登录！", 2);
        } else {
            new BaseNetworkTask(mBaseView, block) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", PrefUtil.getInstance(mBaseView.getActivity()).getToken().access_token);
                    params.put("pageIndex", String.valueOf(page));
                    params.put("pageSize", String.valueOf(10));
                    params.put("sort", "create_time");
                    params.put("from", "0");
                    params.put("recommend", "0");

                    return HttpClient.postHttpWithSK("http://www.sportsapp.example/index.php/api/user/focus", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        JsonElement element = mParser.parse(response.response);

                        // A body that is not a JSON array is ignored: the list stays as it was and
                        // the view gets no call.
                        if (element.isJsonArray()) {
                            List<ChannelEntity> list = new Gson().fromJson(element, listType);
                            // A refresh clears the old items only after new data has arrived, so a
                            // failed refresh keeps the previous list.
                            if (!more) {
                                mDataSet.clear();
                            }
                            mDataSet.addAll(list);
                            mBaseView.onSuccess(mDataSet);
                        }
                    } else if (more) {
                        page--;
                    }
                }

            }.execute();
        }

    }
}
