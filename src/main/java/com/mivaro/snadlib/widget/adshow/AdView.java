/*
 * Hosts one ad playback area that swaps among a video, an image and a web-page holder by the
 * material type at a given program position, with a BackView overlay for loading, standby and
 * error screens. The constructor inflates the layout and builds the three holders once. It then
 * sizes the content container from the AdPlayViewInfo and passes the screen info to the back view.
 * A day program must arrive through onProgramDetailSuccess or onDayProgramSwitch before
 * setPlayIndex shows anything. currentHolder tracks which holder's root view sits in
 * flAdContainer, so lifecycle calls reach only that holder, and currentPageType stops the overlay
 * from being redrawn when the same page state is asked for again.
 */
package com.mivaro.snadlib.widget.adshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivaro.snadlib.R;
import com.mivaro.snadlib.base.BaseHolder;
import com.mivaro.snadlib.biz.AdHelperUtil;
import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.entity.AdPlayViewInfo;
import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.UIUtils;
import com.mivaro.snadlib.widget.holder.ImageHolder;
import com.mivaro.snadlib.widget.holder.VideoHolder;
import com.mivaro.snadlib.widget.holder.WebviewHolder;

public class AdView extends FrameLayout {

    /**
     * Current day program; null until a success or switch call sets it, and while it is null
     * setPlayIndex only records the index and onDownloadStatusUpdate does nothing.
     */
    private DayProgram dayProgram;
    private FrameLayout flAdContainer;
    private FrameLayout flContainer;
    private VideoHolder videoHolder;
    private WebviewHolder webviewHolder;
    private ImageHolder imageHolder;
    private BackView backView;

    /**
     * Holder whose root view is inside flAdContainer, or null before the first play or after an
     * unknown material type cleared it; pause, resume, stop and the video capture act only on it.
     */
    private BaseHolder currentHolder;

    /**
     * Index last passed to setPlayIndex; -1 means nothing has been played for the current program,
     * and onProgramDetailSuccess resets it to -1.
     */
    private int mPrePosition = -1;

    //播放参数
    private AdPlayViewInfo mInfo;

    /**
     * Overlay state used to skip repeated standby, error or normal requests; it starts as NORMAL,
     * which matches the ERROR_NO state BackView sets on itself.
     */
    private PageType currentPageType = PageType.NORMAL;

    public AdView(Context context, AdPlayViewInfo mInfo) {
        super(context);
        this.mInfo = mInfo;
        init(context);
    }

    /**
     * Order matters: the layout must be inflated and its views found before initScreen and
     * initData touch flContainer and backView, and the holders read mInfo, which the constructor
     * stores before calling here.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_ad, this);
        initView();
        initHolder();
        initScreen();
        initData();
        initListener();
    }

    private void initView() {
        flAdContainer = findViewById(R.id.fl_ad_container);
        flContainer = findViewById(R.id.fl_container);
        backView = findViewById(R.id.back_view);
    }


    private void initHolder() {
        // Each holder is created once here and reused; setPlayIndex only moves its root view in
        // and out of flAdContainer.
        videoHolder = new VideoHolder(getContext(), mInfo);
        imageHolder = new ImageHolder(getContext(), mInfo);
        webviewHolder = new WebviewHolder(getContext(), mInfo);
    }

    private void initListener() {

    }

    private void initData() {
        backView.setScreenInfo(mInfo);
    }

    /**
     * Sizes flContainer to the screen width and to the screen height times the type factor, then
     * scales it vertically by the inverse, so the drawn height stays the screen height; with the
     * pivot at the top-left the container stays anchored at the top. Example: 1920 by 1080 with
     * factor 1.0 gives a 1920 by 1080 layout and scaleY 1, while a factor of 2 would give a
     * 2160-high layout drawn at half scale, still 1080 on screen.
     */
    private void initScreen() {
        int width = mInfo.getScreenWidth();
        int height = mInfo.getScreenHeight();
        float typeValue = getScreenTypeValue(mInfo.getScreenType());
        ViewGroup.LayoutParams lp = flContainer.getLayoutParams();
        lp.width = width;
        lp.height = (int) (height * typeValue);
        flContainer.setPivotX(0);
        flContainer.setPivotY(0);
        flContainer.setScaleY(1 / typeValue);
        flContainer.setLayoutParams(lp);
    }


    /**
     * Maps a screen type code to the height factor used by initScreen; codes 1 to 4 and any other
     * string all yield 1.0, and a null code throws NullPointerException from the string switch.
     */
    public static float getScreenTypeValue(String appScreenTypeCode) {
        float typeValue;
        switch (appScreenTypeCode) {
            case "1":
                typeValue = 1.0F;
                break;
            case "2":
                typeValue = 1.0F;
                break;
            case "3":
                typeValue = 1.0F;
                break;
            case "4":
                typeValue = 1.0F;
                break;
            default:
                typeValue = 1.0F;
                break;
        }
        return typeValue;
    }

    /**
     * Stops whatever the current holder plays, returns the overlay to NORMAL, resets the last
     * position to -1 and shows the ad area in place of the back view; no item starts until
     * setPlayIndex is called.
     */
    public void onProgramDetailSuccess(DayProgram dayProgram) {
        if (currentHolder != null) {
            currentHolder.onStop();
        }
        showNormalBg();
        this.dayProgram = dayProgram;
        mPrePosition = -1;
        UIUtils.showWidget(flAdContainer, true);
        UIUtils.showWidget(backView, false);
    }

    /**
     * flAdContainer is shown and then hidden again by showLoading, which brings up the back view.
     * The ERROR guard means only the first of several failures in a row sets the screen: a -2
     * network failure followed by a -5 keeps the network screen until showNormalBg or
     * showStandbyPage changes the state.
     */
    public void onProgramDetailFail(int errorCode, String errorMessage) {
        UIUtils.showWidget(flAdContainer, true);
        if (currentHolder != null) {
            currentHolder.onStop();
        }
        //切换日节目单也得出现loading界面

        showLoading(false);
        if (currentPageType != PageType.ERROR) {
            currentPageType = PageType.ERROR;
            showError(errorCode);
        }
    }

    /**
     * Standby reuses the no-program screen through code -4, and the STAND guard makes repeated
     * calls do nothing until another state is set.
     */
    public void showStandbyPage() {
        if (currentPageType != PageType.STAND) {
            currentPageType = PageType.STAND;
            LogUtil.d("AD_Play", "显示待机");

            UIUtils.showWidget(backView, true);
            UIUtils.showWidget(flAdContainer, false);
            showError(-4);
        }
    }

    /**
     * Seeks to the program position for the current wall-clock time, which reloads the holder for
     * that item.
     */
    public void replayFailedMediaItem() {
        if (dayProgram != null) {
            setPlayIndex(AdHelperUtil.getPositionByTime(System.currentTimeMillis(), dayProgram));
        }
    }

    public void hideLoading() {
        UIUtils.showWidget(backView, false);
        UIUtils.showWidget(flAdContainer, true);
    }

    /**
     * Routes the item at index to a holder by its material type. If the current holder is of
     * another type, it is stopped and its view is replaced. If it already matches, only its
     * content is updated, so consecutive pictures reuse one image view. Example: after a picture,
     * an item of type 100 stops the image holder, installs the video root view, resets its
     * surface, loads the item and starts playback.
     */
    public void setPlayIndex(int index) {
        if (dayProgram != null) {
            MaterialItemInfo mediaItem = getMediaItemByPosition(index, dayProgram);
            // 100 / 103: video material, 101: picture, 102: web page
            if (100 == mediaItem.getMaterialType() || 103 == mediaItem.getMaterialType()) {
                if (currentHolder != null && !(currentHolder instanceof VideoHolder)) {
                    currentHolder.onStop();
                    flAdContainer.removeAllViews();
                    flAdContainer.addView(videoHolder.getRootView());
                    //重置Surface
                    videoHolder.resetSurface();
                    currentHolder = videoHolder;
                } else if (currentHolder == null) {
                    flAdContainer.removeAllViews();
                    flAdContainer.addView(videoHolder.getRootView());
                    //重置Surface
                    videoHolder.resetSurface();
                    currentHolder = videoHolder;
                }
                // startPlay runs for every video index, including when the video holder was
                // already showing.
                videoHolder.updateVideoWidget(mediaItem);
                videoHolder.startPlay();

            } else if (101 == mediaItem.getMaterialType()) {
                if (currentHolder != null && !(currentHolder instanceof ImageHolder)) {
                    currentHolder.onStop();
                    flAdContainer.removeAllViews();
                    flAdContainer.addView(imageHolder.getRootView());
                    currentHolder = imageHolder;
                } else if (currentHolder == null) {
                    //如果是第一个
                    flAdContainer.removeAllViews();
                    flAdContainer.addView(imageHolder.getRootView());
                    currentHolder = imageHolder;
                }
                imageHolder.updateImageWidget(mediaItem);
            } else if (102 == mediaItem.getMaterialType()) {
                if (currentHolder != null && !(currentHolder instanceof WebviewHolder)) {
                    currentHolder.onStop();
                    flAdContainer.removeAllViews();
                    flAdContainer.addView(webviewHolder.getRootView());
                    currentHolder = webviewHolder;
                } else if (currentHolder == null) {
                    flAdContainer.removeAllViews();
                    flAdContainer.addView(webviewHolder.getRootView());
                    currentHolder = webviewHolder;
                }
                webviewHolder.updateWebviewWidget(mediaItem);
            } else {
                // Any other material type leaves the area empty with no current holder, so pause,
                // resume and stop do nothing until a known type is played.
                if (currentHolder != null) {
                    currentHolder.onStop();
                }
                flAdContainer.removeAllViews();
                currentHolder = null;
            }
        }
        // Recorded even when no day program is set, so getMPrePostion returns the last requested
        // index either way.
        mPrePosition = index;
    }

    public int getMPrePostion() {
        return mPrePosition;
    }

    private MaterialItemInfo getMediaItemByPosition(int position, DayProgram dayProgram) {
        return AdHelperUtil.getMediaItemByPosition(position, dayProgram);
    }

    /**
     * Stops the video and web-page holders whether or not they are current, and only swaps the
     * program; mPrePosition and the shown view stay as they are, so nothing new plays until
     * setPlayIndex is called.
     */
    public void onDayProgramSwitch(DayProgram dayProgram) {
        if (dayProgram == null) {
            return;
        }
        //先停掉视频/网页节目
        videoHolder.onStop();
        webviewHolder.onStop();
        //然后主动去切换
        this.dayProgram = dayProgram;
    }

    /**
     * Resolves the item scheduled for the time given by PubStaticVar.currentTimeMillis through
     * AdHelperUtil.
     */
    private int getPositionAtTime(DayProgram dayProgram) {
        return AdHelperUtil.getPositionByTime(PubStaticVar.currentTimeMillis(), dayProgram);
    }

    /**
     * Raises the back view over a hidden ad area; hideLoading reverses both visibilities.
     */
    private void showLoading(boolean silence) {
        UIUtils.showWidget(backView, true);
        UIUtils.showWidget(flAdContainer, false);
    }

    /**
     * Notifies the video and image holders only when the updated material has the same id as the
     * item scheduled for now; a null update, another material or a missing program is ignored.
     */
    public void onDownloadStatusUpdate(MaterialItemInfo updateMaterial) {
        if (dayProgram != null) {
            MaterialItemInfo playMaterial = getMediaItemByPosition(getPositionAtTime(dayProgram), dayProgram);
            if (updateMaterial != null && updateMaterial.getMaterialId() == playMaterial.getMaterialId()) {
                videoHolder.onMaterialStateUpdate();
                imageHolder.onMaterialStateUpdate();
            }
        }
    }

    /**
     * Destroys all three holders, not just the current one, since initHolder creates each of them
     * whether or not it is used.
     */
    public void onDestroy() {
        videoHolder.onDestroy();
        webviewHolder.onDestroy();
        imageHolder.onDestroy();
    }

    public void onPause() {
        if (currentHolder != null) {
            currentHolder.onPause();
        }
    }

    public void onResume() {
        if (currentHolder != null) {
            currentHolder.onResume();
        }
    }

    public void onStop() {
        if (currentHolder != null) {
            currentHolder.onStop();
        }
    }

    /**
     * Returns the index held in the play info given at construction, not the last index passed to
     * setPlayIndex.
     */
    public int getPlayIndex() {
        return mInfo.getPlayIndex();
    }

    public void showInfo() {
    }

    enum PageType {
        STAND, ERROR, NORMAL
    }

    /**
     * Maps load error codes to back view screens: -6 and -4 both give the no-program screen, -2
     * and -3 the network screen, -5 the time screen, -1 the anti screen, and any other code the
     * generic one.
     */
    private void showError(int errorCode) {
        switch (errorCode) {
            case -6:
                backView.showError(BackView.ErrorType.ERROR_NO_PROGRAM);
                break;
            case -1:
                //防串号
                backView.showError(BackView.ErrorType.ERROR_ANTI);
                break;
            case -3:
            case -2:
                //网络错误
                backView.showError(BackView.ErrorType.ERROR_NETWORK);
                break;
            case -5:
                backView.showError(BackView.ErrorType.ERROR_TIME);
                break;
            case -4:
                //待机
                backView.showError(BackView.ErrorType.ERROR_NO_PROGRAM);
                break;
            default:
                backView.showError(BackView.ErrorType.ERROR_OHTER);
                break;
        }
    }

    /**
     * Hides the error content only when leaving another state, so a call made while already NORMAL
     * does nothing.
     */
    public void showNormalBg() {
        if (currentPageType != PageType.NORMAL) {
            currentPageType = PageType.NORMAL;
            backView.showError(BackView.ErrorType.ERROR_NO);
        }
    }

    /**
     * 是否为指定的Store开启动画
     */
    private boolean isAnimStore() {
        // Returns false when the store id matches any entry of no_anim_store, ignoring case, and
        // true otherwise, including when the array is empty.
        String stores[] = getResources().getStringArray(R.array.no_anim_store);
        for (String store : stores) {
            if (store.equalsIgnoreCase(mInfo.getStoreId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the video holder's own capture while that holder is current; a null result, or any
     * other holder, falls back to this view's drawing cache, and the method returns null if no
     * cache could be built.
     */
    public Bitmap getCapture() {
        if (currentHolder != null && currentHolder instanceof VideoHolder) {
            Bitmap bitmap = videoHolder.getViewCapture();
            if (bitmap != null) {
                return bitmap;
            }
        }
        setDrawingCacheEnabled(true);
        Bitmap bitmap = getDrawingCache();
        if (bitmap == null) return null;
        // The bitmap is created while the cache still exists; only then is the cache destroyed and
        // caching turned off again.
        Bitmap snapshot = Bitmap.createBitmap(bitmap);
        destroyDrawingCache();
        setDrawingCacheEnabled(false);
        return snapshot;
    }
}
