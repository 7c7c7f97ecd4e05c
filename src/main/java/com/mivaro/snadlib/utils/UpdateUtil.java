/*
 * Downloads an update file with OkHttp into a ".temp" sibling file and renames it to its final
 * name once the body is fully written. Progress, completion and failure are posted to the main
 * looper for the UpdateListener. The temp file's modification time acts as a lock: it is refreshed
 * after each chunk, and a new download of the same name is skipped while that time is under 20
 * seconds old. installApk then passes the finished file to the system package installer.
 */
package com.mivaro.snadlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.mivaro.snadlib.net.okhttp.HttpsUtils;
import com.mivaro.snadlib.net.okhttp.cookie.CookieJarManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateUtil {
    private static volatile UpdateUtil instance;
    private OkHttpClient okHttpClient;
    /**
     * Bound to the main looper, so listener callbacks arrive on the UI thread whichever OkHttp
     * worker thread ran the download.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    public HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null); //设置证书的参数
    private String UPDATE_PATH = Environment.getExternalStorageDirectory() + "/Suning/carmall/update";
    private UpdateUtil(){
        okHttpClient = new OkHttpClient.Builder().followSslRedirects(true)
                .cookieJar(CookieJarManager.getCookieJar())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .build();
    }
    public static UpdateUtil getInstance(){
        if (instance == null){
            synchronized (UpdateUtil.class){
                if (instance == null){
                    instance = new UpdateUtil();
                }
            }
        }
        return instance;
    }

    /**
     * onDownloadStart fires on the calling thread before any checks. It is reported even when the
     * method later returns early because of a recent temp file or a failed file creation.
     */
    public void download (String url, String name, final UpdateListener listener){
        if (listener != null) {
            listener.onDownloadStart();
        }
        final String temp = ".temp";
        final String fileName = FileUtil.UPDATE_PATH + "/"+ name;
        File mediaFile = FileUtil.getFile(fileName);
        if (mediaFile != null && mediaFile.exists()) {
            mediaFile.delete();
        }
        File videoFile = FileUtil.getFile(fileName + temp);
        if (videoFile != null) {
            // 临时文件在20s内有写入，视为正在下载，不重复请求
            if ((System.currentTimeMillis() - videoFile.lastModified()) < 20 * 1000) {
                LogUtil.d("video:", "temp video 文件写入时间在20s之内");
                return;
            }
        }
        final File file = FileUtil.createFile(fileName + temp);
        if (file == null){
            return;
        }
        // Stamping the new temp file now makes a second call with the same name within 20 s return
        // early instead of starting a parallel request.
        file.setLastModified(System.currentTimeMillis());
        Request request = new Request.Builder()
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                file.delete();
                handler.post(() -> {
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[4096];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        // Thrown inside the try, so a non-2xx reply takes the same cleanup path as
                        // a read error: the temp file is deleted and onDownloadFailed is posted.
                        throw new IOException("Unexpected code " + response.code());
                    }
                    is = response.body().byteStream();
                    final long total = response.body().contentLength();
                    long sum = 0;
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        final long finalSum = sum;
                        // For example, with total 8192 and sum 2048 after the first read, progress
                        // is 25. The int cast drops any fraction.
                        final int progress = (int)(sum * 1.0f / total * 100);
                        handler.post(() -> {
                            if (listener != null) {
                                listener.updateDownloadProgress(progress, total, finalSum);
                            }
                        });
                        // Touching the temp file after every chunk keeps it inside the 20 s
                        // window, so a repeated call does not restart an active download.
                        file.setLastModified(System.currentTimeMillis());
                    }
                    fos.flush();
                    final File apkFile = FileUtil.createFile(fileName);
                    // The destination is created through FileUtil first, then the finished temp
                    // file is renamed onto it, and that File is passed to onDownloadComplete.
                    file.renameTo(apkFile);
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onDownloadComplete(apkFile);
                        }
                    });
                } catch (Exception e) {
                    try {
                        file.delete();
                    }catch (Exception e1){

                    }
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onDownloadFailed();
                        }
                    });
                } finally {
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                }
            }
        });
    }
    /**
     * installApk:安装 APP.
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.mivaro.snadlib.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface UpdateListener{
        void onDownloadStart();
        void updateDownloadProgress(int progress, long totalSize, long downloadSize);
        void onDownloadComplete(File file);
        void onDownloadFailed();
    }
}
