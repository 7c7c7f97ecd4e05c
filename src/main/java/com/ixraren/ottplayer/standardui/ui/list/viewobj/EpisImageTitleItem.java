/*
 * Renders episode rows from a ListVideoBean, one per entry of its list, each with a cover image, a
 * title, a subtitle and a play-status icon. getView reuses recycled rows through a ViewHolder tag
 * and loads a cover only when its URL differs from the one that image view last got. A row is
 * styled as selected only when its position equals the base class selection and the base class
 * selected flag is set. The status icon marks the row at the current play index, regardless of
 * selection.
 */
package com.ixraren.ottplayer.standardui.ui.list.viewobj;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.widget.AsyncImageView;
import com.ixraren.ottplayer.standardui.widget.DTextView;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.utils.SizeUtil;

/**
 * 带图片选集列表ViewObj
 * ottplayer_video_image_title
 */
public class EpisImageTitleItem extends BaseListItemData {

    /**
     * Read at every call, so edits to its list show on the next redraw.
     */
    private ListVideoBean mData;

    public EpisImageTitleItem(ListVideoBean listVideoBean) {
        super();
        this.mData = listVideoBean;
    }

    class ViewHolder {
        public AsyncImageView iv_video;
        public DTextView tv_title;
        public DTextView tv_sub_title;
        public ImageView iv_video_status;
    }

    @Override
    public View getView(Context context) {
        View view = null;
        if(!AppConfig.config.useReflectResource) {
            view = LayoutInflater.from(context).inflate(R.layout.ottplayer_video_image_title, null);
        }else{
            view = LayoutInflater.from(context).inflate(RUtil.getLayoutId("ottplayer_video_image_title"), null);
        }
        return view;
    }

    @Override
    public int getCount() {
        return mData.list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, Context context) {
        View view = convertView;
        ViewHolder holder;
        // New rows are inflated against parent without being attached, scaled once and tagged with
        // their holder.
        if (view == null) {
            holder = new ViewHolder();
            if(!AppConfig.config.useReflectResource) {
                view = LayoutInflater.from(context).inflate(R.layout.ottplayer_video_image_title, parent , false);
                holder.iv_video = (AsyncImageView) view.findViewById(R.id.iv_video_image);
                holder.tv_title = (DTextView) view.findViewById(R.id.tv_title);
                holder.tv_sub_title = (DTextView) view.findViewById(R.id.tv_sub_title);
                holder.iv_video_status = (ImageView) view.findViewById(R.id.iv_video_status);
            }else{
                view = LayoutInflater.from(context).inflate(RUtil.getLayoutId("ottplayer_video_image_title"), parent ,false);
                holder.iv_video = (AsyncImageView) view.findViewById(RUtil.getId("iv_video_image"));
                holder.tv_title = (DTextView) view.findViewById(RUtil.getId("tv_title"));
                holder.tv_sub_title = (DTextView) view.findViewById(RUtil.getId("tv_sub_title"));
                holder.iv_video_status = (ImageView) view.findViewById(RUtil.getId("iv_video_status"));
            }
            SizeUtil.resetViewWithScale(view, SizeUtil.screenWidthScale);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // For example, "12" becomes 第12集, while "12345", "E12" or an empty title stay as they are.
        String title = mData.list.get(position).title;
        // 不超过4位的纯数字标题显示为"第N集"
        title = (TextUtils.isEmpty(title)|| !TextUtils.isDigitsOnly(title) || title.length() > 4) ? title : "第"+title+"集";
        holder.tv_title.setText(title);
        // The cover URL doubles as the image view's tag, recording what that possibly recycled
        // view last loaded.
        String count = mData.list.get(position).coverUrl;
        // The subtitle always shows the raw title, even when the main title was rewritten to the
        // 第N集 form.
        holder.tv_sub_title.setText(mData.list.get(position).title);
        // Skipping the load when the tag matches keeps a recycled row from reloading the same
        // image on every redraw.
        if (holder.iv_video.getTag() == null || !holder.iv_video.getTag().equals(count)) {
            holder.iv_video.setImageUrl(count);
            holder.iv_video.setTag(count);
        }
        // The selected row gets a black background. All others get the row background drawable,
        // which also restores a recycled row that was selected before.
        if (position == getSelection() && isSelected()) {
            setSelectedStyle(true, holder, context);
            view.setBackgroundResource(android.R.color.black);
        } else {
            setSelectedStyle(false, holder, context);
            if(AppConfig.config.useReflectResource) {
                view.setBackgroundResource(RUtil.getDrawableId("ottplayer_video_image_title_bg"));
            }else{
                view.setBackgroundResource(R.drawable.ottplayer_video_image_title_bg);
            }
        }

        // INVISIBLE rather than GONE keeps the icon's space, so a row keeps the same layout
        // whether it is playing or not.
        if (position == getCurrPlayIndex()) {
            holder.iv_video_status.setVisibility(View.VISIBLE);
        } else {
            holder.iv_video_status.setVisibility(View.INVISIBLE);
        }

        return view;
    }


    /**
     * The subtitle always ends in an ellipsis. When selected, the title scrolls in white;
     * otherwise both texts are dimmed.
     */
    private void setSelectedStyle(boolean selected, ViewHolder holder, Context mContext) {
        holder.tv_sub_title.setEllipsize(TextUtils.TruncateAt.END);
        if (selected) {
            holder.tv_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // 跑马灯需要选中状态才会滚动
            holder.tv_title.setSelected(true);
            if(AppConfig.config.useReflectResource) {
                holder.tv_title.setTextColor(mContext.getResources().getColor(RUtil.getColorId("white")));
                holder.tv_sub_title.setTextColor(mContext.getResources().getColor(RUtil.getColorId("white_30transparent")));
            }else{
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tv_sub_title.setTextColor(mContext.getResources().getColor(R.color.white_30transparent));
            }
        } else {
            holder.tv_title.setEllipsize(TextUtils.TruncateAt.END);
            if(AppConfig.config.useReflectResource) {
                holder.tv_title.setTextColor(mContext.getResources().getColor(RUtil.getColorId("white_50transparent")));
                holder.tv_sub_title.setTextColor(mContext.getResources().getColor(RUtil.getColorId("white_40transparent")));
            }else{
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.white_50transparent));
                holder.tv_sub_title.setTextColor(mContext.getResources().getColor(R.color.white_40transparent));
            }
        }
    }

}
