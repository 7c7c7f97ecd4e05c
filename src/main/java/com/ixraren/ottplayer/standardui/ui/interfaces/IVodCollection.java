/*
 * Contract for an on-demand list view that is attached to and detached from a layout, filled with
 * a generic list, a video type and the current play number, and reports selection to a listener.
 */
package com.ixraren.ottplayer.standardui.ui.interfaces;

import android.view.View;
import android.view.ViewGroup;

import com.ixraren.dataservice.util.VideoUtil;

import java.util.List;

public interface IVodCollection {


    void attach(ViewGroup layout);

    void disattach(ViewGroup layout);

    <T> void setData(List<T> program, VideoUtil.VideoType playlistBean,String mCurplayNum);

    void onTitleChanged(String title);

    void setCallback(OnListItemSelectedListener callback);

    void setCurrentSelectedIndex(int index);

    View getView();
}
