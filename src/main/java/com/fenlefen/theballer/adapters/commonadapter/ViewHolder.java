/*
 * Row cache for CommonAdapter's ListView rows: the first get for a row inflates the layout and
 * stores the holder in the row view's tag, and later gets recover it from the tag of the recycled
 * view. Child views are looked up once by id and cached, and the setters bind text, visibility,
 * listeners and images through Glide. The two static image loaders are shared with
 * CommonViewHolder.
 */
package com.fenlefen.theballer.adapters.commonadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.fenlefen.theballer.R;
import com.fenlefen.theballer.utils.CircleTransform;

/**
 * CommonAdapter的行缓存：按id缓存子View，记录当前绑定的位置
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private View mConvertView;
    private int mPosition;

    private ViewHolder(ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The tag is what get reads back, so a convertView handed to get must be a row made here.
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates a new row.
     */
    public static ViewHolder get(View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = convertView == null ? new ViewHolder(parent, layoutId) : (ViewHolder) convertView.getTag();
        // Overwritten on every get, since a recycled row moves to a new position.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * The position this row was last bound to.
     */
    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id caches null, which fails this test again, so it is looked up on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setSpanText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /**
     * @param centerCrop crop to fill the view instead of the view's own scale type
     */
    public void setImageByUrl(int viewId, String url, boolean centerCrop) {
        loadImage((ImageView) getView(viewId), url, centerCrop);
    }

    public void setImageByUrlToRound(int viewId, String url) {
        loadRoundImage((ImageView) getView(viewId), url);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
    }

    static void loadImage(ImageView iv, String url, boolean centerCrop) {
        DrawableRequestBuilder<String> builder = Glide.with(iv.getContext()).load(url).placeholder(R.mipmap.ic_place_holder);
        if (centerCrop) {
            // The returned builder is ignored; Glide changes this builder in place.
            builder.centerCrop();
        }
        builder.into(iv);
    }

    static void loadRoundImage(ImageView iv, String url) {
        Context context = iv.getContext();
        // Shows the default header image while loading and crops the result to a circle.
        Glide.with(context).load(url).placeholder(R.mipmap.ic_default_header)
                .transform(new CircleTransform(context)).into(iv);
    }
}
