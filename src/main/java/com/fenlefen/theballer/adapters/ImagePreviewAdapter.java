/*
 * Supplies ViewPager pages, one zoomable PhotoView per SimplePhotoEntity, each filling the pager
 * and fitted to the centre. Glide loads each image from an http or https URL, or else from a local
 * file path. instantiateItem creates each page, adds it to the container and returns the view
 * itself as the page key. destroyItem removes the page when the pager drops it.
 */
package com.fenlefen.theballer.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.ui.views.photoview.PhotoView;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {

    private List<SimplePhotoEntity> mDataSet;
    private Context mContext;

    public ImagePreviewAdapter(Context context, List<SimplePhotoEntity> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public int getCount() {
        return mDataSet != null ? mDataSet.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        SimplePhotoEntity model = mDataSet.get(position);

        PhotoView photoView = new PhotoView(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView.setLayoutParams(lp);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (model.path.startsWith("http://") || model.path.startsWith("https://")) {
            Glide.with(mContext)
                    .load(model.path)
                    .into(photoView);
        } else {
            Glide.with(mContext)
                    .load(Uri.parse("file://" + model.path))
                    .into(photoView);
        }
        // The page has to be added to the container here. The pager only tracks the returned key
        // and does not add the view itself.
        collection.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        collection.removeView((View) object);
    }
}
