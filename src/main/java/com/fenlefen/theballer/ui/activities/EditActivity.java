/*
 * Profile editing screen for the UserEntity passed in the intent: it shows the current nickname
 * and a circular avatar, and its rows open a photo picker, a nickname dialog or the phone and
 * password screens. A picked photo goes to EditPresenter.upload and the resulting address is shown
 * through onSuccess; a new nickname is sent via modNickName and shown only once the presenter's
 * success message arrives through showError.
 */
package com.fenlefen.theballer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlefen.theballer.R;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.entities.UserEntity;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.presenter.EditPresenter;
import com.fenlefen.theballer.presenter.EditPresenterImp;
import com.fenlefen.theballer.presenter.PhotoPresenter;
import com.fenlefen.theballer.ui.views.dialog.CommonEditDialog;
import com.fenlefen.theballer.ui.views.dialog.PickingPhotoDialog;
import com.fenlefen.theballer.ui.views.mvpviews.EditView;
import com.fenlefen.theballer.utils.CircleTransform;

import java.util.List;

/**
 * 编辑资料：头像、昵称，及修改手机号、密码的入口
 */
public class EditActivity extends BaseActivity implements View.OnClickListener, EditView {

    private LinearLayout llAvatar;
    private ImageView ivAvatar;
    private LinearLayout llNickName;
    private TextView tvNickName;
    private TextView tvModPhone;
    private TextView tvModPwd;
    private EditPresenter mEditPresenter;
    private UserEntity mUserEntity;
    /**
     * Nickname typed in the dialog, kept until the success message confirms it.
     */
    private String mNewName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.account_edit_title);
        // Expected under the key UserEntity; initialize reads its nickname and avatar, so both the
        // entity and its avatar must be present.
        mUserEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        mEditPresenter = new EditPresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_edit;
    }

    private void initialize() {
        llAvatar = (LinearLayout) findViewById(R.id.llAvatar);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        llNickName = (LinearLayout) findViewById(R.id.llNickName);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvModPhone = (TextView) findViewById(R.id.tvModPhone);
        tvModPwd = (TextView) findViewById(R.id.tvModPwd);
        llAvatar.setOnClickListener(this);
        llNickName.setOnClickListener(this);
        tvModPhone.setOnClickListener(this);
        tvModPwd.setOnClickListener(this);

        tvNickName.setText(mUserEntity.nickname);
        // A value starting with http is used as is, anything else is treated as a server-relative
        // path; for example an avatar of a/b.png becomes TheBallerUrls.PREFIX_IMG + a/b.png.
        showAvatar(mUserEntity.avatar.startsWith("http") ? mUserEntity.avatar : TheBallerUrls.PREFIX_IMG + mUserEntity.avatar);
    }

    private void showAvatar(String url) {
        // Loaded with the application context, so the request is not tied to this activity's
        // lifecycle; a failed load shows the default header.
        Glide.with(getApplicationContext()).load(url).centerCrop()
                .transform(new CircleTransform(getApplicationContext()))
                .error(R.mipmap.ic_default_header).into(ivAvatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAvatar:
                new PickingPhotoDialog(this, null, 1, new PhotoPresenter.OnResultListener() {
                    @Override
                    public void onResult(List<SimplePhotoEntity> entities) {
                        // An empty selection uploads nothing; only the first photo is used.
                        if (entities.size() > 0) {
                            mEditPresenter.upload(entities.get(0));
                        }
                    }
                }).show();
                break;
            case R.id.llNickName:
                new CommonEditDialog(this, R.string.account_nickname, new CommonEditDialog.OnChooseListener() {
                    @Override
                    public void onResult(String content) {
                        // Stored before the request so showError can display it on success.
                        mNewName = content;
                        mEditPresenter.modNickName(content);
                    }
                }).show();
                break;
            case R.id.tvModPhone:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
            case R.id.tvModPwd:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照返回，交给 PhotoPresenter 的回调
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Other request codes and cancelled results are ignored.
            forwardTakenPhoto();
        }
    }

    /**
     * 头像修改成功，content 为新头像地址
     */
    @Override
    public void onSuccess(String content) {
        showAvatar(content);
    }

    @Override
    public void showError(String msg, int code) {
        // The base handling runs first; matching is by message text, so the label changes only
        // when msg equals that resource string.
        super.showError(msg, code);
        // 昵称修改成功由 EditPresenterImp 经 showError 提示
        if (getString(R.string.toast_mod_nick_name_success).equals(msg)) {
            tvNickName.setText(mNewName);
        }
    }
}
