/*
 * Singleton that sits between the messenger and the QosManager reporting library. getmQosinfo
 * keeps one QosInfo: the first call fills every field from the parameter map and device lookups,
 * and later calls refresh only the per-video fields, the play state and the seek totals. onStatus
 * sends nothing until initQos has set the init flag, then picks a QosManager callback by status.
 * Pause, finish and buffer events also need sendStart, which only a NEW_START or INIT_START report
 * sets. mPlayState records the last status handled and flows into the next refresh and into seek
 * reports.
 */
package com.ixraren.statistic.qos;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.qos.OnlineWatcher;
import com.zalnera.qos.QosInfo;
import com.zalnera.qos.QosManager;
import com.ixraren.ottplayer.app.Constants;
import com.ixraren.protocols.utils.DnsUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ProtocolNetworkUtils;
import com.ixraren.protocols.utils.SystemUtil;

import java.util.concurrent.ConcurrentHashMap;

public class QosHelper {
  public static final String TAG = "QosHelper";
  /**
   * These status codes are passed unchanged to QosManager callbacks and stored as play state.
   * STATUS_IDLE shares the value -1 that the messenger treats as "send nothing".
   */
  public static final int STATUS_IDLE = -1;
  public static final int STATUS_NEW_START = 0;
  public static final int STATUS_INITIALIZED = 1;
  public static final int STATUS_EVENT_READY = 2;
  public static final int STATUS_PLAY_FINISH = 5;
  public static final int STATUS_PLAY_START = 7;
  public static final int STATUS_PLAY_PAUSE = 8;
  public static final int STATUS_PLAY_PREPARED = 11;
  public static final int STATUS_PLAY_STOP = 10;
  public static final int STATUS_PLAY_SEEK = 100;
  public static final int STATUS_PLAY_SEEK_START = 101;
  public static final int STATUS_INIT_START = 200;
  public static final int STATUS_BUFFER_START = 701;
  public static final int STATUS_BUFFER_END = 702;

  public volatile static QosHelper qosHelper = null;
  /**
   * A single object shared across all videos, created once and then changed in place.
   */
  private QosInfo mQosinfo;
  /**
   * Only initQos sets this, and nothing clears it; onStatus refuses to report while it is false.
   */
  private boolean init = false;
  /**
   * A NEW_START or INIT_START report sets this, and nothing here clears it. Pause, finish and
   * buffer reports are skipped until it is set.
   */
  private boolean sendStart = false;
  /**
   * The same watcher object goes to QosManager.init, and onStatus updates its offset and ip before
   * each report.
   */
  private OnlineWatcher olWatcher = new OnlineWatcher(3000);

  /**
   * This static field is assigned elsewhere; initQos passes it unchanged to QosManager.init.
   */
  public static Context context;

  /**
   * Synchronized so that concurrent first calls cannot create two instances; the volatile field
   * publishes the reference to other threads.
   */
  public static synchronized QosHelper getInstance() {
    if (qosHelper == null) {
      qosHelper = new QosHelper();
    }
    return qosHelper;
  }

  /**
   * Holds every status that passes onStatus's init check, including those no branch sends (for
   * example PAUSE before sendStart), except PLAY_SEEK, which returns early. initQos resets it to
   * NEW_START.
   */
  public int mPlayState;

  public void initQosManager(String qosUrl) {
    this.getInstance().initQos(qosUrl);
  }

  public QosInfo getmQosinfo(ConcurrentHashMap<String, String> playParams, int seekCount,
      long seekEndTime, String vvid) {
    // For example, a seekCount of 0 with a seekEndTime of 500 reports a seek duration of 0.
    if (seekCount == 0) { // 只有seek次数不为0 seekEndTime才有意义
      seekEndTime = 0;
    }
    // Only the first call builds the full record. Fields set only in setQosInfo (MAC, device,
    // serial, app id, platform, channel, system values) keep the values from the first video.
    if (mQosinfo == null) {
      mQosinfo = this.setQosInfo(playParams, seekCount, seekEndTime, vvid);
    } else {
      this.setChangeParam(mQosinfo, playParams, vvid);
      this.getInstance().setBuffer(mQosinfo, seekEndTime, seekCount);
    }
    return mQosinfo;
  }

  public void initQos(String qosUrl) {
    init = true;
    mPlayState = STATUS_NEW_START;

    // Constants.IP is passed through DnsUtil first, and the result goes to QosManager.init
    // together with qosUrl.
    String realIp = DnsUtil.ChangeUrlIpStrategy(Constants.IP);
    QosManager.getInstance().init(context, olWatcher, realIp, qosUrl);

    LogUtils.i(TAG, "[QosHelper][initQos] OTT Qos init xml");
  }

  /**
   * 首次封装 qos 参数
   */
  public QosInfo setQosInfo(ConcurrentHashMap<String, String> playParamMap, int seekCount,
      long seekEndTime, String vvid) {
    // playParamMap.get returns null for keys the messenger never writes, such as appname and
    // channel_id, and that null goes straight to setParam.
    QosInfo qosInfo = new QosInfo();
    qosInfo.setParam(QosInfo.MAC, ProtocolNetworkUtils.getFxMacAddress());
    qosInfo.setParam(QosInfo.USER_TYPE, playParamMap.get("userType")); // 用户类型
    qosInfo.setParam(QosInfo.APP_ID, playParamMap.get("appid"));
    qosInfo.setParam(QosInfo.APP_PLATFORM, playParamMap.get("appplt"));
    qosInfo.setParam(QosInfo.TERMINAL_TYPE, "21");// 固定值
    qosInfo.setParam(QosInfo.APP_CHANNEL_ID, playParamMap.get("app_channel_id"));
    qosInfo.setParam(QosInfo.VVID, vvid);
    qosInfo.setParam(QosInfo.QOS_TYPE, playParamMap.get("qosType"));
    qosInfo.setParam(QosInfo.FT, playParamMap.get("qosFt"));
    qosInfo.setParam(QosInfo.TRACE_ID, playParamMap.get("traceId"));
    qosInfo.setParam(QosInfo.TYPE_NAME, playParamMap.get("qosTypeName"));
    qosInfo.setParam(QosInfo.APP_NAME, playParamMap.get("appname"));//应用名称
    // An explicit map entry wins. Without one, a non-empty serial number is used, otherwise the
    // MAC address; SERIAL below follows the same rule.
    if (playParamMap.containsKey("device")) {
      qosInfo.setParam(QosInfo.DEVICE_ID, playParamMap.get("device")); // 设备号
    } else {
      qosInfo.setParam(QosInfo.DEVICE_ID,
          !TextUtils.isEmpty(SystemUtil.getSerialNumber()) ? SystemUtil.getSerialNumber()
              : ProtocolNetworkUtils.getFxMacAddress());
    }
    if (playParamMap.containsKey("serial")) {
      qosInfo.setParam(QosInfo.SERIAL, playParamMap.get("serial")); // 序列号
    } else {
      qosInfo.setParam(QosInfo.SERIAL,
          !TextUtils.isEmpty(SystemUtil.getSerialNumber()) ? SystemUtil.getSerialNumber()
              : ProtocolNetworkUtils.getFxMacAddress());
    }
    qosInfo.setParam(QosInfo.OS_TYPE, "0");
    qosInfo.setParam(QosInfo.KERNEL_OWNER, "2");
    qosInfo.setParam(QosInfo.SYSTEM_VERSION, SystemUtil.getSystemPropty("ro.product.version")); // 系统版本
    if (playParamMap.containsKey("rom_channel")) {
      qosInfo.setParam(QosInfo.ROM_CHANNEL, playParamMap.get("rom_channel")); // 系统渠道
    } else {
      qosInfo.setParam(QosInfo.ROM_CHANNEL, SystemUtil.getRomChannel());
    }
    if (playParamMap.containsKey("device_type")) {
      qosInfo.setParam(QosInfo.DEVICE_TYPE, playParamMap.get("device_type"));//设备型号
    } else {
      qosInfo.setParam(QosInfo.DEVICE_TYPE, SystemUtil.getDevice());//设备型号
    }
    qosInfo.setParam(QosInfo.CHANNEL_ID, playParamMap.get("channel_id"));
    qosInfo.setParam(QosInfo.VID, playParamMap.get("vid"));//视频 ID
    qosInfo.setParam(QosInfo.VIDEO_NAME, playParamMap.get("vName"));//视频名
    qosInfo.setParam(QosInfo.VIDEO_TYPE, playParamMap.get("vt"));//视频类型

    qosInfo.setSeekDuration(seekEndTime);
    qosInfo.setSeekCount(seekCount);

    LogUtils.i(TAG, "[QosHelper][setQosInfo] OTT Qos qosInfo = " + qosInfo.toString());

    return qosInfo;
  }

  /**
   * Refreshes only the per-video fields plus the play state. If either input is null, the QosInfo
   * is returned unchanged.
   */
  public QosInfo setChangeParam(QosInfo qosInfo, ConcurrentHashMap<String, String> playParamMap, String vvid) {
    if (qosInfo == null || playParamMap == null) {
      return qosInfo;
    }

    qosInfo.setParam(QosInfo.VVID, vvid);
    qosInfo.setParam(QosInfo.USER_TYPE, playParamMap.get("userType")); // 用户类型
    qosInfo.setParam(QosInfo.QOS_TYPE, playParamMap.get("qosType"));
    qosInfo.setParam(QosInfo.FT, playParamMap.get("qosFt"));
    qosInfo.setParam(QosInfo.TRACE_ID, playParamMap.get("traceId"));
    qosInfo.setParam(QosInfo.TYPE_NAME, playParamMap.get("qosTypeName"));
    qosInfo.setParam(QosInfo.CHANNEL_ID, playParamMap.get("channel_id"));
    qosInfo.setParam(QosInfo.VID, playParamMap.get("vid"));//视频 ID
    qosInfo.setParam(QosInfo.VIDEO_NAME, playParamMap.get("vName"));//视频名
    qosInfo.setParam(QosInfo.VIDEO_TYPE, playParamMap.get("vt"));//视频类型
    // getmQosinfo runs before onStatus, so this is the status of the previous report, not the one
    // about to be sent.
    qosInfo.setPlayState(mPlayState); //播放状态

    LogUtils.i(TAG, "[QosHelper][setChangeParam] set current playState is " + mPlayState);

    return qosInfo;
  }

  /**
   * This overwrites rather than adds, because the messenger passes its running totals. The values
   * drop back to 0 only when code 3 zeroes them there.
   */
  public QosInfo setBuffer(QosInfo qosInfo, long seekEndTime, int seekCount) {
    if (qosInfo == null) {
      return qosInfo;
    }

    qosInfo.setSeekDuration(seekEndTime);//拉动时长
    qosInfo.setSeekCount(seekCount);//拉动次数

    return qosInfo;
  }

  /**
   * Exceptions from QosManager are logged and swallowed, and mPlayState then keeps its old value
   * because the assignment at the end is skipped.
   */
  public void onStatus(int playState, QosInfo qosInfo, boolean isFtEnd) {
    if (!init || qosInfo == null) {
      LogUtils.d(TAG, "[QosHelper][onStatus] OTT Qos no send because init=" + init + "  info is " +
          "null " + (qosInfo == null));
      return;
    }
    if (olWatcher == null) {
      olWatcher = new OnlineWatcher(3000);
    }
    // The watcher shared with QosManager gets the current offset and ip before any callback fires.
    olWatcher.offset = qosInfo.getOffset();
    olWatcher.ip = qosInfo.getIp();

    try {
      // PLAY_START and PLAY_STOP are sent whether or not sendStart is set. Stop and finish both go
      // through onStop, and the status number tells them apart.
      if (playState == STATUS_PLAY_START) {  // 上报播放数据
        LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status start = " + playState + " info = " +
            qosInfo.toString());
        QosManager.getInstance().onPlayStart(qosInfo, STATUS_PLAY_START, isFtEnd);
      } else if (playState == STATUS_PLAY_PAUSE && sendStart) {  // 上报暂停数据
        LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status pause = " + playState + " info = " +
            qosInfo.toString());
        QosManager.getInstance().onPlayEvent(STATUS_PLAY_PAUSE);
      } else if (playState == STATUS_PLAY_STOP) {  // 上报停止播放数据
        LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status stop = " + playState + " info = "
            + qosInfo.toString());
        QosManager.getInstance().onStop(qosInfo, playState);
      } else if (playState == STATUS_PLAY_FINISH && sendStart) {  // 上报播放结束
        LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status finish = " + playState + " info = "
            + qosInfo.toString());
        QosManager.getInstance().onStop(qosInfo, playState);
      } else if (playState == STATUS_BUFFER_START && sendStart) {  // 上报 buffer 数据
        LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status bufferStart = " + playState + " info "
            + "= " + qosInfo.toString());
        QosManager.getInstance().onBufferStart(playState);
      } else if (playState == STATUS_BUFFER_END && sendStart) {  // 上报 buffer 结束数据
        LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status bufferEnd = " + playState + " info "
            + "= " + qosInfo.toString());
        QosManager.getInstance().onPlayEvent(playState);
      } else if (playState == STATUS_NEW_START || playState == STATUS_INIT_START) {
        LogUtils.i(TAG,
            "[QosHelper][onStatus] OTT Qos status newStart = " + playState + " info = " + qosInfo
                .toString());
        sendStart = true;
        QosManager.getInstance().onNewStart(playState);
      } else if (playState == STATUS_PLAY_PREPARED) {  // 上报视频加载完成数据
        LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status prepare = " + playState + " info = "
            + qosInfo.toString());
        QosManager.getInstance().onPrepared(playState);
      } else if (playState == STATUS_PLAY_SEEK) {  // 上报 Seek 数据，不更新当前播放状态
        LogUtils.i(TAG,
            "[QosHelper][onStatus] OTT Qos status seek = " + playState + " info = " + qosInfo
                .toString());
        QosManager.getInstance().onSeek(qosInfo, mPlayState);
        return;
      }
      // This is reached for every status that passed the init check, including those no branch
      // sent.
      this.mPlayState = playState;
    } catch (Exception e) {
      LogUtils.d(TAG, "[QosHelper][onStatus] Qos send error with exception:" + e.toString());
    }
  }
}
