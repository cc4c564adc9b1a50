/*
 * Binds article comment entities into item_v_article_comment rows through CommonAdapter's convert
 * callback. Each row shows the commenter's nickname, a formatted creation time, a round avatar and
 * the comment text. When the comment is a reply, the text starts with an orange reply label and
 * the target's nickname. A light counter shows a normal or checked icon from the item's light
 * state. Taps on the counter go to the OnCommentClick listener with the row position, so the owner
 * of the adapter performs the action. The two light icons are loaded once in the listener
 * constructor and shared by every row.
 */
package com.fenlefen.theballer.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapter;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.adapters.commonadapter.ViewHolder;
import com.fenlefen.theballer.entities.ArticleCommentEntity;
import com.fenlefen.theballer.utils.StringUtils;
import com.fenlefen.theballer.utils.TimeFormatUtils;

import java.util.List;

public class ArticleCommentListAdapter extends CommonAdapter<ArticleCommentEntity> {

    private List<ArticleCommentEntity> mList;
    private Context mContext;
    private CommonAdapterX.OnItemClickListener mOnItemClickListener;
    private OnCommentClick mOnCommentClick;
    /**
     * Each icon is a single Drawable instance reused by every row, so its bounds are set again on
     * each bind before it is attached.
     */
    private Drawable light_normal;
    private Drawable light_checked;

    public ArticleCommentListAdapter(Context context, List<ArticleCommentEntity> mDatas, int itemLayoutId) {
        super(context, mDatas, R.layout.item_v_article_comment);
    }

    /**
     * Stores the context that convert uses for string and colour lookups, preloads both light
     * icons and keeps the listener for counter taps.
     */
    public ArticleCommentListAdapter(Context context, List<ArticleCommentEntity> mDatas, OnCommentClick listener) {
        super(context, mDatas, R.layout.item_v_article_comment);
        mContext = context;
        light_normal = ContextCompat.getDrawable(mContext, R.mipmap.ic_light_normal);
        light_checked = ContextCompat.getDrawable(mContext, R.mipmap.ic_light_checked);
        mOnCommentClick = listener;
    }


    @Override
    public void convert(final ViewHolder helper, final ArticleCommentEntity item) {
        helper.setText(R.id.tvUserName, item.nickname);
        helper.setText(R.id.tvTime, TimeFormatUtils.converToSimpleStrDate(item.create_time));

        //set content
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // For a reply the text becomes hint_replay plus to_nickname in orange, then lbl_maohao and
        // the content. For example, to_nickname "Bob" and content "ok" give hint_replay + "Bob" in
        // orange, then lbl_maohao + "ok".
        if (StringUtils.isEmpty(item.to_nickname)) {
            sb.append(item.content);
        } else {
            SpannableString spannableString = new SpannableString(mContext.getString(R.string.hint_replay) + item.to_nickname);
            // The span is used only for styling: onClick is empty, and updateDrawState removes the
            // underline and applies the dh_orange colour to the whole prefix.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);    // 去除下划线
                    ds.setColor(ContextCompat.getColor(mContext, R.color.dh_orange));
                }

            }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String content = mContext.getString(R.string.lbl_maohao) + item.content;
            sb.append(spannableString).append(content);
        }
        helper.setSpanText(R.id.tvContent, sb);
        // An avatar value that starts with "http" is used as it is. Any other value is treated as
        // a path under the fixed server prefix.
        helper.setImageByUrlToRound(R.id.ivAvatar, item.avatar.startsWith("http") ? item.avatar : "http://203.0.113.1/" + item.avatar);

        //set light
        final TextView textView = helper.getView(R.id.tvLight);
        // The bounds of the left drawable that the layout already holds are captured.
        // setCompoundDrawables draws each drawable at its current bounds, so the swapped icon must
        // get these bounds to keep the same size.
        Rect temp = textView.getCompoundDrawables()[0].getBounds();

        textView.setCompoundDrawables(light_normal, null, null, null);
        light_normal.setBounds(temp);
        textView.setText(String.valueOf(item.light));

        // is_light equal to 0 shows the normal icon. Any other value shows the checked icon.
        if (item.is_light == 0) {
            light_normal.setBounds(temp);
            textView.setCompoundDrawables(light_normal, null, null, null);
        } else {
            light_checked.setBounds(temp);
            textView.setCompoundDrawables(light_checked, null, null, null);
        }

        // The position is read from the holder when the tap happens, not when the row is bound.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCommentClick.onClick(v, helper.getPosition());
            }
        });
    }

    public void setOnItemClickListener(CommonAdapterX.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Implemented by the owner to react to a tap on a row's light counter. It receives the tapped
     * view and the holder position.
     */
    public interface OnCommentClick {
        void onClick(View view, int position);
    }
}
