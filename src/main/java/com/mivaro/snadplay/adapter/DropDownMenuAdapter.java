/*
 * Feeds a list of KeyValue entries into an AdapterView as rows of the drop_item layout, each row
 * showing the entry's name. getView reuses a recycled row through the DropHolder stored in its
 * tag. It also gives the row's container a focus listener that turns the text white on focus and
 * back to the color_black resource when focus leaves.
 */
package com.mivaro.snadplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snadlib.entity.KeyValue;
import com.mivaro.snadplay.R;

import java.util.List;

/**
 * 下拉菜单适配器
 *
 */
public class DropDownMenuAdapter extends BaseAdapter {

	private Context mContext;
	private List<KeyValue> mDataList;
	public DropDownMenuAdapter(List<KeyValue> dataList, Context context) {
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
		// The position itself is the id, so ids follow list order rather than the entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DropHolder holder;
		if (convertView == null) {
			holder = new DropHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.drop_item, null);
			holder.location = convertView.findViewById(R.id.location);
			holder.rlContainer = convertView.findViewById(R.id.rl_container);
			convertView.setTag(holder);
		} else {
			holder = (DropHolder) convertView.getTag();
		}

		holder.location.setText(mDataList.get(position).getName());

		// The lambda needs an effectively final copy of the holder. The listener is set on every
		// bind, so on a recycled row it replaces the one from the row's previous position.
		final DropHolder currentHolder = holder;
		holder.rlContainer.setOnFocusChangeListener((view, hasFocus) -> {
			if (hasFocus) { // 获得焦点时文字变白
				currentHolder.location.setTextColor(Color.WHITE);
			} else {
				currentHolder.location.setTextColor(mContext.getResources().getColor(R.color.color_black));
			}
		});

		return convertView;
	}

	public class DropHolder {
		private TextView location;
		private RelativeLayout rlContainer;
	}
}
