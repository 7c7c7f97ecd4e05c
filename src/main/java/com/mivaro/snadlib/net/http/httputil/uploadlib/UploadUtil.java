/*
 * Factory entry point for uploads: each call returns a new builder, FormUploadBuilder or
 * DirectUploadBuilder, and no state is kept between calls.
 */
package com.mivaro.snadlib.net.http.httputil.uploadlib;

import com.mivaro.snadlib.net.http.httputil.uploadlib.upload.DirectUploadBuilder;
import com.mivaro.snadlib.net.http.httputil.uploadlib.upload.FormUploadBuilder;

public class UploadUtil {

    public static FormUploadBuilder initFormUpload() {
        return new FormUploadBuilder();
    }

    public static DirectUploadBuilder initUpload() {
        return new DirectUploadBuilder();
    }

}
