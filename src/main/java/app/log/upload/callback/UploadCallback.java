/*
 * Callback that reports an upload failure with an integer ID and throwable, or success with the
 * response text.
 */
package app.log.upload.callback;

public interface UploadCallback {
    void onFailure(int callbackID, Throwable throwable);

    void onSuccess(String responseStr);
}
