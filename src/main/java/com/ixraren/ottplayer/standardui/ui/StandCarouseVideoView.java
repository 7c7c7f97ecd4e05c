/*
 * Adds carousel-channel handling to the VOD player view. A channel and program collection overlay
 * is built on demand, attached to or detached from this view, and reports focus and selection back
 * here. Focus on a channel queues a delayed select-channel message through a weak-referenced
 * Handler, so rapid focus moves end in one OTTPlayerManager.selectChannel call. Selecting a
 * program builds a play map with video_id and cid, starts playback through OTTPlayerManager, sets
 * isCarouseToVod and closes the overlay. For the OTT layout, program lists are fetched per channel
 * on one background executor, and an in-flight map stops duplicate requests; detaching from the
 * window drops pending messages and stops the executor.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixraren.dataservice.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.external.ICarouselPlayerContract;
import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.interfaces.ICourselCollection;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnMultiListItemClickListener;
import com.ixraren.ottplayer.standardui.utils.OTTCarouselProgramListUpdateReader;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselChannelListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.utils.DateUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.ixraren.statistic.bip.StatisticsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 轮播频道处理.
 *
 */
public abstract class StandCarouseVideoView extends StandVodVideoView implements ICarouselPlayerContract.View {
    /**
     * Overlay of channels and programs. It is created by the first setCourselData or
     * setOTTCourselData call and cleared by removeCollectionView or resetCarouselCollection, so
     * the next setter builds a new one.
     */
    private ICourselCollection iCourselCollection;
    /**
     * Taken from extra[4] of the last selected program; a non-empty value other than "0" becomes
     * video_id in the play map.
     */
    private String traceId;
    private String epgId;
    private SimpleVideoBean cdata;

    /**
     * Current position in the collection; the non-OTT focus callback compares against it so
     * refocusing the same position sends no new switch.
     */
    private int cIndex = 0;
    private CarouseHandler cHandler = new CarouseHandler(this);
    /**
     * Message code for the delayed channel switch; sendSelectChannelMessage keeps at most one
     * pending.
     */
    private final static int MSG_SELECT_CHANEL =100006;
    /**
     * Created by the first program-list request and shut down and nulled on detach, so a later
     * request creates a new one.
     */
    private ExecutorService singleThreadPool;
    private RemoteDataReaderListener getCarsouListener;
    private Object mEmptyObject;
    /**
     * Channel ids with a program-list request in flight; an id is added after submit and removed
     * by either listener callback.
     */
    private HashMap<String,Object> mChannelMap;
    OTTCarouselProgramListUpdateReader reader;

    /**
     * The ad view is added only when it has no parent and removed only when it has one, since
     * Android rejects adding a view that already has a parent.
     */
    @Override
    public void showAd(boolean isShow, int type) {
        super.showAd(isShow, type);
        if (isShow) {
            if (adview.getParent() == null) {
                addView(adview);
            }
        } else {
            if (adview.getParent() != null) {
                removeView(adview);
            }
        }
    }

    /**
     * The last two entries of index are the channel position and the program position, e.g. {0, 3,
     * 5} plays program 5 of channel 3. videoType 1 never starts playback here: it shows a
     * cannot-play toast when the time check gives -1 or -2, otherwise it just closes the overlay.
     * Only videoType 2 is played; any other type is ignored.
     */
    private void selectVod(int[] index, CarouselProgramListBean data, SimpleVideoBean sbean) {
        int pos = index[index.length - 2];
        int subIndex = index[index.length - 1];

        SimpleVideoBean bean = data.getData().get(pos).getList().get(subIndex);
        // The difference is divided by 1000 before the check, and the same quotient is passed on
        // as the cannot-play type.
        long rt = DateUtil.getTimeDif(bean.beginTime, bean.endTime) / 1000;
        if (bean.videoType == 1) {
            if(rt == -1 || rt == -2) {
                toastManager.showStandToast(1, this, true);
                toastManager.bottomToastview.setCannotPlayType(rt);
                toastManager.bottomToastview.showToast(4, AppConfig.config.VIEW_TOAST_TIME_SHORT_MILLSEC);
                toastManager.bottomToastview.bringToFront();
                return;
            }

            showSelectChannel(false);
            return;
        } else if (bean.videoType != 2) {
            return;
        }
        cdata = data.getData().get(pos).getList().get(subIndex);
        // extra must hold at least five entries, since extra[3] and extra[4] are both read.
        String channelId = String.valueOf(cdata.extra[3] );
        // Stores the channel position on the data, which setCourselData later reads to open the
        // collection at this channel.
        data.setCurrentChannelPos(pos);
        SettingPreferenceUtils.saveChannelId(channelId);

        // The manager's current play map is reused when present, so keys not set below keep their
        // previous values; a new map is used only when none exists.
        HashMap<String, String> datas = OTTPlayerManager.getInstance(getSelf()).getPlayMap();
        if (datas == null) {
            datas = new HashMap<String, String>();
        }
        traceId = cdata.extra[4];
        epgId = (String) cdata.url;
        // With a usable traceId the program url goes into cid; otherwise the url itself is
        // video_id and cid is emptied.
        if(!TextUtils.isEmpty(traceId) && !traceId.equals("0")){
            datas.put("video_id", traceId);
            datas.put("cid", epgId);
        }else{
            datas.put("video_id", epgId);
            datas.put("cid", "");
        }
        datas.put("PLAY_TYPE", String.valueOf(0));
        datas.put("PLAY_CHANGE_TYPE", String.valueOf(0));
        OTTPlayerManager.getInstance(getSelf()).startPlay(datas);

        isCarouseToVod = true;
        showSelectChannel(false);
        StatisticsManager.setSource("411");
    }

    /**
     * index is category, channel and program. The channel's cached program list is tried first,
     * then the list stored on the data under the channel id, then the bean from the callback. Here
     * the type rules differ from the other overload: videoType 2 gets the cannot-play check and
     * closing, 0 is played, any other type is ignored.
     */
    private void selectVod(int[] index, OTTCarouselChannelListBean data, SimpleVideoBean simpleVideoBean) {
        OTTCarouselProgramListBean sbean = data.getData().getList().get(index[0]).getList_channel().get(index[1]).getCarsoulProgramListBean();
        SimpleVideoBean bean;


        if(sbean == null) {
            String channelId = String.valueOf(data.getData().getList().get(index[0]).getList_channel().get(index[1]).getChannel_id());
            LogUtils.d("VIEW--", "[StandCarouseVideoView][pos0"+index[0] + "pos1"+index[1] + "pos2"+index[2]+ "channelId3"+ channelId+"]");
            sbean = data.getData().getOTTProgramListBean(channelId);
        }

        if(sbean == null) {
            LogUtils.d("VIEW--", "[StandCarouseVideoView][user sbean.]");
            bean = simpleVideoBean;
        } else {
            // The callback bean is used when the program entry at index[2] is null.
            bean = sbean.getData().getList().get(index[2]);
            if(bean == null) {
                bean = simpleVideoBean;
            }
        }

        long rt = DateUtil.getTimeDif(bean.beginTime, bean.endTime) / 1000;
        if (bean.videoType == 2) {
            if(rt == -1 || rt == -2) {
                toastManager.showStandToast(1, this, true);
                toastManager.bottomToastview.setCannotPlayType(rt);
                toastManager.bottomToastview.showToast(4, AppConfig.config.VIEW_TOAST_TIME_SHORT_MILLSEC);
                toastManager.bottomToastview.bringToFront();
                return;
            }
            showSelectChannel(false);
            return;
        } else if (bean.videoType != 0) {
            return;
        }

        cdata = bean;
        String channelId = String.valueOf(cdata.extra[3]);


        HashMap<String, String> datas = OTTPlayerManager.getInstance(getSelf()).getPlayMap();
        if (datas == null) {
            datas = new HashMap<String, String>();
        }
        traceId = cdata.extra[4];
        epgId = (String) cdata.url;
        if(!TextUtils.isEmpty(traceId) && !traceId.equals("0")){
            datas.put("video_id", traceId);
            datas.put("cid", epgId);
        }else{
            datas.put("video_id", epgId);
            datas.put("cid", "");
        }
        datas.put("PLAY_TYPE", String.valueOf(0));
        datas.put("PLAY_CHANGE_TYPE", String.valueOf(0));

        // Only this OTT variant adds the current category and channel ids to the play map.
        datas.put("ottepg_category_id", data.getData().getCurrentCategory().getCategory_id()+"");
        datas.put("ottepg_channel_id", data.getData().getCurrentCategory().getCurrentChannel().getChannel_id()+"");

        OTTPlayerManager.getInstance(getSelf()).startPlay(datas);

        isCarouseToVod = true;
        showSelectChannel(false);
        StatisticsManager.setSource("411");
    }
    /**
     * Set true by both selectVod overloads after playback starts; this class never resets it.
     */
    public boolean isCarouseToVod = false;

    /**
     * Drops any pending switch and queues a new one 100 ms later, so only the last index within
     * that window reaches OTTPlayerManager; the index travels in arg2.
     */
    public void sendSelectChannelMessage(int index){
        cHandler.removeMessages(MSG_SELECT_CHANEL);
        Message message = Message.obtain();
        message.what =MSG_SELECT_CHANEL;
        message.arg2 = index;
        cHandler.sendMessageDelayed(message, 100);//延时100毫秒执行
    }

    /**
     * Static with a weak reference so queued messages do not keep the view reachable.
     */
    private static class CarouseHandler extends Handler {
        private WeakReference<StandCarouseVideoView> selfview;

        public CarouseHandler(StandCarouseVideoView view) {
            this.selfview = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SELECT_CHANEL) {
                OTTPlayerManager.getInstance(selfview.get()).selectChannel(msg.arg2);
            }
        }

    }

    /**
     * Does nothing, not even the listener call, when no collection exists. Showing hides the hint
     * and buffer views first, attaches the overlay and titles it with the loading bean's title;
     * hiding detaches it. The listener is called on a new thread each time, so it never runs on
     * the UI thread.
     */
    @Override
    public void showSelectChannel(final boolean isshow) {
        if(iCourselCollection == null)
            return;
        if (isshow) {
            showHintView(false);
            showBuffer(false);
            iCourselCollection.attach(this);
            iCourselCollection.onTitleChanged(getContext().getResources().getString(R.string.ott_player_current_play) + loadingbean.title);
        } else {
            iCourselCollection.disattach(this);
        }
        if (onCollectionAttachedListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onCollectionAttachedListener.onCollectionAttached(viewType, isshow);
                }
            }).start();
        }
    }

    @Override
    public void startPlayToast() {
        // Suppressed while the channel, setting or collection view is shown.
        if (isChannelViewShow() || isPlaySettingViewShow() || isCollectionViewShow()) {
            //not show start play toast
        } else {
            super.startPlayToast();

        }
    }

    @Override
    public void showHintView(boolean isShow) {
        if (isChannelViewShow() || isPlaySettingViewShow() || isCollectionViewShow()) {
            //not show
        } else {
            super.showHintView(isShow);
        }
    }

    @Override
    public boolean isChannelViewShow() {
        // The overlay counts as shown only while its view is a child of this view.
        return (iCourselCollection != null && indexOfChild(iCourselCollection.getView()) >= 0);
    }

    public StandCarouseVideoView(@NonNull Context context) {
        super(context);
    }

    public StandCarouseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StandCarouseVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The first call builds the collection and a callback that captures this data; later calls
     * keep that callback, which still refers to the first data object, and only hide the overlay.
     * Null data leaves the collection contents unchanged.
     */
    public void setCourselData(final CarouselProgramListBean data) {
        if (iCourselCollection == null) {
            iCourselCollection = new TripleCourselCollectionView(getContext());
            iCourselCollection.setCallback(new OnMultiListItemClickListener() {
                @Override
                public void onItemSelected(final int[] position, int type, SimpleVideoBean simpleVideoBean) {
                    // A direct selection cancels any pending focus-driven channel switch before
                    // playing.
                    cHandler.removeMessages(MSG_SELECT_CHANEL);
                    selectVod(position, data, simpleVideoBean);
                    if (onCollectionListItemClickListener != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                onCollectionListItemClickListener.onListItemClick(viewType, position);
                            }
                        }).start();
                    }

                }

                @Override
                public void onChannelItemFocus(int i, int j, int id) {

                }

                @Override
                public void onItemFocus(int index, int viewtype) {
                    // Only a change of focused position stores it and queues a switch for that
                    // position, then hides the overlay.
                    if (cIndex == viewtype) {
                        return;
                    } else {
                        cIndex = viewtype;
                        sendSelectChannelMessage(viewtype);
                        showSelectChannel(false);
                    }
                }
            });
        } else {
            showSelectChannel(false);
        }
        if (data != null) {
            cIndex = data.getCurrentChannelPos();
            iCourselCollection.setData(data.getData(), cIndex);
        }
    }

    /**
     * Same flow as setCourselData for the OTT layout, but the callbacks read the data field when
     * they run instead of capturing a parameter.
     */
    public void setOTTCourselData() {
        if (iCourselCollection == null) {
            iCourselCollection = new OTTTripleCourselCollectionView(getContext());
            iCourselCollection.setCallback(new OnMultiListItemClickListener() {
                @Override
                public void onItemSelected(final int[] position, int type, SimpleVideoBean simpleVideoBean) {
                    cHandler.removeMessages(MSG_SELECT_CHANEL);
                    selectVod(position, data.getOTTCarsouChannelListBean(), simpleVideoBean);
                    if (onCollectionListItemClickListener != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                onCollectionListItemClickListener.onListItemClick(viewType, position);
                            }
                        }).start();
                    }
                }

                @Override
                public void onChannelItemFocus(int i, int j, int id) {
                    // Focusing a channel fetches its program list in the background, keyed by the
                    // channel id as a string.
                    requestProgramListBean(i,j,""+id);
                }

                @Override
                public void onItemFocus(int index, int channelId) {
                    // Unlike the other layout, every focus queues a switch, even on the same
                    // position, and the message carries the channel id rather than the position.
                    cIndex = index;
                    sendSelectChannelMessage(channelId);
                    showSelectChannel(false);
                }

            });
        } else {
            showSelectChannel(false);
        }
        if (data != null) {
            // The collection opens at the current category position.
            cIndex = data.getOTTCarsouChannelListBean().getData().getCurrentCategoryPosition();
            iCourselCollection.setData(data.getOTTCarsouChannelListBean().getData(), cIndex);
        }
    }

    public void resetCarouselCollection(){
        // Only the reference is dropped; the overlay is not detached here, unlike
        // removeCollectionView.
        iCourselCollection = null;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Pending switches are dropped and the executor stopped; a later request creates a fresh
        // executor.
        super.onDetachedFromWindow();
        clearAnimation();
        if (cHandler != null) {
            cHandler.removeMessages(MSG_SELECT_CHANEL);
        }
        if (singleThreadPool != null) {
            singleThreadPool.shutdown();
            singleThreadPool = null;
        }
    }

    /**
     * 重新拉取节目单
     * @param CategoryId
     * @param listPosition
     * @param ID
     */
    private void requestProgramListBean(int CategoryId,int listPosition,String ID) {
        // A channel id already in mChannelMap returns early, so repeated focus on a channel still
        // waiting for its list sends one request.
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        if (mChannelMap == null) {
            mChannelMap = new HashMap<String,Object>();
        }

        if(mChannelMap.get(ID) != null){
            return;
        }
        // Built once and shared by all requests. Success pushes the list into the collection and
        // frees the id; failure pushes an empty list tagged with that channel id and frees it too,
        // so the id can be requested again.
        if(getCarsouListener == null){
            getCarsouListener = new RemoteDataReaderListener<OTTCarouselProgramListBean>() {
                @Override
                public void querySucceed(OTTCarouselProgramListBean ottCarouselProgramListBean, String s) {
                    iCourselCollection.updateCarouselProgramBean(ottCarouselProgramListBean);
                    mChannelMap.remove(ottCarouselProgramListBean.channelId);
                }

                @Override
                public void queryFailed(int i, String s, String channelId) {
                    OTTCarouselProgramListBean bean = new OTTCarouselProgramListBean();
                    bean.channelId = channelId;
                    bean.setData(new OTTCarouselProgramListBean.DataBean());
                    bean.getData().setWrapperData(new ArrayList<>());
                    iCourselCollection.updateCarouselProgramBean(bean);
                    mChannelMap.remove(channelId);
                }
            };
        }

        // Positions are sent as strings, e.g. category 2 and channel 7 become "2" and "7".
        final Map map = new HashMap();
        map.put("channel_id", ID);
        map.put("category_pos", CategoryId+"");
        map.put("channel_pos", listPosition+"");

        // Tasks run one at a time in submission order on the single worker; each replaces the
        // reader field.
        singleThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                reader = new OTTCarouselProgramListUpdateReader();
                reader.setQueryParams(map);
                reader.queryData(getCarsouListener);
            }
        });
        // One shared placeholder object is the map value, since only the key's presence matters.
        if (mEmptyObject == null) {
            mEmptyObject = new Object();
        }
        mChannelMap.put(ID+"",mEmptyObject);
    }

    @Override
    public void removeCollectionView() {
        // Detaches and forgets the collection before the superclass removal, so the next setter
        // builds a new one.
        if(iCourselCollection != null) {
            iCourselCollection.disattach(this);
            iCourselCollection = null;
        }
        super.removeCollectionView();
    }
}
