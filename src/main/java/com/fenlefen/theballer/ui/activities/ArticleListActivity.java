/*
 * Shows one channel's article list with a header card for the channel, a bottom bar for posting
 * text or a photo, and actions on each article. onCreate reads the channel id, builds the views,
 * adapter and listeners, then creates the presenters; the first channel-info and list requests
 * start when the options menu is created. The presenter reports back through onSuccess,
 * onGetChannelInfo, onPublishSuccess, onAttentionResult and showError, which refresh mList, the
 * header and the title bar. Posting, punching and filtering require a login, and the channel's
 * type decides which posting controls are visible.
 */
package com.fenlefen.theballer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.ArticleListAdapter;
import com.fenlefen.theballer.entities.ArticleEntity;
import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.presenter.ArticleListPresenter;
import com.fenlefen.theballer.presenter.ArticleListPresenterImp;
import com.fenlefen.theballer.presenter.PhotoPresenter;
import com.fenlefen.theballer.presenter.SettingPresenter;
import com.fenlefen.theballer.presenter.SettingPresenterImp;
import com.fenlefen.theballer.ui.fragments.BottomDialogFragment;
import com.fenlefen.theballer.ui.fragments.PunchFragment;
import com.fenlefen.theballer.ui.views.LoadingView;
import com.fenlefen.theballer.ui.views.custom.TopPupUp;
import com.fenlefen.theballer.ui.views.dialog.CommonBottomDialog;
import com.fenlefen.theballer.ui.views.dialog.PickingPhotoDialog;
import com.fenlefen.theballer.ui.views.mvpviews.ArticleListView;
import com.fenlefen.theballer.ui.views.mvpviews.SettingView;
import com.fenlefen.theballer.utils.CircleTransform;
import com.fenlefen.theballer.utils.DebugUtil;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseActivity implements ArticleListView, View.OnClickListener, SettingView {

    private static final String TAG = "ArticleListActivity";

    /**
     * Intent extra key for the channel id; onCreate reads it once into channel_id, which the
     * presenter, following and text posting all use.
     */
    public static final String BUNDLE_ID = "BUNDLE_ID";
    private PullToRefreshListView rlv;
    private LinearLayout llBottom;
    private TextView tvSend;
    private ImageView ivAddPic;
    private EditText etText;
    private View headView;
    /**
     * Backing data for the adapter. It is created in initialize before initAdapter hands it over,
     * and after that it is only cleared and refilled, never reassigned. Its index 0 sits at list
     * position 2 (see the item click listener).
     */
    private ArrayList<ArticleEntity> mList;
    private ArticleListAdapter mArticleListAdapter;
    private ImageView ivAvatar;
    private TextView tvUserName;
    private TextView tvChannelName;
    private TextView tvDescribe;
    private LinearLayout llText;
    private TextView tvPunch;
    private String channel_id;
    private ArticleListPresenter mChannelArticlesPresenter;
    /**
     * Latest channel details from onGetChannelInfo. It stays null until a non-null entity arrives,
     * and it is passed on to sharing, photo posting and punching.
     */
    private ChannelEntity mChannelEntity;
    private TopPupUp mTopPupUp;
    private InputMethodManager imm;


    private SettingPresenter mSettingPresenter;
    /**
     * String-array resource picked per article for the filter dialog: the "mine" array when the
     * article's author is the logged-in user, the plain one otherwise.
     */
    private int array_id;
    /**
     * Request code for PostContentActivity; a RESULT_OK reply reloads the list in
     * onActivityResult.
     */
    private static final int REQUEST_FOR_SEND = 4134;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, so channel_id is null if the
        // launcher did not set BUNDLE_ID.
        channel_id = getIntent().getStringExtra(BUNDLE_ID);
        getTitleBar().setTitle(R.string.channel_article);
        // Order matters here: initialize creates the views and mList that initAdapter and
        // initListener use.
        initialize();
        initAdapter();
        initListener();

        //初始化 popupwindow
        mTopPupUp = new TopPupUp(this, new TopPupUp.OnCheckedListener() {
            @Override
            public void checked(int checked_id) {
                if (checked_id == R.id.rbRecommend) {
                    mChannelArticlesPresenter.setRecommend(true);

                } else {
                    mChannelArticlesPresenter.setRecommend(false);
                }
                mChannelArticlesPresenter.loadData(false);
            }
        });
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The listeners look the presenter up through the field at event time, and the first
        // requests wait for onCreateOptionsMenu, so creating it last is enough.
        mChannelArticlesPresenter = new ArticleListPresenterImp(this);
        mChannelArticlesPresenter.setChannelID(channel_id);
        // This instance carries no share data; tapping an article's share button replaces it with
        // one built for that article.
        mSettingPresenter = new SettingPresenterImp(this);


    }

    private void initListener() {
        // Pull down calls loadData and pull up calls loadMore, both with false; only the first
        // load in onCreateOptionsMenu passes true.
        rlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mChannelArticlesPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mChannelArticlesPresenter.loadMore(false);
            }
        });
        tvPunch.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        ivAddPic.setOnClickListener(this);

        rlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are not articles (headView is among the list's headers), so
                // article rows start at 2. Tapping position 2 opens mList.get(0), and position 5
                // opens mList.get(3).
                if (position > 1) {
                    Intent intent = new Intent(ArticleListActivity.this, ArticleDetailActivity.class);
                    intent.putExtra(ArticleDetailActivity.BUNDLE_DATA, (Serializable) mList.get(position - 2));
                    // mChannelEntity stays null until onGetChannelInfo receives a non-null entity;
                    // until then the detail screen takes its default type.
                    if (mChannelEntity != null) {
                        intent.putExtra(ArticleDetailActivity.BUNDLE_TYPE, mChannelEntity.type);
                    }
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_article, menu);
        // The first requests start here rather than in onCreate, so they run whenever the system
        // creates this menu.
        mChannelArticlesPresenter.loadChannelInfo();//获取圈子详情信息
        mChannelArticlesPresenter.loadData(true);//请求圈子文章列表
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_filter:
                // The filter popup is anchored to the title bar's root view.
                mTopPupUp.show(getTitleBar().mRoot);
                break;
            case R.id.action_follow:
                // The presenter toggles following; the new menu title comes back through
                // onAttentionResult.
                mChannelArticlesPresenter.payAttention(channel_id);
                break;
            case R.id.action_share:
                Intent intent = new Intent(this, ShareQRCodeActivity.class);
                intent.putExtra("BUNDLE_DATA_CHANNEL", mChannelEntity);
                startActivity(intent);
                break;
            default:
                break;

        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    private void initAdapter() {
        //初始化滑动列表
        mArticleListAdapter = new ArticleListAdapter(this, mList, new ArticleListAdapter.CommonOnClick() {
            @Override
            public void onClick(View v, int position) {
                // Captured as final so the dialog callbacks below act on the article that was
                // tapped.
                final ArticleEntity entity = mList.get(position);
                DebugUtil.e(entity.article_id);
                switch (v.getId()) {
                    case R.id.ivFilter://过滤
                        // When the user is not logged in, this calls showError with code 3, the
                        // same path onClick uses, and no dialog opens.
                        if (!PrefUtil.getInstance(getApplicationContext()).isLogin()) {
                            showError("", 3);

                        } else {

                            // Compares the article's author with the user id in the stored login
                            // token; a match selects the filter list for the user's own articles.
                            if (entity.user_id.equals(PrefUtil.getInstance(getApplicationContext()).getToken().user_id)) {
                                array_id = R.array.array_filter_mine;
                            } else {
                                array_id = R.array.array_filter;
                            }
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            BottomDialogFragment dialogFragment = BottomDialogFragment.getInstance();
                            dialogFragment.setArrayID(array_id);
                            dialogFragment.setOnChooseListener(new CommonBottomDialog.OnChooseListener() {
                                @Override
                                public void onChose(int position) {
                                    // Choice 0 opens the report screen with the article id, choice
                                    // 1 asks the presenter to delete the article, and any other
                                    // choice does nothing.
                                    switch (position) {
                                        case 0://举报
                                            Intent intent = new Intent(ArticleListActivity.this, ReportActivity.class);
                                            intent.putExtra(ArticleDetailActivity.BUNDLE_DATA, entity.article_id);
                                            startActivity(intent);
                                            break;
                                        case 1:
                                            mChannelArticlesPresenter.deleteArticle(entity.article_id);//删除帖子
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            });
                            dialogFragment.show(fragmentTransaction, dialogFragment.getClass().getSimpleName());
                        }
                        break;
                    case R.id.ivShare://分享
                        // The share link is a fixed base, then the share_article_url string, then
                        // the article id. The author's nickname becomes the title and the message
                        // becomes the body.
                        String url = "http://www.app-host.example/index.php" + getString(R.string.share_article_url) + entity.article_id;
                        String title = entity.nickname;
                        String content = entity.message;
                        // Replaces the screen's SettingPresenter so the share calls below carry
                        // this article's link, title and content.
                        mSettingPresenter = new SettingPresenterImp(ArticleListActivity.this, url, content, title);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        BottomDialogFragment dg = BottomDialogFragment.getInstance();
                        dg.setArrayID(R.array.array_share);
                        dg.setOnChooseListener(new CommonBottomDialog.OnChooseListener() {
                            @Override
                            public void onChose(int position) {
                                // Choices 0, 1 and 2 call shareToSina, shareToWeiChat and
                                // shareToMoment; any other choice does nothing.
                                switch (position) {
                                    case 0:
                                        mSettingPresenter.shareToSina();
                                        break;
                                    case 1:
                                        mSettingPresenter.shareToWeiChat();
                                        break;
                                    case 2:
                                        mSettingPresenter.shareToMoment();
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
                        dg.show(ft, dg
                                .getClass().getSimpleName());
                        break;

                    case R.id.chLight:
                        //调用喜欢
                        mChannelArticlesPresenter.light(entity.article_id);
                        break;
                    default:
                        break;
                }


            }
        });
        rlv.setAdapter(mArticleListAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_ch_articles;
    }

    private void initialize() {
        // The channel header is inflated without a parent and added as a list header further down;
        // onGetChannelInfo fills in its views.
        headView = getLayoutInflater().inflate(R.layout.item_header_channel, null);
        ivAvatar = (ImageView) headView.findViewById(R.id.ivAvatar);
        tvUserName = (TextView) headView.findViewById(R.id.tvUserName);
        tvChannelName = (TextView) headView.findViewById(R.id.tvChannelName);
        tvDescribe = (TextView) headView.findViewById(R.id.tvDescribe);
        rlv = (PullToRefreshListView) findViewById(R.id.rlv);
        tvPunch = (TextView) findViewById(R.id.tvPunch);
        ivAddPic = (ImageView) findViewById(R.id.ivAddPic);
        etText = (EditText) findViewById(R.id.etText);
        llText = (LinearLayout) findViewById(R.id.llText);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvSend = (TextView) findViewById(R.id.tvSend);
        // BOTH enables pulling down and up, which the refresh listener maps to loadData and
        // loadMore.
        rlv.setMode(PullToRefreshBase.Mode.BOTH);
        rlv.getRefreshableView().setDivider(null);
        rlv.getRefreshableView().addHeaderView(headView);
        // Created here so it exists before initAdapter passes it to the adapter.
        mList = new ArrayList<>();
    }

    @Override
    public void showError(String message, int code) {
        super.showError(message, code);
        // Code 3 is what this class passes when the user is not logged in; no refresh is running
        // then, so only other codes end the refresh animation.
        if (code != 3) {
            rlv.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(List<ArticleEntity> list) {
        // Ends the pull animation first, whether or not any rows arrived.
        rlv.onRefreshComplete();
        // A non-empty result replaces mList wholesale rather than appending, so the list shows
        // exactly the last delivered batch. An empty result clears the rows and shows the no-data
        // status.
        if (list.size() > 0) {
            if (headView.getVisibility() != View.VISIBLE)
                headView.setVisibility(View.VISIBLE);
            mList.clear();
            mList.addAll(list);
            mArticleListAdapter.notifyDataSetChanged();
        } else {
            mList.clear();
            mArticleListAdapter.notifyDataSetChanged();
            getLoadingView().setStatus(R.string.loading_no_data, LoadingView.TYPE_NO_DATA);
        }
    }

    @Override
    public void onGetChannelInfo(ChannelEntity entity) {
        // A null entity is ignored, which keeps any earlier channel data and views.
        if (entity != null) {
            mChannelEntity = entity;

            // An avatar not starting with "http" is treated as relative and gets PREFIX_IMG in
            // front, so "a.png" becomes PREFIX_IMG + "a.png". The image is cropped to a circle,
            // with a default placeholder.
            Glide.with(getApplicationContext())
                    .load(entity.avatar.startsWith("http") ? entity.avatar : TheBallerUrls.PREFIX_IMG + entity.avatar)
                    .centerCrop()
                    .placeholder(R.mipmap.ic_default_header)
                    .transform(new CircleTransform(getApplicationContext()))
                    .into(ivAvatar);
            tvChannelName.setText(entity.title);
            tvDescribe.setText(entity.description);
            tvUserName.setText(entity.nickname);
            getTitleBar().setTitle(entity.title);
            // Type 1 hides punching and the photo button, leaving text posting. Type 2 shows
            // punching, hides the text bar and switches the adapter to type 2 rows. Other types
            // keep the layout's defaults. These codes match what ChannelTypeActivity sends to
            // CreateChannelActivity.
            switch (entity.type) {
                case 1://文字
                    tvPunch.setVisibility(View.GONE);
                    ivAddPic.setVisibility(View.GONE);
                    break;
                case 2://签到
                    tvPunch.setVisibility(View.VISIBLE);
                    llText.setVisibility(View.GONE);
                    mArticleListAdapter.setType(2);
                    mArticleListAdapter.notifyDataSetChanged();
                    break;
            }
            // is_focus 0 gives the follow title; any other value gives unfollow.
            getTitleBar().setMenuTitle(R.id.action_follow, entity.is_focus == 0 ? R.string.follow : R.string.unfollow);
        }
    }

    /**
     * 发布成功
     */
    @Override
    public void onPublishSuccess() {
        ToastUtil.showToast(this, R.string.toast_publish_success);
        // Reloads so the new post appears in the list.
        mChannelArticlesPresenter.loadData(false);
        // The typed text is cleared only when the input method service was obtained, together with
        // hiding the keyboard.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            etText.setText("");
        }
    }

    @Override
    public void onAttentionResult(int type, String message) {
        // type is used directly as the string resource for the follow item's title.
        getTitleBar().setMenuTitle(R.id.action_follow, type);
        ToastUtil.showToast(this, message);
    }

    @Override
    public void onClick(View v) {

        // Every button here requires a login; otherwise this calls showError with code 3 and does
        // nothing else.
        if (!PrefUtil.getInstance(getApplicationContext()).isLogin()) {
            showError("", 3);

        } else {

            switch (v.getId()) {
                case R.id.ivAddPic:
                    // The picker opens with the arguments null and 1. After a pick,
                    // PostContentActivity receives the photo, the text typed so far and the
                    // channel entity, and its RESULT_OK reply to REQUEST_FOR_SEND reloads the
                    // list.
                    new PickingPhotoDialog(this, null, 1, new PhotoPresenter.OnResultListener() {
                        @Override
                        public void onResult(List<SimplePhotoEntity> photos) {
                            // The picker may confirm with nothing ticked; only the first photo is sent.
                            if (photos != null && photos.size() > 0) {
                                Intent intent = new Intent(ArticleListActivity.this, PostContentActivity.class);
                                intent.putExtra("BUNDLE_DATA_NAME", photos.get(0));
                                intent.putExtra("BUNDLE_DATA_TEXT", etText.getText().toString());
                                intent.putExtra("BUNDLE_DATA_CHANNEL", mChannelEntity);
                                startActivityForResult(intent, REQUEST_FOR_SEND);
                            }
                        }
                    }).show();
                    break;
                case R.id.tvPunch://打卡
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    PunchFragment fragment = PunchFragment.getInstance();
                    Bundle bundle = new Bundle();
                    // The punch dialog takes the channel id from mChannelEntity, not from the
                    // intent's channel_id.
                    bundle.putString("channel_id", mChannelEntity.channel_id);
                    fragment.setArguments(bundle);
                    fragment.show(transaction, "PunchFragment");
                    break;
                case R.id.tvSend://发送文本
                    // Text posts use the intent's channel_id; success comes back through
                    // onPublishSuccess.
                    mChannelArticlesPresenter.postText(etText.getText().toString(), channel_id);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photo taken with the camera
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Wraps the file that PhotoPresenter recorded for the camera shot and asks it to
            // refresh the system gallery.
            File file = new File(PhotoPresenter.getInstance().getTakenFileName());
            PhotoPresenter.getInstance().notifySystemGalleryUpdate(getApplicationContext());
            SimplePhotoEntity simple = new SimplePhotoEntity();
            simple.name = file.getName();
            simple.path = file.getPath();
            // Clearing first leaves the camera photo as the only selected item before
            // PhotoPresenter's onResult is called.
            PhotoPresenter.getInstance().clearSelected();
            PhotoPresenter.getInstance().addSelected(simple);
            PhotoPresenter.getInstance().onResult();
        }
        // PostContentActivity reported a successful send, so the list is reloaded.
        if (requestCode == REQUEST_FOR_SEND && resultCode == RESULT_OK) {
            mChannelArticlesPresenter.loadData(false);
        }
    }

    @Override
    public void onShareResult(int code) {

    }


}
