/*
 * Full-width popup holding an all/recommend radio group, anchored to the top of the window just
 * below the title bar. Picking an option records whether recommend was chosen, passes the checked
 * id to the caller's listener and dismisses the popup. show restores that choice on the radio
 * button before displaying again, so the state carries across repeated shows of the same instance.
 */
package com.fenlefen.theballer.ui.views.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.utils.DeviceUtil;

/**
 *Pop up with "all" / "recommend" choices, shown below the title bar
 */
public class TopPupUp extends PopupWindow {
    private View rootView;
    private OnCheckedListener mOnCheckedListener;
    private RadioButton rbRecommend;
    private RadioButton rbAll;
    private RadioGroup rg;
    /**
     * True when an option other than rbAll was last picked; false until the first pick.
     */
    private boolean checked_recommend;

    private Activity mContext;

    public TopPupUp(Activity context, OnCheckedListener listener) {
        super(context);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(
                R.layout.popup_top, null);
        mOnCheckedListener = listener;
        initialize(rootView);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (checked_recommend)
            rbRecommend.setChecked(true);
        setFocusable(true);
        // The background is transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        // Consumes every touch on the root; a release above the root's top edge dismisses the
        // popup.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int height = rootView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than rbAll counts as recommend.
                if (checkedId == R.id.rbAll)
                    checked_recommend = false;
                else
                    checked_recommend = true;
                mOnCheckedListener
                        .checked(checkedId);
                // The listener runs before dismissal, so the popup is still showing while it runs.
                dismiss();

            }
        });

    }

    private void initialize(View view) {
        rbAll = (RadioButton) view.findViewById(R.id.rbAll);
        rbRecommend = (RadioButton) view
                .findViewById(R.id.rbRecommend);
        rg = (RadioGroup) view.findViewById(R.id.rg);
    }

    public void show(View parent) {
        // Calls made while the popup is already showing are ignored, leaving it where it is.
        if (!isShowing()) {
            rbRecommend.setChecked(checked_recommend);
            // The Y offset equals the title bar height from DeviceUtil, so the popup starts just
            // below the title bar.
            showAtLocation(parent, Gravity.TOP, 0,
                    DeviceUtil.getTitleBarHeight(mContext));
        }
    }

    public static interface OnCheckedListener {
        void checked(int checkedId);
    }

}
