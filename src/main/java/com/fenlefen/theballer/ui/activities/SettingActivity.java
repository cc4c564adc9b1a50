/*
 * Settings screen offering app rating, sharing, cache clearing, feedback, an about page and
 * logout, all handled by one onClick. A SettingPresenter supplies the UMSocialService used for
 * sharing and the unread feedback count shown as a badge. onActivityResult passes authorization
 * results back to that service's SSO handler. Logout removes the stored user info and finishes
 * with GlobalStaticConstant.LOGIN_OUT as the result.
 */
package com.fenlefen.theballer.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.core.GlobalStaticConstant;
import com.fenlefen.theballer.presenter.SettingPresenter;
import com.fenlefen.theballer.presenter.SettingPresenterImp;
import com.fenlefen.theballer.ui.fragments.BottomDialogFragment;
import com.fenlefen.theballer.ui.views.custom.BadgerTextView;
import com.fenlefen.theballer.ui.views.dialog.CommonAlertDialog;
import com.fenlefen.theballer.ui.views.dialog.CommonBottomDialog;
import com.fenlefen.theballer.ui.views.mvpviews.SettingView;
import com.fenlefen.theballer.utils.CacheManager;
import com.fenlefen.theballer.utils.PrefUtil;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingView {

    private BadgerTextView tvFeedBack;
    private TextView tvRateUS;
    private TextView tvShare;
    private TextView tvClearCache;
    private TextView tvCache;
    private LinearLayout llChear;
    private LinearLayout llNotice;
    private TextView tvAbout;
    private TextView tvLogOut;
    private CheckBox chNotice;
    private LinearLayout llFeedBack;
    private SettingPresenter mSettingPresenter;
    /**
     * Share controller taken from the presenter. onActivityResult reads it to find the SSO
     * handler, so it has to be set in onCreate.
     */
    UMSocialService mController;
    /**
     * Unread feedback count, read once in onCreate.
     */
    private int feedback_count;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_setting);
        mSettingPresenter = new SettingPresenterImp(this);
        mController = mSettingPresenter.getInstance();
        // Read before initialize because initialize uses this value to decide on the badge.
        feedback_count = mSettingPresenter.getMessageCount();
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_setting;
    }

    private void initialize(){
        tvFeedBack = (BadgerTextView) findViewById(R.id.tvFeedBack);
        tvRateUS = (TextView) findViewById(R.id.tvRateUS);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvClearCache = (TextView) findViewById(R.id.tvClearCache);
        tvCache = (TextView) findViewById(R.id.tvCache);
        llChear = (LinearLayout) findViewById(R.id.llChear);
        llNotice = (LinearLayout) findViewById(R.id.llNotice);
        tvAbout = (TextView) findViewById(R.id.tvAbout);
        tvLogOut = (TextView) findViewById(R.id.tvLogOut);
        chNotice = (CheckBox) findViewById(R.id.chNotice);
        llFeedBack = (LinearLayout) findViewById(R.id.llFeedBack);

        tvRateUS.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvCache.setOnClickListener(this);
        llChear.setOnClickListener(this);
        llNotice.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvLogOut.setOnClickListener(this);
        tvFeedBack.setOnClickListener(this);
        llFeedBack.setOnClickListener(this);
        // Showing the cache size is best effort: any exception from CacheManager is printed and
        // the label keeps its layout text.
        try {
            tvCache.setText(CacheManager.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        chNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        // The badge appears only for a positive count; zero or less leaves it hidden.
        if (feedback_count > 0) {
            tvFeedBack.showBadger(true);
            tvFeedBack.setBadgerNumber(feedback_count);
        }


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.tvRateUS://评价
                // Opens the store page for this app's own package name through the market scheme.
                // If no app can handle it, the ActivityNotFoundException is caught and the tap
                // does nothing.
                Uri uri = Uri.parse("market://details?id="+ getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Launches the store activity in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvShare:
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();

                // The chooser's index 0 calls shareToSina, 1 calls shareToWeiChat and 2 calls
                // shareToMoment; any other index does nothing.
                BottomDialogFragment dialogFragment = BottomDialogFragment.getInstance();
                dialogFragment.setOnChooseListener(new CommonBottomDialog.OnChooseListener() {
                    @Override
                    public void onChose(int index) {
                        switch (index) {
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
                // Shown through the transaction begun above, tagged with the fragment's simple
                // class name.
                dialogFragment.show(fragmentTransaction, BottomDialogFragment.class.getSimpleName());
                break;
            case R.id.tvCache://清除缓存
            case R.id.llChear:
                // Both the size label and its row ask for confirmation first. Only a positive
                // answer clears the cache and blanks the size label.
                new CommonAlertDialog(this, R.string.lbl_common_tips,
                        getString(R.string.tipps_clear_cache), new CommonAlertDialog.OnChooseListener() {
                    @Override
                    public void onResult(boolean positive) {
                        if (positive) {
                            CacheManager.clearAllCache(getApplicationContext());
                            tvCache.setText("");
                        }
                    }
                }).show();

                break;
            case R.id.llFeedBack:
                startActivity(new Intent(this,FeedBackActivity.class));
                break;
            case R.id.tvAbout:
                startActivity(new Intent(this,AboutActivity.class));
                break;
            case R.id.tvLogOut://退出登录
                // Stored user info is removed before returning. Result code LOGIN_OUT lets the
                // caller tell logout apart from other results.
                PrefUtil.getInstance(getApplicationContext()).removeUserInfo();
                setResult(GlobalStaticConstant.LOGIN_OUT);
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onShareResult(int code) {

    }

    /**
     * 将授权结果转交给友盟 SSO 处理器
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler is looked up by request code. When none is returned for this code, nothing
        // is forwarded.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
