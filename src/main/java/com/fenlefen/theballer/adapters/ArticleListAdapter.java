/*
 * Binds article entities into item_channel_article rows. Each row shows an avatar, nickname,
 * comment count, creation time and light counter, plus optional message text, image and location.
 * Long-pressing the message copies it to the clipboard. Tapping the image opens
 * ImagePreviewActivity with a one-image list. Taps on the filter icon, light counter and share
 * icon all go to one CommonOnClick callback with the bound position; only the view argument tells
 * them apart. The type field, set through setType, decides whether the location line can show. The
 * BaseView constructor loads the light icons once, and every row shares them.
 */
package com.fenlefen.theballer.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapter;
import com.fenlefen.theballer.adapters.commonadapter.ViewHolder;
import com.fenlefen.theballer.entities.ArticleEntity;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.ui.activities.ImagePreviewActivity;
import com.fenlefen.theballer.ui.views.mvpviews.BaseView;
import com.fenlefen.theballer.utils.DebugUtil;
import com.fenlefen.theballer.utils.StringUtils;
import com.fenlefen.theballer.utils.TimeFormatUtils;
import com.fenlefen.theballer.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter extends CommonAdapter<ArticleEntity> {

    private List<ArticleEntity> mList;
    private BaseView mBaseView;
    private CommonOnClick mCommonOnClick;
    private ClipboardManager mClipboardManager;
    private Drawable light_normal;
    private Drawable light_checked;
    /**
     * Only the value 2 lets an address appear in tvLocation. The default 0 keeps the location
     * hidden.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public ArticleListAdapter(Context context, List<ArticleEntity> mDatas, int itemLayoutId) {
        super(context, mDatas, R.layout.item_channel_article);
    }

    /**
     * Main constructor. It keeps the list, whose size the image preview uses, and gets the
     * clipboard service and light icons from the view's activity.
     */
    public ArticleListAdapter(BaseView baseView, List<ArticleEntity> list, CommonOnClick commonOnClick) {
        super(baseView.getActivity(), list, R.layout.item_channel_article);
        mList = list;
        mBaseView = baseView;
        light_normal = ContextCompat.getDrawable(mBaseView.getActivity(), R.mipmap.ic_light_normal);
        light_checked = ContextCompat.getDrawable(mBaseView.getActivity(), R.mipmap.ic_light_checked);
        mCommonOnClick = commonOnClick;
        mClipboardManager = (ClipboardManager) mBaseView.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void convert(final ViewHolder helper, final ArticleEntity item) {


        // The position is captured once at bind time, and every click listener set up in this row
        // uses it.
        final int finalPosition = helper.getPosition();
        DebugUtil.e(finalPosition + "");

        helper.setImageByUrlToRound(R.id.ivAvatar, item.avatar.startsWith("http") ? item.avatar : "http://203.0.113.1/" + item.avatar);
        helper.setText(R.id.tvUserName, item.nickname);
        // Visibilities are reset to a fixed default on every bind. Each branch below then only
        // hides or shows what differs for this item.
        helper.setVisibility(R.id.tvContent, View.VISIBLE);
        helper.setVisibility(R.id.ivContent, View.VISIBLE);
        helper.setVisibility(R.id.tvLocation, View.GONE);
        helper.setText(R.id.tvComment, String.valueOf(item.comment_count));


        // The location shows only when three conditions hold: the address is non-empty, it is not
        // the literal text "null", and type is 2. For example, an address of "null" with type 2
        // stays hidden.
        if (!StringUtils.isEmpty(item.address) && !item.address.equals("null") && type == 2) {
            helper.setText(R.id.tvLocation, item.address);
            helper.setVisibility(R.id.tvLocation, View.VISIBLE);
        }
        if (!StringUtils.isEmpty(item.message)) {
            helper.setText(R.id.tvContent, item.message);
            helper.setOnLongClickListener(R.id.tvContent, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // true is returned on every SDK level, so the long press is always consumed
                    // even when nothing is copied.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) { //低于11版本无法复制
                        // The message is used both as the clip label and as the copied text.
                        ClipData clipData = ClipData.newPlainText(item.message, item.message);
                        mClipboardManager.setPrimaryClip(clipData);
                        ToastUtil.showToast(mContext, R.string.toast_copy_success);
                    }
                    return true;
                }
            });
        } else {
            helper.setVisibility(R.id.tvContent, View.GONE);
        }
        helper.setText(R.id.tvTime, TimeFormatUtils.converToSimpleStrDate(item.create_time));
        if (!StringUtils.isEmpty(item.image_url)) {
            helper.setVisibility(R.id.ivContent, View.VISIBLE);
            helper.setImageByUrl(R.id.ivContent, item.image_url.startsWith("http://") ? item.image_url : "http://203.0.113.1/" + item.image_url, true);
        } else {
            helper.setVisibility(R.id.ivContent, View.GONE);
        }

        // Builds a single SimplePhotoEntity whose id is the current list size. Its thumbnail and
        // path are both the resolved image URL, and the preview opens at index 0 of this
        // one-element list.
        helper.setOnClickListener(R.id.ivContent, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimplePhotoEntity simplePhotoEntity = new SimplePhotoEntity();
                simplePhotoEntity.id = mList.size();
                simplePhotoEntity.name = item.nickname;
                simplePhotoEntity.thumbnial = item.image_url.startsWith("http://") ? item.image_url : "http://203.0.113.1/" + item.image_url;
                simplePhotoEntity.path = item.image_url.startsWith("http://") ? item.image_url : "http://203.0.113.1/" + item.image_url;
                List<SimplePhotoEntity> simplePhotoEntities = new ArrayList<>();
                simplePhotoEntities.add(simplePhotoEntity);
                startPreview(mBaseView.getActivity(), simplePhotoEntities, 0);

            }
        });

        helper.setOnClickListener(R.id.ivFilter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter tap is the only one of the three callback taps that checks for a
                // missing listener.
                if (mCommonOnClick != null) {
                    mCommonOnClick.onClick(v, finalPosition);
                }
            }
        });

        final TextView textView = helper.getView(R.id.chLight);
        // The layout's current left-drawable bounds are captured so the swapped light icon keeps
        // the same size.
        final Rect temp = textView.getCompoundDrawables()[0].getBounds();

        textView.setCompoundDrawables(light_normal, null, null, null);
        light_normal.setBounds(temp);
        textView.setText(String.valueOf(item.light));

        // is_light equal to 0 shows the normal icon. Any other value shows the checked icon.
        if (item.is_light == 0) {
            light_normal.setBounds(temp);
            DebugUtil.e("notlight");
            textView.setCompoundDrawables(light_normal, null, null, null);
        } else {
            light_checked.setBounds(temp);
            DebugUtil.e("light");
            textView.setCompoundDrawables(light_checked, null, null, null);
        }
        // The light and share taps both send the same bound position, so the receiver can tell
        // them apart only by the view it gets.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonOnClick.onClick(v, finalPosition);
            }
        });

        helper.setOnClickListener(R.id.ivShare, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonOnClick.onClick(v, finalPosition);
            }
        });
    }

    /**
     * The list is put into the intent as Serializable, which works here because the caller passes
     * an ArrayList. The index selects the first image shown, under the BUNDLE_KEY_SELECT_INDEX
     * extra.
     */
    private void startPreview(Activity activity, List<SimplePhotoEntity> simplePhotoModels, int index) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("BUNDLE_KEY_SELECT_IMAGES", (Serializable) simplePhotoModels);
        intent.putExtra("BUNDLE_KEY_SELECT_INDEX", index);
        activity.startActivity(intent);
    }


    /**
     * A single callback shared by the filter, light and share taps.
     */
    public interface CommonOnClick {
        void onClick(View view, int position);
    }
}
