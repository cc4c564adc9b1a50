/*
 * Binds moment entities into item_moment rows. Each row shows a round avatar, the nickname, the
 * content, the action message and the formatted update time.
 */
package com.fenlefen.theballer.adapters;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.adapters.commonadapter.CommonViewHolder;
import com.fenlefen.theballer.entities.MomentEntity;
import com.fenlefen.theballer.ui.views.mvpviews.MomentView;
import com.fenlefen.theballer.utils.TimeFormatUtils;

import java.util.List;

public class MomentListAdapter extends CommonAdapterX<MomentEntity> {

    private List<MomentEntity> mList;
    /**
     * Base prefix for avatar values that are relative paths.
     */
    private static final String PREFIX = "http://203.0.113.1/";
    private MomentView mMomentView;

    public MomentListAdapter(MomentView momentView, List<MomentEntity> list) {
        super(momentView.getActivity(), list, R.layout.item_moment);
        mList = list;
        mMomentView = momentView;
    }

    @Override
    public void convert(CommonViewHolder helper, final MomentEntity item) {
        // An avatar value starting with "http" is used unchanged. Any other value is appended to
        // PREFIX.
        helper.setImageByUrlToRound(R.id.ivAvatar, item.avatar.startsWith("http") ? item.avatar : PREFIX + item.avatar);

        helper.setText(R.id.tvContent, item.content);
        helper.setText(R.id.tvUserName, item.nickname);
        helper.setText(R.id.tvAction, item.message);
        helper.setText(R.id.tvTime, TimeFormatUtils.converToSimpleStrDate(item.update_time));
        // Selecting the content TextView lets a marquee ellipsize start scrolling, if the layout
        // sets one.
        helper.getView(R.id.tvContent).setSelected(true);
    }

}
