/*
 * Abstract BaseAdapter adding a selected position and a currently playing index, which each
 * adapter here implements, several of them with a no-op setter and a getter that returns 0.
 */
package com.ixraren.ottplayer.standardui.ui.list.adapter;

import android.widget.BaseAdapter;

public abstract class VideoSelectBaseAdapter extends BaseAdapter {

    private static final String TAG = "VideoSelectBaseAdapter";

    /**
     * 设置将要播放的节目
     */
    public abstract void setCurrPlayIndex(int playIndex);

    /**
     * 获得正在播放的节目
     */
    public abstract int getCurrPlayIndex();

    public abstract void setSelectPosition(int selectPosition);

    /**
     * 获取选中的index
     */
    public abstract int getSelctPosition();

}
