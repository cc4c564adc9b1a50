/*
 * Image view that toggles a checked state on each click, dimming the image and drawing a marker
 * bitmap in its top-right corner while checked. Clicks go through setChecked, which notifies the
 * listener, whereas setCheckedWithoutNotify changes state silently. Both invalidate so that onDraw
 * reflects the new state.
 */
package com.fenlefen.theballer.ui.views.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenlefen.theballer.R;

/**
 *Class for select image view
 */
public class CheckableImageView extends ImageView {

    protected boolean mChecked = false;
    protected Paint mPaint;
    protected Paint mPaintSecondary;
    protected Path mPath;
    protected Bitmap mBitmap;
    protected OnCheckedChangeListener mCheckedChangeListener;

    public CheckableImageView(Context context) {
        super(context);
        initialView(context, null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialView(context, attrs);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialView(context, attrs);
    }

    protected void initialView(Context ctx, AttributeSet attrs) {
        setHorizontalScrollBarEnabled(false);
        // The view registers its own click listener; a later setOnClickListener call from outside
        // replaces this toggle.
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
            }

        });
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The marker bitmap is decoded only if it is not already set.
        if (null == mBitmap)
            mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_picking_photo);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewSize = getWidth();
        // The marker sits one twelfth of the width in from the top and right edges: for width 120
        // and a 30 px bitmap, it is drawn at left 80, top 10.
        int space=viewSize/12;
        if (mChecked) {
            // Image alpha 200 of 255 dims the checked image; the unchecked branch restores full
            // opacity.
            setAlpha(200);
            canvas.drawBitmap(mBitmap,  viewSize - mBitmap.getWidth()-space, space, mPaint);
        } else {
            setAlpha(255);
        }
    }

    public void setChecked(boolean t) {
        mChecked = t;
        // The listener fires on every call, even when the value does not change.
        if (mCheckedChangeListener != null) {
            mCheckedChangeListener.onChange(mChecked);
        }
        invalidate();
    }

    public void setCheckedWithoutNotify(boolean t) {
        mChecked = t;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mCheckedChangeListener = listener;
    }

    public boolean getChecked() {
        return mChecked;
    }

    public interface OnCheckedChangeListener {
        public void onChange(boolean checked);
    }
}
