/*
 * Base for fragments without a loading view: it fills BaseView with empty loading hooks and sends
 * navigation and presenter errors through the host activity. Subclasses call super.showError to
 * keep its login-state handling, where 2 ends the session and 3 offers the login screen.
 */
package com.fenlefen.theballer.ui.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;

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
 * Fragment基类，统一处理Activity跳转和错误提示
 */
public class BaseFragment extends Fragment implements BaseView {

    @Override
    public void startActivity(Intent intent) {
        // Uses the host activity, so it must only be called while the fragment is attached.
        getActivity().startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // 0 stands for no content layout; the subclasses shown here build their own views in
        // onCreateView.
        return 0;
    }

    @Override
    public LoadingView getLoadingView() {
        // No loading view exists in this base, so callers of getLoadingView must allow for null.
        return null;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hidLoading() {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // super delivers the result to this fragment's onActivityResult; the host activity then
        // plays the slide transition.
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.tl_in_left_to_right, R.anim.tl_out_right_to_left);
    }

    @Override
    public void showError(String msg, int login_state) {
        // 2: 被踢下线, 3: 未登录
        if (login_state == 2) {
            // User info is removed first, and KICKED_OUT is posted last, after LoginActivity has
            // been started.
            PrefUtil.getInstance(getActivity()).removeUserInfo();
            ToastUtil.showToast(getActivity(), R.string.you_have_been_kick_out_please_relog);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            EventBus.getDefault().post(GlobalStaticConstant.KICKED_OUT);
        } else if (login_state == 3) {
            new CommonAlertDialog(getActivity(), R.string.tips, getString(R.string.tips_not_login), new CommonAlertDialog.OnChooseListener() {
                @Override
                public void onResult(boolean isOk) {
                    // Login opens only when the user confirms.
                    if (isOk) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }).show();
        } else {
            ToastUtil.showToast(getActivity(), msg);
        }

    }
}
