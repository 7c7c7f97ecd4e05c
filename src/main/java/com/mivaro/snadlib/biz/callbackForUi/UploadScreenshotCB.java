/*
 * Callback for a screenshot upload request, receiving either the parsed upload response or an
 * error message string.
 */
package com.mivaro.snadlib.biz.callbackForUi;

import com.mivaro.snadlib.net.http.responses.screenshot.UploadScreenShotRespData;

public interface UploadScreenshotCB {
    /**
     * 上传截屏请求成功的回调
     *
     * @param screenshotRespData 响应的实体
     */
    void onUploadScreenshotSucess(UploadScreenShotRespData screenshotRespData);

    /**
     * 上传截屏请求失败的回调
     *
     * @param errCodemsg
     */
    void onUploadScreenshotFail(String errCodemsg);
}
