/*
 * Turns player messages into QoS reports. For each message whose obj4 is a VideoProps,
 * msgToQosState maps the message code to a QosHelper status, using flags kept across messages
 * (started, buffering, seeking, stopped) so that unpaired events are dropped. initQoSParams then
 * flattens the props into a string map, QosHelper.getmQosinfo merges that map into the shared
 * QosInfo, and onStatus sends the result. init hands the callback to the inherited observer
 * manager, and release undoes this through destroy.
 */
package com.ixraren.statistic.qos;

import android.text.TextUtils;

import com.zalnera.qos.QosInfo;
import com.ixraren.protocols.msgmodle.BaseObserverManager;
import com.ixraren.protocols.msgmodle.Msg;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.statistic.VideoProps;

import java.util.concurrent.ConcurrentHashMap;

public class QoSModuleMessenger extends BaseObserverManager {
  public static final String TAG = "QoSModuleMessenger";
  private int qosState = -1;  // message code to qos play state
  /**
   * Counts seeks begun since the last code 3 message; it grows on 3007 and becomes the seek count
   * in QosInfo.
   */
  private int seekCount = 0;
  /**
   * Code 6 sets this flag and code 5 clears it; it decides whether 3010 maps to IDLE (dropped) or
   * to PLAY_STOP.
   */
  private boolean isStopped = false;
  /**
   * True from a start (codes 5 or 3000) until an end (codes 2, 3 or 8). It gates pause, buffer,
   * the 3003 stop and seek-time accounting.
   */
  private boolean sendStarted = false;
  /**
   * Pairs buffer start with buffer end: a second 3001 before a 3002 is ignored, and so is a 3002
   * without an open 3001.
   */
  private boolean sendBufferStarted = false;
  private boolean sendSeekStarted = false;
  /**
   * Code 3004 sets this flag and code 5 clears it; every onStatus call receives it.
   */
  private boolean isFtEnd = false;
  private VideoProps videoProps = null;  // video params
  private long seekStartTime;
  /**
   * This holds the milliseconds spent seeking, added up across seeks, not a timestamp; code 3
   * resets it to 0.
   */
  private long seekEndTime;
  /**
   * Code 3007 sets this to 5 and nothing here resets it, so once any seek has begun, the seekType
   * test on 3008 always passes.
   */
  private int seekType = -1;
  /**
   * initQoSParams replaces this map with a new one on every message that reaches it.
   */
  private ConcurrentHashMap<String, String> playParamMap;

  public void init() {
    init("qosThread", callback);
  }

  public void release() {
    destroy();
  }

  /**
   * Messages without a VideoProps in obj4 are ignored entirely, so the state flags change only for
   * messages that carry one.
   */
  ActionCallback callback = new ActionCallback() {
    @Override public void update(Observable observable, Msg msg) {
      if (msg == null || observable == null) {
        return;
      }
      LogUtils.i(TAG, "[QoSModuleMessenger][update] msgCode: " + msg.msgCode);

      if (msg.obj4 != null && msg.obj4 instanceof VideoProps) {
        // The latest props replace the stored ones, so reports always describe the props from the
        // most recent message.
        videoProps = (VideoProps) msg.obj4;
        LogUtils.i(TAG, "[QoSModuleMessenger][update] video props: " + videoProps.toString());
        // When a guard fails, for example code 7 before any start, qosState keeps its previous
        // value, and that previous status is what gets dispatched below.
        msgToQosState(msg.msgCode);
        LogUtils.i(TAG, "[QoSModuleMessenger][update] qosState: " + qosState);
        // A value of -1 comes from unknown codes, or from 3010 after a stop (STATUS_IDLE is -1).
        // It ends processing before any parameter work.
        if (qosState == -1) {
          return;
        }
        initQoSParams(videoProps);

        // This is built before the switch, so every forwarded status carries the current props,
        // seek count and total seek time.
        QosInfo qosInfo = QosHelper.getInstance()
            .getmQosinfo(playParamMap, seekCount, seekEndTime, videoProps.vvid);
        // INITIALIZED, EVENT_READY and PLAY_SEEK_START have no case here and are never passed to
        // onStatus, although the shared QosInfo has already been refreshed above.
        switch (qosState) {
          case QosHelper.STATUS_INIT_START:
            QosHelper.getInstance().onStatus(qosState, qosInfo, isFtEnd);
            break;

          case QosHelper.STATUS_BUFFER_START:
          case QosHelper.STATUS_BUFFER_END:
          case QosHelper.STATUS_PLAY_START:
          case QosHelper.STATUS_PLAY_FINISH:
          case QosHelper.STATUS_PLAY_PAUSE:
          case QosHelper.STATUS_PLAY_STOP:
          case QosHelper.STATUS_PLAY_PREPARED:
          case QosHelper.STATUS_PLAY_SEEK:
            QosHelper.getInstance().onStatus(qosState, qosInfo, isFtEnd);
            break;

          // Code 5001 is the only path that calls initQosManager, which sets the init flag that
          // QosHelper.onStatus checks. Until it runs once, every report is dropped there.
          case QosHelper.STATUS_NEW_START:
            QosHelper.getInstance().initQosManager(videoProps.qosUrl);
            QosHelper.getInstance()
                .getmQosinfo(playParamMap, seekCount, seekEndTime, videoProps.vvid);
            QosHelper.getInstance().onStatus(qosState, qosInfo, isFtEnd);
            break;
        }
      }
    }
  };

  // 播放器消息码转换为 qos 状态，未命中条件时保留上一个状态
  private void msgToQosState(int msgCode) {
    switch (msgCode) {
      case -1:
        qosState = QosHelper.STATUS_INIT_START;
        break;
      // Code 2 reports FINISH only if playback had started, but in both cases it closes the
      // sendStarted window.
      case 2:
        if (sendStarted) {
          qosState = QosHelper.STATUS_PLAY_FINISH;
        }
        sendStarted = false;
        break;
      // Code 3 starts a fresh cycle by zeroing the seek count and seek time; INITIALIZED itself is
      // not forwarded.
      case 3:
        sendStarted = false;
        seekCount = 0;
        seekEndTime = 0;
        qosState = QosHelper.STATUS_INITIALIZED;
        break;
      case 4:
        qosState = QosHelper.STATUS_PLAY_PREPARED;
        break;
      // Code 5 clears the stopped and FT-end flags and opens the sendStarted window that pause,
      // buffer and seek timing depend on.
      case 5:
        isStopped = false;
        sendStarted = true;
        isFtEnd = false;
        qosState = QosHelper.STATUS_PLAY_START;
        break;
      case 6:
        isStopped = true;
        qosState = QosHelper.STATUS_PLAY_STOP;
        break;
      case 7:
        if (sendStarted) {
          qosState = QosHelper.STATUS_PLAY_PAUSE;
        }
        break;
      case 8:
        sendStarted = false;
        qosState = QosHelper.STATUS_PLAY_FINISH;
        break;
      // Code 3000 also opens the sendStarted window, but it maps to EVENT_READY, which the
      // callback does not forward.
      case 3000:
        sendStarted = true;
        qosState = QosHelper.STATUS_EVENT_READY;
        break;
      case 3001: //Buffering 开始
        if (sendStarted && !sendBufferStarted) {
          sendBufferStarted = true;
          qosState = QosHelper.STATUS_BUFFER_START;
        }
        break;
      case 3002: //Buffering 结束
        if (sendStarted && sendBufferStarted) {
          sendBufferStarted = false;
          qosState = QosHelper.STATUS_BUFFER_END;
        }
        break;
      case 3003:
        if (sendStarted) {
          qosState = QosHelper.STATUS_PLAY_STOP;
        }
        break;
      // Code 3004 reports PLAY_START again with isFtEnd true and leaves sendStarted as it was.
      case 3004:
        isFtEnd = true;
        qosState = QosHelper.STATUS_PLAY_START;
        break;
      case 3007: //seek 开始
        // The start time recorded here is what 3008 measures against. PLAY_SEEK_START is not
        // forwarded, so only the matching 3008 produces a report.
        seekType = 5;
        seekCount++;
        sendSeekStarted = true;
        seekStartTime = System.currentTimeMillis();
        qosState = QosHelper.STATUS_PLAY_SEEK_START;
        break;
      case 3008: //seek 结束
        // Time is added only for a seek opened by 3007 during playback. For example, a start at
        // 10000 ms and an end at 10400 ms adds 400 to seekEndTime. PLAY_SEEK is still reported
        // when the guard fails.
        if (seekType == 5 && sendStarted && sendSeekStarted) {
          seekEndTime += System.currentTimeMillis() - seekStartTime;
          sendSeekStarted = false;
        }
        qosState = QosHelper.STATUS_PLAY_SEEK;
        break;
      case 3010:
        // After code 6, isStopped is true, so 3010 yields IDLE (-1) and the callback returns
        // without reporting; otherwise it reports PLAY_STOP.
        qosState = isStopped ? QosHelper.STATUS_IDLE : QosHelper.STATUS_PLAY_STOP;
        break;
      case 5001:
        qosState = QosHelper.STATUS_NEW_START;
        break;
      default:
        qosState = -1;
        break;
    }
  }

  /**
   * Missing values become empty strings, because ConcurrentHashMap rejects null values. No entries
   * are written for device, serial, rom_channel, device_type, appname or channel_id, so
   * QosHelper.setQosInfo falls back to system lookups for the first four.
   */
  private void initQoSParams(VideoProps videoProps) {
    playParamMap = new ConcurrentHashMap<>();
    playParamMap.put("vvid",
        !TextUtils.isEmpty(videoProps.vvid) ? videoProps.vvid : "");
    // 用户类型
    playParamMap.put("userType",
        !TextUtils.isEmpty(videoProps.userType) ? videoProps.userType : "");
    // 平台编号 - appPlatform - appplt
    playParamMap.put("appplt",
        !TextUtils.isEmpty(videoProps.appPlatform) ? videoProps.appPlatform : "");
    // 渠道 ID - appChannelId - app_channel_id
    playParamMap.put("app_channel_id",
        !TextUtils.isEmpty(videoProps.appChannelId) ? videoProps.appChannelId : "");
    // 应用编号 - appId - appid
    playParamMap.put("appid",
        !TextUtils.isEmpty(videoProps.appId) ? videoProps.appId : "");
    // 类型 - qosType
    playParamMap.put("qosType",
        !TextUtils.isEmpty(videoProps.typeId) ? videoProps.typeId : "");
    // 类型名 - qosTypeName
    playParamMap.put("qosTypeName",
        !TextUtils.isEmpty(videoProps.typeName) ? videoProps.typeName : "");
    // Trace - traceId
    playParamMap.put("traceId",
        !TextUtils.isEmpty(videoProps.traceId) ? videoProps.traceId : "");
    // Concatenating with an empty string always gives non-empty text, so the stored value is
    // always the text form of ft.
    playParamMap.put("qosFt", !TextUtils.isEmpty(videoProps.ft + "") ? (videoProps.ft + "") : "");
    // 应用包名 - appPkgName - apkName
    playParamMap.put("apkName",
        !TextUtils.isEmpty(videoProps.appPkgName) ? videoProps.appPkgName : "");
    // 频道 ID - sectionId
    playParamMap.put("sectionId",
        !TextUtils.isEmpty(videoProps.sectionId) ? videoProps.sectionId : "");
    // 视频 ID - vid
    playParamMap.put("vid",
        !TextUtils.isEmpty(videoProps.videoId) ? videoProps.videoId : "");
    // 视频名 - vName
    playParamMap.put("vName",
        !TextUtils.isEmpty(videoProps.videoName) ? videoProps.videoName : "");
    // 视频类型 - vt
    playParamMap.put("vt",
        !TextUtils.isEmpty(videoProps.playType + "") ? (videoProps.playType + "") : "");
  }
}
