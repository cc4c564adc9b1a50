/*
 * Backs an article list for one channel: it pages through articles, loads the channel's details,
 * and sends like, delete, post and follow requests, passing results to ArticleListView. Every
 * request is a BaseNetworkTask whose onWorking builds a POST map for a TheBallerUrls endpoint and
 * whose onFinish interprets the reply. Fetched articles accumulate in mList, which loadData resets
 * and loadMore extends; likes and deletes change that cached list in place instead of reloading
 * it. setChannelID and setRecommend must be called before loading, since the paging request and
 * loadChannelInfo() read those fields when each request is built.
 */
package com.fenlefen.theballer.presenter;

import android.util.Log;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.entities.ArticleEntity;
import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.ui.views.mvpviews.ArticleListView;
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

public class ArticleListPresenterImp implements ArticleListPresenter {
    private ArticleListView mBaseView;
    /**
     * Zero-based page sent as pageIndex. loadData resets it and loadMore advances it before each
     * request.
     */
    private int page = 0;
    /**
     * Articles shown so far. onSuccess always receives this same instance.
     */
    private List<ArticleEntity> mList;
    private Type listType;
    private JsonParser mParser;
    private String channel_id;
    /**
     * When true, the paging request adds recommend=1; otherwise the parameter is left out.
     */
    private boolean recommend;//推荐标识符
    private PrefUtil mInstance;

    public ArticleListPresenterImp(ArticleListView baseView) {
        mBaseView = baseView;
        mParser = new JsonParser();
        mList = new ArrayList<>();
        listType = new TypeToken<ArrayList<ArticleEntity>>() {
        }.getType();
        mInstance = PrefUtil.getInstance(mBaseView.getActivity());
    }

    @Override
    public void loadData(boolean showLoading) {
        page = 0;
        load(showLoading, false);
    }

    @Override
    public void loadMore(boolean showLoading) {
        page++;
        // Advances the page before requesting it; load rolls it back if the request fails.
        load(showLoading, true);
    }

    private void load(boolean showLoading, final boolean loadMore) {
        new BaseNetworkTask(mBaseView, showLoading) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                // Logs the raw body before the success check, so failed replies are logged too.
                DebugUtil.e(response.response);
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    // A successful reply that is not a JSON array changes nothing and, for
                    // loadMore, keeps the advanced page.
                    if (element.isJsonArray()) {
                        List<ArticleEntity> list = new Gson().fromJson(element, listType);
                        if (!loadMore) {
                            mList.clear();
                        }
                        mList.addAll(list);
                        mBaseView.onSuccess(mList);
                    }
                } else if (loadMore) {
                    // A failure during loadMore undoes the increment. For example, page 1 becomes
                    // 2, the request fails, and page goes back to 1, so the next loadMore asks for
                    // page 2 again.
                    page--;
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // String.valueOf turns a channel_id that was never set into the text "null" rather
                // than leaving the parameter out.
                params.put("channel_id", String.valueOf(channel_id));
                params.put("pageIndex", String.valueOf(page));
                // Every page holds a fixed 10 articles ordered by create_time, so pageIndex counts
                // pages of that size.
                params.put("pageSize", "10");
                params.put("sort", "create_time");
                // The token is optional, so the list also loads for users who are not logged in.
                if (PrefUtil.getInstance(mBaseView.getActivity()).isLogin())
                    params.put("access_token", mInstance.getToken().access_token);
                if (recommend) {
                    params.put("recommend", String.valueOf(1));
                }
                return HttpClient.postHttpWithSK(TheBallerUrls.ARTICLES, params, null);
            }
        }.execute();
    }

    /**
     * Fetches one channel from CHANNELS with showLoading set to true. It calls onGetChannelInfo
     * only when the reply is a JSON object.
     */
    private void loadChannelInfo(final String channel_id) {
        new BaseNetworkTask(mBaseView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    JsonElement element = mParser.parse(response.response);
                    if (element.isJsonObject()) {
                        ChannelEntity entity = new Gson().fromJson(element, ChannelEntity.class);
                        mBaseView.onGetChannelInfo(entity);
                    }
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("channel_id", channel_id);
                if (mInstance.isLogin()) {
                    params.put("access_token", mInstance.getToken().access_token);
                }
                return HttpClient.postHttpWithSK(TheBallerUrls.CHANNELS, params, null);
            }
        }.execute();
    }

    @Override
    public void setChannelID(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Uses the channel id stored by setChannelID, so that must be called first.
     */
    @Override
    public void loadChannelInfo() {
        Log.e("ArticleListActivity","loadChannelInfo: ");
        loadChannelInfo(channel_id);
    }

    @Override
    public void light(final String id) {
        if (!PrefUtil.getInstance(mBaseView.getActivity()).isLogin()) {
            mBaseView.showError("", 3);
        } else {
            new BaseNetworkTask(mBaseView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        // On success only the cached entry is flipped and the list re-sent,
                        // without reloading from the server.
                        lightItem(id);
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("article_id", id);
                    params.put("access_token", mInstance.getToken().access_token);
                    return HttpClient.postHttpWithSK(TheBallerUrls.LIGHT_ARTICLE, params, null);
                }
            }.execute();
        }
    }

    @Override
    public void deleteArticle(final String id) {
        if (!mInstance.isLogin()) {
            mBaseView.showError("", 3);
        } else {
            new BaseNetworkTask(mBaseView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        // Removes the article from the cached list instead of reloading the page.
                        deleteItem(id);
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("article_id", id);
                    params.put("access_token", mInstance.getToken().access_token);
                    return HttpClient.postHttpWithSK(TheBallerUrls.DELETE_ARTICLE, params, null);
                }
            }.execute();
        }
    }

    @Override
    public void postText(final String text, final String channel_id) {
        if (!mInstance.isLogin()) {
            mBaseView.showError("", 3);
        } else if (StringUtils.isEmpty(text)) {
            // -100 pairs with a locally produced validation message; blank text never reaches the
            // server.
            mBaseView.showError(mBaseView.getActivity().getString(R.string.vaild_content_fail), -100);
        } else {
            new BaseNetworkTask(mBaseView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        DebugUtil.e(response.response);
                        mBaseView.onPublishSuccess();
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    // The message is URL-encoded before it goes into the map, unlike the comment
                    // content in ArticleCommentPresenterImp, which is put in the map unencoded.
                    params.put("message", StringUtils.toURLEncoded(text));
                    // Uses the channel_id argument, not the field set by setChannelID.
                    params.put("channel_id", channel_id);
                    params.put("access_token", mInstance.getToken().access_token);
                    return HttpClient.postHttpWithSK(TheBallerUrls.CREATE_ARTICLE, params, null);
                }
            }.execute();
        }
    }

    @Override
    public void payAttention(final String channel_id) {
        if (!PrefUtil.getInstance(mBaseView.getActivity()).isLogin()) {
            mBaseView.showError("", 3);
        } else {
            new BaseNetworkTask(mBaseView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        // The same FOCUS request follows or unfollows, and the outcome is told
                        // apart only by comparing the server message with a fixed unfollow-success
                        // text. A match sets the label to R.string.follow; any other message sets
                        // it to R.string.unfollow.
                        if (response.message.equals("取消关注成功!")) {
                            mBaseView.onAttentionResult(R.string.follow, response.message);
                        } else {
                            mBaseView.onAttentionResult(R.string.unfollow, response.message);
                        }
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("channel_id", channel_id);
                    params.put("access_token", mInstance.getToken().access_token);
                    return HttpClient.postHttpWithSK(TheBallerUrls.FOCUS, params, null);
                }
            }.execute();
        }
    }

    @Override
    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * Removes every cached entry whose article_id matches. iterator.remove avoids the
     * ConcurrentModificationException that removing during iteration would raise, and the view is
     * refreshed even if nothing matched.
     */
    private void deleteItem(String id) {
        Iterator<ArticleEntity> iterator = mList.iterator();

        while (iterator.hasNext()) {
            ArticleEntity entity = iterator.next();
            if (entity.article_id.equals(id)) {
                iterator.remove();
            }
        }
        mBaseView.onSuccess(mList);
    }

    /**
     * Toggles each matching article's like state. is_light 0 becomes 1 with light plus one
     * (is_light 0, light 3 becomes 1 and 4); any other is_light becomes 0 with light minus one.
     */
    private void lightItem(String id) {
        Iterator<ArticleEntity> iterator = mList.iterator();

        while (iterator.hasNext()) {
            ArticleEntity entity = iterator.next();
            if (entity.article_id.equals(id)) {
                if (entity.is_light == 0) {
                    entity.is_light = 1;
                    entity.light++;
                } else {
                    entity.is_light = 0;
                    entity.light--;
                }
                DebugUtil.e("" + entity.is_light);
            }
        }
        mBaseView.onSuccess(mList);
    }
}
