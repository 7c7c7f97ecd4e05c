/*
 * Abstract live-playback video view that adds toasts, a shelter logo and a play-setting panel on
 * top of the base video view. Most toast work goes through a lazily created ToastManager. It has a
 * top-right toast (play info and carousel data) and a bottom toast (key hints, buffering, switch,
 * item-click and time-shift messages), each picked by an integer slot, and showStandToast attaches
 * a toast view before it is shown. The current viewType (0, 1 or 2) decides which toasts
 * startPlayToast and showHintView display. onVideoSizeChanged places the shelter logo over the
 * video using fractions from the bean given to setLiveShelterLogo. onPlaySetting builds the
 * settings panel once, wires its menu listeners to OTTPlayerManager and preferences, and refreshes
 * its data on every call.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.ottplayer.app.UserAppConfig;
import com.ixraren.ottplayer.base.ILiveVideoView;
import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnMenuAutoSkipClickListener;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnMenuEngineClickListener;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnMenuFtClickListener;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnMenuScaleClickListener;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.databean.EndPos;
import com.ixraren.protocols.databean.epg.bean.LiveShelterBean;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.ixraren.protocols.utils.SizeUtil;
import com.ixraren.protocols.utils.ViewUtils;

import java.util.List;

public abstract class StandLiveVideoView extends StandBaseVideoView implements ILiveVideoView {
    /**
     * Default display time for toasts shown without an explicit delay; the overloads that take a
     * delayTime parameter shadow this field.
     */
    public final int delayTime = UserAppConfig.VIEW_TOAST_TIME_LONG_MILLSEC;
    /* views */
    public View topMaskView;
    public View topRightToastView;
    /**
     * Inflated at most once by initLiveShelterView, then attached or detached by
     * onVideoSizeChanged depending on viewType and shelterBean.
     */
    public View liveShelterView;
    public ImageView liveShelterLogo;
    public FloatingManager floatingManager;
    public TextView currentPlay, nextPlay, channelName, channelTv;
    public View playInfo, nextGroup, channelLinear;

    /**
     * Supplies the ax, ay, aW and ah fractions read by showCibnLogo; while it is null the shelter
     * view is kept detached.
     */
    public LiveShelterBean shelterBean;

    /* sub level function */
    public ToastManager toastManager;
    public StandLiveVideoView(@NonNull Context context) {
        super(context);
    }

    public StandLiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StandLiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with no parent, so the view is attached later by onVideoSizeChanged; the
     * screen-width scaling runs only once, at creation, so repeated calls never rescale it.
     */
    public void initLiveShelterView() {
        if (liveShelterView == null) {
            liveShelterView = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_live_shelter_view, null);
            liveShelterLogo = (ImageView) liveShelterView.findViewById(R.id.live_shelter_logo);
            SizeUtil.resetViewWithScale(liveShelterView , SizeUtil.screenWidthScale);
        }
    }

    /**
     * Sizes and places the logo as fractions of the on-screen video rectangle, relative to the
     * parent of the given view. Example: parent and video both span 0..1920 by 0..1080, ax 0.05,
     * ay 0.04, aW 0.1 gives rightMargin 96, topMargin 43 (43.2 truncated) and width 192. Because
     * the right margin adds the gap between the parent's right edge and the video's right edge,
     * the logo stays on the video when it is letterboxed. shelterBean must be non-null;
     * onVideoSizeChanged checks this before calling.
     */
    private void showCibnLogo(View view, Rect videoRect) {
        if (videoRect == null) return;
        LogUtils.v("MSG--", "[msg]surfaceRect:" + videoRect.toString());
        // Margins are measured from the containing layout, so its screen position is the reference
        // for the video rectangle.
        Rect surfaceViewRect = ViewUtils.getPositionOnScreen((View)view.getParent(), new Rect());// relative layout
        int right = (int) (( surfaceViewRect.right - videoRect.right ) + (videoRect.right - videoRect.left) * shelterBean.ax);
        int top = (int) (( videoRect.top - surfaceViewRect.top ) + (videoRect.bottom - videoRect.top) * shelterBean.ay);
        int width = (int) ((videoRect.right - videoRect.left) * shelterBean.aW);
        int height = (int) ((videoRect.bottom - videoRect.top) * shelterBean.ah);
        // Params are read from liveShelterLogo but applied to view; the only caller passes
        // liveShelterLogo, so both are the same object.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) liveShelterLogo.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.rightMargin = right;
        lp.topMargin = top;
        view.setLayoutParams(lp);
    }

    /**
     * Creates the manager only once. Several callers use toastManager without this check
     * (showPlayInfo(boolean), showKeyToast(boolean), setKeyInfo, showItemClickToast(boolean)), so
     * they require it to exist already.
     */
    public void initToastManager() {
        if (toastManager == null) {
            toastManager = new ToastManager(getContext());
        }
    }

    /**
     * Unlike initToastManager, this replaces any existing manager; showPlaySetting calls it only
     * when the field is null.
     */
    public void initFloatingManager() {
        floatingManager = new FloatingManager();
    }

    /**
     * Shows or removes slot 0 of the top-right toast for the default delay. It does nothing until
     * mediaPlayInfo is set.
     */
    public void showPlayInfo(boolean act) {
        if (mediaPlayInfo == null) return ;
        if (act) {
            toastManager.topRightToastView.showToast(0, delayTime);
        } else {
            toastManager.topRightToastView.removeToast(0);
        }
    }

    /**
     * Unlike the single-argument form, this creates the manager if needed and attaches the
     * top-right toast before showing it for the given delay.
     */
    public void showPlayInfo(boolean act, int delayTime) {
        if (mediaPlayInfo == null) return ;
        if (toastManager == null) {
            initToastManager();
        }
        if (act) {
            toastManager.showStandToast(0, this, false);
            toastManager.topRightToastView.showToast(0, delayTime);
        } else {
            toastManager.topRightToastView.removeToast(0);
        }


    }


    /**
     *  key toast
     */
    public void showKeyToast(boolean act) {
        // The key hint is shown only when act is true and no loading view is up; a request to show
        // while loading removes the hint instead.
        if (mediaPlayInfo == null) return ;
        LogUtils.v("VIEW--", "[StandLiveVideoView][showKeyToast][act] = [" + act + "]");
        if (act && !isLoadingShow()) {
            setKeyInfo();
            toastManager.bottomToastview.showToast(0, delayTime);
        } else {
            toastManager.bottomToastview.removeToast(0);
        }
    }

    /**
     * Also refreshes the carousel data and attaches the bottom toast (slot 1) before deciding, so
     * it can be called before any other toast setup.
     */
    public void showKeyToast(boolean act, int delayTime) {
        if (mediaPlayInfo == null) return ;
        LogUtils.v("VIEW--", "[StandLiveVideoView][showKeyToast][viewType] = [" + viewType + "][act] = "+act+"]");
        setCarToastData();
        if (toastManager == null) {
            initToastManager();
        }
        toastManager.showStandToast(1, this, false);
        if (act && !isLoadingShow()) {
            setKeyInfo();
            toastManager.bottomToastview.showToast(0, delayTime);
        } else {
            toastManager.bottomToastview.removeToast(0);
        }
    }
    /**
     * For live media this permanently overwrites mVt with 3 and passes mode 2; other media keep
     * the current mVt and pass 0. mediaPlayInfo is read without a null check, so callers gate on
     * it first.
     */
    public void setKeyInfo() {
        if (null==data) return ;
        LogUtils.v("VIEW--", "[StandLiveVideoView][setKeyInfo][viewType] = [" + viewType + "][mVt] = "+mVt+
                "][mediaPlayInfo.mediaType: "+ mediaPlayInfo.mediaType + "]");
        if (mediaPlayInfo.mediaType == MediaType.LIVE) {
            mVt = 3;
            toastManager.bottomToastview.setKeyInfo(viewType, mVt, 2);
        } else {
            toastManager.bottomToastview.setKeyInfo(viewType, mVt, 0);
        }
    }

    public void removeToastView() {
        // Detaches the top-right toast only while it is attached and the play-info block is not
        // visible.
        if (topRightToastView.getParent() != null && playInfo.getVisibility() != View.VISIBLE) {
            LogUtils.v("VIEW--", "[StandLiveVideoView][removeToastView- topRightToastView]");
            removeView(topRightToastView);
        }
    }

    /**
     * Attaches both toast views, then branches on viewType. With type 0, play info is hidden and
     * the key hint appears only when the playing videoBean is first in the list and endPos is not
     * PROBATION; for example, list [A, B] while playing B gives index 1, so there is no hint. Type
     * 1 shows play info and the key hint only while the static first-time flag is set. Type 2
     * always shows both.
     */
    public void startPlayToast() {
        LogUtils.d("VIEW--", "[StandLiveView][startPlayToast][viewType] = [" + viewType + "]");
        if (toastManager == null) {
            initToastManager();
        }
        toastManager.showStandToast(0, this, false);
        toastManager.showStandToast(1, this, false);
        switch (viewType) {
            case 0:
                showPlayInfo(false);
                if (mediaPlayInfo != null && mediaPlayInfo.endPos != EndPos.PROBATION) {
                    if (data != null && data.getListVideoBean() != null
                        && data.getListVideoBean().list != null) {
                        if (mediaPlayInfo.videoBean != null
                                && data.getListVideoBean().list.indexOf(mediaPlayInfo.videoBean) == 0) {
                            showKeyToast(true);
                        }
                    }
                }
                break;
            case 1:
                showPlayInfo(true);
                setCarToastData();
                // The flag is static, so clearing it means every later carousel start in the
                // process shows play info but no key hint.
                if (Constants.CARSOUL_FIRST_TIME) {
                    showKeyToast(true);
                    LogUtils.v("VIEW--", "[StandLiveView][startPlayToast][PLAY_TYPE_CAROUSE]");
                    Constants.CARSOUL_FIRST_TIME = false;
                } else  {
                    showKeyToast(false);
                }
                break;
            case 2:
                showPlayInfo(true);
                setCarToastData();
                showKeyToast(true);
                break;
            default:
                break;
        }

    }

    @Override
    public void onVideoSizeChanged() {
        LogUtils.v("VIEW--", "[StandLiveView][onVideoSizeChanged]");
        // Called every time so that liveShelterView is non-null in the removal branch below.
        initLiveShelterView();
        if (viewType == 2 && shelterBean != null) {
            // The logo is positioned from the player view's screen rectangle before the shelter is
            // attached; an already attached shelter is only repositioned.
            final Rect videoRect = ViewUtils.getPositionOnScreen(getPlayerView(), new Rect());
            showCibnLogo(liveShelterLogo, videoRect);
            if ( liveShelterView.getParent() == null) {
                addView(liveShelterView);
            }
        } else {
            if (liveShelterView.getParent() != null) {
                removeView(liveShelterView);
            }
        }
        if (LogoCoverManager != null)   LogoCoverManager.updateLogoPosition();
    }

    public void setCarToastData() {
        // Without loadingbean nothing is pushed; otherwise data, viewType and loadingbean go to
        // the top-right toast.
        if (loadingbean == null) return ;
        if (toastManager == null) {
            initToastManager();
        }
        toastManager.topRightToastView.setCarToastData(data, viewType, loadingbean);

    }

    @Override
    public void setLiveShelterLogo(LiveShelterBean shelterBean) {
        // Only stores the bean; the logo changes on the next onVideoSizeChanged.
        this.shelterBean = shelterBean;
    }

    /*===================================== play setting start  ===================================*/
    public OnMenuFtClickListener onMenuFtClickListener;
    public OnMenuScaleClickListener onMenuScaleClickListener;
    public OnMenuEngineClickListener onMenuEngineClickListener;
    public OnMenuAutoSkipClickListener onMenuAutoSkipClickListener;

    @Override
    public boolean isPlaySettingViewShow() {
        // Counts the panel as shown only while its view is a direct child of this view.
        return this.iPlaySetting != null && indexOfChild(iPlaySetting.getView()) >= 0;
    }

    @Override
    public void showPlaySetting(boolean act) {
        // Nothing happens before onPlaySetting has created iPlaySetting. Showing first hides the
        // hint toasts and then hands the panel to the floating manager.
        if (mediaPlayInfo == null) return ;
        if (floatingManager == null) {
            initFloatingManager();
        }
        if (iPlaySetting != null) {
            if (act) {
                showHintView(false);
                floatingManager.showFloating(iPlaySetting, this, true);
            } else {
                floatingManager.removeFloating(iPlaySetting, this);
                LogUtils.v("VIEW--", "[StandLiveVideoView][showPlaySetting]" +
                        "iPlaySetting is disattached");
            }
        }

    }

    @Override
    public void showBufferingStuckToast(boolean act, int bufferStatus) {
        LogUtils.i("VIEW--", "[StandLiveVideoView][showBufferingStuckToast]");
        // A visible switch toast suppresses the buffering toast entirely, and view type 1 never
        // shows it.
        if (isSwitchToastShow())    return ;
        LogUtils.i("VIEW--", "[StandLiveVideoView][showBufferingStuckToast 2]");
        if (1 != viewType) {
            if (toastManager == null) {
                initToastManager();
            }
            toastManager.showStandToast(0, this, false);
            toastManager.showStandToast(1, this, false);
            if (act) {
                // In type 0 the play info is removed while the buffering message is up;
                // bufferStatus is passed in the second argument, where other callers pass a delay.
                if (viewType == 0) {
                    toastManager.topRightToastView.removeToast(0);
                }
                toastManager.bottomToastview.showToast(1, bufferStatus);
                LogUtils.i("VIEW--", "[showBufferingStuckToast end]");
            } else {
                toastManager.bottomToastview.removeToast(1);
            }
        }
    }

    @Override
    public boolean isBufferingStuckToastShow() {
        return toastManager != null && toastManager.bottomToastview.isBufferToastShow();
    }

    @Override
    public boolean isHintShow() {
        return toastManager != null && toastManager.topRightToastView.isPlayInfoshow();
    }

    @Override
    public void showActivateView(boolean act) {
        LogUtils.d("VIEW--", "[StandLiveVideoView][showActiveView][" + act + "]");
        // Showing the control view happens only for view type 0, while hiding applies to every
        // type.
        if (act) {
            if (viewType == 0) {
                showControlView(act);
            }
        } else {
            showControlView(act);
        }

    }

    @Override
    public boolean isActivateViewShow() {
        return this.controlView != null && this.controlView.getParent() != null;
    }

    @Override
    public void showHintView(boolean act) {
        // Does nothing for view type 0. Other types attach both toasts and refresh carousel data.
        // Hiding only acts while play info is currently shown, and type 1 also gets the carousel
        // hint when showing.
        if (viewType != 0) {
            if (toastManager == null) {
                initToastManager();
            }
            toastManager.showStandToast(1, this, false);
            toastManager.showStandToast(0, this, false);
            setCarToastData();
                if (act) {
                    showKeyToast(true);
                    showPlayInfo(true);
                    if (1 == viewType) {
                        toastManager.topRightToastView.showCarouseHintView();
                    }
                } else {
                    if (toastManager.topRightToastView.isPlayInfoshow()) {
                        showKeyToast(false);
                        showPlayInfo(false);
                    }
                }
        }


    }

    /**
     * Uses bottom-toast slot 2: method 11 shows it for the long delay and 12 for the short one.
     * Any other method leaves it hidden, but the bottom toast is still attached with the true
     * flag.
     */
    public void showSwitchToast(boolean act, int method) {
        if (toastManager == null) {
            initToastManager();
        }
        toastManager.showStandToast(1, this, true);
        if (act) {
            switch (method) {
                case 11:
                    toastManager.bottomToastview.showToast(2, delayTime);
                    break;
                case 12:

                    toastManager.bottomToastview.showToast(2, UserAppConfig.VIEW_TOAST_TIME_SHORT_MILLSEC);
                    break;
                default:
                    break;
            }

        } else {
            toastManager.bottomToastview.removeToast(2);
        }
    }

    public boolean isSwitchToastShow() {
        return toastManager != null && toastManager.bottomToastview.isSwitchToastShow();
    }

    @Override
    public void showSwitchStartToast() {
        LogUtils.v("VIEW--", "[view][showSwitchStartToast]");
        showSwitchToast(true, 11);
        // Switch start uses the long duration; the end toast below uses the short one and shows
        // the current definition from mediaPlayInfo.
        toastManager.bottomToastview.setSwitchStartToast();

    }

    @Override
    public void showSwitchEndToast() {
        LogUtils.v("VIEW--", "[view][showSwitchEndToast]");
        showSwitchToast(true, 12);
        toastManager.bottomToastview.setwSwitchEndToast(mediaPlayInfo.currentFt);
    }

    public void showItemClickToast(String text) {
        LogUtils.v("VIEW--", "[view][showItemClickToast]");
        // The text must be set before slot 5 is shown, so the boolean overload is called last.
        initToastManager();
        toastManager.bottomToastview.setItemClickToast(text);
        showItemClickToast(true);
    }
    public void showItemClickToast(boolean act) {
        LogUtils.v("VIEW--", "[view][showItemClickToast] act = "+act);
        toastManager.showStandToast(1, this, true);
        if (act) {
            toastManager.bottomToastview.showToast(5, UserAppConfig.VIEW_TOAST_TIME_SHORT_MILLSEC);
        } else {
            toastManager.bottomToastview.removeToast(5);
        }
    }

    @Override
    public void showImageAd(boolean show, Bitmap bitmap) {
        if (show) {
            // pasterImageView shows the ad bitmap; hiding uses GONE, so it takes no layout space.
            pasterImageView.setImageBitmap(bitmap);
            pasterImageView.setVisibility(View.VISIBLE);
        } else {
            pasterImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the top-right toast handler's queued messages once the view leaves the window.
        if (toastManager != null
                && toastManager.topRightToastView.toptRIghtHandler != null) {
            toastManager.topRightToastView.toptRIghtHandler.clearMsg();
        }
    }
    @Override
    public void resetView() {
        LogUtils.i("VIEW--", "--StandBaseVideoView --reset view-");
        super.resetView();
    }

    public void showTimeShiftTost(boolean act) {
        if (toastManager == null)
            initToastManager();
        if (act) {
            toastManager.showStandToast(1, this, true);
            toastManager.bottomToastview.showToast(6, UserAppConfig.VIEW_TOAST_TIME_SHORT_MILLSEC);
            // Shows time-shift slot 6 for the short delay and records in timeShiftOnce that it has
            // been shown.
            timeShiftOnce = true;
        } else {
            toastManager.bottomToastview.removeToast(6);
        }
    }

    @Override
    public void onPlaySetting(IPlayer.Definition aliveFt, int vt, int ast, int dlna,
                                 List<IPlayer.Definition> mList, List<String> engines, List<String> tagList)  {
        // The first call builds the panel, sets its play type and dismiss listener, appends the
        // user menu, and registers all four menu listeners. A listener already assigned to its
        // field is kept rather than replaced. Later calls only update the play type.
        super.onPlaySetting(aliveFt, vt, ast, dlna, mList, engines, tagList);
        if (iPlaySetting == null) {
            iPlaySetting = new StandardPlaySettingSpringView(getContext());

            ( (StandardPlaySettingSpringView)iPlaySetting.getView()).setPlayTypeAndBuildView(viewType);

            ((StandardPlaySettingSpringView)iPlaySetting.getView()).setDismissViewListener(this);
            iPlaySetting.appendUserDefineMenuList(append, settingCallback);
            if (onMenuScaleClickListener == null) {
                onMenuScaleClickListener = new OnMenuScaleClickListener() {

                    @Override
                    public void onScaleSelected(int position, String text) {
                        OTTPlayerManager.getInstance(getSelf()).changeScale(text);
                    }
                };
            }

            if (onMenuFtClickListener == null) {
                onMenuFtClickListener = new OnMenuFtClickListener() {

                    @Override
                    public void onFtSelected(IPlayer.Definition selected) {
                        // Closing the panel is posted to the message queue, while the definition
                        // change runs right away.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showPlaySetting(false);
                            }
                        });
                        OTTPlayerManager.getInstance(getSelf()).changeFt(selected);
                    }
                };
            }

            if (onMenuEngineClickListener == null) {
                onMenuEngineClickListener = new OnMenuEngineClickListener() {
                    @Override
                    public void onEngineChanged(int position, String text) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showPlaySetting(false);
                            }
                        });
                        // engine setting
                        OTTPlayerManager.getInstance(getSelf()).setEngine(position);
                        // The chosen engine index is persisted, and any attached error view is
                        // removed after the switch.
                        SettingPreferenceUtils.saveEngPreference(position);
                        if (errorView != null && errorView.getParent() != null) {
                            removeView(errorView);
                        }
                    }
                };
            }

            if (onMenuAutoSkipClickListener == null) {
                onMenuAutoSkipClickListener = new OnMenuAutoSkipClickListener() {

                    @Override
                    public void isAutoSkip(boolean act) {

                        // The skip preference is saved inside the log expression, so it is saved
                        // even though the line only looks like logging.
                        LogUtils.d("VIEW--", "--setting callback isAutoSkip = "
                                + (SettingPreferenceUtils.saveSkipReference(act)) + "--" +act);
                    }
                };
            }
            iPlaySetting.setCallback(onMenuFtClickListener);
            iPlaySetting.setCallback(onMenuScaleClickListener);
            iPlaySetting.setCallback(onMenuEngineClickListener);
            iPlaySetting.setCallback(onMenuAutoSkipClickListener);

        } else {
            ((StandardPlaySettingSpringView) iPlaySetting.getView()).setPlayType(viewType);
        }

        String select = null;
        // The engine name is picked by index vt, so vt must be within the list; for example,
        // engines [A, B] with vt 1 selects B. A null or empty list leaves select null.
        if (engines != null && !engines.isEmpty()
                && engines.get(vt) != null) {
            select = engines.get(vt);
        }

        iPlaySetting.setData(aliveFt, select, ast, dlna, mList, engines, tagList);
        // Background colour 0 makes the panel background fully transparent on every call.
        iPlaySetting.setBackgroundColor(0);


    }

}
