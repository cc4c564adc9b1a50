/*
 * Shows a centred, full-width confirmation dialog with a title from a string resource, a text body
 * and up to two buttons, either of which can be hidden. The constructors only store values. The
 * layout is inflated and filled in onCreate, which runs when the dialog is first shown. A tap on
 * either button reports true or false to the listener, when one is set, and then dismisses the
 * dialog.
 */
package com.fenlefen.theballer.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenlefen.theballer.R;

/**
 * 通用AlertDialog
 */

public class CommonAlertDialog extends Dialog implements View.OnClickListener{

    private int resIdTitle;
    private String strContent;
    /**
     * Public and read only at click time, so it can be swapped after the dialog is shown. When it
     * is null, a click just dismisses.
     */
    public OnChooseListener mListener;

    private TextView tvPositive, tvNegative, tvTitle, tvContent;

    private boolean hidePositive, hideNegative;

    /**
     * Both hide flags stay false here, so both buttons are shown.
     */
    public CommonAlertDialog(Context context, int title, String content, OnChooseListener onChoisenListener){

        super(context,R.style.dialog_center);
        this.resIdTitle = title;
        this.strContent = content;
        this.mListener = onChoisenListener;

    }

    public CommonAlertDialog(Context context, int title, String content, OnChooseListener onChoisenListener, boolean hidePositive, boolean hideNegative){
        super(context,R.style.dialog_center);
        this.resIdTitle = title;
        this.strContent = content;
        this.mListener = onChoisenListener;

        this.hidePositive = hidePositive;
        this.hideNegative = hideNegative;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dg_common_alert);
        Window window = this.getWindow();
        // Edits the window's current parameters and writes them back, so the dialog spans the full
        // width and sits in the centre.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        initialize();

    }


    private void initialize(){
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvPositive = (TextView) findViewById(R.id.tvPositive);
        tvNegative = (TextView) findViewById(R.id.tvNegative);

        // setText(int) resolves resIdTitle as a string resource, so it must be a valid string id.
        tvTitle.setText(resIdTitle);
        tvContent.setText(strContent);

        if (hideNegative) {
            tvNegative.setVisibility(View.GONE);
        }
        if (hidePositive) {
            tvPositive.setVisibility(View.GONE);
        }

        tvPositive.setOnClickListener(this);
        tvNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The result is sent before dismiss, so the listener
        // runs while the dialog is still showing.
        switch (v.getId()){
            case R.id.tvPositive:
                if (mListener!=null){
                    mListener.onResult(true);
                }
                dismiss();
                break;
            case R.id.tvNegative:
                if (mListener!=null){
                    mListener.onResult(false);
                }
                dismiss();
                break;
        }
    }


    /**
     * 按钮点击事件
     */
    public interface OnChooseListener{
        void onResult(boolean chooseResult);
    }
}
