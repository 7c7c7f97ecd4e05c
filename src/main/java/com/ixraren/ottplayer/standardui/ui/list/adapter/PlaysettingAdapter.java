/*
 * List adapter for a settings menu whose rows are plain strings. Two indexes drive drawing.
 * selectPosition shows the focused row at full opacity and the rest at half. checkPosition picks
 * the single row whose indicator icons follow the type value, and every other row hides both
 * icons.
 */
package com.ixraren.ottplayer.standardui.ui.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.utils.SizeUtil;

import java.util.List;

public class PlaysettingAdapter extends VideoSelectBaseAdapter {

    private List<String> list;

    private Context context;

    private LayoutInflater inflater;

    class ViewHolder {
        TextView content;
        ImageView checkImg;
        ImageView collectImg;
    }

    private int selectPosition = 0;

    /**
     * Only the row at this index gets setUiWithType(type); all other rows are forced to 11, which
     * hides both icons.
     */
    private int checkPosition = 0;

    /**
     * Set from the position argument of the constructor or setData. setUiWithType handles 11 to
     * 14, and only 12 shows the check image. Any other value leaves a recycled row's icons as they
     * were.
     */
    private int type;


    public PlaysettingAdapter(Context context, List<String> list,int position) {
        super();
        this.context = context;
        this.list = list;
        this.type = position;
    }

    public void setData(List<String> list,int position){
        this.list = list;
        this.type = position;
        notifyDataSetChanged();
    }

    /**
     * Notifies only on an actual change, so repeated calls with the same index trigger no redraw.
     */
    public void setSelectPosition(int selectPosition) {
        if (this.selectPosition != selectPosition) {
            this.selectPosition = selectPosition;
            notifyDataSetChanged();
        }

    }

    /**
     * Unlike setSelectPosition, this redraws on every call, even when the index is unchanged.
     */
    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
        notifyDataSetChanged();
    }

    @Override
    public void setCurrPlayIndex(int currPlayIndex) {

    }

    @Override
    public int getCurrPlayIndex() {
        return 0;
    }

    /**
     * list must be non-null here; setData replaces the reference and does not copy it.
     */
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? 0 : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            // Layout and view ids come from RUtil by name when reflective lookup is configured,
            // and otherwise from the generated R class; both paths must yield the same three
            // views.
            if(AppConfig.config.useReflectResource){
                convertView = LayoutInflater.from(context).inflate(RUtil.getLayoutId("ottplayer_setting_item"), null);
                holder = new ViewHolder();
                holder.content = (TextView) convertView.findViewById(RUtil.getId("content_tx"));
                holder.checkImg = (ImageView) convertView.findViewById(RUtil.getId("check_img"));
                holder.collectImg = (ImageView) convertView.findViewById(RUtil.getId("collect_img"));
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.ottplayer_setting_item, null);
                holder = new ViewHolder();
                holder.content = (TextView) convertView.findViewById(R.id.content_tx);
                holder.checkImg = (ImageView) convertView.findViewById(R.id.check_img);
                holder.collectImg = (ImageView) convertView.findViewById(R.id.collect_img);
            }
            convertView.setTag(holder);
            // Scaling runs only on freshly inflated rows; recycled rows keep the scale applied
            // here.
            SizeUtil.resetViewWithScale(convertView, SizeUtil.screenWidthScale);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.content.setText(list.get(position));
        // Example: with checkPosition 2 and type 12, row 2 shows the check image and rows 0, 1 and
        // 3 hide both icons.
        if (position == checkPosition) {
            setUiWithType(holder,type);
        } else {
            setUiWithType(holder,11);
        }


        if (position == selectPosition) {
            holder.content.setAlpha(1f);
        } else {
            holder.content.setAlpha(0.5f);
        }

        return convertView;
    }

    private void setUiWithType(ViewHolder holder, int type) {
        switch (type) {
            case 11:
                holder.checkImg.setVisibility(View.GONE);
                holder.collectImg.setVisibility(View.GONE);
                break;
            case 12:
                holder.checkImg.setVisibility(View.VISIBLE);
                holder.collectImg.setVisibility(View.GONE);
                break;
            case 13:
                holder.checkImg.setVisibility(View.GONE);
                holder.collectImg.setVisibility(View.GONE);
                break;
            case 14:
                holder.checkImg.setVisibility(View.GONE);
                holder.collectImg.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public int getSelctPosition() {
        return selectPosition;
    }


}
