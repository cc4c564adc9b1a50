package com.fenlefen.theballer.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.ImagePreviewAdapter;
import com.fenlefen.theballer.entities.SimplePhotoEntity;

import java.util.List;

/**
 * 图片预览，可缩放，左右滑动切换
 */
public class ImagePreviewActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_image_preview);
        List<SimplePhotoEntity> images = (List<SimplePhotoEntity>) getIntent().getSerializableExtra("BUNDLE_KEY_SELECT_IMAGES");
        ViewPager vpPreview = (ViewPager) findViewById(R.id.vpPreview);
        vpPreview.setAdapter(new ImagePreviewAdapter(this, images));
        vpPreview.setCurrentItem(getIntent().getIntExtra("BUNDLE_KEY_SELECT_INDEX", 0));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_image_preview;
    }
}
