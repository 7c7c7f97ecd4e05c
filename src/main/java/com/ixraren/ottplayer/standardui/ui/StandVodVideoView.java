/*
 * Abstract VOD player view that adds, on top of the live view it extends, an episode collection
 * panel, a pause-ad overlay, a resume-history toast and seek-bar feedback while the user drags.
 * setVodCollectionData builds the panel once and refreshes its data; showCollectionView and
 * removeCollectionView then float it in or out through floatingManager, which is created on first
 * use. Picking an episode asks OTTPlayerManager to switch, closes the panel and reports the click.
 * viewType, floatingManager, toastManager, loadingbean, data and mediaPlayInfo are not declared
 * here and come from the superclass. Every listener callback runs on a newly started thread, not
 * the UI thread.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ixraren.dataservice.util.VideoUtil;
import com.ixraren.ottplayer.external.IVodPlayerContract;
import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnListItemSelectedListener;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.epg.bean.EpgVideoBean;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.utils.LogUtils;

import java.util.List;

/**
 * StandVodVideoView
 */

public abstract class StandVodVideoView extends StandLiveVideoView implements IVodPlayerContract.View {


    /**
     * Told the viewType and true when the panel is floated in, false when it is removed; it runs
     * on a fresh background thread, so any view work must be posted back to the UI thread.
     */
    public interface OnCollectionAttachedListener {
        void onCollectionAttached(int viewtype, boolean show);
    }

    /**
     * The array holds exactly one element, the clicked episode index; it is delivered on a fresh
     * background thread.
     */
    public interface OnCollectionListItemClickListener {
        void onListItemClick(int viewtype, int[] position);
    }

    /**
     * OnCollectionAttachedListener
     */
    OnCollectionAttachedListener onCollectionAttachedListener;
    /**
     * OnCollectionListItemClickListener
     */
    OnCollectionListItemClickListener onCollectionListItemClickListener;
    /**
     * StandardCollectionView
     */
    public StandardCollectionView iVodCollection;




    /**
     * setOnCollectionAttachedListener
     * @param onCollectionAttachedListener
     */
    public void setOnCollectionAttachedListener(OnCollectionAttachedListener onCollectionAttachedListener) {
        this.onCollectionAttachedListener = onCollectionAttachedListener;
    }

    /**
     * setOnCollectionListItemClickListener
     * @param onCollectionListItemClickListener
     */
    public void setOnCollectionListItemClickListener(OnCollectionListItemClickListener onCollectionListItemClickListener) {
        this.onCollectionListItemClickListener = onCollectionListItemClickListener;
    }

    public StandVodVideoView(@NonNull Context context) {
        super(context);
    }

    public StandVodVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StandVodVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    /**
     * Vod广告
     */
    private PauseAdView pauseAdView;

    /**
     * 初始化广告控件
     */
    private void initPauseAdView() {
        // Built once and reused, so repeated pause-ad requests update one overlay instead of
        // stacking new ones.
        if (pauseAdView == null) {
            pauseAdView = new PauseAdView(getContext());
        }
    }

    /**
     * OnSeekBarChangeListener
     * 当用户开始拖动进行seek时被调用
     *
     * @param playstatus boolean
     */
    @Override
    public void onPreUserSeek(boolean playstatus) {
        // Seek feedback is given only when viewType is 0; other types ignore the drag. playstatus
        // true passes button state 2 and false passes 3.
        if (viewType == 0) {
            showSeekbarIndicator(true);
            setPlayStatusBtn(playstatus ? 2 : 3);
        }
    }

    /**
     * OnSeekBarChangeListener
     * 当用户进行seek后被调用
     *
     * @param playstatus  boolean
     * @param needRestart boolean
     */
    @Override
    public void onAfterUserSeek(boolean playstatus, boolean needRestart) {
        // Hides the indicator, then passes button state 1 when the seek needs a restart and 0
        // otherwise.
        if (viewType == 0) {
            showSeekbarIndicator(false);
            if (needRestart) {
                setPlayStatusBtn(1);
            } else {
                setPlayStatusBtn(0);
            }
        }
    }

    /**
     * 显示Vod集合
     */
    @Override
    public void showCollectionView() {
        // The floating manager may not exist yet, so it is created before it is used.
        if (floatingManager == null) {
            initFloatingManager();
        }
        // Does nothing until setVodCollectionData has built the panel.
        if (iVodCollection != null) {
            showHintView(false);
            floatingManager.showFloating(iVodCollection, this, true);
            String title = loadingbean.title;
            // Trims the series name from an episode title. For example, with title "Drama 第3集" and
            // series title "Drama" the header gets " 第3集". A title without "集" or without the
            // series name is shown whole. loadingbean is read without a null check.
            if (data != null && loadingbean.title.contains("集") && loadingbean.title.contains(data.getListVideoBean().title))
                title = loadingbean.title.replace(data.getListVideoBean().title, "");
            iVodCollection.onTitleChanged(getContext().getResources().getString(R.string.ott_player_current_play) + title);

            if (data != null) {
                // indexOf gives -1 when the current episode is not in the list, and that value is
                // passed on unchanged.
                int pos = data.getListVideoBean().list.indexOf(data.getCollectionBean());
                iVodCollection.setCurrentSelectedIndex(pos);
            }
            if (onCollectionAttachedListener != null) {
                // A new thread is started on every show, so callbacks from quick show and hide
                // calls can arrive in any order.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onCollectionAttachedListener.onCollectionAttached(viewType, true);
                    }
                }).start();
            }
        }
    }

    @Override
    public void removeCollectionView() {
        // Same lazy creation as in showCollectionView, so removal works even when nothing was
        // shown first.
        if (floatingManager == null) {
            initFloatingManager();
        }
        if (iVodCollection != null) {
            floatingManager.removeFloating(iVodCollection, this);
            if (onCollectionAttachedListener != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onCollectionAttachedListener.onCollectionAttached(viewType, false);
                    }
                }).start();
            }
        }
    }

    @Override
    public boolean isCollectionViewShow() {
        // The panel counts as shown only while its view is a direct child of this view;
        // indexOfChild returns -1 otherwise.
        return iVodCollection != null && indexOfChild(iVodCollection.getView()) >= 0;
    }

    @Override
    public void setVodCollectionData(ListVideoBean list) {
        // A null list is ignored and the previous panel data stays in place.
        if (list == null) {
            return;
        }
        mVt = list.vt;
        // The panel and its selection callback are created only on the first call; later calls
        // only replace the data.
        if (iVodCollection == null) {
            iVodCollection = new StandardCollectionView(getContext());
            OnListItemSelectedListener item = new OnListItemSelectedListener<EpgVideoBean.VBean.VideoListBean.Playlink2Bean>() {

                @Override
                public void onItemSelected(int position, List<EpgVideoBean.VBean.VideoListBean.Playlink2Bean> realdata, int checkstatus) {
                    LogUtils.d("PLAYER--", "[View][Vod][Collection][Callback][log>>用户选集--click-,pos:" + position + "]");
                    // The episode switch is requested before the panel is detached and before the
                    // listener is told.
                    OTTPlayerManager.getInstance(getSelf()).switchEpisode(position);
                    /**隐藏当前view*/
                    StandVodVideoView.this.iVodCollection.disattach(StandVodVideoView.this);
                    /**Callback*/
                    if (onCollectionListItemClickListener != null) {
                        // The position is copied into a final array so the anonymous Runnable can
                        // capture it.
                        final int[] clickPos = new int[]{position};
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                onCollectionListItemClickListener.onListItemClick(viewType, clickPos);
                            }
                        }).start();
                    }
                }
            };
            iVodCollection.setCallback(item);
        }

        // Defaults used if no list is given. A vt of -1 leaves the string empty; any other value
        // becomes its decimal text, for example 4 becomes "4".
        VideoUtil.VideoType videoType = VideoUtil.VideoType.UNKNOWN;
        String vt = "";
        if (list != null) {
            videoType = VideoUtil.getVideoType(list);
            if (list.vt != -1)
                vt = list.vt + "";
            LogUtils.d("DB--", " videoType = " + videoType + "  vt = " + vt);
        }
        // setPlayType stores viewType and rebuilds the panel's spring views, so it runs on every
        // data update.
        iVodCollection.setData(list.list, videoType, vt);
        ((StandardCollectionView) iVodCollection.getView()).setPlayType(viewType);
        ((StandardCollectionView) iVodCollection.getView()).setDismissViewListener(this);
    }

    /**
     * on播放器准备完成
     *
     * @param info MediaPlayInfo
     */
    @Override
    public void onReady(MediaPlayInfo info) {
        // The superclass handles readiness first; for VOD the seek bar is then reset to zero
        // position and zero length.
        super.onReady(info);
        if (info.mediaType == MediaType.VOD) {
            updateSeekBar(0, 0);
        }
    }

    /**
     * 续播提示框状态
     *
     * @return true,false
     */
    @Override
    public boolean isHistoryToastViewShow() {
        // False when the toast manager has not been created yet.
        return toastManager != null && toastManager.bottomToastview.isHistoryToastViewShow();
    }

    /**
     * 续播提示框
     *
     * @param isToast boolean
     */
    @Override
    public void showHistoryToastView(boolean isToast) {
        // The resume toast is used only when viewType is 0.
        if (viewType == 0) {
            LogUtils.d("OTTView--", "showLastWatch:" + isToast);
            if (toastManager == null) {
                initToastManager();
            }
            // The exclusive flag makes ToastManager first detach every toast it tracks on this
            // view, then attach the bottom toast.
            toastManager.showStandToast(ToastManager.BOTTOMTOASTVIEW, this, true);
            if(isToast){
                // Toast slot 3 is shown for delayTime or removed, depending on isToast.
                toastManager.bottomToastview.showToast(3,delayTime);
            }else{
                toastManager.bottomToastview.removeToast(3);
            }

        }
    }

    /**
     * 暂停广告提示视图
     *
     * @param isSetting boolean
     * @param bitmap    Bitmap
     */
    @Override
    public void showPauseAd(boolean isSetting, Bitmap bitmap) {
        if (floatingManager == null) {
            initFloatingManager();
        }
        initPauseAdView();
        if (isSetting) {
            // The ad is shown only if there is a bitmap and mediaPlayInfo.status is 7, and only
            // while neither the settings panel nor the collection panel is open.
            if (bitmap != null && mediaPlayInfo != null && mediaPlayInfo.status == 7 && !isPlaySettingViewShow() && !isCollectionViewShow()) {
                pauseAdView.setImaget(bitmap);
                // Adds the overlay only when it has no parent, so a new bitmap just replaces the
                // image on an overlay already shown.
                if (pauseAdView.getParentView() == null) {
                    floatingManager.showFloating(pauseAdView, this, true);
                }
            }
        } else {
            // Removes the overlay only while it is attached.
            if (pauseAdView.getParentView() != null) {
                floatingManager.removeFloating(pauseAdView, this);
            }
        }
    }

    @Override
    public boolean isPauseAdImageViewShow() {
        // False when no ad view has been created yet.
        return pauseAdView != null && pauseAdView.isPauseAdImageViewShow();
    }


    @Override
    protected void onDetachedFromWindow() {
        LogUtils.d("MP--", "svbv-onDetachedFromWindow");
        // After detaching, pending bottom-toast messages are cleared so they cannot fire on a view
        // that is gone.
        super.onDetachedFromWindow();
        if (toastManager != null && toastManager.bottomToastview.bottomToastHandler != null) {
            toastManager.bottomToastview.bottomToastHandler.clearMsg();
        }
    }

    public void showVoiceView(final boolean setting) {
        // Voice circle and page turns reach the panel only while it is attached to this view.
        if (isCollectionViewShow()) {
            iVodCollection.showVoiceCircle(setting);
        }
    }

    public void turnToNextPage() {
        if (isCollectionViewShow()) {
            iVodCollection.turnToNextPage();
        }
    }

    public void turnToPreviousPage() {
        if (isCollectionViewShow()) {
            iVodCollection.turnToPreviousPage();
        }
    }
}
