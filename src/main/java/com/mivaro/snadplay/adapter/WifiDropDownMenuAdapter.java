/*
 * Feeds a drop-down of Wi-Fi scan results, one row per ScanResult in the supplied list. getView
 * inflates drop_item_wifi only when no recycled view is passed in, caches its three child views in
 * a DropHolder stored as the view's tag, then fills the row with the SSID. The lock icon shows
 * when ConnectionManager.getEncryptType reports WEP or WPA. The row text turns white while the
 * container has focus and color_black otherwise.
 */
package com.mivaro.snadplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snadplay.R;
import com.mivaro.snadplay.utils.ConnectionManager;

import java.util.List;

/**
 * wifi下拉菜单适配器
 */

public class WifiDropDownMenuAdapter extends BaseAdapter {

    private List<ScanResult> mDataList;
    private Context mContext;

    public WifiDropDownMenuAdapter(List<ScanResult> dataList, Context context) {
        mDataList = dataList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when the list's order or size changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DropHolder dropHolder;
        View view = convertView;
        if (view == null) {
            dropHolder = new DropHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.drop_item_wifi, null);
            dropHolder.location = (TextView) view.findViewById(R.id.location);
            dropHolder.ivLock = (ImageView) view.findViewById(R.id.iv_lock);
            dropHolder.rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
            view.setTag(dropHolder);
        } else {
            // A recycled row already carries its DropHolder from the inflate branch, so the child
            // views are not looked up again.
            dropHolder = (DropHolder) convertView.getTag();
        }
        // dropHolder is assigned in both branches and so is not effectively final; the lambda
        // needs this copy. setOnFocusChangeListener replaces the earlier listener, so recycled
        // rows do not pile up listeners.
        DropHolder finalMHolder = dropHolder;
        dropHolder.rlContainer.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                finalMHolder.location.setTextColor(Color.WHITE);
            } else {
                finalMHolder.location.setTextColor(mContext.getResources().getColor(R.color.color_black));
            }
        });
        ScanResult result = mDataList.get(position);
        dropHolder.location.setText(result.SSID);
        int type = ConnectionManager.getEncryptType(result);
        // WPA and WEP both show the lock. INVISIBLE rather than GONE keeps the icon's space, so
        // open networks line up with locked ones.
        if (type == ConnectionManager.TYPE_WPA) {
            dropHolder.ivLock.setVisibility(View.VISIBLE);
        } else if (type == ConnectionManager.TYPE_WEP) {
            dropHolder.ivLock.setVisibility(View.VISIBLE);
        } else {
            dropHolder.ivLock.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public class DropHolder {
        private TextView location;
        private ImageView ivLock;
        private RelativeLayout rlContainer;
    }
}
