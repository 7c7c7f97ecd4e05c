/*
 * Relays ViewPager page-change events to a list of registered callbacks, in the order they were
 * added. It also records the latest scrolled and selected page positions. Callbacks are added once
 * each and can be removed later.
 */
package com.mivaro.snadlib.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告滚动监听
 */
public class AdPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * 当前页下标
     **/
    private int mCurPageIdx;

    /**
     * 下一页下标
     **/
    private int mNextPageIdx;

    /**
     * 上下文
     **/
    private Context mContext;

    /**
     * 监听ViewPager的滑动通知各页面更新UI的回调接口
     **/
    private List<PageSwitchCallBack> mPageSwitchCallBackList;

    /**
     * 构造方法
     */
    public AdPageChangeListener(Context context) {
        // The list starts empty, so events that arrive before any add reach no callback.
        mPageSwitchCallBackList = new ArrayList<PageSwitchCallBack>();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports the page on the left of the swipe here; moving from page 2 to 3 gives
        // 2, with the offset going from 0 toward 1.
        mNextPageIdx = position;
        for (int i = 0; i < mPageSwitchCallBackList.size(); ++i) {
            mPageSwitchCallBackList.get(i).onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Set only once a new page is chosen, unlike the value recorded while scrolling.
        mCurPageIdx = position;
        for (int i = 0; i < mPageSwitchCallBackList.size(); ++i) {
            mPageSwitchCallBackList.get(i).onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                break;

            default:
                break;
        }
        // Every state is forwarded, whatever the switch above matched.
        for (int i = 0; i < mPageSwitchCallBackList.size(); ++i) {
            mPageSwitchCallBackList.get(i).onPageScrollStateChanged(state);
        }
    }

    /**
     * 添加界面切换执行
     */
    public void addPageSwitchCallBack(PageSwitchCallBack pswcb) {
        // The contains check uses equals, so adding a callback twice still gives it one call per
        // event.
        if (!mPageSwitchCallBackList.contains(pswcb)) {
            mPageSwitchCallBackList.add(pswcb);
        }

    }

    /**
     * 删除界面切换执行
     */
    public void deletePageSwitchCallBack(PageSwitchCallBack pswcb) {
        // Removes the first equal entry; a callback that isn't listed leaves the list unchanged.
        if (pswcb != null) {
            mPageSwitchCallBackList.remove(pswcb);
        }

    }

    /**
     * <pre>
     * 在对ViewPager进行进行滑动操作时对每个页面同时进行切换动作。
     * </pre>
     */
    public interface PageSwitchCallBack {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onPageSelected(int position);

        public void onPageScrollStateChanged(int state);
    }

    }
