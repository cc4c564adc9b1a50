package com.fenlefen.theballer.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.ui.views.dialog.CommonBottomDialog;

/**
 * 底部选择列表的DialogFragment，选项来自字符串数组（默认分享列表）
 */
public class BottomDialogFragment extends DialogFragment {

    private int mArrayID = R.array.array_share;
    private CommonBottomDialog.OnChooseListener mOnChooseListener;

    public static BottomDialogFragment getInstance() {
        return new BottomDialogFragment();
    }

    public void setArrayID(int arrayID) {
        mArrayID = arrayID;
    }

    public void setOnChooseListener(CommonBottomDialog.OnChooseListener listener) {
        mOnChooseListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CommonBottomDialog(getActivity(), mArrayID, mOnChooseListener);
    }
}
