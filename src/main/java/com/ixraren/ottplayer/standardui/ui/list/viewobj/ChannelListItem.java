/*
 * Renders the channel titles of a CarouselProgramListBean as list rows, one per entry of its data
 * list. getView reuses a recycled row through its ViewHolder tag, inflating and scaling only new
 * rows. The row at the base class selection gets white marquee text; the others get a dimmer color
 * with an ellipsis.
 */
package com.ixraren.ottplayer.standardui.ui.list.viewobj;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.widget.DTextView;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.utils.SizeUtil;

public class ChannelListItem extends BaseListItemData {

    /**
     * Kept as given and read at every call, so changes to its data list show on the next redraw.
     */
    private CarouselProgramListBean  mBean;

    public ChannelListItem(CarouselProgramListBean bean){
        mBean = bean;
    }

    class ViewHolder {
        private DTextView dtv_title;
    }

    @Override
    public View getView(Context context) {
        View view = null;
        if(!AppConfig.config.useReflectResource) {
            view = LayoutInflater.from(context).inflate(R.layout.ottplayer_item_channel, null);
        }else{
            view = LayoutInflater.from(context).inflate(RUtil.getLayoutId("ottplayer_item_channel"), null);
        }
        return view;
    }

    @Override
    public int getCount() {
        return mBean.getData().size();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent, Context context) {
        View view = convertView;
        ViewHolder holder;
        // New rows are inflated against parent without being attached, scaled once and tagged with
        // their holder, so recycled rows skip the view lookups.
        if (view == null) {
            if(!AppConfig.config.useReflectResource) {
                view = LayoutInflater.from(context).inflate(R.layout.ottplayer_item_channel, parent, false);
                holder = new ViewHolder();
                holder.dtv_title = (DTextView) view.findViewById(R.id.dtv_channle_title);
            }else{
                view = LayoutInflater.from(context).inflate(RUtil.getLayoutId("ottplayer_item_channel"), parent, false);
                holder = new ViewHolder();
                holder.dtv_title = (DTextView) view.findViewById(RUtil.getId("dtv_channle_title"));
            }
            SizeUtil.resetViewWithScale(view, SizeUtil.screenWidthScale);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each entry is cast to CarouselProgramListBean.DataBean, so the data list must hold only
        // that type.
        holder.dtv_title.setText(((CarouselProgramListBean.DataBean) mBean.getData().get(position)).getTitle());
        if (getSelection() == position) {
            setSelectedStyle(true, holder, context);
        } else {
            setSelectedStyle(false, holder, context);
        }
        return view;
    }



    /**
     * setSelected(true) lets the marquee scroll. The unselected branch does not clear it, so the
     * END ellipsis setting decides how that text ends.
     */
    private void setSelectedStyle(boolean selected, ViewHolder holder, Context mContext) {
        if (selected) {
            holder.dtv_title.setTextColor(mContext.getResources().getColor(android.R.color.white));
            holder.dtv_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.dtv_title.setSelected(true);
        } else {
            if(!AppConfig.config.useReflectResource) {
                holder.dtv_title.setTextColor(mContext.getResources().getColor(R.color.white_30transparent));
            }else{
                holder.dtv_title.setTextColor(mContext.getResources().getColor(RUtil.getColorId("white_30transparent")));
            }
            holder.dtv_title.setEllipsize(TextUtils.TruncateAt.END);
        }
    }



}
