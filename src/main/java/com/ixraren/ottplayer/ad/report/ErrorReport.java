/*
 * Error report whose annotated fields the base class adds as query parameters behind this base
 * URL. Int fields at 0 and empty strings are left out, so cnt appears only after setCount has been
 * given a nonzero value.
 */
package com.ixraren.ottplayer.ad.report;

public final class ErrorReport extends AdReportBase {
  private static final long serialVersionUID = 5034214521909979L;
  @ReportParam(name = "et")
  private int eventType;
  @ReportParam(name = "cnt")
  private int count;//仅用于jp请求失败的错误日志,count=1表示重试3次均失败
  @ReportParam(name = "rqul")
  private String requestUrl;//请求的url地址
  @ReportParam(name = "rqcd")
  private String requestCode;//请求的错误码

  public final void setEventType(int type) {
    eventType = type;
  }

  public final void setCount(int mCount) {
    this.count = mCount;
  }

  /**
   * 请求失败的地址
   */
  public final void setRequestUrl(String url) {
    this.requestUrl = url;
  }

  public final void setRequestCode(String code) {
    this.requestCode = code;
  }

  @Override
  public final String getBaseUrl() {
    return "http://data.ads-monitor.example/err/1.html?";
  }
}
