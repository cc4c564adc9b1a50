package com.fenlefen.theballer.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlefen.theballer.R;
import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.presenter.PostContentPresentImp;
import com.fenlefen.theballer.presenter.PostContentPresenter;
import com.fenlefen.theballer.ui.views.mvpviews.PostContentView;
import com.fenlefen.theballer.utils.ToastUtil;

import java.io.File;

/**
 * 发布图片帖子：上传图片后创建文章
 */
public class PostContentActivity extends BaseActivity implements PostContentView {

    private ImageView ivPhoto;
    private EditText etContent;
    private TextView tvSend;
    private SimplePhotoEntity mPhotoEntity;
    private ChannelEntity mChannelEntity;
    private PostContentPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_post_content);
        mPhotoEntity = (SimplePhotoEntity) getIntent().getSerializableExtra("BUNDLE_DATA_NAME");
        mChannelEntity = (ChannelEntity) getIntent().getSerializableExtra("BUNDLE_DATA_CHANNEL");
        mPresenter = new PostContentPresentImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_post_content;
    }

    private void initialize() {
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        etContent = (EditText) findViewById(R.id.etContent);
        tvSend = (TextView) findViewById(R.id.tvSend);
        etContent.setText(getIntent().getStringExtra("BUNDLE_DATA_TEXT"));
        Glide.with(this).load(new File(mPhotoEntity.path)).centerCrop().into(ivPhoto);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.createArticle(etContent.getText().toString(), mPhotoEntity, mChannelEntity.channel_id);
            }
        });
    }

    @Override
    public void onCreateArticleSuccess() {
        ToastUtil.showToast(this, R.string.toast_publish_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onShareResult(int code) {

    }
}
