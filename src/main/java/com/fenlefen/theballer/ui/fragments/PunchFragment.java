/*
 * A dialog for posting a punch, made of text, at most one photo, a location and the channel id
 * from the arguments, which the presenter sends when confirm is tapped. onCreate reads the stored
 * user location and channel id. onCreateView inflates the layout and shows the address, and
 * onStart sets the dialog width. A photo comes from PickingPhotoDialog and a new location from
 * MapActivity's result. The presenter answers through showLoading, hidLoading, onPunchSuccess and
 * showError; on success the host activity, which must implement ArticleListView, is told and the
 * dialog closes.
 */
package com.fenlefen.theballer.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlefen.theballer.R;
import com.fenlefen.theballer.core.GlobalStaticConstant;
import com.fenlefen.theballer.core.RequestConstance;
import com.fenlefen.theballer.entities.LocationEntity;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.presenter.PhotoPresenter;
import com.fenlefen.theballer.presenter.PunchPresenter;
import com.fenlefen.theballer.presenter.PunchPresenterImp;
import com.fenlefen.theballer.ui.activities.LoginActivity;
import com.fenlefen.theballer.ui.activities.MapActivity;
import com.fenlefen.theballer.ui.views.LoadingView;
import com.fenlefen.theballer.ui.views.dialog.CommonAlertDialog;
import com.fenlefen.theballer.ui.views.dialog.PickingPhotoDialog;
import com.fenlefen.theballer.ui.views.mvpviews.ArticleListView;
import com.fenlefen.theballer.ui.views.mvpviews.PunchView;
import com.fenlefen.theballer.utils.CircleTransform;
import com.fenlefen.theballer.utils.DeviceUtil;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PunchFragment extends DialogFragment implements View.OnClickListener, PunchView {
    private ImageView ivPhoto;
    private ImageView ivTakePhoto;
    private EditText etContent;
    private TextView tvLocation;
    private TextView tvConfirm;

    private PunchPresenter mPunchPresenter;
    private LoadingView mLoadingView;
    private RelativeLayout rootView;
    /**
     * Stays null until a photo is picked, and is passed to punch as it is, so a punch may carry no
     * photo.
     */
    private SimplePhotoEntity mSimplePhotoEntity;
    /**
     * Starts as the saved user location and is replaced by each RESULT_OK from MapActivity. It may
     * be null when no location is stored, and it is then passed to punch as null.
     */
    private LocationEntity mEntity;
    /**
     * Read from the arguments in onCreate and sent with every punch.
     */
    private String channel_id;

    /**
     * A new instance for every show, so no text, photo or saved view state carries over from the
     * last punch.
     */
    public static PunchFragment getInstance() {
        return new PunchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before onCreateDialog builds
        // the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_center);
        mEntity = PrefUtil.getInstance(getActivity()).getUserLocation();
        mPunchPresenter = new PunchPresenterImp(this);
        // getInstance sets no arguments, so the caller must call setArguments with a "channel_id"
        // entry before showing; without arguments this line throws a NullPointerException.
        channel_id = getArguments().getString("channel_id");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before initialize because the LoadingView there is built on this
        // field, not on the view parameter.
        rootView = (RelativeLayout) inflater.inflate(R.layout.dg_punch, container, false);
        initialize(rootView);
        fillUi();
        return rootView;
    }

    private void fillUi() {
        // With no stored location the label keeps the text from the layout.
        if (mEntity != null) {
            tvLocation.setText(mEntity.address);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the screen width minus space_xl on each side, and the height keeps its
        // current value. For example, a 1080 px wide screen with space_xl at 48 px gives 1080 − 96
        // = 984 px. This is done in onStart, when the dialog window exists.
        getDialog().getWindow().setLayout(dm.widthPixels - DeviceUtil.getDimentionFromResource(getActivity(), R.dimen.space_xl) * 2, getDialog().getWindow().getAttributes().height);
    }

    private void initialize(View view) {
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        ivTakePhoto = (ImageView) view.findViewById(R.id.ivTakePhoto);
        etContent = (EditText) view.findViewById(R.id.etContent);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        ivPhoto.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        // The loading view stays hidden until the presenter calls showLoading.
        mLoadingView = new LoadingView(rootView);
        mLoadingView.hide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                // Sends the current text with whatever location and photo are held, so either of
                // them can be null.
                mPunchPresenter.punch(etContent.getText().toString(), mEntity, mSimplePhotoEntity, channel_id);
                break;
            case R.id.ivTakePhoto:
            case R.id.ivPhoto:
                // The photo and the take-photo button open the same picker; onResult keeps only
                // the first photo returned.
                new PickingPhotoDialog(getActivity(), null, 1, new PhotoPresenter.OnResultListener() {
                    @Override
                    public void onResult(List<SimplePhotoEntity> photos) {
                        // A null or empty result keeps any earlier choice unchanged.
                        if (photos != null && photos.size() > 0) {
                            Glide.with(getActivity()).load(photos.get(0).path)
                                    .asBitmap()
                                    .transform(new CircleTransform(getActivity()))
                                    .into(ivPhoto);
                            // After the first pick, only the round preview stays on screen;
                            // tapping it again opens the picker to replace the photo.
                            ivTakePhoto.setVisibility(View.GONE);
                            mSimplePhotoEntity = photos.get(0);
                        }
                    }
                }).show();
                break;
            case R.id.tvLocation:
                Intent intent = new Intent(getActivity(), MapActivity.class);
                // The current label text goes to the map under "ADDRESS"; the result comes back
                // under the same key.
                intent.putExtra("ADDRESS", tvLocation.getText().toString());
                // onActivityResult switches on resultCode only, not on this request code.
                startActivityForResult(intent, RequestConstance.REQUEST_FOR_ADDRESS);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK is read as a LocationEntity from MapActivity. A cancel or any other code
        // keeps the earlier location and label.
        switch (resultCode) {
            case Activity.RESULT_OK:
                mEntity = (LocationEntity) data.getSerializableExtra("ADDRESS");
                tvLocation.setText(mEntity.address);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPunchSuccess() {
        ((ArticleListView) getActivity()).onPublishSuccess();
        dismiss();
    }

    @Override
    public void showLoading() {
        // mLoadingView is null until initialize has run, so a presenter call before the view
        // exists does nothing.
        if (mLoadingView != null) {
            mLoadingView.show();
        }
    }

    @Override
    public void hidLoading() {
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
    }

    @Override
    public void showError(String message, int code) {
        // Code 2 clears the stored user info, shows a toast, opens the login screen and posts
        // KICKED_OUT on the default EventBus. Code 3 asks first and opens login only on a positive
        // answer. Any other code just shows the message.
        if (code == 2) {
            PrefUtil.getInstance(getActivity()).removeUserInfo();
            ToastUtil.showToast(getActivity(), R.string.you_have_been_kick_out_please_relog);
            startActivity(new Intent(getActivity(), LoginActivity.class));
            EventBus.getDefault().post(GlobalStaticConstant.KICKED_OUT);
        } else if (code == 3) {
                new CommonAlertDialog(getActivity(), R.string.tips, getString(R.string.tips_not_login), new CommonAlertDialog.OnChooseListener() {
                    @Override
                    public void onResult(boolean positive) {
                        if (positive) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                }).show();
        }else{
            ToastUtil.showToast(getActivity(),message);
        }
    }

    @Override
    public int getLayoutId() {
        // Neither of these two values is used here: the dialog inflates dg_punch itself and keeps
        // its own mLoadingView.
        return 0;
    }

    @Override
    public LoadingView getLoadingView() {
        return null;
    }
}
