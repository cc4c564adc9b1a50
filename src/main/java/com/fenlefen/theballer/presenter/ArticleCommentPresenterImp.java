/*
 * Drives an article's comment screen: it fetches comment pages, posts comments, and sends like and
 * delete requests, then reports results through ArticleCommentView. Each action runs as a
 * BaseNetworkTask whose onWorking builds a POST parameter map for a TheBallerUrls endpoint and
 * whose onFinish updates the view. Fetched comments accumulate in one list, which loadData resets
 * and loadMore extends, with the page field tracking which page to request. setArticleID must be
 * called before loading, because only the paging request reads the stored article id; create,
 * lightArticle and deleteArticle take the id as an argument.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.entities.ArticleCommentEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.utils.DebugUtil;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ArticleCommentPresenterImp implements ArticleCommentPresenter {
    private ArticleCommentView mArticleCommentView;
    /**
     * Runtime generic type for Gson, built once in the constructor so that
     * ArrayList<ArticleCommentEntity> survives erasure.
     */
    private Type listType;
    /**
     * All comments shown so far. The same instance is handed to onSuccess every time, so the view
     * sees later in-place changes to it.
     */
    private List<ArticleCommentEntity> mList;
    private JsonParser mJsonParser;
    private PrefUtil mPrefUtil;
    /**
     * Zero-based page index sent as pageIndex. loadData resets it and loadMore advances it before
     * the request.
     */
    private int page;
    private String article_id;

    public ArticleCommentPresenterImp(ArticleCommentView articleCommentView) {
        mArticleCommentView = articleCommentView;
        mPrefUtil = PrefUtil.getInstance(mArticleCommentView.getActivity());
        mList = new ArrayList<>();
        mJsonParser = new JsonParser();
        listType = new TypeToken<ArrayList<ArticleCommentEntity>>() {
        }.getType();
    }

    @Override
    public void loadData(boolean showLoading) {
        page = 0;
        loadData(showLoading, false);
    }

    @Override
    public void loadMore(boolean showLoading) {
        // Incremented before the request so onWorking sends the next page; the private loadData
        // rolls it back if that request fails.
        page++;
        loadData(showLoading, true);
    }

    @Override
    public void create(final String comment, final String article_id, final String comment_id) {

        // When not logged in, the view gets error code 3 with an empty message, and no request is
        // made.
        if (!PrefUtil.getInstance(mArticleCommentView.getActivity()).isLogin()) {
            mArticleCommentView.showError("", 3);
        } else if (StringUtils.isEmpty(comment)) {
            // -100 accompanies a locally produced validation message, here for a blank comment,
            // which never reaches the server.
            mArticleCommentView.showError(mArticleCommentView.getActivity().getString(R.string.vaild_comment_fail), -100);
        } else {
            // The second argument is the same showLoading flag that the paging request passes,
            // fixed to true for this action.
            new BaseNetworkTask(mArticleCommentView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        mArticleCommentView.onCreateSuccess();
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    // Login was checked before the task started, so this reads the stored token
                    // without another check.
                    params.put("access_token", mPrefUtil.getToken().access_token);
                    params.put("article_id", article_id);
                    // comment_id is sent only when non-empty; without it the request carries just
                    // the token, article_id and content.
                    if (!StringUtils.isEmpty(comment_id))
                        params.put("comment_id", comment_id);
                    params.put("content", comment);
                    return HttpClient.postHttpWithSK(TheBallerUrls.CREATE_COMMENT, params, null);
                }
            }.execute();
        }
    }

    @Override
    public void setArticleID(String id) {
        article_id = id;
    }

    @Override
    public void lightComment(final String comment_id) {
        if (!PrefUtil.getInstance(mArticleCommentView.getActivity()).isLogin()) {
            mArticleCommentView.showError("", 3);
        } else {
            new BaseNetworkTask(mArticleCommentView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        // The cached list is updated locally rather than reloaded, then pushed to
                        // the view.
                        lightItem(comment_id);
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("comment_id", comment_id);
                    params.put("access_token", mPrefUtil.getToken().access_token);
                    return HttpClient.postHttpWithSK(TheBallerUrls.LIGHT_COMMENT, params, null);
                }
            }.execute();
        }
    }

    @Override
    public void lightArticle(final String article_id) {
        if (!PrefUtil.getInstance(mArticleCommentView.getActivity()).isLogin()) {
            mArticleCommentView.showError("", 3);
        } else {
            new BaseNetworkTask(mArticleCommentView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        mArticleCommentView.onLightSuccess();
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("article_id", article_id);
                    params.put("access_token", mPrefUtil.getToken().access_token);
                    return HttpClient.postHttpWithSK(TheBallerUrls.LIGHT_ARTICLE, params, null);
                }
            }.execute();
        }
    }

    @Override
    public void deleteArticle(final String article_id) {
        if (!mPrefUtil.isLogin()) {
            mArticleCommentView.showError("", 3);
        } else {
            new BaseNetworkTask(mArticleCommentView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        mArticleCommentView.onDeleteSuccess();
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("article_id", article_id);
                    params.put("access_token", mPrefUtil.getToken().access_token);
                    return HttpClient.postHttpWithSK(TheBallerUrls.DELETE_ARTICLE, params, null);
                }
            }.execute();
        }
    }

    /**
     * Shared by loadData and loadMore; loadMore decides whether the fetched page replaces the list
     * or is appended to it.
     */
    private void loadData(boolean showLoading, final boolean loadMore) {
        new BaseNetworkTask(mArticleCommentView, showLoading) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    DebugUtil.e(response.response);
                    JsonElement element = mJsonParser.parse(response.response);
                    // A successful body that is not a JSON array leaves both the list and the view
                    // untouched.
                    if (element.isJsonArray()) {
                        List<ArticleCommentEntity> temp = new Gson().fromJson(element, listType);
                        if (!loadMore) {
                            mList.clear();
                        }
                        mList.addAll(temp);
                        mArticleCommentView.onSuccess(mList);
                    }
                } else if (loadMore) {
                    // Undoes loadMore's increment so the next loadMore retries the same page. For
                    // example, page 2 becomes 3, the request fails, and page goes back to 2.
                    page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // The token is optional here, so comments also load for users who are not logged
                // in.
                if (mPrefUtil.isLogin())
                    params.put("access_token", mPrefUtil.getToken().access_token);
                // Reads the field set by setArticleID; if it was never set, the map holds null.
                params.put("article_id", article_id);
                params.put("pageIndex", String.valueOf(page));
                return HttpClient.postHttpWithSK(TheBallerUrls.COMMENT_LIST, params, null);
            }
        }.execute();
    }

    /**
     * Toggles the like state of every entry whose comment_id matches. is_light 0 becomes 1 and
     * light grows by one (is_light 0, light 5 becomes 1 and 6); any other is_light becomes 0 and
     * light drops by one.
     */
    private void lightItem(String id) {
        Iterator<ArticleCommentEntity> iterator = mList.iterator();

        while (iterator.hasNext()) {
            ArticleCommentEntity entity = iterator.next();
            if (entity.comment_id.equals(id)) {
                if (entity.is_light == 0) {
                    entity.is_light = 1;
                    entity.light++;
                } else {
                    entity.is_light = 0;
                    entity.light--;
                }
            }
        }
        // The view is refreshed even if no entry matched.
        mArticleCommentView.onSuccess(mList);
    }
}
