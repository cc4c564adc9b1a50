/*
 * Places a centred loading/status holder inside a RelativeLayout and moves it between three
 * states: animated loading, a static status with image and message, and hidden. The constructor
 * inflates the holder once and builds one rotation and two fade animations. show fades the holder
 * in and only then starts the spinner. hide fades it out and only then marks it gone, while
 * forceHide and setStatus switch state at once. The public visible field mirrors the last state
 * these methods set.
 */
package com.fenlefen.theballer.ui.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.utils.DebugUtil;

public class LoadingView {

    /**
     * Only TYPE_NO_DATA changes what setStatus shows; every other value, these three included,
     * takes the same branch there.
     */
    public final static int TYPE_NO_DATA = 1;
    public final static int TYPE_NO_NETWORK = 2;
    public final static int TYPE_TEXT_ONLY=7;
    public final static int TYPE_WITH_BUTTON=8;

    /**
     * Tag that marks the inflated holder inside the container, used to detect an existing one.
     */
    private String mTag = "TAG_LOADINGVIEW";
    private ImageView mIvLoading;
    private TextView mTvLoadingText;
    private RotateAnimation mRotationAnim;
    private AlphaAnimation mFadinAmin;
    private AlphaAnimation mFadOutAmin;
    private LinearLayout mLlRoot;
    /**
     * show and setStatus set this to VISIBLE right away, but hide sets GONE only after its
     * fade-out finishes, so during the 300 ms fade it still reads VISIBLE.
     */
    public int visible=View.VISIBLE;


    public LoadingView(RelativeLayout mRlContent) {
        initLoadingView(mRlContent);
    }

    /**
     * init view
     */
    private void initLoadingView(RelativeLayout mRlContent) {

        // Inflation, view lookups and animation setup all happen only when the container has no
        // child tagged mTag, so the fields below are assigned only on this branch.
        if (null == mRlContent.findViewWithTag(mTag)) {
            View v = LayoutInflater.from(mRlContent.getContext()).inflate(R.layout.cp_loading_holder, null);
            v.setTag(mTag);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mIvLoading = (ImageView) v.findViewById(R.id.ivLoading);
            mTvLoadingText = (TextView) v.findViewById(R.id.tvLoading);
            mLlRoot = (LinearLayout) v.findViewById(R.id.llRoot);
            mRlContent.addView(v, layoutParams);
            // A pivot at 0.5 of the view's own width and height turns the icon about its centre;
            // one full turn takes 750 ms at constant speed and repeats until cleared.
            mRotationAnim = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mRotationAnim.setDuration(750);
            mRotationAnim.setInterpolator(new LinearInterpolator());
            mRotationAnim.setRepeatCount(Animation.INFINITE);
            mRotationAnim.setRepeatMode(Animation.INFINITE);
            mFadinAmin = new AlphaAnimation(0.1f, 1.0f);
            mFadinAmin.setDuration(300);
            mFadOutAmin = new AlphaAnimation(1.0f, 0.0f);
            mFadOutAmin.setDuration(300);
        }
    }

    /**
     * show loading view
     */
    public void show() {
        DebugUtil.i("show");
        visible=View.VISIBLE;
        mIvLoading.setImageResource(R.mipmap.ic_loading);
        mLlRoot.setVisibility(View.VISIBLE);
        mIvLoading.setVisibility(View.VISIBLE);
        mTvLoadingText.setText(R.string.loading);
        // The listener is replaced on each call, so the spinner starts only after the latest 300
        // ms fade-in (alpha 0.1 to 1) ends.
        mFadinAmin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIvLoading.startAnimation(mRotationAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLlRoot.startAnimation(mFadinAmin);
    }

    public void hide() {
        DebugUtil.i("hide");
        // Stopping the fade-in and spinner first keeps a pending fade-in end from restarting the
        // rotation during the fade-out.
        mLlRoot.clearAnimation();
        mIvLoading.clearAnimation();
        mFadOutAmin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLlRoot.setVisibility(View.GONE);
                visible=View.GONE;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLlRoot.startAnimation(mFadOutAmin);
    }

    /**
     * hide loading view immediately without animation
     */
    public void forceHide() {
        DebugUtil.i("forceHide");
        mLlRoot.setVisibility(View.GONE);
        visible=View.GONE;
    }

    /**
     * This method for show loading view and specify the type of the view
     */
    public void setStatus(int strResId, int type) {
        visible=View.VISIBLE;
        // Listeners are detached before the animations are cleared so that, after this status is
        // shown, a pending hide cannot set the holder GONE and a pending show cannot start
        // spinning.
        mFadOutAmin.setAnimationListener(null);
        mFadinAmin.setAnimationListener(null);
        mLlRoot.clearAnimation();
        mIvLoading.clearAnimation();
        mLlRoot.invalidate();
        mIvLoading.invalidate();
        // The icon is hidden by default and only TYPE_NO_DATA makes it visible, so for other types
        // the loading image is set but stays invisible and only the text shows.
        mIvLoading.setVisibility(View.INVISIBLE);
        mLlRoot.setVisibility(View.VISIBLE);
        if (type == TYPE_NO_DATA) {
            mIvLoading.setVisibility(View.VISIBLE);
            mIvLoading.setImageResource(R.mipmap.ic_no_data);
        }else {
            mIvLoading.setImageResource(R.mipmap.ic_loading);
        }
        // Passing -1 keeps the current message text.
        if (-1 != strResId) {
            mTvLoadingText.setText(strResId);
        }
    }


    /**
     * The whole holder is the click target, so a tap anywhere on it triggers the retry listener.
     */
    public void setOnRetryListener(View.OnClickListener l) {
        mLlRoot.setOnClickListener(l);
    }

}
