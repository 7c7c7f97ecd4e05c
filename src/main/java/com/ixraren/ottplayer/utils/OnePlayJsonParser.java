/*
 * Converts a parsed OnePlayData response and the launch parameters into a PPMediaSourceBean for
 * the player. The entry point walks the resource item list and filters items by the H.265 settings
 * and by bitrate. It attaches vod2 or live2 details to each kept item by position and keeps one
 * PlayURL per definition in a sorted map. It then fills the timing fields one way for media type 3
 * and another way for other types, copies pay and catalog fields, and sets the inner logo from the
 * response or from defaults. The private type resolver also writes its result back into the
 * caller's params map.
 */
package com.ixraren.ottplayer.utils;

import android.text.TextUtils;

import com.ixraren.ottplayer.app.DataConfig;
import com.ixraren.ottplayer.entity.play.InnerLogoObj;
import com.ixraren.ottplayer.entity.play.OnePlayData;
import com.ixraren.ottplayer.entity.play.PPMediaSourceBean;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.PlayURL;
import com.ixraren.protocols.utils.DateUtil;
import com.ixraren.protocols.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OnePlayJsonParser {

    public static PPMediaSourceBean oneplayToUpperPlayObj(HashMap<String, String> params, OnePlayData onePlayData, String playInfo) {
        PPMediaSourceBean mPPMediaSourceBean = new PPMediaSourceBean();
        mPPMediaSourceBean.playXml = playInfo;
        // Passing true writes the resolved type back into params, so params.get("type") a few
        // lines below reads the resolved value (for example "ppbox.launcher.vip") rather than the
        // raw one.
        mPPMediaSourceBean.urlType = resolveUrlType(params, true);

        LogUtils.d("PPDATA--","[PlayUrlUtils][parsePlayInfoXml][playXml:"+onePlayData);
        // The media type becomes a string here. Later it is compared with "3" to choose the timing
        // branch.
        String videoType = "" + onePlayData.getData().getProgram().getMedia().getMediaType();
        mPPMediaSourceBean.videoType = videoType;
        String cmtype = params.get("type");
        String tempLiveStartTime = params.get("live_start_time");
        // TreeMap holds at most one PlayURL per definition, ordered by the keys' natural ordering.
        TreeMap<IPlayer.Definition, PlayURL> playURLs = new TreeMap<>();
        //h265处理
        int index = 0;
        // Only the ordinal of the configured threshold is compared with each item's ft.
        int threshold = DataConfig.H265_THRESHOLD.ordinal();
        for (OnePlayData.DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBeanX itemBeanX : onePlayData.getData().getProgram().getMedia().getResourceInfo().getItem()) {
            int itemIndex = index++;
            // With H.265 enabled, an h265 item whose ft is above the threshold ordinal is dropped.
            // For example, threshold ordinal 2 with ft 3 skips the item, while ft 2 goes on to the
            // bitrate check.
            if (DataConfig.h265_enabled && itemBeanX.getFt() > threshold && itemBeanX.getFormat().equals("h265")) {
                continue;
            }
            // The concatenated string is never empty, so this test comes down to bitrate >= 126.
            // An item with bitrate 125 goes to the log branch and is not added.
            if (!TextUtils.isEmpty("" + itemBeanX.getBitrate()) && (TextUtils.isEmpty("" + itemBeanX.getBitrate()) || itemBeanX.getBitrate() >= 126)) {
                PlayURL play = new PlayURL();
                play.rid = itemBeanX.getRid();
                play.bitrate = "" + itemBeanX.getBitrate();
                play.width = itemBeanX.getWidth();
                play.height = itemBeanX.getHeight();
                play.mt = itemBeanX.getMt();
                play.ft = itemBeanX.getFt();
                play.vip = itemBeanX.getVip();
                play.watch = itemBeanX.getWatch();
                play.format = itemBeanX.getFormat();
                play.drm = "" + itemBeanX.getDrm();
                // index advances for every resource item, so the nth item is paired with the nth
                // vod2 (type 3) or live2 (type 4) entry. A shorter entry list
                // throws IndexOutOfBoundsException.
                if (3 == onePlayData.getData().getProgram().getMedia().getMediaType()) {
                    List<OnePlayData.DataBean.ProgramBean.MediaBean.ResourceBean.Vod2Bean.ItemBean> itemResourceList = onePlayData.getData().getProgram().getMedia().getResource().getVod2().getItem();
                    OnePlayData.DataBean.ProgramBean.MediaBean.ResourceBean.Vod2Bean.ItemBean itemResource = itemResourceList.get(itemIndex);
                    OnePlayData.DataBean.ProgramBean.MediaBean.ResourceBean.Vod2Bean.ItemBean.DtBean dt = itemResource.getDt();
                    play.sh = dt.getSh();
                    play.st = dt.getSt();
                    play.bwt = "" + dt.getBwt();
                    play.bh = dt.getBh();
                } else if (4 == onePlayData.getData().getProgram().getMedia().getMediaType()) {
                    List<OnePlayData.DataBean.ProgramBean.MediaBean.ResourceBean.StreamBean.Live2Bean.ItemBean> itemResourceList = onePlayData.getData().getProgram().getMedia().getResource().getStream().getLive2().getItem();
                    OnePlayData.DataBean.ProgramBean.MediaBean.ResourceBean.StreamBean.Live2Bean.ItemBean itemResource = itemResourceList.get(itemIndex);
                    OnePlayData.DataBean.ProgramBean.MediaBean.ResourceBean.StreamBean.Live2Bean.ItemBean.DtBean dt = itemResource.getDt();
                    play.sh = dt.getSh().getContent();
                    play.st = dt.getSt();
                    play.bwt = "" + dt.getBwt();
                    play.bh = dt.getBh().getContent();
                }
                // The first item for each definition wins, and the empty branch keeps the earlier
                // entry. The exception is when H.265 is enabled: an h265 item then replaces
                // whatever is already stored for its definition.
                if (playURLs.containsKey(IPlayer.Definition.getDefinitionViaFt(play.ft)) && (!DataConfig.h265_enabled || !"h265".equals(play.format))) {
                } else {
                    playURLs.put(IPlayer.Definition.getDefinitionViaFt(play.ft), play);
                }
            } else {
                LogUtils.d("PPDATA--", "drop current ft item with item = " + itemBeanX);
            }
        }
        mPPMediaSourceBean.urls = playURLs;
        mPPMediaSourceBean.id = "" + onePlayData.getData().getProgram().getId();

        // Every type other than "3" takes the live path, using the program start and end and the
        // server timestamp from the service info.
        if (!"3".equals(videoType)) {
            long currentLiveTime = onePlayData.getData().getProgram().getStart();
            long liveEndTime = onePlayData.getData().getProgram().getEnd();
            long serverTime = onePlayData.getServiceInfo().getTs();
            //只有在start为0的情况下，才取startTime
            if (currentLiveTime == 0 && !TextUtils.isEmpty(tempLiveStartTime)) {
                // The launch parameter is parsed with DateUtil's shared formatter.
                currentLiveTime = DateUtil.getDateLong(tempLiveStartTime,DateUtil.getFORMATOR());
            }
            mPPMediaSourceBean.endTime = liveEndTime;
            mPPMediaSourceBean.svrTime = serverTime;
            mPPMediaSourceBean.startTime = currentLiveTime;
            // The offset is server time minus the device clock, divided by 1000 with truncation
            // toward zero. For instance, svrTime 5,000 above System.currentTimeMillis() gives 5.
            mPPMediaSourceBean.localTimeOffset = (mPPMediaSourceBean.svrTime - System.currentTimeMillis()) / 1000L;
            LogUtils.d("PPDATA--","[PlayUrlUtils][parsePlayInfoXml][liveStartTime:,currentLiveTime"  + mPPMediaSourceBean.startTime + mPPMediaSourceBean.svrTime);
        } else {
            // For type 3, start and end come from the media only when it has at least one point.
            // Otherwise they keep the bean's initial values.
            List<OnePlayData.DataBean.ProgramBean.MediaBean.PointBean> point = onePlayData.getData().getProgram().getMedia().getPoint();
            if (null != point && point.size() > 0) {
                mPPMediaSourceBean.startTime = onePlayData.getData().getProgram().getMedia().getStartTime();
                mPPMediaSourceBean.endTime = onePlayData.getData().getProgram().getMedia().getEndTime();
            }
        }
        if (onePlayData.getData().getProgram() != null) {
            OnePlayData.DataBean.ProgramBean.PayBean pay = onePlayData.getData().getProgram().getPay();
            if(pay != null){
                mPPMediaSourceBean.fd = pay.getFd();
                mPPMediaSourceBean.fd = onePlayData.getData().getProgram().getPay().getFd();
                mPPMediaSourceBean.pt = onePlayData.getData().getProgram().getPay().getPt();
                mPPMediaSourceBean.canTrail = Integer.valueOf(pay.getCanTrail());
            }
            // Types 3 and 4 copy the same three fields. Any other media type leaves clid, duration
            // and collectionId unset.
            if (3 == onePlayData.getData().getProgram().getMedia().getMediaType()) {
                mPPMediaSourceBean.clid = "" + onePlayData.getData().getProgram().getCataId();
                mPPMediaSourceBean.duration = onePlayData.getData().getProgram().getMedia().getDuration();
                mPPMediaSourceBean.collectionId = "" + onePlayData.getData().getProgram().getHjId();
            } else if (4 == onePlayData.getData().getProgram().getMedia().getMediaType()) {
                mPPMediaSourceBean.clid = "" + onePlayData.getData().getProgram().getCataId();
                mPPMediaSourceBean.duration = onePlayData.getData().getProgram().getMedia().getDuration();
                mPPMediaSourceBean.collectionId = "" + onePlayData.getData().getProgram().getHjId();
            }
        }
        OnePlayData.DataBean.ProgramBean.MediaBean.InnerLogoBean txtInfo = onePlayData.getData().getProgram().getMedia().getInnerLogo();
        if (txtInfo != null) {
            // If the logo constructor throws NumberFormatException, the trace is printed and no
            // logo is set at all, unlike the null case below, which sets defaults.
            try {
                mPPMediaSourceBean.setInnerLogoObj(new PPMediaSourceBean.InnerLogoObj(txtInfo.getAlign(), txtInfo.getAx(), txtInfo.getAy(), txtInfo.getWidth(), txtInfo.getHeight()), true);
            } catch (NumberFormatException e) {
               e.printStackTrace();
            }
        } else {
            // Without logo data, the defaults of a fresh InnerLogoObj are passed with the flag
            // false, where response data above is passed with true.
            InnerLogoObj defaultInnerLogo = new InnerLogoObj();
            mPPMediaSourceBean.setInnerLogoObj(new PPMediaSourceBean.InnerLogoObj(defaultInnerLogo.align, defaultInnerLogo.innerLogo_ax, defaultInnerLogo.innerLogo_ay, defaultInnerLogo.innerLogo_awidth, defaultInnerLogo.innerLogo_aheight), false);
        }
        return mPPMediaSourceBean;
    }

    /**
     * Defaults an empty type to "ppbox.launcher" and appends ".vip" when userType is "5" or "3",
     * unless the suffix is already there. For example, type "4" with userType "3" gives "4.vip",
     * and a second call leaves it unchanged. With persist true the result replaces the type in
     * params.
     */
    private static String resolveUrlType(Map<String, String> params, boolean persist) {
        String urlType = params.get("type");
        if (TextUtils.isEmpty(urlType)) {
            urlType = "ppbox.launcher";
        }
        String userType = params.get("userType");
        if (!TextUtils.isEmpty(userType) && (userType.equals("5") || userType.equals("3")) && !urlType.endsWith(".vip")) {
            urlType = urlType + ".vip";
        }
        if (persist) {
            params.put("type", urlType);
        }
        return urlType;
    }
}
