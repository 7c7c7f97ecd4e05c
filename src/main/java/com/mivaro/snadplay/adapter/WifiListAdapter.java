/*
 * Binds Wi-Fi scan results into a RecyclerView. onCreateViewHolder inflates list_item_wifi, and
 * WifiHolder looks up the name TextView once per holder. onBindViewHolder then writes the SSID for
 * each position. Count and contents read the caller's list directly, so the caller must notify the
 * adapter after changing it.
 */
package com.mivaro.snadplay.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snadplay.R;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiHolder> {

    private List<ScanResult> list;
    private Context context;

    public WifiListAdapter(Context context, List<ScanResult> list) {
        this.list = list;
        this.context = context;
    }


    @Override
    public WifiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the XML layout params apply, while
        // RecyclerView attaches the row itself.
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_wifi, parent, false);
        return new WifiHolder(root);
    }

    @Override
    public void onBindViewHolder(WifiHolder holder, int position) {
        ScanResult result = list.get(position);
        holder.tvWifiName.setText(result.SSID);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class WifiHolder extends RecyclerView.ViewHolder {
        TextView tvWifiName;

        public WifiHolder(View itemView) {
            super(itemView);
            tvWifiName = (TextView) itemView.findViewById(R.id.tv_wifi_name);
        }
    }
}
