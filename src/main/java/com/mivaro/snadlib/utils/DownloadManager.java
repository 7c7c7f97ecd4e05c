/*
 * Keeps one process-wide manager that turns URLs into OkDownload tasks, tracks them in a URL-keyed
 * task list and runs them through one serial queue. The queue's shared listener fans lifecycle
 * callbacks out to weakly held listeners and to an optional task view. init must run first,
 * because task creation, file lookup and cleanup all read the static download directory it sets.
 * Files are named by the URL's MD5 plus .mp4, and each completion stores the file's modification
 * time in preferences under that name. Before a task is queued, a completed file whose time no
 * longer matches is deleted so it downloads again. Pause, resume, cancel and status queries all
 * work from the same task list.
 */
package com.mivaro.snadlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadSerialQueue;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.entity.ProgramItemInfo;
import com.mivaro.snadlib.utils.downloader.ITaskView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载工具
 */

public class DownloadManager {
    /**
     * Log tag taken from the library task class's simple name and shared by every log line here.
     */
    private static final String TAG = DownloadTask.class.getSimpleName();
    /**
     * Zero-length array used only as a monitor, guarding the tasks list and the check-then-add
     * sequence in download.
     */
    private byte[] mLock = new byte[0];
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile DownloadManager instance = null;
    /**
     * Weak references let registered listeners be collected; callbacks skip cleared entries, and
     * add and remove purge them; all access synchronizes on this list.
     */
    private final List<WeakReference<OnDownloadListener>> downloadListenerList = new ArrayList<>();
    //下载路径
    private static String DOWNLOAD_PATH;
    //文件存储根路径
    private static String BASE_PATH;
    //下载子目录
    private static final String PATH = "/FileDownload";
    //下载任务列表
    private CopyOnWriteArrayList<DownloadTask> tasks = new CopyOnWriteArrayList<>();
    /**
     * Runs queued tasks one at a time and reports every task to the single listener built in
     * getDownloadListener.
     */
    private DownloadSerialQueue serialQueue;
    /**
     * Held weakly so a registered view can be collected; each view helper checks for null first.
     */
    private WeakReference<ITaskView> taskView;

    /**
     * 获得单例
     */
    public static DownloadManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
        //初始化下载服务
        DownloadDispatcher.setMaxParallelRunningCount(3);
        // The queue gets the shared listener, so every task it runs reports through the same
        // callbacks.
        serialQueue = new DownloadSerialQueue(getDownloadListener());
    }

    /**
     * 初始化
     */
    public static void init(Context context, String downloadPath) {
        // A non-empty explicit path wins; otherwise the directory is storage root plus
        // /FileDownload, e.g. external root + "/FileDownload" when storage is mounted, else the
        // internal files directory + "/FileDownload"; BASE_PATH is set only on this fallback.
        if (downloadPath != null && downloadPath.length() > 0) {
            DOWNLOAD_PATH = downloadPath;
        } else {
            if (isSDCardMounted()) {
                BASE_PATH = Environment.getExternalStorageDirectory().getPath();
            } else {
                BASE_PATH = context.getFilesDir().getPath();
            }
            DOWNLOAD_PATH = BASE_PATH + PATH;
        }
        // Creates the directory and any missing parents when it is not there yet.
        File file = new File(DOWNLOAD_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 判断是否有sd卡
     */
    public static boolean isSDCardMounted() {
        // True only for the exact mounted state; a read-only mount reports a different state and
        // counts as not mounted.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds the one listener used by the serial queue: start, progress, complete, cancel and
     * error go to each live registered listener and then the task view, retry and connected are
     * only logged, and warn only refreshes the view.
     */
    private DownloadListener getDownloadListener() {
        return new DownloadListener3() {
            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
                Log.e(TAG, "--->retry");
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                Log.e(TAG, "--->connected");
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Iterating under the list's lock keeps add and remove from changing it mid-loop;
                // cleared references are skipped here, not removed.
                synchronized (downloadListenerList) {
                    for (WeakReference<OnDownloadListener> onDownloadListenerRef : downloadListenerList) {
                        OnDownloadListener listener = onDownloadListenerRef.get();
                        if (listener != null) {
                            listener.progress(task);
                        }
                    }
                }
                // The view is updated after listeners and outside the listener lock.
                updateTaskView(task);
            }

            @Override
            protected void started(@NonNull DownloadTask task) {
                synchronized (downloadListenerList) {
                    for (WeakReference<OnDownloadListener> onDownloadListenerRef : downloadListenerList) {
                        OnDownloadListener listener = onDownloadListenerRef.get();
                        if (listener != null) {
                            listener.start(task);
                        }
                    }
                }
                updateTaskView(task);
            }

            @Override
            protected void completed(@NonNull DownloadTask task) {
                Log.e(TAG, "--->completed");
                // The modification time is stored before listeners run, so a listener calling
                // isRightFile on completion already sees the saved value.
                doSaveModifyTime(task);
                synchronized (downloadListenerList) {
                    for (WeakReference<OnDownloadListener> onDownloadListenerRef : downloadListenerList) {
                        OnDownloadListener listener = onDownloadListenerRef.get();
                        if (listener != null) {
                            listener.complete(task);
                        }
                    }
                }
                updateTaskView(task);
            }

            @Override
            protected void canceled(@NonNull DownloadTask task) {
                synchronized (downloadListenerList) {
                    for (WeakReference<OnDownloadListener> onDownloadListenerRef : downloadListenerList) {
                        OnDownloadListener listener = onDownloadListenerRef.get();
                        if (listener != null) {
                            listener.cancel(task);
                        }
                    }
                }
                updateTaskView(task);
            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
                synchronized (downloadListenerList) {
                    // The full exception text is logged, but listeners receive only its message,
                    // which can be null.
                    LogUtil.e(TAG, e.toString());
                    for (WeakReference<OnDownloadListener> onDownloadListenerRef : downloadListenerList) {
                        OnDownloadListener listener = onDownloadListenerRef.get();
                        if (listener != null) {
                            listener.error(task, e.getMessage());
                        }
                    }
                }
                updateTaskView(task);
            }

            @Override
            protected void warn(@NonNull DownloadTask task) {
                Log.e(TAG, "--->warn");
                updateTaskView(task);
            }
        };
    }

    /**
     * Saves the finished file's last-modified time under its MD5 file name, the value isRightFile
     * later compares against; it does nothing when the task, its file or its URL is missing.
     */
    private void doSaveModifyTime(DownloadTask task) {
        if (task == null || task.getFile() == null) {
            return;
        }
        if (!StringUtil.isEmpty(task.getUrl())) {
            // 获取文件的最后修改时间
            long fileModifyTime = task.getFile().lastModified();
            LogUtil.e(TAG, "------->获取文件修改日期:" + fileModifyTime + "，写入缓存<--------");
            ShopSPUtils.setFileModifyTime(getFileName(task.getUrl()), fileModifyTime);
        }
    }

    /**
     * 根据DayProgram下载资源
     *
     * @param dayProgram
     */
    public void downloadDayProgram(DayProgram dayProgram) {
        // A null program or program list ends quietly with nothing queued.
        if (dayProgram == null) {
            return;
        }

        List<ProgramItemInfo> programItemInfoList = dayProgram.getmProgramList();
        if (programItemInfoList == null) {
            return;
        }

        //如果是视频资源，下载地址加入列表
        for (ProgramItemInfo programItemInfo : programItemInfoList) {
            // Programs without a material list are skipped.
            List<MaterialItemInfo> materialItemInfoList = programItemInfo.getmMaterialList();
            if (materialItemInfoList != null) {
                for (MaterialItemInfo materialItemInfo : materialItemInfoList) {
                    // Only materials whose type equals 100 are queued; each goes through download,
                    // so a link repeated across programs is queued once.
                    if (materialItemInfo.getMaterialType() == 100) {
                        download(materialItemInfo.getLinkUrl());
                    }
                }
            }
        }
    }

    /**
     * 开始下载
     */
    public void download(String url) {
        // The whole check-then-add runs under mLock, so two callers with the same URL cannot both
        // pass hasSameTask; the nested locks taken by helpers are re-entrant.
        synchronized (mLock) {
            if (isEmpty(url)) {
                Log.e(TAG, "-------->url为空，添加下载队列失败\n" + url);
                return;
            }

            // Duplicates are found by exact string equality, so URLs differing only in case count
            // as separate tasks.
            if (!hasSameTask(url)) {
                DownloadTask downloadTask = createDownloadTask(url);
                Log.e(TAG, "-------->创建Task的id为\n" + downloadTask.getId());
                // Runs before enqueueing so a completed file whose time no longer matches is
                // deleted and fetched again instead of being passed as complete.
                checkFileBeforeDownload(downloadTask);
                tasks.add(downloadTask);
                addToTaskView(downloadTask);
                // The task is already in the list and view before it is queued, so its first
                // callback finds it known.
                serialQueue.enqueue(downloadTask);
                Log.e(TAG, "-------->添加下载队列成功\n" + url);
            } else {
                Log.e(TAG, "-------->已经存在相同的下载任务，添加下载队列失败\n" + url);
            }
        }
    }

    //重新下载url
    public void reDownload(String url) {
        // Deletes the known task's file and drops the task from the list and view, then download
        // builds and queues a fresh task; a URL with no task just starts a new download.
        DownloadTask task = getTaskByUrl(url);
        if (task != null) {
            if (task.getFile() != null) {
                // A failed delete only aborts when the file still exists, since deleting an
                // already missing file also reports failure.
                if (!task.getFile().delete() && task.getFile().exists()) {
                    LogUtil.e(TAG, "--------->文件删除失败<---------");
                    return;
                }
            }
            // Aborts if the file is somehow still present, so the new task never starts on top of
            // the old file.
            if (task.getFile().exists()) {
                LogUtil.e(TAG, "--------->文件删除失败<---------");
                return;
            }
            synchronized (mLock) {
                tasks.remove(task);
            }
            removeFromTaskView(task);
        }
        download(url);   // 重新下载
    }

    /**
     * Only files the library reports complete and whose time differs from the stored one are
     * deleted; partial files stay for resuming.
     */
    private void checkFileBeforeDownload(DownloadTask task) {
        //判断文件是否被替换
        if (StatusUtil.isCompleted(task) && !isRightFile(task.getUrl())) {
            task.getFile().delete();
            LogUtil.e(TAG, "--------->文件已被替换，删除文件<---------");
        }
    }

    /**
     * 是否与当前所有下载任务有相同的url
     */
    private boolean hasSameTask(String url) {
        // Linear scan over the task list, also taken under mLock.
        synchronized (mLock) {
            for (DownloadTask task : tasks) {
                if (url.equals(task.getUrl())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 创建Download对象
     *
     * @param url 下载路径
     * @return 下载任务
     */
    private DownloadTask createDownloadTask(String url) {
        if (isEmpty(url)) {
            return null;
        }
        //生成自定义文件名
        String fileName = getFileName(url);
        // Progress callbacks arrive at most every 200 ms, and a task whose file is already
        // complete finishes without downloading again.
        DownloadTask task = new DownloadTask.Builder(url, getParentFile())
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(200)
                .setPassIfAlreadyCompleted(true)
                .build();
        return task;
    }

    /**
     * 取消所有已添加的下载任务。
     */
    private void cancelAll() {
        // Cancels everything in the library's dispatcher, including tasks this manager did not
        // create.
        OkDownload.with().downloadDispatcher().cancelAll();
    }

    /**
     * Cancels only a task this manager knows by URL; it stays in the list, so resumeAll will queue
     * it again.
     */
    public void cancel(String url) {
        DownloadTask task = getTaskByUrl(url);
        if (task != null) {
            OkDownload.with().downloadDispatcher().cancel(task);
        }
    }

    /**
     * Pausing halts the serial queue and cancels running tasks. Tasks stay in the tasks list, so
     * resumeAll() can queue them again.
     */
    public void pauseAll() {
        LogUtil.e(TAG, "----->pauseAll");
        // Pausing stops the queue from starting its next task, and cancelAll stops the one
        // running.
        if (serialQueue != null) {
            serialQueue.pause();
        }
        cancelAll();
    }

    /**
     * Re-enqueues every listed task, completed ones included, which pass at once because of the
     * already-completed setting, then restarts the paused queue.
     */
    public void resumeAll() {
        LogUtil.e(TAG, "----->resumeAll");
        if (serialQueue != null) {
            synchronized (mLock) {
                for (DownloadTask task : tasks) {
                    serialQueue.enqueue(task);
                }
            }
            serialQueue.resume();
        }
    }

    /**
     * 是否已下载
     */
    public boolean isDownloaded(String url) {
        // URLs without a task count as not downloaded.
        DownloadTask task = getTaskByUrl(url);
        if (task == null) {
            return false;
        }
        // Breakpoint info decides first: total 1000 with offset 1000 is true; a total of 0 skips
        // this test and the library's completed status decides.
        if (task.getInfo() != null && task.getInfo().getTotalLength() > 0
                && task.getInfo().getTotalOffset() == task.getInfo().getTotalLength()) {
            return true;
        }
        return StatusUtil.isCompleted(task);
    }

    /**
     * 获得下载状态
     */
    public StatusUtil.Status getStatus(String url) {
        // URLs unknown to this manager report UNKNOWN rather than querying the library.
        DownloadTask task = getTaskByUrl(url);
        if (task == null) {
            return StatusUtil.Status.UNKNOWN;
        }
        return StatusUtil.getStatus(task);
    }

    /**
     * 文件修改时间是否与缓存中记录的一致
     */
    public boolean isRightFile(String url) {
        // Compares the file's current modification time with the value stored at completion.
        File file = getFile(url);
        if (file != null) {
            // 获取文件的最后修改时间
            long fileModifyTime = file.lastModified();
            // 获取缓存的最后修改时间
            long spfileModifyTime = ShopSPUtils.getFileModifyTime(getFileName(url));
            LogUtil.e(TAG, "------->获取文件修改日期:" + spfileModifyTime + "，读取缓存<--------");
            //考虑到以防缓存没有的情况  加一个默认值判断  没有的话下载的时候获取并保存一次
            if (spfileModifyTime == 0) {
                return true;
            }
            // Example: a task file that no longer exists has lastModified 0, so a stored nonzero
            // time gives false.
            return fileModifyTime == spfileModifyTime;
        } else {
            // No known task and no file in the download directory gives false.
            return false;
        }
    }

    /**
     * 获得完整文件
     */
    public File getFile(String url) {
        // A known task's file is returned whether or not it exists; otherwise the MD5 name is
        // looked up in the download directory and returned only if present.
        DownloadTask task = getTaskByUrl(url);
        //无对应任务时按默认路径查找
        if (task == null) {
            File file = new File(DOWNLOAD_PATH + "/" + getFileName(url));
            if (file.exists()) {
                return file;
            } else {
                return null;
            }
        }
        return task.getFile();
    }

    /**
     * 取MD5 作为的自定义的文件名
     */
    public String getFileName(String url) {
        // An empty or null URL yields an empty file name.
        String fileName = "";
        if (!isEmpty(url)) {
            fileName = MD5Util.md5(url) + ".mp4";
        }
        return fileName;
    }

    /**
     * Reads the static path on every call, so tasks built before init would point at a null path.
     */
    private File getParentFile() {
        return new File(DOWNLOAD_PATH);
    }

    /**
     * Exact URL match under mLock; a null URL matches nothing and returns null.
     */
    private DownloadTask getTaskByUrl(String url) {
        synchronized (mLock) {
            for (DownloadTask task : tasks) {
                if (task.getUrl().equals(url)) {
                    return task;
                }
            }
            return null;
        }
    }

    /**
     * 销毁资源
     */
    public void release() {
        // Shuts the queue, cancels every download and clears the singleton, so the next
        // getInstance builds a new manager with an empty task list and no listeners.
        if (serialQueue != null) {
            serialQueue.shutdown();
        }
        cancelAll();
        instance = null;
    }

    /**
     * Adds rather than replaces; it behaves exactly like addOnDownloadListener.
     */
    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        addOnDownloadListener(onDownloadListener);
    }

    /**
     * One pass checks for the same object by identity and purges cleared references; the listener
     * is wrapped and added only when not found, so adding twice keeps one entry.
     */
    public void addOnDownloadListener(OnDownloadListener onDownloadListener) {
        synchronized (downloadListenerList) {
            boolean isFound = false;
            Iterator<WeakReference<OnDownloadListener>> iterator = downloadListenerList.iterator();
            while (iterator.hasNext()) {
                WeakReference<OnDownloadListener> onDownloadListenerRef = iterator.next();
                if (!isFound && onDownloadListenerRef.get() == onDownloadListener) {
                    isFound = true;
                }
                if (onDownloadListenerRef.get() == null) {
                    // 已被GC，移除
                    iterator.remove();
                }
            }
            if (!isFound) {
                downloadListenerList.add(new WeakReference<>(onDownloadListener));
            }
        }
    }

    /**
     * Removes every reference to this exact object and also purges cleared ones; a listener not
     * registered leaves the list unchanged except for that purge.
     */
    public void removeOnDownloadListener(OnDownloadListener onDownloadListener) {
        synchronized (downloadListenerList) {
            Iterator<WeakReference<OnDownloadListener>> iterator = downloadListenerList.iterator();
            while (iterator.hasNext()) {
                WeakReference<OnDownloadListener> onDownloadListenerRef = iterator.next();
                if (onDownloadListenerRef.get() == null) {
                    // 已被GC，移除
                    iterator.remove();
                } else if (onDownloadListener == onDownloadListenerRef.get()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * True for null or zero length; whitespace-only strings count as non-empty.
     */
    private boolean isEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Does nothing for an unknown URL; otherwise asks the system to open the task's file as
     * video/mp4.
     */
    public void openVideo(String url, Activity activity) {
        DownloadTask task = getTaskByUrl(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (task != null) {
            File file = task.getFile();
            // From API 24 a file URI exposed to another app throws, so a FileProvider content URI
            // with read permission is used there and a plain file URI below.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(activity, "com.mivaro.snadlib.provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "video/mp4");
            activity.startActivity(intent);
        }
    }

    //删除超过指定时长的文件
    public static void deleteOverdueFile(long duration) {

        // Age is the absolute gap between now and last modified, so files stamped too far in the
        // future also go; e.g. duration 86400000 removes a file modified two days ago, along with
        // its stored time.
        long currentTimeMillis = System.currentTimeMillis();
        File dir = new File(DOWNLOAD_PATH);
        if (dir.exists()) {
            // If the path is a plain file rather than a directory, that one file is checked on its
            // own.
            if (dir.isFile()) {
                long time = currentTimeMillis - dir.lastModified();
                if (Math.abs(time) > duration) {
                    ShopSPUtils.removeFileModifyTime(dir.getName());
                    dir.delete();
                }
            } else if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                // listFiles returns null on an I/O error, which ends the cleanup.
                if (files == null) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    long time = currentTimeMillis - files[i].lastModified();
                    if (Math.abs(time) > duration) {
                        ShopSPUtils.removeFileModifyTime(files[i].getName());
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * 下载监听器
     */
    public interface OnDownloadListener {

        /**
         * Called when the queue starts a task, before the view is updated.
         */
        void start(DownloadTask task);

        void progress(DownloadTask task);

        void complete(DownloadTask task);

        void cancel(DownloadTask task);

        /**
         * msg is the exception's message and can be null.
         */
        void error(DownloadTask task, String msg);

    }

    /**
     * Replaces any earlier view and holds the new one weakly.
     */
    public void setTaskView(ITaskView taskView) {
        this.taskView = new WeakReference<>(taskView);
    }

    private ITaskView getTaskView() {
        if (taskView != null && taskView.get() != null) {
            return taskView.get();
        }
        return null;
    }

    private void addToTaskView(DownloadTask task) {
        if (getTaskView() != null) {
            getTaskView().addTask(task);
        }
    }

    private void removeFromTaskView(DownloadTask task) {
        if (getTaskView() != null) {
            getTaskView().removeTask(task);
        }
    }

    private void updateTaskView(DownloadTask task) {
        if (getTaskView() != null) {
            getTaskView().updateTaskState(task);
        }
    }

    /**
     * 检查下载队列中的状态，如果有未完成的任务，重新启动下载。
     */
    public void checkAndResumeDownloadTasks() {
        //检查是否有未下载任务
        boolean downloadCompleted = true;
        // Scans under mLock for any task the library does not report complete; an empty list
        // leaves downloads alone.
        synchronized (mLock) {
            for (DownloadTask downloadTask : tasks) {
                if (downloadTask != null && !StatusUtil.isCompleted(downloadTask)) {
                    downloadCompleted = false;
                }
            }
        }
        //如果有未完成的任务 重新启动下载
        if (!downloadCompleted) {
            // Pausing then resuming cancels running downloads and re-enqueues every listed task
            // from the start of the queue.
            pauseAll();
            resumeAll();
        }

    }

}
