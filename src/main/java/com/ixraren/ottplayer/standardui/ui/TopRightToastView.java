/*
 * Builds an overlay from one inflated layout that shows the channel title, the current programme
 * and the next programme, and attaches it to or detaches it from a parent ViewGroup on request.
 * setCarToastData fills the texts from one of two carousel data sources, or from loading-video
 * info, and switches which rows are visible. showToast reveals the play-info rows and posts a
 * delayed message to toptRIghtHandler. removeToast hides those rows and detaches the root view.
 * Visibility and parenting are tracked only through the view tree itself, not through separate
 * flags.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.interfaces.ToastContact;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.VideoBean;
import com.ixraren.protocols.utils.SizeUtil;
import com.ixraren.protocols.utils.TimeUtil;

public class TopRightToastView  implements ToastContact{

    /**
     * Static, so the value is shared by every instance; it only decides whether showPlayInfo(true)
     * reveals channelTv.
     */
    public static boolean showChannelTv = true;
    public ToastContact.ToastHandler toptRIghtHandler = new ToastHandler(this);
    private final Context mContext;
    /**
     * The only toast type that showToast and removeToast act on; any other type is ignored.
     */
    public static final int PLAYINFO = 0;

    public View promptToastView;
    //TopMask
    public View topMaskView;
    //PlayInfo
    public View playInfo;
    public TextView channelTv;//频道tv
    public View channelLinear;//频道号_当前播放_下一个节目合并
    public TextView channelName;
    public TextView currentPlay;
    public View nextGroup;
    public TextView nextPlay;


    TopRightToastView(Context context){
        mContext=context;
        init();
    }

    private void init(){
        // Inflated with no root, so the view has no parent until attach adds it and can be added
        // to whichever container is passed in.
        promptToastView = LayoutInflater.from(mContext).inflate(R.layout.ottplayer_carouse_toast_view, null);
        topMaskView = promptToastView.findViewById(R.id.channel_top_mask_linear);
        playInfo = promptToastView.findViewById(R.id.play_info_linear);
        channelLinear = promptToastView.findViewById(R.id.channel_linear);
        nextGroup = promptToastView.findViewById(R.id.next_play_linear);
        currentPlay = (TextView) promptToastView.findViewById(R.id.current_play_tx);
        nextPlay = (TextView) promptToastView.findViewById(R.id.next_play_tx);
        channelTv = (TextView) promptToastView.findViewById(R.id.channel_tx);
        channelName = (TextView) promptToastView.findViewById(R.id.channel_name);
        initView();
    }


    private void initView() {
        // Rescales the whole inflated tree by the screen-width factor before it is first shown.
        SizeUtil.resetViewWithScale(promptToastView, SizeUtil.screenWidthScale);
        promptToastView.setFocusable(false);
    }

    @Override
    public void showToast(int type, int delay) {
        if(type == PLAYINFO){
            // Clearing the pending message first keeps at most one 50004 in the queue, so a
            // repeated call restarts the countdown from the new delay rather than stacking timers.
            toptRIghtHandler.removeMessages(50004);
            showPlayInfo(true);
            toptRIghtHandler.sendEmptyMessageDelayed(50004, delay);
        }
    }

    @Override
    public void removeToast(int type) {
        if(type == PLAYINFO) {
            showPlayInfo(false);
            reomveSelf();
        }
    }

    public void showPlayInfo(boolean show){
        if(show){
            topMaskView.setVisibility(View.VISIBLE);
            playInfo.setVisibility(View.VISIBLE);
            // When showChannelTv is false, channelTv keeps whatever visibility it already had.
            if(showChannelTv) {
                channelTv.setVisibility(View.VISIBLE);
            }
        }else{
            topMaskView.setVisibility(View.GONE);
            playInfo.setVisibility(View.GONE);
            // Hiding always includes channelTv, whatever showChannelTv says.
            channelTv.setVisibility(View.GONE);
        }
    }

    public void setCarToastData(VideoBean videoBean, int systemType, LoadingVideoInfo loadingVideoInfo){
        if (videoBean == null) {
            return;
        }
        // 1: carousel
        if(1 == systemType){
            SimpleVideoBean programListBean = null;
            SimpleVideoBean tmpProgramListBean = null;
            // The flag picks which bean tree supplies the current channel; both branches resolve a
            // current and a next programme from the same position index.
            if (DataConfig.epg_carousel_api) {
                if (videoBean.getCarsouProgramListBean() == null
                        || videoBean.getCarsouProgramListBean().getCurrentChannel() == null) {
                    // Returns before any text changes, so the overlay keeps the texts from the
                    // previous call.
                    return;
                }
                programListBean = videoBean.getCarsouProgramListBean().getCurrentChannel()
                        .getCurrentShowProgram(videoBean.getCarsouProgramListBean().getCurrentChannel()
                                .getCurrentProgramPosition());
                tmpProgramListBean = videoBean.getCarsouProgramListBean().getCurrentChannel()
                        .getNextShowProgram(videoBean.getCarsouProgramListBean().getCurrentChannel()
                                .getCurrentProgramPosition());
            }else {
                if (videoBean.getOTTCarsouChannelListBean() == null
                        || videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory() == null
                        || videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
                        .getCurrentChannel().getCarsoulProgramListBean() == null) {
                    return;
                }
                int multicast_index = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
                        .getCurrentChannel().getCarsoulProgramListBean().getData().getCurrentProgramPosition();

                programListBean = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
                        .getCurrentChannel().getCurrentShowProgram(multicast_index);
                tmpProgramListBean = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
                        .getCurrentChannel().getNextShowProgram(multicast_index);
            }

            // A null programme leaves that row's earlier text in place rather than clearing it.
            if (programListBean != null) {
                String contextStr = "";

                if(!AppConfig.config.showCarouseTime){
                    contextStr = programListBean.title;
                }else {
                    // The row reads as the begin time formatted by TimeUtil, then one space, then
                    // the title.
                    contextStr = TimeUtil.getStrDataHHmm(programListBean.beginTime) + " " + programListBean.title;
                }

                currentPlay.setText(contextStr);
            }

            if (tmpProgramListBean != null) {
                String contextStr = "";
                if(!AppConfig.config.showCarouseTime){
                    contextStr = tmpProgramListBean.title;
                }else {
                    contextStr = TimeUtil.getStrDataHHmm(tmpProgramListBean.beginTime) + " " + tmpProgramListBean.title;
                }

                nextPlay.setText(contextStr);
            }

            if (DataConfig.epg_carousel_api) {
                channelTv.setText(videoBean.getCarsouProgramListBean().getCurrentChannel().getTitle());
                channelName.setText(videoBean.getCarsouProgramListBean().getCurrentChannel().getTitle());
            }else {
                channelTv.setText(videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
                        .getCurrentChannel().getChannel_title());
                channelName.setText(videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory()
                        .getCurrentChannel().getChannel_title());
            }

            // The channel title is written into channelTv but the view is hidden here, so it
            // appears only after a later showPlayInfo(true) while showChannelTv is true.
            channelTv.setVisibility(View.GONE);
            //////carouse
            channelLinear.setVisibility(View.VISIBLE);
            nextGroup.setVisibility(View.VISIBLE);
        }else{
            //LoadingVideo
            currentPlay.setText(loadingVideoInfo.title);
            channelLinear.setVisibility(View.GONE);
            nextGroup.setVisibility(View.GONE);
        }
    }

    public boolean isPlayInfoshow(){
        // True only when the root is attached to some parent and the play-info block is VISIBLE; a
        // visible but detached view counts as not shown.
        return (promptToastView.getParent() != null && playInfo != null && playInfo.getVisibility() == View.VISIBLE);
    }

    @Override
    public void attach(ViewGroup parent) {
        if(parent != null){
            // Android throws if a view that already has a parent is added again, so a view that is
            // already attached, even to another parent, is left where it is.
            if(promptToastView.getParent() == null) {
                parent.addView(promptToastView);
            }
        }
    }

    @Override
    public void disattach(ViewGroup parent) {
        if(parent != null){
            if(promptToastView.getParent() != null) {
                // removeView requests a layout and invalidates the parent. It removes from the given
                // parent even if the view sits in a different one.
                parent.removeView(promptToastView);
            }
        }
    }

    @Override
    public ViewGroup getParentView() {
        // Returns null while the view is detached.
        return (ViewGroup)(promptToastView.getParent());
    }

    @Override
    public View getview() {
        return promptToastView;
    }

    public void showCarouseHintView() {
        // Only hides channelTv and leaves the other rows as they are.
        channelTv.setVisibility(View.GONE);
    }

    @Override
    public void reomveSelf() {
        // Detaches from whatever parent currently holds the view, so callers do not need to keep
        // the container they passed to attach.
        if(getParentView() != null){
            disattach(getParentView());
        }
    }
}
