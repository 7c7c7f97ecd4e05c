/*
 * Episode-selection panel built on the dual spring list view, which serves the host both as an
 * IVodCollection and as a floating overlay. setData stores the episode list, video type and vt
 * string, and the getters hand them back. setCurrentSelectedIndex marks the playing row in the
 * second adapter and remembers it. Once on screen, the panel posts a task that scrolls to and
 * focuses that row. disattach removes the panel from its parent and tells the dismiss listener.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.dataservice.util.VideoUtil;
import com.ixraren.ottplayer.external.IViewDissmissedListener;
import com.ixraren.ottplayer.standardui.ui.interfaces.FloatingContact;
import com.ixraren.ottplayer.standardui.ui.interfaces.IVodCollection;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnListItemSelectedListener;
import com.ixraren.ottplayer.standardui.widget.springlistview.BaseDualListSpringView;
import com.ixraren.ottplayer.standardui.widget.springlistview.FixedFocusRecyclerView;
import com.ixraren.ottplayer.util.HeaderViewBuilder;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.utils.LogUtils;

import java.util.List;

/**
 * Vod: 集合
 */

public class StandardCollectionView extends BaseDualListSpringView implements IVodCollection, FloatingContact {

    private OnListItemSelectedListener item;
    private int playType;
    private List<SimpleVideoBean> data;
    private VideoUtil.VideoType mVideoType = VideoUtil.VideoType.UNKNOWN;
    private String mVt = "";
    private static final int DOMAINSIZE = 12;
    private IViewDissmissedListener dismissListener;
    private int mCurrentPos = 0;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so the scroll
     * task runs on that thread.
     */
    private Handler CollectionHandler = new Handler();

    public StandardCollectionView(Context context) {
        super(context);
    }

    public StandardCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public List<String> buildDomainList() {
        return null;
    }

    /**
     * 继承自view
     *
     * @return StandardCollectionView
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    public List<SimpleVideoBean> getRealList() {
        return data;
    }

    @Override
    public VideoUtil.VideoType getVideoType() {
        return mVideoType;
    }

    @Override
    public String getVT() {
        return mVt;
    }

    /**
     * attach
     *
     * @param parentView ViewGroup
     */
    @Override
    public void attach(ViewGroup parentView) {
        // The view is added to the parent before the superclass attach runs.
        parentView.addView(this);
        super.attach(parentView);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getCollectionHandler() != null) {
            // Posted so the scroll runs after the current attach pass. It assumes the first child
            // is a HeaderViewGroup whose target view is a FixedFocusRecyclerView.
            getCollectionHandler().post(new Runnable() {
                @Override
                public void run() {
                    FixedFocusRecyclerView recyclerView = (FixedFocusRecyclerView) ((HeaderViewBuilder.HeaderViewGroup) getChildsView().get(0)).getTargetView();
                    recyclerView.scrollAndFocusTo(mCurrentPos);
                }
            });
        }
    }

    private Handler getCollectionHandler() {
        return CollectionHandler;
    }

    @Override
    public void setCurrentSelectedIndex(int currentIndex) {
        // The index goes to the adapter for row highlighting and is kept in mCurrentPos for the
        // scroll that runs when the panel is next attached. Only that single row is redrawn.
        secondAdapter.setCurrentPlayingVideoIndex(currentIndex);
        mCurrentPos = currentIndex;
        /**更新第2层*/
        secondAdapter.notifyItemChanged(mCurrentPos);
    }

    /**
     * notifyItemChanged
     */
    public void notifyItemChanged(int pos) {
        secondAdapter.notifyItemChanged(pos);
    }

    @Override
    public void setData(List data, VideoUtil.VideoType videoType, String videoFormat) {
        // The list is kept as given; the getters return this same reference.
        this.data = data;
        mVideoType = videoType;
        mVt = videoFormat;
    }

    /**
     * disattach
     *
     * @param parentView ViewGroup
     */
    @Override
    public void disattach(ViewGroup parentView) {
        // With a null parent nothing is removed and the dismiss listener is not called.
        if (parentView != null) {
            parentView.removeView(this);
            if (dismissListener != null) {
                dismissListener.onViewDissmissed();
            }
        }
    }

    /**
     * 更新标题
     *
     * @param title String
     */
    @Override
    public void onTitleChanged(String title) {
        header.setText(title);
    }

    public void setDismissViewListener(IViewDissmissedListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * setPlayType
     *
     * @param playType int
     */
    public void setPlayType(int playType) {
        LogUtils.d("TEST--", "setPlayType(" + playType + ")");
        this.playType = playType;
        // Rebuilds the spring views each time the type is set, after the new type is stored.
        buildSpringViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending scroll task so it cannot run after the panel has left the window.
        getCollectionHandler().removeCallbacksAndMessages(null);
    }
}
