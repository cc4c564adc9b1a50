/*
 * Shows a full-width bottom sheet offering to take a photo or pick from the gallery. The choice is
 * handed to the PhotoPresenter singleton together with the anchoring activity and the listener.
 * The selected photos and the maximum count are stored at construction and passed only to the
 * gallery picker. The camera option is hidden when the device reports no camera feature. Each
 * choice starts the presenter flow first and then dismisses the dialog.
 */
package com.fenlefen.theballer.ui.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.presenter.PhotoPresenter;

import java.util.List;

/**
 * 选择图片方式
 */

public class PickingPhotoDialog extends Dialog implements View.OnClickListener {

    private PhotoPresenter.OnResultListener mListener;
    private Activity anchorActivity;
    /**
     * Passed to the presenter as is. This dialog never reads or changes the list itself.
     */
    private List<SimplePhotoEntity> mSelected;
    private int maxSelect;

    private TextView tvTakePhoto, tvChoiceFromGallery, tvTitle;

    private PickingPhotoDialog(Context context, int themeResId) {
        super(context, R.style.dialog_bottom);
    }

    public PickingPhotoDialog(Activity activity, List<SimplePhotoEntity> selected, int maxCount, PhotoPresenter.OnResultListener listener){
        super(activity, R.style.dialog_bottom);

        this.anchorActivity = activity;
        this.mSelected = selected;
        this.maxSelect = maxCount;
        this.mListener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dg_pick_image);
        // Sets the animation style on the live attributes object, which is changed further and
        // written back below.
        getWindow().getAttributes().windowAnimations=R.style.dialog_bottom;
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        initialize();

    }

    private void initialize(){
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvChoiceFromGallery = (TextView) findViewById(R.id.tvChoiceFromGallery);
        tvTakePhoto = (TextView) findViewById(R.id.tvTakePhoto);

        tvTakePhoto.setOnClickListener(this);
        tvChoiceFromGallery.setOnClickListener(this);
        // GONE removes the take-photo row from the layout, so only the gallery option remains on
        // devices without a camera.
        if (!this.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            tvTakePhoto.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvTakePhoto:

                // startTaken receives the listener even when it is null. Only the gallery branch
                // checks it.
                PhotoPresenter.getInstance().startTaken(anchorActivity, mListener);

                dismiss();
                break;
            case R.id.tvChoiceFromGallery:

                // With a listener, the overload that takes it is used. Without one, the shorter
                // overload is called.
                if (mListener!=null){
                    PhotoPresenter.getInstance().startPicking(anchorActivity, mSelected, maxSelect, mListener);
                } else {
                    PhotoPresenter.getInstance().startPicking(anchorActivity, mSelected, maxSelect);
                }
                dismiss();
                break;
        }
    }


}
