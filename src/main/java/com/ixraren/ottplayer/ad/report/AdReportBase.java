package com.ixraren.ottplayer.ad.report;

import android.content.Context;
import android.text.TextUtils;

import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ThreadPoolUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 广告日志基类
 */
public abstract class AdReportBase implements Serializable, Cloneable {

  private static final long serialVersionUID = -4689743840631825018L;
  @ReportParam(name = "aci")
  private String adCode;//广告编码
  @ReportParam(name = "vv")
  private String videoId;
  @ReportParam(name = "plf")
  private String platform;//播放平台
  @ReportParam(name = "posId")
  private String positionId;//广告位ID
  @ReportParam(name = "osv")
  private String osVersion;//设备系统版本
  @ReportParam(name = "ver")
  private String version;//播放器版本
  @ReportParam(name = "make")
  private String deviceMake;//设备品牌
  @ReportParam(name = "area")
  private String area;//当前区域

  public final void setAdCode(String adCode) {
    this.adCode = adCode;
  }

  public final void setVideoId(String videoId) {
    this.videoId = videoId;
  }

  public final void setPlatform(String platform) {
    this.platform = platform;
  }

  public final void setPositionId(String positionId) {
    this.positionId = positionId;
  }

  public final void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public final void setVersion(String version) {
    this.version = version;
  }

  public final void setDeviceMake(String deviceMake) {
    this.deviceMake = deviceMake;
  }

  public final void setArea(String area) {
    this.area = area;
  }

  final String buildBipUrl() {
    StringBuffer sb = new StringBuffer();
    try {
      Class clazz = this.getClass();
      List<Field> list = new ArrayList<>();
      list.addAll(Arrays.asList(clazz.getDeclaredFields()));
      Class clazzSup = clazz.getSuperclass();
      if (clazzSup != null) {
        list.addAll(Arrays.asList(clazzSup.getDeclaredFields()));
      }
      for (int i = 0; i < list.size(); i++) {
        Field field = list.get(i);
        if (field.isAnnotationPresent(ReportParam.class)) {
          //允许访问私有属性
          field.setAccessible(true);
          ReportParam column = field.getAnnotation(ReportParam.class);
          Class<?> fieldType = field.getType();
          if (fieldType.equals(int.class)) {
            if (field.getInt(this) != 0) {
              sb.append(column.name()).append("=").append(field.getInt(this)).append("&");
            }
          } else if (fieldType.equals(String.class)) {
            String keyValue = (String) field.get(this);
            if (!TextUtils.isEmpty(keyValue)) {
              String encodeStr;
              try {
                encodeStr = URLEncoder.encode(keyValue, Charset.forName("utf-8").name());
              } catch (UnsupportedEncodingException e) {
                //编码失败时跳过该字段
                continue;
              }
              sb.append(column.name()).append("=").append(encodeStr).append("&");
            }
          }
        }
      }
      if (sb.length() > 1) {
        String resultParams = sb.substring(0, sb.length() - 1);
        String encryptParam = encryptParams(resultParams);
        return getBaseUrl() + encryptParam;
      }
    } catch (Exception e) {
      LogUtils.e("AD_HTTP:", "adlog: get bip url fails:" + e.getMessage());
    }
    return null;
  }

  public final void sendAsync(Context context) {
    ThreadPoolUtil.execute(new ReportTask(this, context));
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  // Shifts each char by a key char, then base64-encodes the result.
  private static String encryptParams(String params) {
    String key = "SECRET_KEY", result = "";
    for (int i = 0, len = params.length(); i < len; i++) {
      result += (char) (params.charAt(i) + key.charAt(i % key.length()));
    }
    if (result.matches("([^\u0000-\u00FF])")) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    char pre = 0, c;
    int b = 0;
    for (int i = 0; i < result.length(); i++) {
      c = result.charAt(i);
      switch (++b % 3) {
        case 0:
          sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(((pre & 15) << 2) | (c >> 6)));
          sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(c & 63));
          break;
        case 1:
          sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(c >> 2));
          break;
        case 2:
          sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(((pre & 3) << 4) | (c >> 4)));
          break;
      }
      pre = c;
    }
    if (b % 3 == 1) {
      sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(((pre & 3) << 4)));
      sb.append("==");
    } else if (b % 3 == 2) {
      sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(((pre & 15) << 2)));
      sb.append("=");
    }
    return sb.toString();
  }

  public abstract String getBaseUrl();
}
