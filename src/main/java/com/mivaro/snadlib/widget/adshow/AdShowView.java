/*
 * Hosts an ad playback surface: it inflates its layout, sizes the content container from the
 * screen info passed in, and keeps a loading overlay visible until a program arrives. The first
 * onProgramDetailSuccess wires an AdShowAdapter, an AdPageChangeListener and a scroller onto the
 * ViewPager. Later calls update that adapter in place. When the program is flagged for real-time
 * update, they instead tear the adapter down and build a new one with a new RecycleBin.
 * setPlayIndex moves the pager and records the position in mPrePostion, and lifecycle calls from
 * the host reach the adapter once it exists.
 */
package com.mivaro.snadlib.widget.adshow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snadlib.R;
import com.mivaro.snadlib.adapter.AdPageChangeListener;
import com.mivaro.snadlib.adapter.AdShowAdapter;
import com.mivaro.snadlib.adapter.RecycleBin;
import com.mivaro.snadlib.entity.AdPlayViewInfo;
import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.ToastUtils;
import com.mivaro.snadlib.utils.UIUtils;
import com.mivaro.snadlib.utils.glide.GlideUtil;
import com.mivaro.snadlib.widget.ViewPagerScroller;

public class AdShowView extends FrameLayout {
    private static final String INTENT_INFO = "intent_info";

    private Context context;
    private AdShowAdapter mPageAdapter;
    private ViewPager mViewPager;
    /**
     * Last index passed to setPlayIndex. -1 means none has been set since construction or since
     * the adapter was last rebuilt, and setPlayIndex uses that to detect the first page.
     */
    private int mPrePostion = -1;

    private AdPlayViewInfo mInfo;

    /**
     * Shared with the adapter for view reuse. It is replaced together with the adapter on a
     * rebuild, so the new adapter never shares a bin with the old one.
     */
    private RecycleBin mRecycleBin;
    private AdPageChangeListener mPageListener;

    private ImageView mIdleIV;
    private AdShowAdapter.IScreenshotView mScreenshotCB;

    private View mLoadingRootView, mProgressBar;
    private TextView mNoticeTv;
    private FrameLayout flContentContainer;
    private TextView tvInfo;

    public AdShowView(@NonNull Context context, AdPlayViewInfo info, AdShowAdapter.IScreenshotView screenshotCB) {
        super(context);
        mInfo = info;
        mScreenshotCB = screenshotCB;
        init(context);
    }

    /**
     * Order matters here: initView must find the container before initScreen resizes it, and that
     * needs the layout already inflated.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_ad_show, this);
        initView();
        initScreen();
        initData();
        initListener();
    }

    /**
     * Sets the bin to four view types before any adapter uses it, and loads the idle background so
     * it is in place before the first program.
     */
    private void initView() {
        mRecycleBin = new RecycleBin();
        mRecycleBin.setViewTypeCount(4);
        mLoadingRootView = findViewById(R.id.adshow_loading_fl);
        mIdleIV = findViewById(R.id.adshow_bg_iv);
        GlideUtil.setImage(getContext(), mIdleIV, R.drawable.ad_show_bg);
        mProgressBar = findViewById(android.R.id.progress);
        mNoticeTv = findViewById(R.id.message_tv);
        flContentContainer = findViewById(R.id.fl_content_container);
        tvInfo =  findViewById(R.id.tv_info);
    }

    private void initData() {
        UIUtils.showWidget(mLoadingRootView, true);
    }

    /**
     * Sizes the container at screen width and at screen height times the type factor, then scales
     * it vertically by the inverse about its top-left corner. Content is therefore laid out tall
     * but drawn at screen height. Example: a 1920x1080 screen with type "1" gives a 1920x2160
     * container scaled by 0.5, drawn 1080 high. Types "2" to "4" leave it at 1920x1080 and scale
     * 1.
     */
    private void initScreen(){

        int orientationLayoutW =  mInfo.getScreenWidth();
        int orientationLayoutH =  mInfo.getScreenHeight();
        float screenTypeValue = getScreenTypeValue(mInfo.getScreenType());

        // 高度按比例放大后再纵向缩放回来
        ViewGroup.LayoutParams layoutParams = flContentContainer.getLayoutParams();
        layoutParams.width = orientationLayoutW;
        layoutParams.height = (int) (orientationLayoutH * screenTypeValue);
        flContentContainer.setPivotX(0);
        flContentContainer.setPivotY(0);
        flContentContainer.setScaleY(1/screenTypeValue);
        flContentContainer.setLayoutParams(layoutParams);

    }

    /**
     * 获取显示模式对应的比例系数
     */
    public static float getScreenTypeValue(String type) {
        float value;

        // Type "1" and any unlisted value give 2, and types "2" to "4" give 1. The type must not
        // be null, since switching on a null String throws NullPointerException.
        switch (type){
            case "1":
                value = 2f;
                break;
            case "2":
            case "3":
            case "4":
                value = 1f;
                break;

            default:
                value = 2f;
                break;
        }

        return value;
    }

    /**
     * 根据debug 控制是否显示测试信息
     */
    public void showInfo() {
          // The overlay shows the device id and the sound flag only when the info requests it;
          // otherwise it is removed from layout with GONE.
          if(mInfo.isShowInfo()) {
              tvInfo.setVisibility(View.VISIBLE);
              tvInfo.setText("id:"+mInfo.getDeviceId()+"  sound:"+mInfo.isSoundEnable());
          }else{
              tvInfo.setVisibility(View.GONE);
          }
    }

    public void onProgramDetailSuccess(DayProgram dayProgram) {
        // The first program builds the pager stack. The real-time flag is cleared on the program
        // before the adapter gets it, so passing the same object again takes the in-place update
        // path.
        if (mPageAdapter == null) {
            dayProgram.setRealTimeUpdate(false);
            mPageAdapter = new AdShowAdapter(context, mRecycleBin, dayProgram, mInfo.isSoundEnable());
            mViewPager = findViewById(R.id.adshow_viewpager);

            mPageListener = new AdPageChangeListener(getContext());
            mPageListener.addPageSwitchCallBack(mPageAdapter);
            mViewPager.addOnPageChangeListener(mPageListener);
            mViewPager.setAdapter(mPageAdapter);
            mPageAdapter.setmScreenshotViewCallback(mScreenshotCB);
            new ViewPagerScroller(getContext()).initViewPagerScroll(mViewPager);
        } else {
            // A real-time program replaces the whole stack. The old adapter is stopped and
            // detached from the listener, and the listener is removed from the pager. mPrePostion
            // is reset to -1 so the next setPlayIndex(0) triggers the first-page start on the new
            // adapter.
            if(dayProgram.isRealTimeUpdate()){  //实时切换，需重新创建
                dayProgram.setRealTimeUpdate(false);
                if(mPageAdapter!=null){
                    mPageAdapter.onStop();
                }
                if(mPageListener!=null){
                    mPageListener.deletePageSwitchCallBack(mPageAdapter);
                }
                if(mViewPager != null && mPageListener != null) {
                    mViewPager.removeOnPageChangeListener(mPageListener);
                }
                mPrePostion = -1;

                mRecycleBin = new RecycleBin();
                mRecycleBin.setViewTypeCount(4);
                mPageAdapter = new AdShowAdapter(context, mRecycleBin, dayProgram, mInfo.isSoundEnable());
                mViewPager = findViewById(R.id.adshow_viewpager);
                mPageListener = new AdPageChangeListener(getContext());
                mPageListener.addPageSwitchCallBack(mPageAdapter);
                mViewPager.addOnPageChangeListener(mPageListener);
                mViewPager.setAdapter(mPageAdapter);
                mPageAdapter.setmScreenshotViewCallback(mScreenshotCB);
                new ViewPagerScroller(getContext()).initViewPagerScroll(mViewPager);
            }else{
                // Otherwise the existing adapter and pager are kept and only the program data
                // changes.
                mPageAdapter.updateDayprogram(dayProgram);
            }
        }

        // Every success path ends with the pager visible and the loading overlay hidden.
        UIUtils.showWidget(mLoadingRootView, false);
        UIUtils.showWidget(mViewPager, true);
    }

    /**
     * The pager is shown here and then hidden again by showNoticeTxt. The net result is the
     * overlay showing the failure text with no progress bar.
     */
    public void onProgramDetailFail(String msg) {
        ToastUtils.showToast(msg);
        UIUtils.showWidget(mLoadingRootView, false);
        UIUtils.showWidget(mViewPager, true);
        showNoticeTxt(false, R.string.txt_get_progam_fail);
    }

    /**
     * Leaves only the idle background visible and reloads its image.
     */
    public void showStandbyPage() {
        UIUtils.showWidget(mLoadingRootView, false);
        UIUtils.showWidget(mViewPager, false);
        UIUtils.showWidget(mIdleIV, true);
        GlideUtil.setImage(getContext(), mIdleIV, R.drawable.ad_show_bg);
    }

    /**
     * Call this only after onProgramDetailSuccess has built the adapter; unlike the lifecycle
     * methods, it does not check for null.
     */
    public void replayFailedMediaItem() {
        mPageAdapter.replayFailedMediaItem();
    }

    public void hideLoading() {
        UIUtils.showWidget(mLoadingRootView, false);
        UIUtils.showWidget(mViewPager, true);
    }


    /**
     * If the pager is not built yet, only the index is recorded. A new pager starts at page 0, so
     * moving to 0 is not a page change. When no index has been set yet and the target is 0, the
     * adapter is therefore asked directly to show that first page.
     */
    public void setPlayIndex(int newIndex) {
        if(mViewPager!=null){
            LogUtil.d("TEST", "-----11------>setCurrentItem<-------------");
            mViewPager.setCurrentItem(newIndex, true);
            if(-1 == mPrePostion && newIndex == 0 && mPageAdapter != null){
                mPageAdapter.showPageForPageFirstInit(newIndex);
            }
        }
        mPrePostion = newIndex;
    }


    /**
     * Last requested index, or -1 before any request or after a rebuild.
     */
    public int getMPrePostion() {
        return mPrePostion;
    }

    /**
     * Null programs are ignored, and before the first success there is no adapter, so the program
     * is dropped. Unlike onProgramDetailSuccess, this never rebuilds.
     */
    public void onDayProgramSwitch(DayProgram dayProgram) {
        if (dayProgram == null) {
            return;
        }

        if (mPageAdapter != null) {
            mPageAdapter.updateDayprogram(dayProgram);
        }
    }

    /**
     * Reuses the loading overlay as a message panel: showProgress toggles the spinner, resId sets
     * the text, and the pager is hidden.
     */
    private void showNoticeTxt(boolean showProgress, int resId) {
        UIUtils.showWidget(mLoadingRootView, true);
        UIUtils.showWidget(mProgressBar, showProgress);
        UIUtils.setText(mNoticeTv, resId);
        UIUtils.showWidget(mViewPager, false);
    }

    private void initListener() {
    }

    /**
     * Download status updates are dropped until an adapter exists.
     */
    public void onMaterialDownloadStatusUpdate(MaterialItemInfo materialItemInfo) {
        if (mPageAdapter != null) {
            mPageAdapter.updateMaterialItemStatus(materialItemInfo);
        }
    }

    /**
     * This and the lifecycle methods below do nothing until the first successful program creates
     * the adapter.
     */
    public void onDestroy() {
        if(mPageAdapter!=null){
            mPageAdapter.onDestroy();
        }
    }

    public void onPause() {
        if(mPageAdapter!=null){
            mPageAdapter.onPause();
        }
    }

    public void onResume() {
        if(mPageAdapter!=null){
            mPageAdapter.onResume();
        }
    }

    public void onStop() {
        if(mPageAdapter!=null){
            mPageAdapter.onStop();
        }
    }

    public void onRestart() {
        if(mPageAdapter!=null){
            mPageAdapter.onRestart();
        }
    }

    /**
     * Returns the index stored in the screen info. It is separate from mPrePostion and is not
     * changed by setPlayIndex.
     */
    public int getPlayIndex() {
        return mInfo.getPlayIndex();
    }

}
