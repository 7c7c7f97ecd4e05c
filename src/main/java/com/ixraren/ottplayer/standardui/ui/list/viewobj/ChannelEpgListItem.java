/*
 * Supplies only the program row layout, inflated from the compiled resource or by name through
 * RUtil depending on AppConfig. Its count is 0 and its positional getView returns null, so this
 * item itself provides no rows.
 */
package com.ixraren.ottplayer.standardui.ui.list.viewobj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.util.RUtil;

public class ChannelEpgListItem extends BaseListItemData  {

    @Override
    public View getView(Context context) {
        View view = null;
        if(!AppConfig.config.useReflectResource) {
            view = LayoutInflater.from(context).inflate(R.layout.ottplayer_item_channle_epg, null);
        }else{
            view = LayoutInflater.from(context).inflate(RUtil.getLayoutId("ottplayer_item_channle_epg"), null);
        }
        return view;
    }

    @Override
    public int getCount() {
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent, Context context) {
        return null;
    }


}
