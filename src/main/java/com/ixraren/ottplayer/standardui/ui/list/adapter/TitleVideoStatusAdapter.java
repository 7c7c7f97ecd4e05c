/*
 * Adapter listing the programs of one carousel channel, labelling each row by comparing its begin
 * and end times with a snapshot of the current time. Ended programs get the 回看 label, future ones
 * 抢先看, and the rest 从头看. The selected row is highlighted with a scrolling title. An unselected row
 * that is currently airing swaps its label for a status icon. Row views come from the
 * BaseListItemData passed in.
 */
package com.ixraren.ottplayer.standardui.ui.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.list.viewobj.BaseListItemData;
import com.ixraren.ottplayer.standardui.widget.DTextView;
import com.ixraren.ottplayer.standardui.widget.MarqeeTextView;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.utils.SizeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TitleVideoStatusAdapter extends VideoSelectBaseAdapter {
    private static final String TAG = "TitleVideoStatusAdapter";
    private Context mContext;

    /**
     * getView casts each entry of getList() to SimpleVideoBean, and getCount needs the list to be
     * non-null.
     */
    private CarouselProgramListBean.DataBean mBean;

    private BaseListItemData mItem;

    private int selectPosition;

    /**
     * Reference time for all labels; only setSelectPosition refreshes it, so setData alone keeps
     * the old snapshot.
     */
    private Date mCurrentDate;

    /**
     * The beginTime and endTime strings must match this pattern; getView shows what a failed parse
     * leads to.
     */
    private SimpleDateFormat mFormat;

    public TitleVideoStatusAdapter(Context context, CarouselProgramListBean.DataBean bean, BaseListItemData listItem){
        super();
        mContext = context;
        mBean = bean;
        mItem = listItem;

        mCurrentDate = new Date();
        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void setCurrPlayIndex(int currPlayIndex) {

    }

    @Override
    public int getCurrPlayIndex() {
        return 0;
    }

    /**
     * Stores the index, requests a redraw and then refreshes the time snapshot used for the
     * labels.
     */
    @Override
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
        mCurrentDate = new Date();
    }

    @Override
    public int getSelctPosition() {
        return selectPosition;
    }

    public void setData(CarouselProgramListBean.DataBean bean){
        mBean = bean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBean.getList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the program bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Rows come from mItem, whose layout must contain the title, status icon and
            // watch-status views looked up below.
            convertView = mItem.getView(mContext);
            holder = new ViewHolder();
            if(!AppConfig.config.useReflectResource){
                holder.dtv_title = (MarqeeTextView) convertView.findViewById(R.id.dtv_video_title);
                holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_video_status);
                holder.dtv_watch_status = (DTextView) convertView.findViewById(R.id.dtv_watch_status);
            }else{
                holder.dtv_title = (MarqeeTextView) convertView.findViewById(RUtil.getId("dtv_video_title"));
                holder.iv_status = (ImageView) convertView.findViewById(RUtil.getId("iv_video_status"));
                holder.dtv_watch_status = (DTextView) convertView.findViewById(RUtil.getId("dtv_watch_status"));
            }
            convertView.setTag(holder);
            SizeUtil.resetViewWithScale(convertView, SizeUtil.screenWidthScale);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.dtv_title.setText(((SimpleVideoBean) mBean.getList().get(position)).title);
        // Both stay null if beginTime fails to parse, because endTime is then never parsed; if
        // only endTime fails, releaseDate alone is set.
        Date releaseDate = null;
        Date endDate = null;
        try {
            releaseDate = mFormat.parse(((SimpleVideoBean) mBean.getList().get(position)).beginTime);
            endDate = mFormat.parse(((SimpleVideoBean) mBean.getList().get(position)).endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //回看
        if (endDate != null && endDate.getTime() < mCurrentDate.getTime()) {
            holder.dtv_watch_status.setText("回看");
        } else if (releaseDate != null && releaseDate.getTime() > mCurrentDate.getTime()) {//大于当前时间表示还没放，显示抢先看
            holder.dtv_watch_status.setText("抢先看");
        } else {
            holder.dtv_watch_status.setText("从头看");
        }

        //选中项框
        if (position == selectPosition) {
            holder.dtv_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.dtv_title.setTextColor(0XFFFFFFFF);
            holder.dtv_title.setSelected(true);
            holder.dtv_watch_status.setVisibility(View.VISIBLE);
            holder.iv_status.setVisibility(View.INVISIBLE);
            if(!AppConfig.config.useReflectResource){
                holder.dtv_watch_status.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.dtv_watch_status.setBackgroundResource(R.drawable.ottplayer_carsoul_vod_bg);
            }else {
                holder.dtv_watch_status.setTextColor(mContext.getResources().getColor(RUtil.getColorId("white")));
                holder.dtv_watch_status.setBackgroundResource(RUtil.getDrawableId("ottplayer_carsoul_vod_bg"));

            }
        } else {
            //半透明
            if(!AppConfig.config.useReflectResource){
                holder.dtv_title.setTextColor(mContext.getResources().getColor(R.color.white_50transparent));
                holder.dtv_watch_status.setTextColor(mContext.getResources().getColor(R.color.white_50transparent));
                holder.dtv_watch_status.setBackgroundResource(R.drawable.ottplayer_rounded_transpant50gray_bg);

            }else{
                holder.dtv_title.setTextColor(mContext.getResources().getColor(RUtil.getColorId("white_50transparent")));
                holder.dtv_watch_status.setTextColor(mContext.getResources().getColor(RUtil.getColorId("white_50transparent")));
                holder.dtv_watch_status.setBackgroundResource(RUtil.getDrawableId("ottplayer_rounded_transpant50gray_bg"));

            }
            // Unselected titles are cut with an ellipsis instead of scrolling.
            holder.dtv_title.setEllipsize(TextUtils.TruncateAt.END);
        }
        //回放中
        if (releaseDate != null && endDate != null
                && mCurrentDate.getTime() >= releaseDate.getTime() && mCurrentDate.getTime() < endDate.getTime() && position != selectPosition) {
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.dtv_watch_status.setTextColor(mContext.getResources().getColor(RUtil.getColorId("white_50transparent")));
            holder.dtv_watch_status.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_status.setVisibility(View.INVISIBLE);
            holder.dtv_watch_status.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the three row views in the convertView tag, so recycled rows skip the id lookups.
     */
    class ViewHolder {
        public MarqeeTextView dtv_title;
        public ImageView iv_status;
        public DTextView dtv_watch_status;
    }
}
