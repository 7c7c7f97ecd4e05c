/*
 * Builds play-request parameter maps from a caller's mixed parameter map, drives the stream SDK to
 * turn them into a play URL, and closes streams and M3U8 connections. The asynchronous path starts
 * at getPlayApiInThread: GetUrlThread filters the parameters on the caller's thread, then on its
 * own thread starts the P2P engine. Once the engine reports ready, PlayInfoReadyCallback
 * initializes the stream SDK if it is not yet initialized and requests play info through a
 * StreamingCallback. getFtUrl is the synchronous path, resolving a URL for an ft from play data
 * the caller already holds. The static appContext set by init is shared by these paths, so init
 * has to run before them.
 */
package com.ixraren.ottplayer.service;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.ottplayer.app.DataConfig;
import com.ixraren.ottplayer.streamsdk.DataCallback;
import com.ixraren.ottplayer.streamsdk.OnePlayDataCallback;
import com.ixraren.ottplayer.streamsdk.P2PReadyCallback;
import com.ixraren.ottplayer.streamsdk.StreamSDKUtil;
import com.ixraren.ottplayer.utils.P2PEngineAgent;
import com.ixraren.ottplayer.utils.P2PEngineUtil;
import com.ixraren.ottplayer.utils.PlayUrlUtils;
import com.ixraren.ottplayer.utils.UriHelper;
import com.ixraren.protocols.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/*
* Gets the play url from the data layer
*
* */
public class DataServiceMgr {
    public static final String TAG = "PPDATA--";
    /**
     * Read by initStreamSdk and GetUrlThread.run; stays null until init runs, and each later init
     * call replaces it.
     */
    static Context appContext = null;

    /**
     * Has to run before initStreamSdk or getPlayApiInThread, since both read appContext; a null
     * context throws NullPointerException at the toString call in the log line.
     */
    public static void init(Context context){
        LogUtils.d(TAG, "[DataServiceMgr][init][INIT]"+context.toString());
        appContext = context;
    }

    public static void initStreamSdk(HashMap<String, String> map){

        // Once the stream SDK reports it is initialized, later calls return here and their map is
        // ignored, so only the first call's parameters reach initStreamSDKConfig.
        if(StreamSDKUtil.isStreamSdkInited()){
            return;
        }
        // The map is joined into one parameter string, the form initStreamSDKConfig takes here;
        // appContext is passed as is, null if init never ran.
        String strP2PParams = UriHelper.join(map);
        StreamSDKUtil.initStreamSDKConfig(appContext, strP2PParams);

    }

    /*
    * @param map: all params needed by the play api
    * */
    public static void getPlayApiInThread(HashMap<String, String> map, DataCallback callback, int ft, int seekTime, String vvid){
        // The thread's constructor runs here on the caller's thread, so parameter filtering is
        // done before start; only the P2P engine start runs on the new thread.
        GetUrlThread getUrlThread = new GetUrlThread(map,callback, ft, seekTime, vvid);
        getUrlThread.start();
    }

    /*
    * @param handle: StreamSDK返回的需要传递给关闭接口的句柄
    * */
    public static void closeStreamSDK(long handle){
        // Only a positive handle is closed; zero or a negative handle only writes a log line.
        if(handle > 0){
            LogUtils.d(TAG, "[DataServiceMgr][closeStreamSDK][----closeStreamSDK with handle="+handle);
            // closeType and param are the same fixed values for every close made here.
            PPStreamingSDK.CloseInfo closeInfo = new PPStreamingSDK.CloseInfo();
            closeInfo.closeType = 1;
            closeInfo.param = "0";
            PPStreamingSDK.closeStreaming(handle, closeInfo);
        }
        else
            LogUtils.d(TAG, "[DataServiceMgr][closeStreamSDK][close fail with handle="+ handle);
    }

    public static void closeM3U8Connection(String url) {
        // An empty url and a url with no serial number both only log. Otherwise the serial string
        // must parse as an int, or Integer.valueOf throws NumberFormatException.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(P2PEngineUtil.getSerialNum(url))) {
            LogUtils.v(TAG, "close M3U8Connection fail with url = " + url);
        } else {
            LogUtils.v(TAG, "close M3U8Connection url = " + url);
            P2PEngineUtil.closeM3U8Connection(Integer.valueOf(P2PEngineUtil.getSerialNum(url)));
        }
    }

    /**
     * Synchronous: resolves the URL for ft from play data already held in playXml, with no thread
     * and no P2P step. The caller's map is filtered, completed and turned into the stream SDK's
     * parameter string before the lookup.
     */
    public static String getFtUrl(int ft, HashMap<String, String> userMap, String playXml, String vvId) {
        // filterPlayApiParameters returns a new map, so the steps below change only the copy and
        // never the caller's map. Their order matters: defaults are added first, then playType and
        // type are derived, and only then is the map joined.
        userMap = filterPlayApiParameters(userMap, vvId);
        UriHelper.addMissing(userMap);
        dealWithUserParamsForStreamSdk(userMap);
        String params = UriHelper.join(userMap);
        // pass the play params to the stream sdk
        params = StreamSDKUtil.setVideoParams(params, ft);

        PPStreamingSDK.NextStreamingInfo nextInfo = new PPStreamingSDK.NextStreamingInfo();
        nextInfo.reasonType = 1;
        // For example, ft 3 gives "mt=3".
        nextInfo.param = "mt="+ft;
        PPStreamingSDK.UrlInfo urlInfo = new PPStreamingSDK.UrlInfo();
        // GetUrlFromJson fills urlInfo as an out-parameter rather than returning the URL, so the
        // result is read from urlInfo.url after the call.
        PPStreamingSDK.GetUrlFromJson(params, playXml,  nextInfo, urlInfo);
        return urlInfo.url;
    }

    public static void getOnePlayJsonInThread(String oneplayUrl,String contentToken,
                                              HashMap<String, String> map, OnePlayDataCallback callback,
                                              int mediaType, int seekTime,
                                              HashMap<String, String> userMap){
        // Returns at once after starting the thread; any result is reported through callback by
        // PlayUrlTask.
        Thread thread = new Thread(new PlayUrlTask(oneplayUrl,contentToken,map,userMap,callback));
        thread.start();
    }

    /**
     * Changes the map it is given and returns that same instance, so getFtUrl can edit its
     * filtered copy in place.
     */
    static Map<String,String> dealWithUserParamsForStreamSdk(Map<String,String> map) {
        // playType is read before "type" is rewritten, so a ".vip" suffix does not turn live into
        // on demand. Only an exact "4" gives "2".
        // playType: 1点播, 2直播
        String playType = getPlayType(map.get("type"));
        UriHelper.addMissing(map,"playType", playType);
        dealWithType(map, true);
        // id is set to whatever vid holds, null included when vid is absent.
        map.put("id", map.get("vid"));
        return map;
    }
    /**
     * Resolves the effective type: an empty type falls back to ppbox.launcher, and userType 5 or 3
     * appends .vip once. For example, type 4 with userType 5 gives 4.vip, and 4.vip stays 4.vip.
     * With needReplace the result is also written back into map.
     */
    private static String dealWithType(Map<String,String> map, boolean needReplace) {
        String type = map.get("type");
        if (TextUtils.isEmpty(type)) {
            type = "ppbox.launcher";
        }

        String userType = map.get("userType");
        if (!TextUtils.isEmpty(userType) && (userType.equals("5") || userType.equals("3"))
                && !type.endsWith(".vip")) {
            type = type + ".vip";
        }

        if (needReplace) {
            map.put("type", type);
        }
        return type;
    }

    /**
     * A null or empty type also gives 1.
     */
    private static String getPlayType(String type) {
        String playType = "1";
        if (!TextUtils.isEmpty(type) && type.equals("4")) {
            playType = "2";
        }
        return playType;
    }

    /*
     * @param map: all params, possibly mixed; only those the play api accepts are kept
     * */
    static HashMap filterPlayApiParameters(HashMap<String, String> map, String vvId) {
        // Builds a new map and never changes the caller's. Most keys are copied under the same
        // name only when present and non-empty; h265, timeout and contCoprChl are always set, and
        // vvid only when vvId is non-empty.
        HashMap playmap = new HashMap();
        if(map.containsKey("vid") && !TextUtils.isEmpty(map.get("vid"))){
            playmap.put("vid", map.get(("vid")));
        }

        // sid wins over carousel_sid; carousel_sid is used, under the key sid, only when sid is
        // missing or empty.
        if(map.containsKey("sid") && !TextUtils.isEmpty(map.get("sid"))){
            playmap.put("sid", map.get(("sid")));
        }else if(map.containsKey("carousel_sid") && !TextUtils.isEmpty(map.get("carousel_sid"))){
            playmap.put("sid", map.get(("carousel_sid")));
        }

        if(map.containsKey("username") && !TextUtils.isEmpty(map.get("username"))){
            playmap.put("username", map.get("username"));
        }
        if(map.containsKey("token") && !TextUtils.isEmpty(map.get("token"))){
            playmap.put("token", map.get("token"));
        }
        if(map.containsKey("userid") && !TextUtils.isEmpty(map.get("userid"))){
            playmap.put("userid", map.get("userid"));
        }
        // A userType other than 5 or 3 is sent as 0, while 5 and 3 pass through. For example, 1
        // becomes 0 and 5 stays 5; a key present with a null value copies null.
        if(map.containsKey("userType")){
            if(map.get("userType")!=null && !map.get("userType").equals("5") && !map.get("userType").equals("3")) {
                playmap.put("userType", "0");
            }else{
                playmap.put("userType", map.get("userType"));
            }
        }
        if(map.containsKey("type") && !TextUtils.isEmpty(map.get("type"))){
            playmap.put("type", map.get("type"));
        }
        if(map.containsKey("ppi") && !TextUtils.isEmpty(map.get("ppi"))){
            playmap.put("ppi", map.get("ppi"));
        }
        if(map.containsKey("userLevel") && !TextUtils.isEmpty(map.get("userLevel"))){
            playmap.put("userLevel", map.get("userLevel"));
        }

        if(map.containsKey("appplt") && !TextUtils.isEmpty(map.get("appplt"))){
            playmap.put("appplt", map.get("appplt"));
        }
        if(map.containsKey("ver") && !TextUtils.isEmpty(map.get("ver"))){
            playmap.put("ver", map.get("ver"));
        }
        if(map.containsKey("appver") && !TextUtils.isEmpty(map.get("appver"))){
            playmap.put("appver", map.get("appver"));
        }
        if(map.containsKey("appid") && !TextUtils.isEmpty(map.get("appid"))){
            playmap.put("appid", map.get("appid"));
        }
        if(map.containsKey("b2b_cid") && !TextUtils.isEmpty(map.get("b2b_cid"))){
            playmap.put("b2b_cid", map.get("b2b_cid"));
        }
        if(map.containsKey("allowft") && !TextUtils.isEmpty(map.get("allowft"))){
            playmap.put("allowft", map.get("allowft"));
        }
        if(!TextUtils.isEmpty(vvId)){
            playmap.put("vvid", vvId);
        }
        // h265 is 3 when DataConfig.h265_enabled is set, else 0.
        playmap.put("h265", DataConfig.h265_enabled ? "3" : "0");
        playmap.put("timeout", "10");
        if(map.containsKey("Dchannel") && !TextUtils.isEmpty(map.get("Dchannel"))){
            playmap.put("Dchannel", map.get("Dchannel"));
        }
        if(map.containsKey("playBackupIP") && !TextUtils.isEmpty(map.get("playBackupIP"))){
            playmap.put("playBackupIP", map.get("playBackupIP"));
        }
        // contCoprChl is always a key of the result, mapped to null when the input lacks it.
        if(map.containsKey("contCoprChl")){
            playmap.put("contCoprChl", map.get("contCoprChl"));
        }else {
            playmap.put("contCoprChl", null);
        }
        return playmap;
    }

    /*
    * @param map: all params, possibly mixed; only those the streaming sdk accepts are kept
    * */
    static HashMap filterPlayApiParameters_(String cid, String vvId, HashMap<String, String> map) {
        // Builds the map in the stream SDK's own key names, renaming several input keys, for
        // example appplt to appPlt, app_channel to channel and contCoprChl to contCopChl. When
        // type is present it changes the caller's map too, because dealWithType writes the
        // resolved type back.
        HashMap playmap = new HashMap();

        //appplt
        if(map.containsKey("appplt") && !TextUtils.isEmpty(map.get("appplt"))){
            playmap.put("appPlt", map.get("appplt"));
        }
        //appid
        if(map.containsKey("appid") && !TextUtils.isEmpty(map.get("appid"))){
            playmap.put("appId", map.get("appid"));
        }
        //appver
        if(map.containsKey("appver") && !TextUtils.isEmpty(map.get("appver"))){
            playmap.put("appVer", map.get("appver"));
        }
        //sdkver
        playmap.put("sdkVer", "5.0.1");
        //channel
        if(map.containsKey("app_channel") && !TextUtils.isEmpty(map.get("app_channel"))){
            playmap.put("channel", map.get("app_channel"));
        }
        //sid
        boolean isSidValid = false;
        if(map.containsKey("sid") && !TextUtils.isEmpty(map.get("sid"))){
            playmap.put("sid", map.get("sid"));
            isSidValid = true;
        }else if(map.containsKey("carousel_sid") && !TextUtils.isEmpty(map.get("carousel_sid"))){
            playmap.put("sid", map.get("carousel_sid"));
            isSidValid = true;
        }
        // cid is only set when no sid was found: vid is used if present, else the cid argument.
        if(!isSidValid){
            if(map.containsKey("vid") && !TextUtils.isEmpty(map.get("vid"))){
                playmap.put("cid", map.get("vid"));
            } else {
                playmap.put("cid", cid);
            }
        }
        //pid
        if(map.containsKey("pid") && !TextUtils.isEmpty(map.get("pid"))){
            playmap.put("pid", map.get("pid"));
        }

        //allowft
        if("14".equals(map.get("allowft"))){
            playmap.put("allowFt", "0,1,2,3,4,14");
        }else {
            playmap.put("allowFt", "0,1,2,3,4");
        }

        //rf
        playmap.put("rf", DataConfig.h265_enabled ? "0" : "2");
        //token
        if(map.containsKey("token") && !TextUtils.isEmpty(map.get("token"))){
            playmap.put("token", map.get("token"));
        }
        //ppi
        if(map.containsKey("ppi") && !TextUtils.isEmpty(map.get("ppi"))){
            playmap.put("ppi", map.get("ppi"));
        }
        //type
        if(map.containsKey("type") && !TextUtils.isEmpty(map.get("type"))){
            String type = dealWithType(map, true);
            playmap.put("type", type);
        }
        //pkg
        if(map.containsKey("pkg") && !TextUtils.isEmpty(map.get("pkg"))){
            playmap.put("pkg", map.get("pkg"));
        }
        
        //vv_id
        playmap.put("vvId", vvId);

        //version
        playmap.put("version","1");

        //format
        playmap.put("format","json");

        //contCopChl
        if(map.containsKey("contCoprChl") && !TextUtils.isEmpty(map.get("contCoprChl"))){
            playmap.put("contCopChl", map.get("contCoprChl"));
        }

        return playmap;
    }

    /**
     * Carries ft and the filtered params to PlayInfoReadyCallback; callback is handed on
     * unchanged.
     */
    private static class GetUrlThread extends Thread{
        private int seekTime;
        private DataCallback callback;
        private HashMap params;
        private int ft;

        public GetUrlThread(HashMap<String, String> map, DataCallback callback, int ft, int seekTime, String vvid){
            // seekTime has to be assigned before buildPlayParams runs, because that method reads
            // the field.
            this.seekTime = seekTime;
            this.callback = callback;
            this.ft = ft;
            params = buildPlayParams(map, vvid);
        }

        /*
        * @param map: all params, possibly mixed; only those the play api accepts are kept
        * */
        private HashMap buildPlayParams(HashMap<String, String> map, String vvid) {

            LogUtils.d(TAG, "[DataServiceMgr][GetUrlThread][filterPlayApiParameters:"+map.toString());
            // Same filtering as filterPlayApiParameters, except that vvid is always put, even when
            // null, fps 50 is added when DataConfig.fps50_enabled is set, version 6 is added when
            // the input has no version key, and seekTime is added when non-negative.
            HashMap playmap = new HashMap();
            if(map.containsKey("vid") && !TextUtils.isEmpty(map.get("vid"))){
                playmap.put("vid", map.get(("vid")));
            }

            if(map.containsKey("sid") && !TextUtils.isEmpty(map.get("sid"))){
                playmap.put("sid", map.get(("sid")));
            }else if(map.containsKey("carousel_sid") && !TextUtils.isEmpty(map.get("carousel_sid"))){
                playmap.put("sid", map.get(("carousel_sid")));
            }

            if(map.containsKey("username") && !TextUtils.isEmpty(map.get("username"))){
                playmap.put("username", map.get("username"));
            }
            if(map.containsKey("token") && !TextUtils.isEmpty(map.get("token"))){
                playmap.put("token", map.get("token"));
            }
            if(map.containsKey("userid") && !TextUtils.isEmpty(map.get("userid"))){
                playmap.put("userid", map.get("userid"));
            }
            if(map.containsKey("userType")){
                if(map.get("userType")!=null && !map.get("userType").equals("5") && !map.get("userType").equals("3")) {
                    playmap.put("userType", "0");
                }else{
                    playmap.put("userType", map.get("userType"));
                }
            }
            if(map.containsKey("type") && !TextUtils.isEmpty(map.get("type"))){
                playmap.put("type", map.get("type"));
            }
            if(map.containsKey("ppi") && !TextUtils.isEmpty(map.get("ppi"))){
                playmap.put("ppi", map.get("ppi"));
            }
            if(map.containsKey("userLevel") && !TextUtils.isEmpty(map.get("userLevel"))){
                playmap.put("userLevel", map.get("userLevel"));
            }

            if(map.containsKey("appplt") && !TextUtils.isEmpty(map.get("appplt"))){
                playmap.put("appplt", map.get("appplt"));
            }
            if(map.containsKey("ver") && !TextUtils.isEmpty(map.get("ver"))){
                playmap.put("ver", map.get("ver"));
            }
            if(map.containsKey("appver") && !TextUtils.isEmpty(map.get("appver"))){
                playmap.put("appver", map.get("appver"));
            }
            if(map.containsKey("appid") && !TextUtils.isEmpty(map.get("appid"))){
                playmap.put("appid", map.get("appid"));
            }
            if(map.containsKey("b2b_cid") && !TextUtils.isEmpty(map.get("b2b_cid"))){
                playmap.put("b2b_cid", map.get("b2b_cid"));
            }
            if(map.containsKey("allowft") && !TextUtils.isEmpty(map.get("allowft"))){
                playmap.put("allowft", map.get("allowft"));
            }
            playmap.put("vvid", vvid);
            playmap.put("h265", DataConfig.h265_enabled ? "3" : "0");
            if(DataConfig.fps50_enabled){
                playmap.put("fps", "50");
            }
            playmap.put("timeout", "10");
            if(!map.containsKey("version"))
                playmap.put("version", "6");
            // For example, seekTime -1 leaves the key out, 0 gives "0" and 90 gives "90".
            if(seekTime>=0)
                playmap.put("seekTime", "" + seekTime);
            if(map.containsKey("Dchannel") && !TextUtils.isEmpty(map.get("Dchannel"))){
                playmap.put("Dchannel", map.get("Dchannel"));
            }
            if(map.containsKey("playBackupIP") && !TextUtils.isEmpty(map.get("playBackupIP"))){
                playmap.put("playBackupIP", map.get("playBackupIP"));
            }
            if(map.containsKey("contCoprChl")){
                playmap.put("contCoprChl", map.get("contCoprChl"));
            }else {
                playmap.put("contCoprChl", null);
            }
            LogUtils.d(TAG, "[DataServiceMgr][GetUrlThread][filterPlayApiParameters:"+playmap.toString());
            return playmap;
        }

        @Override
        public void run(){
            LogUtils.d(TAG, "[DataServiceMgr][GetUrlThread][start p2p engine"+appContext);
            // Hands off to the P2P engine; the rest of the request continues in
            // PlayInfoReadyCallback once the engine reports readiness.
            P2PEngineAgent.startP2PEngine(appContext, new PlayInfoReadyCallback(callback, ft, params));

        }
    }

     /**
      * Continues the play request after the P2P engine reports; holds the ft and filtered params
      * built by GetUrlThread.
      */
     static class PlayInfoReadyCallback implements P2PReadyCallback {
        DataCallback callback;
        private int ft;
        private HashMap params;

        public PlayInfoReadyCallback(DataCallback callback, int ft, HashMap params){
            this.callback = callback;
            this.ft = ft;
            this.params = params;
        }

        @Override
        public void onP2PServiceReady(boolean result, String msg) {
            if(callback != null){
                LogUtils.i(TAG, "[DataServiceMgr][GetUrlThread][onP2PServiceReady:" + result + ((result)?"":(msg)) + ",tid:" + Thread.currentThread().getId());
                // An engine failure is reported as error 142 with the engine's message, and no
                // stream SDK call is made.
                if(!result){
                    callback.onException(142, msg);
                }
                else{

                    // The filtered params also configure the stream SDK, but only if it is not yet
                    // initialized.
                    initStreamSdk(params);

                    // addMissing works on a copy, so the stored params stay as filtered; the copy
                    // is what goes to the play-info request.
                    HashMap map = new HashMap(params);
                    UriHelper.addMissing(map);
                    LogUtils.d(TAG, "[DataServiceMgr][GetUrlThread][streamsdk request begin with param:"+map.toString());
                    // The result comes back through a StreamingCallback built around this object.
                    PlayUrlUtils.getPlayInfoXmlData(new StreamingCallback(this), map, ft);
                }

            }else{
                // With no callback nothing else happens: the stream SDK is not initialized and no
                // request is made.
                LogUtils.e(TAG, "[DataServiceMgr][GetUrlThread][onP2PServiceReady fail because callback is null:"+result+(result?"":msg)+",tid:"+Thread.currentThread().getId());
            }
        }
    }
    /**
     * A ready callback whose only effect is a debug log of result and msg.
     */
    static class LogP2PReadyCallback implements P2PReadyCallback {
        @Override
        public void onP2PServiceReady(boolean result, String msg) {
            LogUtils.d(TAG, "[DataServiceMgr][Onep2pReadyCallback]onP2PServiceReady result " + result + ",\tmsg " + msg);
        }
    }
 }
