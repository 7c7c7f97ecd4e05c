/*
 * Holds one playback's statistics values in plain fields. The VideoProps constructor copies the
 * identity and descriptive values; counters, timings and DRM values are left at Java defaults
 * until assigned. toString renders the fields as one readable line for logging.
 */
package com.ixraren.statistic.play;

import com.ixraren.statistic.VideoProps;

public class StatisticsParams {

  public long playerFsmStartedTime;//播放开始时间
  public int seekCount;//seek次数
  public long playPauseDuration;//暂停时长
  public long loadTime;//加载时长
  String videoId;//视频id
  int ft;
  String cdnIP;
  String vvid;
  int bwType;
  String playType;
  String typeId;
  long playPreparedTime;//视频prepare事件
  long adPlayDuration;
  String errorCode;
  String userType;
  String videoName;//视频名称
  String sdkName;
  public String collectionId;
  public String collectionTitle;
  boolean isDrm;
  int drmLicense;
  int drmErrorCode;
  long drmLicenseTime;
  String drmNemoId;
  public String extraInfo;
  int thirdParty;
  public int typeCode;

  /**
   * Leaves every field at its default, so numbers read 0, booleans false and strings null until
   * assigned.
   */
  public StatisticsParams() {
  }

  /**
   * A null VideoProps is accepted and gives the same all-default object as the no-argument
   * constructor. Otherwise, references are copied field by field, and several names differ between
   * the two types: currentFt goes to ft, type to typeId, mediaType to typeCode, title to videoName
   * and extra to extraInfo.
   */
  public StatisticsParams(VideoProps params) {
    if (params != null) {
      videoId = params.videoId;
      ft = params.currentFt;
      cdnIP = params.cdnIP;
      vvid = params.vvid;
      bwType = params.bwType;
      // Concatenating with an empty string turns playType into text, so a value of 3 is stored as
      // "3".
      playType = "" + params.playType;
      typeId = params.type;
      typeCode = params.mediaType;
      userType = params.userType;
      videoName = params.title;
      sdkName = params.sdkName;
      collectionId = params.collectionId;
      collectionTitle = params.collectionTitle;
      extraInfo = params.extra;
    }
  }

  /**
   * The output leaves out loadTime, extraInfo and typeCode, and its labels sdkNm, collecionid and
   * collecionTitle differ from the field names, which matters to anyone searching these logs.
   */
  @Override public String toString() {
    return "StatisticsParams{" +
        "playerFsmStartedTime=" + playerFsmStartedTime +
        ", seekCount=" + seekCount +
        ", playPauseDuration=" + playPauseDuration +
        ", videoId='" + videoId + '\'' +
        ", ft=" + ft +
        ", cdnIP='" + cdnIP + '\'' +
        ", vvid='" + vvid + '\'' +
        ", bwType=" + bwType +
        ", playType='" + playType + '\'' +
        ", typeId='" + typeId + '\'' +
        ", playPreparedTime=" + playPreparedTime +
        ", adPlayDuration=" + adPlayDuration +
        ", errorCode='" + errorCode + '\'' +
        ", userType='" + userType + '\'' +
        ", videoName='" + videoName + '\'' +
        ", sdkNm='" + sdkName + '\'' +
        ", collecionid='" + collectionId + '\'' +
        ", collecionTitle='" + collectionTitle + '\'' +
        ", isDrm=" + isDrm +
        ", drmLicense=" + drmLicense +
        ", drmErrorCode=" + drmErrorCode +
        ", drmLicenseTime=" + drmLicenseTime +
        ", drmNemoId='" + drmNemoId + '\'' +
        ", thirdParty=" + thirdParty +
        '}';
  }
}
