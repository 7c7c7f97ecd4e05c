/*
 * Buffers log lines in memory, appends them to rotating .log files, packs each finished log with
 * packageInfo.json into a zip, and uploads or prunes those zips. writeLog feeds logBuffer;
 * writeToFile clears it and appends on the IO executor; a file of 500 KB or a forced flush goes
 * through zipFile, addZip and trimOldZips, then archiveFile. All state is static and shared.
 * ZIP_LOCK guards zipFiles and totalZipSize together. init must set the directories before any
 * file work; writeLog calls it on first use.
 */
package logging.file;

import android.content.Context;
import android.util.Log;

import com.monitor.sdk.MonitorCore;
import com.monitor.sdk.common.DeviceInfo2;
import com.monitor.sdk.common.Logger2;
import com.monitor.sdk.support.JsonUtils;
import app.monitor.executor.SafeRunnable;
import app.monitor.executor.ThreadPools;
import com.monitor.sdk.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

import org.json.JSONStringer;

public final class LogFileManager {
    public static String baseDir; // 目录 用于存放Log日志文件以及打包后的ZIP文件
    public static String logDir;
    public static String zipDir;

    public static long cutoffTime; // 文件归档清理阀时间
    public static long totalZipSize; // 压缩文件总大小
    /**
     * Null means upload is still undecided; isUploadEnabled treats null as false.
     */
    public static Boolean uploadEnabled;
    /**
     * Set before the null-context check, so a failed init is never retried by writeLog.
     */
    public static boolean initialized = false;
    /**
     * Starts true so the first zip in a process rewrites packageInfo.json; zipFile clears it after
     * writing.
     */
    public static boolean packageInfoDirty = true;

    /**
     * Reused by getLogFile until it is missing, unwritable or has reached MAX_FILE_SIZE.
     */
    public static File currentLogFile;

    /**
     * Pending text not yet written; appended under its own monitor in writeLog and emptied by
     * writeToFile.
     */
    public static final StringBuffer logBuffer = new StringBuffer();
    /**
     * Zips oldest first once trimOldZips sorts a fresh listing; addZip appends new ones at the
     * end.
     */
    public static List<File> zipFiles = new ArrayList<File>();

    private static final int LOG_BUFFER_SIZE = 15 * 1024; // 日志缓冲区缓存大小
    private static final int MAX_ONE_LOG_LEN = 4000; // 一条日志最大长度
    private static final int MAX_ZIP_SIZE = 10 * 1024 * 1024; // 压缩文件总大小上限
    private static final int MAX_FILE_SIZE = 500 * 1024; // 单个日志文件大小上限
    private static final String LOG_SUFFIX = ".log";
    private static final int LOG_OVERDUE_DAYS = 3;
    // 与字符串常量".zip"共用同一个锁对象
    private static final String ZIP_LOCK = ".zip";

    /**
     * Clamps days to 1..7, so 0 becomes 1 and 10 becomes 7, then derives cutoffTime from it.
     */
    public static synchronized void init(Context context, int days) {
        initialized = true;
        if (context == null) {
            return;
        }

        if (days <= 0) {
            days = 1;
        } else if (days > 7) {
            days = 7;
        }

        try {
            // With the default of 3 days this is now minus 259,200,000 ms.
            cutoffTime = DeviceInfo2.currentTimeMillis() - 1000L * 60L * 60L * 24L * days; // 最大保留时间
            baseDir = StringUtils.getRootDir(context, null).getAbsolutePath();
            logDir = baseDir + File.separator + "ct_log";
            zipDir = baseDir + File.separator + "ct_log_zips";
            trimOldZips();
            // Zips any logs left from an earlier run; each one also passes through addZip and
            // trimOldZips.
            processLogDir();
        } catch (Throwable t) {
            Logger2.error("ct0000.ct0001.ct0000.ct0007.ct0000", "initLogPath failed: " + Log.getStackTraceString(t), new Object[0]);
        }
    }

    /**
     * Does nothing while upload is off. A zip is deleted only when upload returns true; otherwise
     * it stays in zipFiles for the next flushZips.
     */
    public static void archiveFile(final File file) {
        if (file == null || StringUtils.isFalse(file.exists())) {
            return;
        }

        if (isUploadEnabled()) {
            ThreadPools.getUploadExecutor().execute(new SafeRunnable() {
                @Override
                public void doWork() {
                    // Files not ending in .zip skip the upload and are just deleted.
                    if (StringUtils.isFalse(file.getName().endsWith(".zip")) || MonitorCore.getInstance().getUploader().upload(file)) {
                        removeZip(file, true);
                    }
                }
            });
        }
    }

    /**
     * Returns null for a non-.log file, for a log older than cutoffTime (which is also deleted),
     * or on any failure.
     */
    public static File zipFile(File logFile) {
        try {
            if (logFile == null || !logFile.exists() || StringUtils.isFalse(logFile.getName().endsWith(LOG_SUFFIX))) {
                return null;
            }

            // 判断文件是否是在合适的时间范围内
            long ts = StringUtils.parseTime(logFile.getName().replace(LOG_SUFFIX, ""));
            if (ts < cutoffTime) {
                Logger2.info("ct0000.ct0001.ct0000.ct0007.ct0000", "日志文件不符合要求，进行删除", new Object[0]);
                StringUtils.deleteFile(logFile);
                return null;
            }
        } catch (Throwable th) {
            return null;
        }

        try {
            File packageInfoFile = new File(baseDir + "/" + "packageInfo.json");
            // Rewritten when the file is missing or the flag is set, so each archive carries
            // current package info.
            if (!packageInfoFile.exists() || packageInfoDirty) { // 保存packageInfo.json文件
                packageInfoDirty = false;
                Map<String, String> map = MonitorCore.getInstance().getPackageInfo().toMap();
                JSONStringer jSONStringer = new JSONStringer();
                JsonUtils.writeMap(jSONStringer, map);
                StringUtils.writeText(jSONStringer.toString(), packageInfoFile, false);
            }

            Vector<File> v = new Vector<File>();
            v.add(packageInfoFile);
            v.add(logFile);

            File zipFile = StringUtils.createZipFile(zipDir, MonitorCore.getInstance().getZipFileName());
            Collection fileCollection = Collections.list(v.elements());
            // The close in finally runs even if addToZip throws, so the stream is not left open.
            ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), 1024 * 1024));
            try {
                Iterator iter = fileCollection.iterator();
                while (iter.hasNext()) {
                    File file = (File) iter.next();
                    StringUtils.addToZip(file, zipout, "");
                }
            } finally {
                zipout.close();
            }
            Logger2.info("zipFile", "zipFile name:" + zipFile.getAbsolutePath(), new Object[0]);
            // An empty zip returns null and leaves the log in place; only a non-empty zip deletes
            // the log and is counted.
            if (zipFile.length() != 0) {
                StringUtils.deleteFile(logFile);
                addZip(zipFile);
                return zipFile;
            }
        } catch (Throwable t) {
            Logger2.error("ct0000.ct0001.ct0000.ct0007.ct0000", "文件压缩失败: " + Log.getStackTraceString(t), new Object[0]);
        }
        return null;
    }

    /**
     * Lazily loads the total size and file list when they are zero or empty. It then walks the
     * zips oldest first, deleting each while the total is at or above MAX_ZIP_SIZE or the zip is
     * older than cutoffTime. It stops at the first zip that is under the limit and not expired.
     * For example, with 11 MB total, a 2 MB oldest zip is deleted, leaving 9 MB.
     */
    public static void trimOldZips() {
        if (StringUtils.isEmpty(zipDir)) {
            return;
        }

        synchronized (ZIP_LOCK) {
            if (totalZipSize <= 0) {
                totalZipSize = StringUtils.getFolderSize(new File(zipDir));
            }

            if (zipFiles.size() <= 0) {
                List<File> files = StringUtils.listFiles(zipDir, new ArrayList<File>());
                if (files.size() > 0) {
                    Collections.sort(files, new FileNameComparator());
                }
                zipFiles = files;
            }

            Iterator<File> it = zipFiles.iterator();
            while (it.hasNext()) {
                File file = it.next();
                if (totalZipSize < MAX_ZIP_SIZE) {
                    boolean expired = false;
                    try {
                        // Formatting cutoffTime as yyyyMMddHHmmssSSS gives a 17-digit number. It
                        // compares numerically with the name's prefix before the first "_", the
                        // same 17 characters FileNameComparator sorts on.
                        long cutoff = Long.parseLong(DeviceInfo2.formatTime("yyyyMMddHHmmssSSS", cutoffTime));
                        long ts = Long.parseLong(file.getName().substring(0, file.getName().indexOf("_")));
                        long d = ts - cutoff;
                        if (d < 0) {
                            expired = true;
                        }
                    } catch (Exception ex) {
                    }
                    // 未超出总大小且文件未过期时停止清理
                    if (!expired) {
                        break;
                    }
                }
                // Passes false because it.remove() drops the entry; removing through the list here
                // would break the iterator.
                removeZip(file, false);
                it.remove();
            }

        }

    }

    /**
     * Iterates a copy because upload tasks remove entries from zipFiles on another thread.
     */
    public static void flushZips() {
        if (StringUtils.isFalse(isUploadEnabled()) || zipFiles.isEmpty()) {
            return;
        }

        synchronized (ZIP_LOCK) {
            for (File zip : new ArrayList<File>(zipFiles)) {
                archiveFile(zip);
            }
        }
    }

    /**
     * Zips each .log file and deletes every entry that is neither .log nor .json. A .json file
     * makes zipFile return null, so it stays in place.
     */
    public static void processLogDir() {
        if (StringUtils.isEmpty(logDir)) {
            return;
        }

        final File dir = new File(logDir);
        // Reads as: the path exists and is not a plain file.
        if (!StringUtils.isFalse(dir.exists()) && !dir.isFile()) {
            File[] files = dir.listFiles();
            if (files == null) {
                Logger2.errorMessage("文件路径异常");
                return;
            }

            for (File file : files) {
                if (file.getName().endsWith(LOG_SUFFIX) || file.getName().endsWith(".json")) {
                    zipFile(file);
                } else {
                    StringUtils.deleteFile(file);
                }
            }
        }
    }

    /**
     * 写入日志文件
     */
    public static void writeLog(String text) {

        // init has already set initialized, so this recursive call runs once and goes straight to
        // buffering.
        if (!initialized) {
            init(MonitorCore.appContext, LOG_OVERDUE_DAYS);
            writeLog(text);
            return;
        }

        String log;
        try {
            // 限制写入文本大小, 超过最大自动掐断
            String compute = text;
            int length = compute.length();
            // A 5,000-character text is cut to its first 4,000 characters plus "...", giving 4,003
            // characters.
            if (length > MAX_ONE_LOG_LEN) {
                compute = compute.substring(0, MAX_ONE_LOG_LEN) + "...";
                Logger2.warn("ct0000.ct0001.ct0000.ct0007.ct0000", "字符过长，会被截断(单条字符长度上限: " + MAX_ONE_LOG_LEN + ")", new Object[0]);
            }

            // 如果是大于1行，则合并成一行
            String pattern = "[\r\n]{1,2}";
            if (compute.contains("\r") || compute.contains("\n")) {
                compute = compute.replaceAll(pattern, " | ");
                Logger2.warn("ct0000.ct0001.ct0000.ct0007.ct0000", "字符串存在换行符以|替换整合在一行中进行上传", new Object[0]);
            }

            final String time = DeviceInfo2.currentTimeString();
            // One entry per line: timestamp, tab, text.
            log = String.format("%s\t%s\n", time, compute);
        } catch (Throwable t) {
            Logger2.exception("ct0000.ct0001.ct0000.ct0007.ct0000", t);
            // On failure an empty string is appended, so nothing is added.
            log = "";
        }

        synchronized (logBuffer) {
            logBuffer.append(log);
            // 判断日志大小写进日志，否则进行缓存
            if (logBuffer.length() >= LOG_BUFFER_SIZE) {
                writeToFile(logBuffer.toString(), false);
            }
        }
    }

    /**
     * 保存文本文件
     */
    public static void writeToFile(final String content, final boolean sudoFlush) {
        // Empty content returns early without clearing the buffer.
        if (StringUtils.isEmpty(content)) {
            Logger2.error("ct0000", "不支持写入空文本", new Object[0]);
            return;
        }
        // Cleared synchronously, while writeLog still holds the lock, before the asynchronous
        // write; content already holds the text.
        logBuffer.setLength(0);
        ThreadPools.getIoExecutor().execute(new SafeRunnable() {

            @Override
            public void doWork() {
                try {
                    File logFile = getLogFile();
                    if (logFile == null) {
                        return;
                    }

                    StringUtils.writeText(content, logFile, true);
                    // sudoFlush forces zipping regardless of size. zipFile deletes the log, so the
                    // next getLogFile call starts a new file.
                    if (logFile.length() >= MAX_FILE_SIZE || sudoFlush) {
                        archiveFile(zipFile(logFile));
                    }
                } catch (Throwable t) {
                    Logger2.error(getTag(), "write to File failure: " + Log.getStackTraceString(t), new Object[0]);
                }
            }
        });
    }

    public static boolean isUploadEnabled() {
        return uploadEnabled != null && uploadEnabled;
    }

    /**
     * Creates logDir if needed. Whenever rotation is due, it names a new file as the current
     * milliseconds plus .log; the file itself is created by the first write.
     */
    public static File getLogFile() {
        File file = new File(logDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Logger2.error("ct0000.ct0001.ct0000.ct0007.ct0000", "无法创建日志文件路径", new Object[0]);
                return null;
            }
        }

        boolean shouldCreateNewFile = currentLogFile == null || !currentLogFile.exists() || !currentLogFile.canWrite()
                || currentLogFile.length() >= MAX_FILE_SIZE;

        if (shouldCreateNewFile) {
            long time = DeviceInfo2.currentTimeMillis();
            currentLogFile = new File(logDir, (time + LOG_SUFFIX));
        }
        return currentLogFile;
    }

    /**
     * State 2 forces upload on and -1 forces it off. Any other state only decides once, while
     * uploadEnabled is null: 1 turns it on, anything else off. flushZips then sends stored zips if
     * upload is on.
     */
    public static void setUploadState(int state) {
        if (state == 2) {
            uploadEnabled = true;
        } else if (state == -1) {
            uploadEnabled = false;
        } else if (uploadEnabled == null) {
            uploadEnabled = state == 1;
        }
        flushZips();
    }

    public static void addZip(File zipFile) {
        if (zipFile == null || !zipFile.exists() || !zipFile.isFile()) {
            return;
        }

        // trimOldZips runs after the lock is released and takes it again itself.
        synchronized (ZIP_LOCK) {
            totalZipSize += zipFile.length();
            zipFiles.add(zipFile);
        }
        trimOldZips();
    }

    /**
     * Subtracts the length before deleting the file. A missing file returns early and leaves the
     * list and size untouched.
     */
    public static void removeZip(File file, boolean removeFromList) {
        if (file == null || !file.exists() || !file.isFile()) {
            return;
        }

        synchronized (ZIP_LOCK) {
            totalZipSize -= file.length();
        }
        if (removeFromList) {
            synchronized (ZIP_LOCK) {
                zipFiles.remove(file);
            }
        }
        StringUtils.deleteFile(file);
    }

    public static String getTag() {
        return "ct0000";
    }
}
