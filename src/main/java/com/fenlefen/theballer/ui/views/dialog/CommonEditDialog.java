/*
 * Shows a centred, full-width dialog with a title from a string resource, an editable field that
 * may be prefilled, and up to two buttons that can each be hidden. The constructors store values,
 * and onCreate applies them when the dialog is first shown. The positive button hands the field's
 * current text to the listener, if one is set, then dismisses. The negative button only dismisses,
 * without telling the listener.
 */
package com.fenlefen.theballer.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlefen.theballer.R;

/**
 * 通用输入Dialog
 */

public class CommonEditDialog extends Dialog implements View.OnClickListener{

    private int resIdTitle;
    private String strContent;
    public OnChooseListener mListener;

    private TextView tvPositive, tvNegative, tvTitle;
    private EditText etContent;

    private boolean hidePositive, hideNegative;

    /**
     * No prefill text and both hide flags false, so both buttons appear.
     */
    public CommonEditDialog(Context context, int title, OnChooseListener onChoisenListener){

        super(context,R.style.dialog_center);
        this.resIdTitle = title;
        this.mListener = onChoisenListener;

    }

    public CommonEditDialog(Context context, int title, String content , OnChooseListener onChoisenListener, boolean hidePositive, boolean hideNegative){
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

        setContentView(R.layout.dg_common_edit);
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        initialize();

    }


    private void initialize(){
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        etContent = (EditText) findViewById(R.id.etContent);
        tvPositive = (TextView) findViewById(R.id.tvPositive);
        tvNegative = (TextView) findViewById(R.id.tvNegative);

        tvTitle.setText(resIdTitle);
        // strContent is set only by the second constructor and becomes the field's starting text.
        etContent.setText(strContent);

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
        switch (v.getId()){
            case R.id.tvPositive:
                if (mListener!=null){
                    // The text is read at click time, so it carries the user's edits rather than
                    // the original strContent.
                    mListener.onResult(etContent.getText().toString());
                }
                dismiss();
                break;
            // Cancel reports nothing to the listener, so callers get no callback when the user
            // leaves this way.
            case R.id.tvNegative:
                dismiss();
                break;
        }
    }


    /**
     * 按钮点击事件
     */
    public interface OnChooseListener{
        void onResult(String content);
    }
}
