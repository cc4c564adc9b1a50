/*
 * Base RecyclerView adapter: every row is inflated from one layout into a CommonViewHolder,
 * convert binds the item, and a row click goes to an optional OnItemClickListener with the row's
 * current adapter position.
 */
package com.fenlefen.theballer.adapters.commonadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用RecyclerView适配器：子类只需在convert中绑定数据，整行点击回调OnItemClickListener
 */
public abstract class CommonAdapterX<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    private int mItemLayoutId;
    private OnItemClickListener mOnItemClickListener;

    public CommonAdapterX(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CommonViewHolder.
        convert((CommonViewHolder) holder, mDatas.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // follows later inserts and removals; it can be RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    mOnItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract void convert(CommonViewHolder helper, T item);

    /**
     * May be set at any time, even after rows are bound, because the click handler reads the field
     * only when clicked.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
