/*
 * Loads the user's comment list in pages of ten with the stored access token and feeds the
 * accumulated list to the comment view. loadData resets to page 0 and replaces mList; loadMore
 * increments and appends. A failed loadMore restores the previous page. Both go through a public
 * two-argument loadData that runs the BaseNetworkTask.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.CommentEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.MyCommentView;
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
 * 与服务器端通信
 */
public class MyCommentPresenterImp implements BasePresenter{
    private MyCommentView mView;
    private List<CommentEntity> mList;
    private Type listType;
    private JsonParser mJsonParser;
    private int page = 0;


    public MyCommentPresenterImp(MyCommentView myCommentView) {
        mView = myCommentView;
        mList = new ArrayList<>();
        mJsonParser = new JsonParser();
        listType = new TypeToken<ArrayList<CommentEntity>>(){}.getType();
    }

    @Override
    public void loadData(boolean showLoading) {
        page = 0;
        loadData(showLoading,false);
    }

    @Override
    public void loadMore(boolean showLoading) {
        page ++;
        loadData(showLoading, true);
    }

    /**
     * Public, so calling it directly skips the page reset or increment and fetches the current
     * page; loadMore true appends and false replaces.
     */
    public void loadData(boolean showLoading, final boolean loadMore) {
        new BaseNetworkTask(mView, showLoading) {

            @Override
            protected void onFinish(HttpResponse response, boolean succeed) {
               if (succeed) {
                   DebugUtil.e(response.response);
                   JsonElement jsonElement = mJsonParser.parse(response.response);
                   if (jsonElement.isJsonArray()) {
                       // Gson parses the response string a second time here; jsonElement serves
                       // only for the array check.
                       List<CommentEntity> clist = new Gson().fromJson(response.response, listType);
                       if (!loadMore) {
                           mList.clear();
                       }
                       mList.addAll(clist);
                       mView.onSuccess(mList);
                   }
               } else if (loadMore) {
                   // Undoes loadMore's increment; for example, page 2 fails and returns to 1, so
                   // the next loadMore retries 2.
                   page--;
               }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("pageIndex",String.valueOf(page));
                params.put("pageSize",String.valueOf(10));
                // The token is read from PrefUtil as the request is built, not cached in this
                // presenter.
                params.put("access_token", PrefUtil.getInstance(mView.getActivity()).getToken().access_token);
                return HttpClient.postHttpWithSK("http://www.app-server.example/index.php/api/user/myArticles", params, null);
            }
        }.execute();
    }
}
