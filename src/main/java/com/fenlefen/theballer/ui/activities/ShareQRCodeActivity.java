/*
 * Shows a channel's avatar, title, description and owner nickname, with three buttons for sharing
 * the channel's link. The ChannelEntity comes from the launching Intent under
 * "BUNDLE_DATA_CHANNEL". Its channel_id is appended to a base address and a string resource to
 * build share_url, which goes to a SettingPresenter together with the description and title. The
 * presenter's UMSocialService routes SSO results in onActivityResult, and onShareResult closes the
 * screen after any share outcome.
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
import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.presenter.SettingPresenter;
import com.fenlefen.theballer.presenter.SettingPresenterImp;
import com.fenlefen.theballer.ui.views.mvpviews.SettingView;
import com.fenlefen.theballer.utils.CircleTransform;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class ShareQRCodeActivity extends BaseActivity implements SettingView, View.OnClickListener {

    private String share_url;
    private SettingPresenter mSettingPresenter;
    private UMSocialService mController;
    private ChannelEntity mChannelEntity;
    private TextView tvSina;
    private TextView tvWeiChat;
    private TextView tvMoment;
    private ImageView ivAvatar;
    private TextView tvUserName;
    private TextView tvChannelName;
    private LinearLayout llContent;
    private TextView tvDescribe;
    private ImageView ivQrCode;
    private String channel_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.menu_share);
        // Views are bound before the entity is read because fillUi writes into them.
        initialize();

        // Any exception in this block, such as a missing extra leaving mChannelEntity null, is
        // printed and the screen keeps its layout defaults.
        try {
            mChannelEntity=(ChannelEntity)getIntent().getSerializableExtra("BUNDLE_DATA_CHANNEL");
            // For example, channel_id "42" gives the base address, then the share_channel_url
            // text, then "42".
            share_url = "http://www.share.example/index.php"+getString(R.string.share_channel_url)+mChannelEntity.channel_id;
            mSettingPresenter = new SettingPresenterImp(this, share_url, mChannelEntity.description, mChannelEntity.title);
            mController = mSettingPresenter.getInstance();
            fillUi();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initialize();
    }

    private void fillUi(){
        // Nothing is filled for a null entity. The avatar loads with a default placeholder, is
        // center-cropped and then cut to a circle.
        if(mChannelEntity!=null){
            Glide.with(getApplicationContext())
                    .load(mChannelEntity.avatar)
                    .centerCrop()
                    .placeholder(R.mipmap.ic_default_header)
                    .transform(new CircleTransform(getApplicationContext()))
                    .into(ivAvatar);
            tvChannelName.setText(mChannelEntity.title);
            tvDescribe.setText(mChannelEntity.description);
            tvUserName.setText(mChannelEntity.nickname);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_share_qrcode;
    }

    private void initialize() {
        tvSina = (TextView) findViewById(R.id.tvSina);
        tvWeiChat = (TextView) findViewById(R.id.tvWeiChat);
        tvMoment = (TextView) findViewById(R.id.tvMoment);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvChannelName = (TextView) findViewById(R.id.tvChannelName);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        tvDescribe = (TextView) findViewById(R.id.tvDescribe);
        tvSina.setOnClickListener(this);
        tvWeiChat.setOnClickListener(this);
        tvMoment.setOnClickListener(this);
    }

    @Override
    public void onShareResult(int code) {
        finish();
    }


    /**
     * 将授权结果转交给友盟 SSO 处理器
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Each button maps to one presenter share call, and that presenter was built with this
        // channel's link, description and title.
        switch (view.getId()){
            case R.id.tvSina:
                mSettingPresenter.shareToSina();
                break;
            case R.id.tvWeiChat:
                mSettingPresenter.shareToWeiChat();
                break;
            case R.id.tvMoment:
                mSettingPresenter.shareToMoment();
                break;
        }
    }
}
