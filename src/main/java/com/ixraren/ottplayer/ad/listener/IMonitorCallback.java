/*
 * Reports the outcome of each tracking request along with its ad and url: an HTTP failure with its
 * code and message, or a completed send.
 */
package com.ixraren.ottplayer.ad.listener;

import com.ixraren.ottplayer.ad.entity.VastAdInfo;

/**
 * Outcome of a monitoring (tracking) request.
 */
public interface IMonitorCallback {
    void requestAdHttpError(VastAdInfo vastAdInfo, String url, String code, String message);

    void onTrackingSend(VastAdInfo vastAdInfo, String url, String urlType);
}
