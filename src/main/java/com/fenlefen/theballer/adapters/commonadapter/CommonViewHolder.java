package com.fenlefen.theballer.adapters.commonadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * CommonAdapterX的ViewHolder：按id缓存子View
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        // Cancels a load still running from the row's previous item, so it cannot land later.
        Glide.clear(iv);
        iv.setImageResource(resId);
    }

    /**
     * @param centerCrop crop to fill the view instead of the view's own scale type
     */
    public void setImageByUrl(int viewId, String url, boolean centerCrop) {
        ViewHolder.loadImage((ImageView) getView(viewId), url, centerCrop);
    }

    public void setImageByUrlToRound(int viewId, String url) {
        ViewHolder.loadRoundImage((ImageView) getView(viewId), url);
    }
}
