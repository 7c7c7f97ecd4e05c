/*
 * Empty common supertype of UploadCallback and DownloadCallback, so either listener can be held as
 * one type.
 */
package com.mivaro.snadlib.net.http.httputil.uploadlib.callback;

public interface FileCallback {

}
