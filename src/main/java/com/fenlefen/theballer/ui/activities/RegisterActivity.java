/*
 * Registration screen that collects phone, verification code, password and nickname and sends them
 * to a RegisterPresenter, which answers through the RegisterView methods. Tapping the avatar or
 * the camera icon opens a photo-picking dialog. Its listener uploads the chosen photo through the
 * presenter, and onUploadSuccess then shows the returned URL as a round avatar. The activity
 * closes with RESULT_OK only when the presenter reports the register-success message.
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
import com.fenlefen.theballer.presenter.PhotoPresenter;
import com.fenlefen.theballer.presenter.RegisterPresenter;
import com.fenlefen.theballer.presenter.RegisterPresenterImp;
import com.fenlefen.theballer.ui.views.dialog.PickingPhotoDialog;
import com.fenlefen.theballer.ui.views.mvpviews.RegisterView;
import com.fenlefen.theballer.utils.CircleTransform;
import com.fenlefen.theballer.utils.DebugUtil;
import com.fenlefen.theballer.utils.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,RegisterView{

    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private EditText etPWd;
    private EditText etNickName;
    private TextView tvSubmit;
    private ImageView ivAvatar;
    /**
     * Created in onCreate with this activity as its RegisterView, so results come back through
     * onUploadSuccess, setText and onSuccess.
     */
    private RegisterPresenter mRegisterPresenter;
    private ImageView ivTakePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.register);
        mRegisterPresenter = new RegisterPresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_register;
    }

    /**
     * Binds the views from ac_register and routes the four clickable views to onClick, where the
     * avatar and the camera icon share one case.
     */
    private void initialize(){
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        etPWd = (EditText) findViewById(R.id.etPWd);
        etNickName = (EditText) findViewById(R.id.etNickName);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        ivTakePhoto = (ImageView) findViewById(R.id.ivTakePhoto);
        ivAvatar.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled here, as a finished camera capture. Any
        // other result gets just the base class handling.
        if(requestCode==1&&resultCode==RESULT_OK){
            DebugUtil.e("onActivityResult");
            // The photo's path is read from the PhotoPresenter singleton rather than from the
            // returned Intent.
            File file = new File(PhotoPresenter.getInstance().getTakenFileName());
            // Tells the system gallery about the new file.
            PhotoPresenter.getInstance().notifySystemGalleryUpdate(getApplicationContext());
            SimplePhotoEntity simplePhotoEntity = new SimplePhotoEntity();
            simplePhotoEntity.name = file.getName();
            simplePhotoEntity.path = file.getPath();
            // The selection is cleared first so the captured photo is its only entry. onResult
            // then passes that selection on through the same PhotoPresenter whose OnResultListener
            // the dialog in onClick is given.
            PhotoPresenter.getInstance().clearSelected();
            PhotoPresenter.getInstance().addSelected(simplePhotoEntity);
            PhotoPresenter.getInstance().onResult();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvGetCode://获取验证码
                // The phone number is sent as typed, without trimming or checking it here.
                mRegisterPresenter.getCode(etPhone.getText().toString());
                break;
            case R.id.ivAvatar:
            case R.id.ivTakePhoto:
                // Both avatar views open the same dialog. Its listener uses only the first entity,
                // and an empty list uploads nothing.
                PickingPhotoDialog pickingPhotoDialog = new PickingPhotoDialog(this, null, 1, new PhotoPresenter.OnResultListener() {
                    @Override
                    public void onResult(List<SimplePhotoEntity> entities) {
                        if(entities.size() > 0){
                            DebugUtil.e(entities.get(0).path);
                            mRegisterPresenter.upload(entities.get(0));
                        }
                    }
                });
                pickingPhotoDialog.show();
                break;
            case R.id.tvSubmit://提交
                // All four fields are passed as raw, untrimmed strings in this order: phone, code,
                // password, nickname.
                mRegisterPresenter.register(etPhone.getText().toString(),
                        etCode.getText().toString(),
                        etPWd.getText().toString(),
                        etNickName.getText().toString());
                break;

            default:

                break;
        }
    }

    @Override
    public void onUploadSuccess(String url) {
        // Once an upload URL arrives, the camera icon is hidden and the image is loaded as a
        // bitmap cropped to a circle. Loading goes through the application context.
        ivTakePhoto.setVisibility(View.GONE);
        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap()
                .transform(new CircleTransform(getApplicationContext()))
                .into(ivAvatar);
    }

    @Override
    public void setText(String text) {
        tvGetCode.setText(text);
    }

    @Override
    public void onSuccess(int message) {
        ToastUtil.showToast(getApplicationContext(),message);
        if(message == R.string.toast_register_success){
            setResult(RESULT_OK);
            finish();
        }

    }
}
