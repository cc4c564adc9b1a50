/*
 * Base for fragments whose content sits under a shared loading view. onCreateView inflates the
 * fg_base container, adds the subclass layout from getLayoutId to it and wraps the container in a
 * LoadingView, which showLoading and hidLoading then drive. Navigation and showError work as in
 * BaseFragment: state 2 clears the stored user, opens login and posts KICKED_OUT, state 3 asks
 * before opening login, and any other state toasts the message.
 */
package com.fenlefen.theballer.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.core.GlobalStaticConstant;
import com.fenlefen.theballer.ui.activities.LoginActivity;
import com.fenlefen.theballer.ui.views.LoadingView;
import com.fenlefen.theballer.ui.views.dialog.CommonAlertDialog;
import com.fenlefen.theballer.ui.views.mvpviews.BaseView;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Fragment基类，带加载视图，子类通过getLayoutId提供内容布局
 */
public abstract class BaseLoadingFragment extends Fragment implements BaseView {

    /**
     * Root of fg_base; it is cast to RelativeLayout, so that layout's root must be one.
     */
    private RelativeLayout view;
    /**
     * Null until onCreateView runs, which is why the loading methods check it.
     */
    private  LoadingView mLoadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fg_base, container, false);
        // getLayoutId() must return a valid layout. Inflated against the base container so that the
        // layout_ attributes on that layout's root apply when it is added.
        View child = inflater.inflate(getLayoutId(), view, false);
        view.addView(child);
        mLoadingView = new LoadingView(view);
        return view;
    }

    @Override
    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    @Override
    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    @Override
    public void showLoading() {
        // Does nothing if called before onCreateView.
        if (mLoadingView != null) mLoadingView.show();
    }

    @Override
    public void hidLoading() {
        if (mLoadingView != null) {
            // Hides only when the visible field reports VISIBLE; any other state returns without
            // calling hide().
            if (mLoadingView.visible != View.VISIBLE) return;
            mLoadingView.hide();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // The result still returns to this fragment through super; the host activity then plays
        // the slide transition.
        getActivity().overridePendingTransition(R.anim.tl_in_left_to_right, R.anim.tl_out_right_to_left);
    }

    @Override
    public void showError(String msg, int login_state) {
        // 2: 被踢下线, 3: 未登录
        if (login_state == 2) {
            PrefUtil.getInstance(getActivity()).removeUserInfo();
            ToastUtil.showToast(getActivity(), R.string.you_have_been_kick_out_please_relog);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            EventBus.getDefault().post(GlobalStaticConstant.KICKED_OUT);
        } else if (login_state == 3) {
            new CommonAlertDialog(getActivity(), R.string.tips, getString(R.string.tips_not_login), new CommonAlertDialog.OnChooseListener() {
                @Override
                public void onResult(boolean isOk) {
                    if (isOk) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }).show();
        } else {
            // Any other login_state shows the message text as it is.
            ToastUtil.showToast(getActivity(), msg);
        }

    }
}
