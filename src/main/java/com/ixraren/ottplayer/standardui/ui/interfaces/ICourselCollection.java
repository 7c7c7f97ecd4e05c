/*
 * Contract for a carousel view that is attached to and detached from a parent layout, fed either a
 * program list or a single channel entry with an index, and reports item clicks through a
 * multi-list listener.
 */
package com.ixraren.ottplayer.standardui.ui.interfaces;

import android.view.View;
import android.view.ViewGroup;

import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselChannelListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;

import java.util.List;

public interface ICourselCollection {


    void attach(ViewGroup layout);

    void disattach(ViewGroup layout);

    void setData(List<CarouselProgramListBean.DataBean> data, int index);

    void updateCarouselProgramBean(OTTCarouselProgramListBean bean);

    void setData(OTTCarouselChannelListBean.DataBean dataBean, int index);

    void onTitleChanged(String title);
    View getView();

    void setCallback(OnMultiListItemClickListener callback);
}
