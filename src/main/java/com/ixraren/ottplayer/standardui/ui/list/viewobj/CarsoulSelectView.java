/*
 * Drives a two-level channel menu on a ChannelSelectView. createView inflates the view, adds it to
 * the parent, scales it and registers this object for its menu callbacks. bindChannelAndEpgData
 * builds a channel adapter from the carousel data and a program adapter for the playing station,
 * once each. When the first list settles on a channel, onFirstScrolledFinished reloads that
 * station's programs through a worker thread and a UI post, makes the channel current, shows its
 * program title and notifies the OnChooseListener. createView must run before the methods that
 * touch the view, and a bind before initViewPos or any scroll callback, since none of them check
 * for null.
 */
package com.ixraren.ottplayer.standardui.ui.list.viewobj;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.list.adapter.TitleVideoStatusAdapter;
import com.ixraren.ottplayer.standardui.ui.list.adapter.VideoSelectBaseAdapter;
import com.ixraren.ottplayer.standardui.ui.list.adapter.WordIndexAdapter;
import com.ixraren.ottplayer.standardui.widget.videoselect.BaseVideoSelectView;
import com.ixraren.ottplayer.standardui.widget.videoselect.ChannelSelectView;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.VideoBean;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SizeUtil;
import com.ixraren.protocols.utils.ThreadPoolUtils;

public class CarsoulSelectView implements BaseVideoSelectView.MenuStateChangedListener {
    private static final String TAG = "CarsoulSelectView";


    public void setOnChooseListener(OnChooseListener mListener) {
        this.mListener = mListener;
    }

    /**
     * May stay null; each callback block checks it before calling.
     */
    private OnChooseListener mListener;
    private ChannelSelectView mChannelSelectView;

    /**
     * Fires onFinish once, 500 ms after start, because its tick interval equals its length; index
     * stays -1, which onFinish ignores, until setIndex accepts a value.
     */
    private SecondCountDownTimer timer = new SecondCountDownTimer(500, 500);

    /**
     * Set by bindChannelAndEpgData and read without a null check by initViewPos,
     * onFirstScrolledFinished, setCurrentListData and the timer.
     */
    private VideoBean mBean;
    /**
     * adapter1 feeds the channel list and adapter2 the program list; each is built on the first
     * bind able to build it and then reused.
     */
    private VideoSelectBaseAdapter adapter1, adapter2;

    public View createView(Context context, ViewGroup parent) {
        if (!AppConfig.config.useReflectResource) {
            mChannelSelectView = (ChannelSelectView) LayoutInflater.from(context).inflate(R.layout.ottplayer_channle_select_view, null);
        } else {
            mChannelSelectView = (ChannelSelectView) LayoutInflater.from(context).inflate(RUtil.getLayoutId("ottplayer_channle_select_view"), null);
        }
        // Width is 810 before resetViewWithScale applies the screen width scale; height fills the
        // parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                810,
                FrameLayout.LayoutParams.MATCH_PARENT);
        final View mView = mChannelSelectView;
        mChannelSelectView.requestFocus();
        mChannelSelectView.setLayoutParams(params);
        parent.addView(mChannelSelectView);
        SizeUtil.resetViewWithScale(mChannelSelectView, SizeUtil.screenWidthScale);
        // Focus is asked for again from a posted task, which runs after the current UI message,
        // once the view is attached to the parent.
        parent.post(new Runnable() {
            @Override
            public void run() {
                mView.requestFocus();
            }
        });
        mChannelSelectView.setMenuStatedChangedListener(this);
        return mChannelSelectView;
    }

    public View getView() {
        return mChannelSelectView;
    }

    /**
     * A later call replaces mBean but neither rebuilds nor repositions the lists. Without carousel
     * data it only logs a warning; if the playing station is not in the data, the program list
     * stays unbound.
     */
    public void bindChannelAndEpgData(VideoBean videoBean, Context mContext) {
        mBean = videoBean;
        if (mBean.getCarsouProgramListBean() != null) {
            if (adapter1 == null) {
                adapter1 = new WordIndexAdapter(mContext, null, new ChannelListItem(mBean.getCarsouProgramListBean()));
                mChannelSelectView.bindAdaptersOnUi(adapter1, null);
            }
            int currPlayStationId = videoBean.getCarsouProgramListBean().getCurrentChannel().getStation_id();
            if (mBean.getCarsouProgramListBean().getChannelBeanWithId(currPlayStationId) != null) {
                if (adapter2 == null) {
                    adapter2 = new TitleVideoStatusAdapter(mContext,mBean.getCarsouProgramListBean().getChannelBeanWithId(currPlayStationId), new ChannelEpgListItem());
                    mChannelSelectView.bindAdaptersOnUi(null, adapter2);
                    // The reset runs before both reads of getCurrentProgramPosition below, so the
                    // scroll position and the highlighted row come from the same state.
                    mBean.getCarsouProgramListBean().getChannelBeanWithId(currPlayStationId).resetCurrPlayPos();
                    mChannelSelectView.initViewPos(mBean.getCarsouProgramListBean().getCurrentChannelPos(), mBean.getCarsouProgramListBean().getChannelBeanWithId(currPlayStationId).getCurrentProgramPosition());
                    adapter2.setSelectPosition(videoBean.getCarsouProgramListBean().getChannelBeanWithId(currPlayStationId).getCurrentProgramPosition());
                }
            }
        } else {
            LogUtils.w(TAG,"[bindChannelAndEpgData] carsoul info error");
        }

    }

    /**
     * Unlike the bind, this does not check that the current station is found, so call it only
     * after a bind that found it.
     */
    public void initViewPos() {
        int currPlayStationId = mBean.getCarsouProgramListBean().getCurrentChannel().getStation_id();
        mChannelSelectView.initViewPos(mBean.getCarsouProgramListBean().getCurrentChannelPos(), mBean.getCarsouProgramListBean().getChannelBeanWithId(currPlayStationId).getCurrentProgramPosition());
    }

    @Override
    public void onItemSelected(int position, final int[] index) {
        if (mListener != null) {

            if (position == 0) {
                mListener.onChoose(position, index[0], index[1]);
            }

            if (position == 1) {
                mListener.onChoose(position, index[0], index[1]);
            }
        }
    }

    /**
     * 移除在UI线程中依然执销的操作
     */
    public void removePostAction() {
        mChannelSelectView.removePostAction();
    }

    @Override
    public void onScrolledFinished(int[] position) {
    }


    @Override
    public void onFirstScrolledFinished(int position) {
        LogUtils.d(TAG, "[onFirstScrolledFinished] index" + position);
        final int stationId = ((CarouselProgramListBean.DataBean) mBean.getCarsouProgramListBean().getData().get(position)).getStation_id();
        if (mBean.getCarsouProgramListBean().getChannelBeanWithId(stationId) != null) {
            setCurrentListData(stationId);
        }
        if (-1 != position && mListener != null) {
            LogUtils.d(TAG, "[SecondCountDownTimer][onFinish] add index:" + position);
            // Stored first so the getCurrentChannel calls that follow return the channel just
            // chosen.
            mBean.getCarsouProgramListBean().setCurrentChannelPos(position);
            mBean.getCarsouProgramListBean().getCurrentChannel().resetCurrPlayPos();
            mChannelSelectView.setCurrVideoTitle(null, mBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram().title, null, null);
            mListener.onOneSecondFocused(position);
        }


    }

    /**
     * 列表滑动到焦点，延迟获取数据并焦点移动
     *
     * @param stationId
     */
    public void setCurrentListData(final int stationId) {
        ThreadPoolUtils.getInstance().runSingleThread(new Runnable() {
            @Override
            public void run() {
                mBean.getCarsouProgramListBean().getChannelBeanWithId(stationId).resetCurrPlayPos();
                mChannelSelectView.lv_second.post(new Runnable() {
                    @Override
                    public void run() {
                        ((TitleVideoStatusAdapter) adapter2).setData(mBean.getCarsouProgramListBean().getChannelBeanWithId(stationId));
                        // Only the second level moves: the first slot is null and the second is
                        // the program position read after the reset.
                        mChannelSelectView.ScrollToPositionWithoutNotify(new Integer[]{null, mBean.getCarsouProgramListBean().getChannelBeanWithId(stationId).getCurrentProgramPosition()});
                        adapter2.setSelectPosition(mBean.getCarsouProgramListBean().getChannelBeanWithId(stationId).getCurrentProgramPosition());
                    }
                });
            }
        });

    }


    @Override
    public void onSecondScrolledFinished(int position) {

    }

    public void setCurrVideoTitle(String numStr, String title, String status) {
        mChannelSelectView.setCurrVideoTitle(numStr, title, status, null);
    }

    public int getVisibility() {
        return mChannelSelectView.getVisibility();
    }

    private class SecondCountDownTimer extends CountDownTimer {
        public SecondCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        private int index = -1;

        /**
         * Ignores the value when adapter1 is missing or the index is past its last row, keeping
         * the old one. With 20 channels, 25 is dropped and 19 kept.
         */
        public void setIndex(int index) {
            if (adapter1 != null && index < adapter1.getCount()) {
                this.index = index;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (-1 != index && mListener != null) {
                LogUtils.d(TAG, "[SecondCountDownTimer][onFinish] add index:" + index);
                mBean.getCarsouProgramListBean().setCurrentChannelPos(index);
                mBean.getCarsouProgramListBean().getCurrentChannel().resetCurrPlayPos();
                mChannelSelectView.setCurrVideoTitle(null, mBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram().title, null, null);
                mListener.onOneSecondFocused(index);
            }
        }
    }

    public void setVisibility(int visibility) {
        mChannelSelectView.setVisibility(visibility);
        // Focus is requested from a posted task so it runs after the visibility change has been
        // handled.
        mChannelSelectView.post(new Runnable() {
            @Override
            public void run() {
                mChannelSelectView.requestFocus();
            }
        });
    }

    public boolean requestFocus() {
        return mChannelSelectView.requestFocus();
    }

    /**
     * 回调用户在一级菜单或二级菜单中的选择
     */
    public interface OnChooseListener {
        void onChoose(int position, int index, int index2);

        void onOneSecondFocused(int index);
    }

}
