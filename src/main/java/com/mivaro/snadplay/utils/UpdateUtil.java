/*
 * Downloads an update file with OkHttp and can open the system package installer for it. download
 * deletes any earlier final file. It returns early if a ".temp" file was touched within the last
 * 20 seconds, treating that as a download still running. Otherwise it streams the response into
 * the temp file, refreshing the file's timestamp and posting progress, then renames the file to
 * its final name. All listener callbacks except onDownloadStart are posted through a main-looper
 * Handler. installApk opens the file with a view intent, using a FileProvider URI on API 24 and
 * above.
 */
package com.mivaro.snadplay.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.mivaro.snadlib.http.cookie.CookieJarManager;
import com.mivaro.snadlib.utils.FileUtil;
import com.mivaro.snadlib.utils.HttpsUtils;
import com.mivaro.snadlib.utils.LogUtil;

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

    private String UPDATE_PATH = Environment.getExternalStorageDirectory() + "/Suning/carmall/update";

    public HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);
    /**
     * Client shared by every download: 30 s connect and 10 s read/write timeouts, redirects
     * followed, connection failures retried, cookies from CookieJarManager.
     */
    private OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .followSslRedirects(true)
            .cookieJar(CookieJarManager.getCookieJar())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .followRedirects(true)
            .build();

    private static UpdateUtil instance;

    private UpdateUtil() {
    }

    /**
     * Creates the single instance lazily; the check runs under the class lock, so concurrent
     * callers get the same object.
     */
    public static UpdateUtil getInstance() {
        synchronized (UpdateUtil.class) {
            if (instance == null) {
                synchronized (UpdateUtil.class) {
                    if (instance == null) {
                        instance = new UpdateUtil();
                    }
                }
            }
            return instance;
        }
    }


    /**
     * onDownloadStart runs on the thread that calls download; the other callbacks run on the main
     * thread.
     */
    public interface UpdateListener {
        void onDownloadStart();

        void updateDownloadProgress(int progress, long total, long current);

        void onDownloadComplete(File file);

        void onDownloadFailed();
    }

    /**
     * Bound to the main looper so listener callbacks from OkHttp's worker thread run on the UI
     * thread.
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 升级下载
     *
     * @param downloadPath
     * @param uniqueFlag
     * @param listener
     */
    public void download(String downloadPath, String uniqueFlag, UpdateListener listener) {
        if (null != listener) {
            listener.onDownloadStart();
        }

        String filePath = FileUtil.UPDATE_PATH + "/" + uniqueFlag;

        File targetFile = FileUtil.getFile(filePath);

        // Removes the final file left by an earlier download so it can't be taken for the new one.
        if (null != targetFile && targetFile.exists()) {
            //存在则删除
            targetFile.delete();
        }

        targetFile = FileUtil.getFile(filePath + ".temp");

        //如果临时文件存在且已写入时间小于20秒则仍在下载中，由于先删除后一次过写入，所以只会出现临时文件或者最终文件的情况
        if (null != targetFile && (System.currentTimeMillis() - targetFile.lastModified()) < 20 * 1000) {
            LogUtil.d(this, "更新文件写入时间在20s之内");
            return;
        }

        final File tempFile = FileUtil.createFile(filePath + ".temp");
        if (null == tempFile) {
            postDownloadFailed(listener);
            return;
        }

        // Stamps the new temp file at once, so a second call within 20 seconds treats it as in
        // progress even before any bytes arrive.
        tempFile.setLastModified(System.currentTimeMillis());

        //构造请求
        Request request = new Request.Builder()
                .url(downloadPath)
                .build();

        final Call mCall = okHttpClient.newCall(request);

        // Runs asynchronously; both callbacks run on an OkHttp thread, not the caller's.
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                //下载失败
                tempFile.delete();
                postDownloadFailed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //下载成功
                InputStream inputStream = null;
                byte[] temp = new byte[1024 * 4];
                int read = 0;
                long sum = 0;
                try {

                    // A non-2xx status becomes an IOException, so it takes the same
                    // delete-and-report path as stream errors.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }

                    inputStream = response.body().byteStream();
                    final long totalSize = response.body().contentLength();

                    try {

                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                        try {
                            while (true) {
                                read = inputStream.read(temp);
                                if (read == -1) {
                                    break;
                                }

                                fileOutputStream.write(temp, 0, read);
                                sum += read;
                                // Percent of the reported content length; after two 4096-byte
                                // reads of an 8192-byte body, sum is 8192 and percent is 100.
                                final int percent = (int) ((sum * 1.0f / totalSize) * 100);
                                // Copied into a final local because the lambda runs later, while
                                // sum keeps growing.
                                final long currentTotalSize = sum;
                                handler.post(() -> {
                                    if (null != listener) {
                                        listener.updateDownloadProgress(percent, totalSize, currentTotalSize);
                                    }
                                });
                                // Refreshed after each chunk, so the 20-second in-progress check
                                // stays true while data flows.
                                tempFile.setLastModified(System.currentTimeMillis());
                            }
                            fileOutputStream.flush();

                            File finalFile = FileUtil.createFile(filePath);

                            // Moves the finished data to the name without ".temp"; the listener is
                            // then given that final File.
                            tempFile.renameTo(finalFile);

                            handler.post(() -> {
                                if (null != listener) {
                                    listener.onDownloadComplete(finalFile);
                                }
                            });

                        } finally {
                            fileOutputStream.close();
                        }

                    } finally {
                        if (null != inputStream) {
                            inputStream.close();
                        }
                    }

                } catch (Exception e) {
                    try {
                        // Any failure here, whether status, stream or file, deletes the partial
                        // temp file, so the next call is not blocked by the 20-second check, and
                        // then reports failure.
                        tempFile.delete();
                    } catch (Exception e1) {
                    }

                    postDownloadFailed(listener);
                }
            }
        });
    }

    /** Tells the listener, if any, on the main thread that the download failed. */
    private static void postDownloadFailed(UpdateListener listener) {
        handler.post(() -> {
            if (null != listener) {
                listener.onDownloadFailed();
            }
        });
    }

    /**
     * 安装apk
     * @param context
     * @param path
     */
    public static void installApk(Context context, File path) {
        // A null context makes this a no-op.
        if (null == context) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        //Android7.0以上使用provider的方式。
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            // From API 24, plain file URIs can't be passed to other apps, so a content URI from
            // the provider registered as "<package>.provider" is used, and the installer is
            // granted read access to it.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                    path);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//增加读权限

        } else {
            uri = Uri.fromFile(path);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The context may not be an activity, so the installer is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

}
