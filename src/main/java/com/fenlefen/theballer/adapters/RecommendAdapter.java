/*
 * Shows each channel's recommend_background image in a v_common_iv row. Only the image URL is
 * resolved here. CommonAdapterX creates and binds the holders, and the two holder overrides only
 * pass through to it.
 */
package com.fenlefen.theballer.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.adapters.commonadapter.CommonViewHolder;
import com.fenlefen.theballer.entities.ChannelEntity;

import java.util.List;

public class RecommendAdapter extends CommonAdapterX<ChannelEntity> {

    TransformationUtils mTransformationUtils;
    private List<ChannelEntity> mEntityList;
    private Context mContext;
    private DiskLruCache mDiskLruCache;

    public RecommendAdapter(List<ChannelEntity> entityList, Context context) {
        super(context, entityList, R.layout.v_common_iv);
        mEntityList = entityList;
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder helper, ChannelEntity item) {

        helper.setImageByUrl(R.id.iv, item.recommend_background.startsWith("http://") ? item.recommend_background : "http://203.0.113.1/" + item.recommend_background, true);
    }

    /**
     * Both overrides only delegate to CommonAdapterX, so holder creation and binding work exactly
     * as in the base class.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
