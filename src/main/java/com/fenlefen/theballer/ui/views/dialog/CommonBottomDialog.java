/*
 * Shows a full-width, half-transparent list pinned to the bottom of the screen, with a cancel
 * item. The list is filled from a string array resource. Picking a row passes its position to the
 * listener and closes the dialog. Cancel only closes it.
 */
package com.fenlefen.theballer.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlefen.theballer.R;

/**
 * 底部列表选择Dialog
 */

public class CommonBottomDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private OnChooseListener mListener;
    private Context mContext;

    private String[] arrays;

    private ListView listitem;
    private ArrayAdapter mArrayAdapter;

    private TextView tvCancel;

    public CommonBottomDialog(Context context, int resID, OnChooseListener listener){
        super(context, R.style.dialog_bottom);

        // The array is read at construction, so resID must name a string-array resource. List
        // positions index into this array.
        this.arrays = context.getResources().getStringArray(resID);
        this.mContext = context;
        this.mListener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dg_common_bottom);
        LayoutParams params=getWindow().getAttributes();
        params.width= LayoutParams.MATCH_PARENT;
        params.gravity=Gravity.BOTTOM;
        params.windowAnimations=R.style.dialog_bottom;
        // Window alpha 0.5 draws the whole dialog window, content included, at half opacity.
        params.alpha=0.5f;
        getWindow().setAttributes(params);

        initialize();

    }


    private void initialize(){

        listitem = (ListView) findViewById(R.id.list_item);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        // Each element becomes one item_simple_tv row in array order, so a row's position equals
        // its array index. For example, tapping the third row reports 2.
        mArrayAdapter = new ArrayAdapter<>(mContext,R.layout.item_simple_tv,arrays);
        listitem.setAdapter(mArrayAdapter);
        listitem.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only tvCancel registers this click listener. Any other id falls through to no action.
        switch (view.getId()){
            case R.id.tvCancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        mListener.onChose(position);
        dismiss();

    }

    /**
     * 列表项选择事件
     */
    public interface OnChooseListener{
        void onChose(int position);
    }

}
