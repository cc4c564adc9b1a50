/*
 * Backs a grid of local photos as a BaseAdapter. Each cell is a CheckableImageView whose square
 * size comes from DeviceUtil.getQuoterWithOfScreen. Glide fills each cell from the photo's file
 * path. Check changes update mSelectedFiles, and callers read the chosen photos back through
 * getSelection.
 */
package com.fenlefen.theballer.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.fenlefen.theballer.R;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.ui.views.custom.CheckableImageView;
import com.fenlefen.theballer.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<SimplePhotoEntity> mDataSet;
    private int mImageViewSize;
    /**
     * Holds the selected photos in the order they were checked. Membership is tested with indexOf,
     * which compares with equals.
     */
    private List<SimplePhotoEntity> mSelectedFiles = new ArrayList<>();

    public ImageGridViewAdapter(Context context, List<SimplePhotoEntity> dataSet) {
        mContext = context;
        mDataSet = dataSet;
        mImageViewSize = DeviceUtil.getQuoterWithOfScreen(context);
    }

    /**
     * Returns the live selection list itself, so later checks and unchecks show up in it.
     */
    public List<SimplePhotoEntity> getSelection() {
        return mSelectedFiles;
    }

    @Override
    public int getCount() {
        return mDataSet != null ? mDataSet.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is built on every call and convertView is not used, so each cell takes its
        // state fresh from the data and the selection list.
        ViewHolder holder = new ViewHolder(mContext);
        final SimplePhotoEntity model = mDataSet.get(position);
        holder.ivImage.setImageResource(R.mipmap.ic_place_holder);
        // A cell whose photo is already in the selection is marked checked before the change
        // listener is attached below.
        if (isChecked(model)) {
            holder.ivImage.setCheckedWithoutNotify(true);
        }
        Glide.with(mContext)
                .load(Uri.parse("file://" + model.path))
                .asBitmap()
                .override(mImageViewSize, mImageViewSize).centerCrop()
                .into(holder.ivImage);

        holder.ivImage.setOnCheckedChangeListener(new CheckableImageView.OnCheckedChangeListener() {
            @Override
            public void onChange(boolean checked) {
                updateCheckList(model, checked);
            }
        });

        return holder.ivImage;
    }

    private boolean isChecked(SimplePhotoEntity model) {
        return mSelectedFiles.indexOf(model) != -1;
    }

    /**
     * A photo is added only if absent and removed only if present. Repeated events for the same
     * state therefore leave the list unchanged.
     */
    private void updateCheckList(SimplePhotoEntity model, boolean checked) {
        if (checked) {
            if (mSelectedFiles.indexOf(model) == -1) {
                mSelectedFiles.add(model);
            }
        } else {
            if (mSelectedFiles.indexOf(model) != -1) {
                mSelectedFiles.remove(model);
            }
        }
    }

    /**
     * Only wraps the newly created image view; it is not attached to the returned view as a tag.
     */
    public static class ViewHolder {
        private CheckableImageView ivImage;

        public ViewHolder(Context context) {
            ivImage = new CheckableImageView(context);
        }
    }


}
