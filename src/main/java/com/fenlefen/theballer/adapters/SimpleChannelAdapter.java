/*
 * Binds channel entities into the same item_channel_latest rows as LatestAdapter. It fills the
 * text from channel_title instead of title. Each row shows a round icon, falling back to the
 * default channel image, and an article count placed between two string resources.
 */
package com.fenlefen.theballer.adapters;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.adapters.commonadapter.CommonViewHolder;
import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.ui.views.mvpviews.BaseView;
import com.fenlefen.theballer.utils.StringUtils;

import java.util.List;

public class SimpleChannelAdapter extends CommonAdapterX<ChannelEntity> {

    private List<ChannelEntity> mList;
    private BaseView mBaseView;

    public SimpleChannelAdapter(BaseView baseView, List<ChannelEntity> list) {
        super(baseView.getActivity(), list, R.layout.item_channel_latest);
        mBaseView = baseView;
    }

    @Override
    public void convert(CommonViewHolder holder, final ChannelEntity item) {
        // The default icon is set before any load, so a row whose channel has no icon never keeps
        // another channel's image.
        holder.setImageResource(R.id.icon, R.mipmap.ic_default_channel);
        if (!StringUtils.isEmpty(item.icon))
            holder.setImageByUrlToRound(R.id.icon, item.icon.startsWith("http://") ? item.icon : "http://203.0.113.1/" + item.icon);

        holder.setText(R.id.tvContent, item.channel_title);
        // The count reads lbl_article_count, then the number, then lbl_article_content. For
        // example, 3 articles give lbl_article_count + "3" + lbl_article_content.
        holder.setText(R.id.tvCount, mBaseView.getActivity().getString(R.string.lbl_article_count) + item.article_count + mBaseView.getActivity().getString(R.string.lbl_article_content));
    }


}
