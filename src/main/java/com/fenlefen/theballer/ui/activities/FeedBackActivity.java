/*
 * Feedback form: a picked photo is uploaded through FilePresenter, its returned path is kept in
 * mPicturePath and previewed, and Submit sends that path with the content and phone text to
 * FeedBackPresenter. Success toasts and closes the screen.
 */
package com.fenlefen.theballer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlefen.theballer.R;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.presenter.FeedBackPresenter;
import com.fenlefen.theballer.presenter.FeedBackPresenterImp;
import com.fenlefen.theballer.presenter.FilePresenter;
import com.fenlefen.theballer.presenter.FilePresenterImp;
import com.fenlefen.theballer.presenter.PhotoPresenter;
import com.fenlefen.theballer.ui.views.dialog.PickingPhotoDialog;
import com.fenlefen.theballer.ui.views.mvpviews.FeedBackView;
import com.fenlefen.theballer.ui.views.mvpviews.FileView;
import com.fenlefen.theballer.utils.ToastUtil;

import java.util.List;

/**
 * 意见反馈：内容、手机号和一张可选的图片
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, FeedBackView, FileView {

    private EditText etContent;
    private EditText etPhone;
    private ImageView ivPicture;
    private TextView tvSubmit;
    private FeedBackPresenter mFeedBackPresenter;
    /**
     * Two presenters: one for the image upload, one for the feedback itself, both reporting back
     * to this activity.
     */
    private FilePresenter mFilePresenter;
    private String mPicturePath;// 上传后服务器返回的图片路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_feedback);
        mFeedBackPresenter = new FeedBackPresenterImp(this);
        mFilePresenter = new FilePresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_feedback;
    }

    private void initialize() {
        etContent = (EditText) findViewById(R.id.etContent);
        etPhone = (EditText) findViewById(R.id.etPhone);
        ivPicture = (ImageView) findViewById(R.id.ivPicture);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        ivPicture.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPicture:
                new PickingPhotoDialog(this, null, 1, new PhotoPresenter.OnResultListener() {
                    @Override
                    public void onResult(List<SimplePhotoEntity> entities) {
                        // An empty selection uploads nothing; only the first photo is sent.
                        if (entities.size() > 0) {
                            mFilePresenter.upload(entities.get(0));
                        }
                    }
                }).show();
                break;
            case R.id.tvSubmit:
                // Sends whatever path the last successful upload left; with no upload it is null,
                // and a second upload replaces the first.
                mFeedBackPresenter.sendFeedBack(mPicturePath, etContent.getText().toString(), etPhone.getText().toString());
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
            // Only a successful result for request code 1 is relayed; others are ignored.
            forwardTakenPhoto();
        }
    }

    @Override
    public void onUploadSuccess(String path) {
        mPicturePath = path;
        // The stored path is relative, so it is prefixed for display; for a path p the preview
        // loads TheBallerUrls.PREFIX_IMG + p.
        Glide.with(getApplicationContext()).load(TheBallerUrls.PREFIX_IMG + path).centerCrop().into(ivPicture);
    }

    @Override
    public void onSuccess() {
        // Called only after a successful send; the form then closes.
        ToastUtil.showToast(getApplicationContext(), R.string.account_feedback_success);
        finish();
    }
}
