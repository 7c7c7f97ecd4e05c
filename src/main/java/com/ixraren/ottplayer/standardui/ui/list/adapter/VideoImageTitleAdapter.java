/*
 * Adapter over the video list of a ListVideoBean that hands row drawing, selection and
 * current-play state to a BaseListItemData. Each setter stores its value here, pushes it to the
 * item data and then redraws, so rows built by the item data reflect it. Construction also
 * configures the shared image loader if it has not been initialised yet.
 */
package com.ixraren.ottplayer.standardui.ui.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ixraren.ottplayer.standardui.ui.list.viewobj.BaseListItemData;
import com.ixraren.ottplayer.standardui.widget.AsyncImageView;
import com.ixraren.ottplayer.standardui.widget.DTextView;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;

public class VideoImageTitleAdapter extends VideoSelectBaseAdapter {
	private LayoutInflater mInflater;
	private ListVideoBean mData;
	private BaseListItemData mItemData;

	private int selectPosition;
	private int currPlayIndex;
	private Context mContext;

	public VideoImageTitleAdapter(Context context, ListVideoBean data, BaseListItemData itemData) {
		this.mContext = context;
		this.mData = data;
		mInflater = LayoutInflater.from(this.mContext);

		// ImageLoader is a process-wide singleton, so only the first initialisation sets its
		// configuration: three threads, a 10 MB memory cache and a 100 MB disk cache, and LIFO
		// ordering so the most recently requested images load first.
		if(!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext.getApplicationContext())
					.threadPoolSize(3)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.memoryCacheSize(10 * 1024 * 1024)
					.diskCacheSize(100 * 1024 * 1024)
					.build();
			ImageLoader.getInstance().init(configuration);
		}
		mItemData = itemData;
	}

	@Override
	public int getCount() {
		// Zero when the bean or its list is null; otherwise the size of the list.
		return (mData == null || mData.list == null) ? 0 : mData.list.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mItemData.getView(position, convertView, parent, mContext);
	}

	@Override
	public void setSelectPosition(int position) {
		this.selectPosition = position;
		mItemData.setSelection(position);
		notifyDataSetChanged();
	}

	@Override
	public int getSelctPosition() {
		return selectPosition;
	}

	@Override
	public int getCurrPlayIndex() {
		return currPlayIndex;
	}

	/**
	 * getCurrPlayIndex returns the stored copy, which matches what the item data received.
	 */
	@Override
	public void setCurrPlayIndex(int currPlayIndex) {
		this.currPlayIndex = currPlayIndex;
		mItemData.setCurrPlayIndex(currPlayIndex);
		notifyDataSetChanged();
	}

	/**
	 * Forwards the flag to the item data and redraws; this adapter keeps no copy of it.
	 */
	public void setSelected(boolean selected) {
		mItemData.setSelected(selected);
		notifyDataSetChanged();
	}

	class ViewHolder {
		public AsyncImageView iv_video;
		public ImageView iv_video_status;
		public DTextView tv_title;
		public DTextView tv_sub_title;
	}

	public static class VideoImageTitleBean {
		public String videoImageUrl;
		public String videoTitle;
		public String sbuTitle;
	}
}
