package com.fenlefen.theballer.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.ImageGridViewAdapter;
import com.fenlefen.theballer.presenter.PhotoPresenter;

/**
 * 从相册选择图片，确定后把选中的图片交给 PhotoPresenter
 */
public class ImagePickingActivity extends BaseActivity {

    private GridView gvPhotos;
    private ImageGridViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_choose_photo);
        gvPhotos = (GridView) findViewById(R.id.gvPhotos);
        mAdapter = new ImageGridViewAdapter(this, PhotoPresenter.getInstance().getPhotos(getContentResolver()));
        gvPhotos.setAdapter(mAdapter);
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPresenter.getInstance().addSelected(mAdapter.getSelection());
                PhotoPresenter.getInstance().onResult();
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_image_picking;
    }
}
