/*
 * Binds comment entities into item_v_comment rows for CommonAdapterX. Each row shows the channel
 * title in the user-name field, the update time as a plain string, the channel icon and the
 * message.
 */
package com.fenlefen.theballer.adapters;

import android.content.Context;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.adapters.commonadapter.CommonViewHolder;
import com.fenlefen.theballer.entities.CommentEntity;
import com.fenlefen.theballer.ui.views.mvpviews.BaseView;
import com.fenlefen.theballer.utils.StringUtils;

import java.util.List;

public class CommentAdapter extends CommonAdapterX<CommentEntity> {


    private List<CommentEntity> mList;

    public CommentAdapter(Context context, List<CommentEntity> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    public CommentAdapter(BaseView baseView, List<CommentEntity> mDatas) {
        // Passes the application context of the view's activity to the base adapter rather than
        // the activity itself.
        super(baseView.getActivity().getApplicationContext(), mDatas, R.layout.item_v_comment);
    }

    @Override
    public void convert(CommonViewHolder helper, CommentEntity item) {
        helper.setText(R.id.tvUserName, item.channel_title);
        // update_time is shown exactly as received, without going through TimeFormatUtils.
        helper.setText(R.id.tvTime, item.update_time);

        // icon is always treated as a relative path. The default icon goes first, so a recycled
        // row with no icon does not keep the previous comment's image.
        helper.setImageResource(R.id.ivAvatar, R.mipmap.ic_default_channel);
        if (!StringUtils.isEmpty(item.icon)) {
            // The icon is joined to the server prefix without an http check, unlike the other
            // adapters.
            helper.setImageByUrlToRound(R.id.ivAvatar, "http://203.0.113.1/" + item.icon);
        }
        helper.setText(R.id.tvContent, item.message);
    }
}
