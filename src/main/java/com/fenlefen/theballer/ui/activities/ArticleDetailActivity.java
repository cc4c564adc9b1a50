/*
 * Shows one article with its comment thread and lets the user reply, light, report, delete or
 * share it. The article arrives as a serialized entity in the launching intent. Its fields fill a
 * header row inflated above a pull-to-refresh list. ArticleCommentPresenterImp loads comments and
 * performs actions, then calls back into this activity through onSuccess, onCreateSuccess,
 * onLightSuccess, onDeleteSuccess and showError. mList is shared between those callbacks and the
 * adapter, and tapping a row picks the reply target that the send button passes along with the
 * typed text.
 */
package com.fenlefen.theballer.ui.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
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
import com.fenlefen.theballer.adapters.ArticleCommentListAdapter;
import com.fenlefen.theballer.entities.ArticleCommentEntity;
import com.fenlefen.theballer.entities.ArticleEntity;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.presenter.ArticleCommentPresenter;
import com.fenlefen.theballer.presenter.ArticleCommentPresenterImp;
import com.fenlefen.theballer.presenter.ArticleCommentView;
import com.fenlefen.theballer.presenter.PhotoPresenter;
import com.fenlefen.theballer.presenter.SettingPresenter;
import com.fenlefen.theballer.presenter.SettingPresenterImp;
import com.fenlefen.theballer.ui.fragments.BottomDialogFragment;
import com.fenlefen.theballer.ui.views.dialog.CommonBottomDialog;
import com.fenlefen.theballer.ui.views.mvpviews.SettingView;
import com.fenlefen.theballer.utils.CircleTransform;
import com.fenlefen.theballer.utils.DebugUtil;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;
import com.fenlefen.theballer.utils.TimeFormatUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailActivity extends BaseActivity implements ArticleCommentView, View.OnClickListener, SettingView {
    /**
     * Intent extra key for the serialized ArticleEntity; it is also the key under which the bare
     * article id is sent to ReportActivity.
     */
    public static final String BUNDLE_DATA = "ArticleEntity";
    /**
     * Intent extra key for an int channel type; it defaults to 0, and only the value 2 lets the
     * article's address show.
     */
    public static final String BUNDLE_TYPE ="ChannelType";
    private ArticleCommentPresenter mArticleCommentPresenter;
    private ArticleEntity mArticleEntity;
    private ArticleCommentListAdapter mListAdapter;

    private PullToRefreshListView rlv;

    /**
     * Handed to the adapter by reference, so callbacks clear and refill it rather than replacing
     * it.
     */
    private List<ArticleCommentEntity> mList;
    private int type;
    private InputMethodManager mInputMethod;

    private View headerView;
    private ImageView ivAvatar;
    private TextView tvUserName;
    private TextView tvTime;
    private TextView tvContent;
    private ImageView ivContent;
    private TextView tvLocation;
    private ImageView ivFilter;
    private ImageView ivShare;
    private TextView tvComment;
    private TextView tvLight;

    private EditText etText;
    private TextView tvSend;

    private LinearLayout llBottom;

    /**
     * Comment id being replied to; null sends the reply to the article itself.
     */
    private String to_id;

    private SettingPresenter mSettingPresenter;

    /**
     * Both icons are loaded once in onCreate, and lightArticle copies the current icon's bounds
     * onto whichever one it swaps in.
     */
    private Drawable light_checked;
    private Drawable light_normal;

    /**
     * Set on each filter tap: the owner's option array when the logged-in user wrote the article,
     * the general one otherwise.
     */
    private int array_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_article_detail);
        // Requires the intent to carry BUNDLE_DATA, because the following lines dereference the
        // entity without a null check.
        mArticleEntity = (ArticleEntity) getIntent().getSerializableExtra(BUNDLE_DATA);
        type=getIntent().getIntExtra(BUNDLE_TYPE,0);
        mList = new ArrayList<>();
        mArticleCommentPresenter = new ArticleCommentPresenterImp(this);
        mArticleCommentPresenter.setArticleID(mArticleEntity.article_id);
        mInputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The icons are fetched before initialize, because fillUi ends in lightArticle, which uses
        // them.
        light_normal = ContextCompat.getDrawable(getActivity(),R.mipmap.ic_light_normal);
        light_checked = ContextCompat.getDrawable(getActivity(),R.mipmap.ic_light_checked);
        // Order matters: initialize finds rlv and adds the header, initAdapter then sets the
        // adapter on that rlv, and only after that does the first load start.
        initialize();
        initAdapter();
        mArticleCommentPresenter.loadData(true);
        initListener();
    }

    private void initListener() {
        // Pulling down reloads with loadData(false) and pulling up asks for more; both end in
        // onSuccess or showError, which stop the refresh indicator.
        rlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mArticleCommentPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mArticleCommentPresenter.loadMore(false);
            }
        });
        rlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugUtil.e("" + position);
                // Position 1 is the article header; comments start at position 2
                if (position == 1) {
                    // Tapping the header row clears the reply target, so the reply addresses the
                    // article's author.
                    to_id = null;
                    String prefix = getString(R.string.hint_replay) + mArticleEntity.nickname + getString(R.string.lbl_maohao);
                    etText.setHint(prefix);
                }
                if (position > 1) {
                    // Subtracting 2 maps a list position to an mList index; for example, position
                    // 3 reads mList.get(1).
                    to_id = mList.get(position - 2).comment_id;
                    String prefix = getString(R.string.hint_replay) + mList.get(position - 2).nickname + getString(R.string.lbl_maohao);
                    etText.setHint(prefix);
                }
            }
        });
    }

    private void initAdapter() {
        mListAdapter = new ArticleCommentListAdapter(this, mList, new ArticleCommentListAdapter.OnCommentClick() {
            @Override
            public void onClick(View v, int position) {
                int id = v.getId();
                switch (id) {
                    case R.id.tvLight:
                        // The adapter reports its own item position, so mList is indexed directly,
                        // without the header offset used in onItemClick.
                        mArticleCommentPresenter.lightComment(mList.get(position).comment_id);
                        break;
                }
            }
        });
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        rlv.setMode(PullToRefreshBase.Mode.BOTH);
        rlv.setAdapter(mListAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_article_detail;
    }

    private void initialize() {
        rlv = (PullToRefreshListView) findViewById(R.id.rlv);
        // Inflated with no parent, so it lives only as a list header and not in the activity
        // layout.
        headerView = getLayoutInflater().inflate(R.layout.item_channel_article, null);
        ivAvatar = (ImageView) headerView.findViewById(R.id.ivAvatar);
        tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
        tvTime = (TextView) headerView.findViewById(R.id.tvTime);
        tvContent = (TextView) headerView.findViewById(R.id.tvContent);
        ivContent = (ImageView) headerView.findViewById(R.id.ivContent);
        tvLocation = (TextView) headerView.findViewById(R.id.tvLocation);
        ivFilter = (ImageView) headerView.findViewById(R.id.ivFilter);
        ivShare = (ImageView) headerView.findViewById(R.id.ivShare);
        // This count view has the id chLight, which is the id onClick matches to light the
        // article.
        tvLight = (TextView) headerView.findViewById(R.id.chLight);
        tvComment = (TextView) headerView.findViewById(R.id.tvComment);
        // The header is added before initAdapter calls setAdapter, an order that older ListView
        // versions require.
        rlv.getRefreshableView().addHeaderView(headerView);
        rlv.getRefreshableView().setDivider(null);
        etText = (EditText) findViewById(R.id.etText);
        tvSend = (TextView) findViewById(R.id.tvSend);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        fillUi();
        tvSend.setOnClickListener(this);
    }

    private void fillUi() {
        // Avatar paths that don't start with "http" are treated as relative and prefixed with the
        // server address.
        Glide.with(getApplicationContext())
                .load(mArticleEntity.avatar.startsWith("http") ? mArticleEntity.avatar : TheBallerUrls.PREFIX_IMG + mArticleEntity.avatar)
                .asBitmap()
                .placeholder(R.mipmap.ic_default_header)
                .centerCrop()
                .transform(new CircleTransform(this))
                .into(ivAvatar);
        tvUserName.setText(mArticleEntity.nickname);
        tvTime.setText(TimeFormatUtils.converToSimpleStrDate(mArticleEntity.create_time));
        // An empty message hides the text view instead of leaving a blank gap.
        if (!StringUtils.isEmpty(mArticleEntity.message)) {
            tvContent.setText(mArticleEntity.message);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // The address shows only for channel type 2, and only when it is neither empty nor the
        // literal text "null".
        if (!StringUtils.isEmpty(mArticleEntity.address) && !mArticleEntity.address.equals("null") && type == 2) {
            tvLocation.setText(mArticleEntity.address);
        } else {
            tvLocation.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(mArticleEntity.image_url)) {
            Glide.with(getApplicationContext())
                    .load(mArticleEntity.image_url.startsWith("http://") ? mArticleEntity.image_url : TheBallerUrls.PREFIX_IMG + mArticleEntity.image_url)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_place_holder)
                    .into(ivContent);
        } else {
            ivContent.setVisibility(View.GONE);
        }
        ivFilter.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvLight.setOnClickListener(this);
        tvComment.setText(String.valueOf(mArticleEntity.comment_count));
        ivContent.setOnClickListener(this);
        lightArticle();
    }

    /**
     * Refreshes the lit count and icon from mArticleEntity. setCompoundDrawables draws each
     * drawable at its own bounds, so the current left drawable's bounds are copied onto the new
     * icon to keep its size, and chLight must already have a left drawable. is_light 0 shows the
     * normal icon and any other value shows the checked one.
     */
    private void lightArticle() {
        Rect temp = tvLight.getCompoundDrawables()[0].getBounds();
        tvLight.setText(String.valueOf(mArticleEntity.light));
        if (mArticleEntity.is_light == 0) {
            light_normal.setBounds(temp);
            tvLight.setCompoundDrawables(light_normal, null, null, null);
        } else {
            light_checked.setBounds(temp);
            tvLight.setCompoundDrawables(light_checked, null, null, null);
        }
    }

    @Override
    public void onCreateSuccess() {
        // After a comment is posted, this hides the keyboard, clears the text and restores the
        // default hint; the reload below then shows the new comment.
        if (mInputMethod != null) {
            mInputMethod.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            etText.setText("");
            // The reply target is reset here; on the next send it is nulled anyway unless a row
            // tap has put the reply prefix back in the hint.
            to_id = "";
            etText.setHint(R.string.hint_input_text);
        }
        mArticleCommentPresenter.loadData(false);
    }

    @Override
    public void onSuccess(List<ArticleCommentEntity> list) {
        rlv.onRefreshComplete();
        // A null or empty result leaves the current comments in place; a non-empty one replaces
        // them all.
        if (list != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message, int code) {
        // The base class handles the message; this override also stops the refresh indicator so a
        // failed load doesn't leave it spinning.
        super.showError(message, code);
        rlv.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSend:
                // to_id is kept only while the hint still holds the reply prefix set by a row tap;
                // otherwise the comment goes to the article.
                if (!etText.getHint().toString().contains(getString(R.string.hint_replay))) {
                    to_id = null;
                }
                mArticleCommentPresenter.create(etText.getText().toString(), mArticleEntity.article_id, to_id);
                break;
            case R.id.ivContent:
                // Previews the image, adding the image prefix unless the URL already starts with
                // "http:".
                PhotoPresenter
                        .getInstance()
                        .startPreview(this, mArticleEntity.image_url.startsWith("http:") ? mArticleEntity.image_url : TheBallerUrls.PREFIX_IMG + mArticleEntity.image_url);
                break;
            case R.id.ivFilter:
                // Without a login, showError gets code 3 and no dialog opens.
                if (!PrefUtil.getInstance(getApplicationContext()).isLogin()) {
                    showError("", 3);
                    return;
                }
                // Comparing the author's id with the logged-in user's token id picks the option
                // array the bottom dialog lists.
                if (mArticleEntity.user_id.equals(PrefUtil.getInstance(getApplicationContext()).getToken().user_id)) {
                    array_id=R.array.array_filter_mine;
                }else {
                    array_id = R.array.array_filter;
                }
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    BottomDialogFragment dialogFragment = BottomDialogFragment.getInstance();
                    dialogFragment.setArrayID(array_id);
                    dialogFragment.setOnChooseListener(new CommonBottomDialog.OnChooseListener() {
                        @Override
                        public void onChose(int position) {
                            switch (position) {
                                // Option 0 opens ReportActivity with the article id; option 1 asks
                                // the presenter to delete, and success then closes this screen
                                // through onDeleteSuccess.
                                case 0:
                                    Intent intent = new Intent(ArticleDetailActivity.this, ReportActivity.class);
                                    intent.putExtra(BUNDLE_DATA, mArticleEntity.article_id);
                                    startActivity(intent);
                                    break;
                                case 1:
                                    mArticleCommentPresenter.deleteArticle(mArticleEntity.article_id);
                                    break;
                            }
                        }
                    });
                    dialogFragment.show(fragmentTransaction, dialogFragment.getClass().getSimpleName());
                break;
            case R.id.ivShare:
                // The share link is the site's index page plus the share_article_url string and
                // the article id; the author's nickname is the title and the message is the body.
                String url = "http://www.app-site.example/index.php" + getString(R.string.share_article_url) + mArticleEntity.article_id;
                String title = mArticleEntity.nickname;
                String content = mArticleEntity.message;
                // A new SettingPresenterImp is built on each tap with that link, body and title.
                mSettingPresenter = new SettingPresenterImp(this, url, content, title);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                BottomDialogFragment dg = BottomDialogFragment.getInstance();
                dg.setArrayID(R.array.array_share);
                dg.setOnChooseListener(new CommonBottomDialog.OnChooseListener() {
                    @Override
                    public void onChose(int position) {
                        // Options 0, 1 and 2 map in order to shareToSina, shareToWeiChat and
                        // shareToMoment.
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
                        }
                    }
                });
                dg.show(ft, dg.getClass().getSimpleName());
                break;
            case R.id.chLight:
                // The presenter sends the light request, and on success onLightSuccess updates the
                // count locally.
                mArticleCommentPresenter.lightArticle(mArticleEntity.article_id);
                break;
        }
    }

    @Override
    public void onLightSuccess() {
        // Flips the lit state and adjusts the count without reloading; for example, is_light 1
        // with light 5 becomes is_light 0 with light 4, and lightArticle then redraws the view.
        boolean light = mArticleEntity.is_light == 1;
        if (light) {
            mArticleEntity.is_light = 0;
            mArticleEntity.light--;
        } else {
            mArticleEntity.is_light = 1;
            mArticleEntity.light++;
        }
        lightArticle();
    }

    @Override
    public void onDeleteSuccess() {
        // Closes the screen once the article is deleted, since nothing remains to show.
        finish();
    }

    @Override
    public void onShareResult(int code) {

    }
}
