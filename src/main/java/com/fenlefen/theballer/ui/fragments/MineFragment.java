/*
 * Shows the signed-in user's profile with links to comments, channels and settings. onCreate
 * creates MineFragmentPresenterImp and reads the settings badge count. onCreateView binds the
 * views, asks the presenter for user info and wires the clicks, and onSuccess stores the returned
 * UserEntity and fills the header. Opening settings clears the badge and waits for a result; a
 * LOGIN_OUT result for REQUEST_FOR_SETTING drops the stored user and posts KICKED_OUT on EventBus.
 */
package com.fenlefen.theballer.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlefen.theballer.R;
import com.fenlefen.theballer.core.GlobalStaticConstant;
import com.fenlefen.theballer.core.RequestConstance;
import com.fenlefen.theballer.entities.UserEntity;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.presenter.MineFragmentPresenter;
import com.fenlefen.theballer.presenter.MineFragmentPresenterImp;
import com.fenlefen.theballer.ui.activities.EditActivity;
import com.fenlefen.theballer.ui.activities.MyChannelActivity;
import com.fenlefen.theballer.ui.activities.MyCommentActivity;
import com.fenlefen.theballer.ui.activities.SettingActivity;
import com.fenlefen.theballer.ui.views.custom.BadgerTextView;
import com.fenlefen.theballer.ui.views.mvpviews.MineView;
import com.fenlefen.theballer.utils.CircleTransform;

import de.greenrobot.event.EventBus;

/**
 * 我的模块
 */
public class MineFragment extends BaseFragment implements MineView, View.OnClickListener {

    private View rootView;
    private MineFragmentPresenter mPresenter;

    private TextView tvUserName;
    private TextView tvCreatedTime;
    private TextView tvMyComment;
    private TextView tvMyChannel;
    private TextView tvMyAlbum;
    private TextView tvSetting;
    private LinearLayout llHeader;
    /**
     * Badge count read in onCreate; a non-zero value shows the settings badge when the view is
     * built, and opening settings resets it to 0.
     */
    private int badger_num;

    private BadgerTextView tvSettingBadger;
    private LinearLayout llSetting;
    /**
     * Null until onSuccess delivers a user, and set back to null on logout; the header click needs
     * it.
     */
    private UserEntity mUserEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fg_mine, container, false);
        initialize(rootView);
        // initialize runs first, so the views exist when onSuccess fills them.
        mPresenter.loadUserInfo();
        initListener();

        return rootView;
    }

    private void initListener() {
        tvSetting.setOnClickListener(this);
        tvMyAlbum.setOnClickListener(this);
        tvMyComment.setOnClickListener(this);
        tvMyChannel.setOnClickListener(this);
    }

    /**
     * Set in initialize and loaded by fillUI.
     */
    private ImageView ivAvatar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MineFragmentPresenterImp(this);
        // Read before onCreateView, so initialize can decide whether to show the badge.
        badger_num = mPresenter.getBadger();
    }

    @Override
    public void onSuccess(UserEntity result) {
        // A null result leaves the current header untouched.
        if (result != null) {
            mUserEntity = result;
            fillUI();
        }
    }

    private void fillUI() {
        // Values starting with "http" ("http:" or "https:") count as full URLs; all others get
        // TheBallerUrls.PREFIX_IMG prepended. Glide is bound to the application context, so this load
        // does not follow the fragment lifecycle.
        Glide.with(getActivity().getApplicationContext()).load(mUserEntity.avatar.startsWith("http") ? mUserEntity.avatar : TheBallerUrls.PREFIX_IMG + mUserEntity.avatar).centerCrop().transform(new CircleTransform(getActivity())).error(R.mipmap.ic_default_header).into(ivAvatar);
        tvUserName.setText(mUserEntity.nickname);
        // Only the part of create_time before the first space is kept, so "a b" shows as "a", then
        // a space and the lbl_join text; a value with no space is shown whole.
        tvCreatedTime.setText(mUserEntity.create_time.split(" ")[0] + " " + getString(R.string.lbl_join));


    }

    private void initialize(View view) {
        ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvCreatedTime = (TextView) view.findViewById(R.id.tvCreatedTime);
        tvMyComment = (TextView) view.findViewById(R.id.tvMyComment);
        tvMyChannel = (TextView) view.findViewById(R.id.tvMyChannel);
        tvMyAlbum = (TextView) view.findViewById(R.id.tvMyAlbum);
        tvSetting = (TextView) view.findViewById(R.id.tvSetting);
        llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
        // Clicks on the header and the settings row also go to onClick.
        llHeader.setOnClickListener(this);
        tvSettingBadger = (BadgerTextView) view.findViewById(R.id.tvSettingBadger);
        llSetting = (LinearLayout) view.findViewById(R.id.llSetting);
        llSetting.setOnClickListener(this);

        // The badge is shown here only when the count read in onCreate is non-zero.
        if (badger_num != 0) {
            tvSettingBadger.showBadger(true);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llHeader: {
                // Editing opens only after the user has loaded; the entity is passed under the
                // "UserEntity" extra.
                if (mUserEntity != null) {
                    Intent intent = new Intent(getActivity(), EditActivity.class);
                    intent.putExtra("UserEntity", mUserEntity);
                    startActivity(intent);
                }
            }
            break;
            case R.id.tvMyComment: {
                startActivity(new Intent(getActivity(), MyCommentActivity.class));
            }
            break;
            case R.id.tvMyChannel: {
                startActivity(new Intent(getActivity(), MyChannelActivity.class));
            }
            break;
            case R.id.llSetting:
            // The settings row and its text share this case, so a tap on either opens settings.
            case R.id.tvSetting: {
                // The badge is cleared on opening, before any result returns.
                tvSettingBadger.showBadger(false);
                badger_num = 0;
                // Started through this fragment, so the result returns to onActivityResult below,
                // where REQUEST_FOR_SETTING is matched.
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), RequestConstance.REQUEST_FOR_SETTING);
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 设置页返回退出登录结果
        if (resultCode == GlobalStaticConstant.LOGIN_OUT && requestCode == RequestConstance.REQUEST_FOR_SETTING) {
            // Clearing the user turns off the header's edit link until a new onSuccess arrives.
            mUserEntity = null;
            EventBus.getDefault().post(GlobalStaticConstant.KICKED_OUT);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
