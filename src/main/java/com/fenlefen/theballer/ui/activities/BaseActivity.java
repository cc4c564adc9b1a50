/*
 * Base screen that wraps each subclass layout in a shared frame: onCreate inflates ac_base,
 * installs its Toolbar as the action bar, inflates getLayoutId() into the content area and lays a
 * LoadingView over it. It implements BaseView, so presenters show loading and errors through it;
 * showError turns server codes 2 and 3 into a forced logout and a login prompt. forwardTakenPhoto
 * hands a camera shot to PhotoPresenter's pending callback.
 */
package com.fenlefen.theballer.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.core.GlobalStaticConstant;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.presenter.PhotoPresenter;
import com.fenlefen.theballer.ui.views.LoadingView;
import com.fenlefen.theballer.ui.views.dialog.CommonAlertDialog;
import com.fenlefen.theballer.ui.views.mvpviews.BaseView;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.ToastUtil;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Activity基类：标题栏(Toolbar)、内容区(getLayoutId)、加载视图和统一错误提示
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    private Toolbar mToolbar;
    private TitleBar mTitleBar;
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_base);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        // The subclass layout is attached to rlContent, so the base frame stays around it.
        getLayoutInflater().inflate(getLayoutId(), rlContent, true);
        // Added after the content, so the loading holder sits on top of it.
        mLoadingView = new LoadingView(rlContent);
        // Created last, after mToolbar is set, because TitleBar copies mToolbar into mRoot when
        // constructed.
        mTitleBar = new TitleBar();
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    @Override
    public void showLoading() {
        mLoadingView.show();
    }

    @Override
    public void hidLoading() {
        // Hides only while visible, so repeated calls are no-ops.
        if (mLoadingView.visible != View.VISIBLE) return;
        mLoadingView.hide();
    }

    @Override
    public void showError(String msg, int code) {
        // 2: 被踢下线, 3: 未登录
        if (code == 2) {
            // Forced logout: user info is cleared, the login screen opened and KICKED_OUT posted
            // on the EventBus for any subscriber.
            PrefUtil.getInstance(this).removeUserInfo();
            ToastUtil.showToast(this, R.string.you_have_been_kick_out_please_relog);
            startActivity(new Intent(this, LoginActivity.class));
            EventBus.getDefault().post(GlobalStaticConstant.KICKED_OUT);
        } else if (code == 3) {
            // Not logged in: the dialog opens login only when the user confirms.
            new CommonAlertDialog(this, R.string.tips, getString(R.string.tips_not_login), new CommonAlertDialog.OnChooseListener() {
                @Override
                public void onResult(boolean isOk) {
                    if (isOk) {
                        startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                    }
                }
            }).show();
        } else {
            // Any other code, such as the -100 of input checks, shows msg as a toast.
            ToastUtil.showToast(this, msg);
        }
    }

    /**
     * 拍照返回（PickingPhotoDialog 的请求码 1）后调用：拍下的照片作为唯一选择交给 PhotoPresenter 的回调
     */
    protected void forwardTakenPhoto() {
        File file = new File(PhotoPresenter.getInstance().getTakenFileName());
        PhotoPresenter.getInstance().notifySystemGalleryUpdate(getApplicationContext());
        SimplePhotoEntity simplePhotoEntity = new SimplePhotoEntity();
        simplePhotoEntity.name = file.getName();
        simplePhotoEntity.path = file.getPath();
        PhotoPresenter.getInstance().clearSelected();
        PhotoPresenter.getInstance().addSelected(simplePhotoEntity);
        PhotoPresenter.getInstance().onResult();
    }

    /**
     * 标题栏，mRoot 即 Toolbar
     */
    public class TitleBar {
        /**
         * Captured when the TitleBar is built, so it stays the toolbar found in onCreate.
         */
        public View mRoot = mToolbar;

        // The activity title is what AppCompat shows on the toolbar (and re-applies in onPostCreate).
        public void setTitle(int resId) {
            BaseActivity.this.setTitle(resId);
        }

        public void setTitle(String title) {
            BaseActivity.this.setTitle(title);
        }

        public void hideTitleBar() {
            // GONE frees the toolbar's space rather than leaving a blank bar.
            mToolbar.setVisibility(View.GONE);
        }

        public void setMenuTitle(int itemId, int titleRes) {
            // The menu must already be inflated and hold itemId, or findItem returns null.
            mToolbar.getMenu().findItem(itemId).setTitle(titleRes);
        }
    }
}
