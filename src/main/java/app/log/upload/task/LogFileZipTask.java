/*
 * Packages a log directory for upload: it validates the directory, frees space in the
 * cloudyTrace_files cache, writes packageInfo.json into the directory, zips the directory into the
 * cache and checks the zip's size. A zip that passes is stored in config.zipPath and enqueued
 * under sendQueueLogFile through QueueWriter. A SendQueueTask for that queue is then posted to the
 * MonitorCore handler, which hands it to the HTTP pool. Each check reports its outcome through
 * notifyResult. Every path that gets past the cache trim without succeeding deletes whatever zip
 * and packageInfo.json it created.
 */
package app.log.upload.task;

import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceLogFileUploadListener;

import app.base.lang.text.TextBuilder;
import app.log.upload.MonitorCore;
import app.log.upload.config.UploadConfig;
import app.log.upload.monitor.FileCreateTimeComparator;
import app.monitor.executor.SafeRunnable;
import app.monitor.executor.ThreadPools;
import app.log.upload.support.Logger2;
import app.log.upload.support.QueueWriter;
import app.log.upload.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LogFileZipTask implements Runnable {

    /**
     * Supplies dirPath, infoDir, cloudyTrace and urgent, and receives zipPath before the upload
     * parameters are enqueued.
     */
    public UploadConfig config;
    /**
     * Passed on to the SendQueueTask; when null, notifyResult does nothing.
     */
    public CloudytraceLogFileUploadListener uploadListener;

    public LogFileZipTask(UploadConfig config, CloudytraceLogFileUploadListener uploadListener) {
        this.config = config;
        this.uploadListener = uploadListener;
    }

    /**
     * True only for an existing directory whose total size is at most MonitorCore's cacheSize
     * (equal counts as within); a null or missing directory, or an exception, gives false.
     */
    public static boolean isWithinSizeLimit(File dir) {
        boolean isWithin = false;
        try {
            if (dir != null && dir.exists() && dir.isDirectory()) {
                long folderLen = StringUtils.folderSize(dir);
                isWithin = folderLen <= MonitorCore.getInstance().cacheSize;
                Logger2.d("LogFileZipRun", "文件夹大小 " + folderLen + " 缓存区大小：" + MonitorCore.getInstance().cacheSize + (isWithin ? "符合阀值" : "不符合阀值"));
            }
        } catch (Exception e) {
            Logger2.e("LogFileZipRun", e);
        }
        return isWithin;
    }

    /**
     * Results reach the listener only when one is set and cloudyTrace mode is off.
     */
    public final void notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult res) {
        if (uploadListener != null && !config.cloudyTrace) {
            uploadListener.getUploadLogFileResult(res.getCode());
        }
    }

    public final boolean checkFolderSize(File dir) {
        boolean isValid = false;
        try {
            if (dir != null && dir.exists() && dir.isDirectory()) {
                // Measured with a 10 MiB (10485760-byte) cap and 500 as arguments; any value above
                // zero passes.
                long folderLen = StringUtils.limitedFolderSize(dir, 10 * 1024 * 1024, 500);
                isValid = folderLen > 0;
                Logger2.d("LogFileZipRun", "文件夹大小 " + folderLen);
                if (!isValid) {
                    // Zero means EMPTY_DIRECTORY; a negative result is reported as
                    // LOG_FILE_TOO_LARGE.
                    if (folderLen == 0) {
                        notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.EMPTY_DIRECTORY);
                    } else {
                        notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.LOG_FILE_TOO_LARGE);
                    }
                }
            } else {
                notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.FILE_NO_EXIST);
            }
        } catch (Exception e) {
            Logger2.e("LogFileZipRun", e);
        }
        return isValid;
    }

    public final boolean checkZipSize(File zip) {
        boolean isValid = false;
        try {
            if (zip != null && zip.exists() && zip.isFile()) {
                long zipLen = zip.length();
                // Strictly below 5 MiB: a zip of exactly 5242880 bytes fails.
                isValid = zipLen < 5 * 1024 * 1024;
                Logger2.d("LogFileZipRun", "文件大小 " + zipLen);
                if (!isValid) {
                    notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_TOO_LARGE);
                }
            } else {
                notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_FAILED);
            }
        } catch (Exception e) {
            Logger2.e("LogFileZipRun", e);
        }
        return isValid;
    }

    @Override
    public void run() {
        String zipPath = null;
        File zipFile = null;
        String infoPath = null;
        File infoFile = null;
        try {
            String dirPath = config.dirPath;
            File dir = new File(dirPath);
            // Returns before anything is created, so no cleanup is needed; checkFolderSize has
            // already notified.
            if (!checkFolderSize(dir)) {
                Logger2.w("LogFileZipRun", "上传目录不是有效文件夹：" + dirPath);
                return;
            }
            //压缩文件
            if (config.cloudyTrace) {
                zipPath = StringUtils.getDir(MonitorCore.context, "cloudyTrace_files").getAbsolutePath()
                        + File.separator + MonitorCore.getInstance().getCloudyTraceZipName();
            } else {
                zipPath = StringUtils.getDir(MonitorCore.context, "cloudyTrace_files").getAbsolutePath()
                        + File.separator + MonitorCore.getInstance().getZipName(dir.getName());
            }
            //清理缓存目录空间
            String cacheDir = StringUtils.getDir(MonitorCore.context, "cloudyTrace_files").getAbsolutePath();
            File cacheFile = new File(cacheDir);
            // The cache is trimmed before the new zip is written; on false the run ends without
            // notifying the listener.
            boolean isReady = trimOldestFiles(cacheFile);
            if (!isReady) {
                return;
            }
            Logger2.d("LogFileZipRun", "压缩目标文件存在,是个目录");

            String infoContent = config.infoDir;
            // If any of the three names is reserved, infoPath stays null and the
            // PACKAGE_WRITE_FAILED branch runs.
            boolean valid = !StringUtils.isReservedName(infoContent) && !StringUtils.isReservedName(dirPath) && !StringUtils.isReservedName("packageInfo.json");
            if (valid) {
                // Avoids a doubled separator: "/a/logs/" and "/a/logs" both give
                // "/a/logs/packageInfo.json".
                String infoName = dirPath + (dirPath.endsWith("/") ? "" : File.separator) + "packageInfo.json";
                infoPath = StringUtils.writeFile(infoContent, new File(infoName), false);
            }
            Logger2.d("LogFileZipRun", "开始写入" + infoPath);
            // infoFile stays null when no path was written, so the cleanup below skips it; the
            // short-circuit keeps exists() off a null file.
            infoFile = TextUtils.isEmpty(infoPath) ? null : new File(infoPath);
            if (TextUtils.isEmpty(infoPath) || !infoFile.exists()) {
                notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.PACKAGE_WRITE_FAILED);
                Logger2.w("LogFileZipRun", "写入packageInfo失败，path:" + infoPath);
            } else {
                Logger2.d("LogFileZipRun", "写入packageInfo.json成功");

                Logger2.d("LogFileZipRun", "开始压缩文件 " + zipPath);
                // packageInfo.json sits inside the zipped directory, so it travels in the archive.
                StringUtils.zipFiles(dir.getPath(), zipPath);
                zipFile = new File(zipPath);
                if (checkZipSize(zipFile)) {
                    Logger2.d("LogFileZipRun", "压缩成功 " + zipPath);
                    //准备发送
                    config.zipPath = zipPath;
                    QueueWriter.enqueue(MonitorCore.getInstance().getLogDir().toString(), "sendQueueLogFile", config.getParams(), "");

                    // The info file is now inside the zip and can go; the zip itself is kept for
                    // the queued send.
                    StringUtils.deleteFile(infoFile);
                    Logger2.d("LogFileZipRun", "删除packageInfo.json,是否删除成功？" + (!infoFile.exists()));
                    notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_SUCCESS);

                    //延迟 0s-1 分钟，非紧急日志
                    int delay = 0;
                    if (!config.urgent) {
                        // nextInt(60) gives 0 to 59 seconds; a draw of 37 posts the send after
                        // 37000 ms. Urgent logs go out with no delay.
                        delay = new Random().nextInt(60);
                        Logger2.d("LogFileZipRun", "非紧急日志，延迟 " + delay + "s发送");
                    }
                    MonitorCore.getInstance().getHandler().postDelayed(new SafeRunnable() {
                        @Override
                        public void doWork() {
                            ThreadPools.getHttpPool().execute(new SendQueueTask("sendQueueLogFile", uploadListener));
                        }
                    }, delay * 1000);
                    // Returning here skips the cleanup below, which would delete the zip waiting
                    // to be sent.
                    return;
                }
                Logger2.w("LogFileZipRun", "压缩包大小超过限制");
            }
        } catch (Exception e) {
            // Any exception, including one from zipping, is reported as ZIP_FAILED and then falls
            // through to cleanup.
            notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_FAILED);
            Logger2.e("LogFileZipRun", e);
        }
        // Reached after a size, write or zip failure; removes partial output so it does not fill
        // the cache.
        if (zipFile != null) {
            StringUtils.deleteFile(zipFile);
            Logger2.d("LogFileZipRun", "开始删除zip包 " + zipFile + ":" + !zipFile.exists());
        }
        if (infoFile != null) {
            StringUtils.deleteFile(infoFile);
            Logger2.d("LogFileZipRun", "开始删除packageInfo.json: " + infoFile + ":" + !infoFile.exists());
        }
    }

    /**
     * Deletes the first file after sorting by FileCreateTimeComparator, then calls itself again to
     * re-measure, until the directory fits cacheSize (true) or nothing can be deleted (false).
     * With no files, or a failed delete, the recursion stops with false.
     */
    public final boolean trimOldestFiles(File dir) {
        if (!isWithinSizeLimit(dir)) {
            List<File> fileList = StringUtils.listFiles(dir.getAbsolutePath(), new ArrayList<File>());
            if (fileList.size() > 0) {//按创建时间排序
                Collections.sort(fileList, new FileCreateTimeComparator());
            }
            boolean deleteResult = false;
            if (fileList.size() > 0) {
                File file = fileList.get(0);
                Logger2.d(TextBuilder.start("删除创建时间最早的文件：")
                        .append(file.getAbsolutePath())
                        .append(" 创建时间：").append(file.lastModified()).toString());
                deleteResult = file.delete();
            }
            if (deleteResult) {
                return trimOldestFiles(dir);
            }
            return false;

        }
        Logger2.d("LogFileZipRun", "缓存目录大小合格，开始压缩文件放入存储");
        return true;
    }

}
