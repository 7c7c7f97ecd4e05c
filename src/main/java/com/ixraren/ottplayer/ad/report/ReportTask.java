/*
 * A Runnable that builds the report's url and GETs it without cookies on whatever thread runs it,
 * then logs the status; a null url sends nothing.
 */
package com.ixraren.ottplayer.ad.report;

import android.content.Context;

import com.ixraren.ottplayer.ad.utils.HttpUtils;
import com.ixraren.protocols.utils.LogUtils;

/**
 * Sends one ad report to its url.
 */
final class ReportTask implements Runnable {
    private final AdReportBase report;
    private final Context context;

    ReportTask(AdReportBase report, Context context) {
        this.report = report;
        this.context = context;
    }

    @Override
    public void run() {
        String url = report.buildBipUrl();
        if (url != null) {
            // The reply body is discarded, and only its status code, or -1 on failure, is logged.
            LogUtils.d("AD_HTTP:", "report " + url + " answered " + HttpUtils.httpGetForAD(context, url, false).getErrorCode());
        }
    }
}
