/*
 * Downloads the video and image materials of device program schedules as one parallel okdownload
 * queue, saving each file in a single directory under the MD5 of its URL. The static init must run
 * first to set that directory. createDownloadList stops any earlier queue, flattens devices, day
 * programs, programs and materials into URL-deduplicated tasks tagged with material, position and
 * program id, may purge stray files, then starts the queue. A per-queue listener forwards
 * okdownload callbacks to weakly held observers and an optional weakly held ITaskView, and sends
 * start and completion statistics events. Status, progress, file and re-download lookups find
 * tasks of the current queue by URL.
 */
package com.mivaro.snadlib.utils.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.DeviceInfo;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.entity.ProgramItemInfo;
import com.mivaro.snadlib.http.interceptor.CommonParamsInterceptor;
import com.mivaro.snadlib.service.PlayService;
import com.mivaro.snadlib.utils.FileUtil;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.StatisticsUtil;
import com.mivaro.snadlib.utils.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: Downloader.java
 * @Description: 文件下载器
 */
public class Downloader {

    private static final String TAG = Downloader.class.getSimpleName();

    /**
     * Appended to the chosen storage root when init gets no explicit path, giving e.g. "<external
     * storage>/FileDownload".
     */
    private static final String PATH = "/FileDownload";
    /**
     * Set only by init; until then it is null, and the File(String) constructors in getParentFile,
     * getFile and the delete methods throw NullPointerException on a null path.
     */
    private static String DOWNLOAD_PATH;
    private static String BASE_PATH;

    /** tag值 : 物料信息 */
    public static final int TAG_INFO = 1;
    /** tag值 : 屏幕编码 */
    public static final int TAG_POSITION_ID = 2;
    /** tag值 : 节目ID */
    public static final int TAG_PROGRAM_ID = 3;

    /**
     * Observers are held weakly so a forgotten observer can be garbage collected; every access
     * synchronizes on the list itself, and cleared references are pruned in add and remove.
     */
    private final List<WeakReference<OnDownloadListener>> downloadListenerList = new ArrayList<>();

    /**
     * Replaced each time a new queue starts; resumeAll and reDownload reuse whichever listener
     * belongs to the current queue.
     */
    private DownloadListener downloadListener;

    /**
     * The current queue; null before the first list is built and after stopAndClear, which makes
     * every URL lookup return null.
     */
    private DownloadContext context;
    private WeakReference<ITaskView> taskView;

    /**
     * Zero-length array used purely as a monitor, shared by task building in createDownloadList
     * and by getTaskByUrl.
     */
    private byte[] mLock = new byte[0];

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private volatile static Downloader instance;

    private Downloader() {
        // A static okdownload setting, so at most 3 tasks run at once across the process, not just
        // in this queue.
        DownloadDispatcher.setMaxParallelRunningCount(3);
        downloadListener = getDownloadListener();
    }

    public static Downloader getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化
     * @param context
     * @param downloadPath 下载路径
     */
    public static void init(Context context, String downloadPath) {
        // A non-empty path is used as given; otherwise the external storage root is used when
        // mounted, else the app's internal files directory, each followed by "/FileDownload".
        if (downloadPath != null && downloadPath.length() > 0) {
            DOWNLOAD_PATH = downloadPath;
        } else {
            if (isSdCardMounted()) {
                BASE_PATH = Environment.getExternalStorageDirectory().getPath();
            } else {
                BASE_PATH = context.getFilesDir().getPath();
            }
            DOWNLOAD_PATH = BASE_PATH + PATH;
        }

        // Creates the directory chain if absent; the result of mkdirs is not checked.
        File file = new File(DOWNLOAD_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

    }

    /**
     * create a DownloadTask
     * @param materialItemInfo 素材item信息
     * @return DownloadTask
     */
    public DownloadTask createTask(MaterialItemInfo materialItemInfo) {

        // Returns null for a missing material or empty URL, and callers skip such materials.
        if (materialItemInfo == null || StringUtil.isEmpty(materialItemInfo.getLinkUrl())) {
            LogUtil.e("createTask", "素材信息不完整，获取下载链接失败");
            return null;
        }

        // setPassIfAlreadyCompleted(true) lets okdownload finish a task at once when its file was
        // already fully downloaded, so restarting a queue does not fetch completed files again.
        DownloadTask.Builder builder = new DownloadTask.Builder(materialItemInfo.getLinkUrl(), getParentFile())
                .setFilename(getFileName(materialItemInfo))
                .setMinIntervalMillisCallbackProcess(2000)
                .setPassIfAlreadyCompleted(true)
                .setPriority(materialItemInfo.getDownloadPriority());

        // A fixed desktop-browser User-Agent and a no-cache header are sent with every request of
        // the task.
        builder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36");
        builder.addHeader("Cache-Control", "no-cache");

        DownloadTask task = builder.build();
        // The material is stored as a tag so listener callbacks, statistics and cleanup can read
        // it back from the task.
        task.addTag(TAG_INFO, materialItemInfo);

        return task;
    }

    /**
     * Type 100 gives md5(url) + ".mp4" and type 101 gives md5(url) + ".jpg"; any other type, a
     * null material or an empty URL gives "". The same URL always maps to the same name, which
     * createTask, the getFile fallback and stray-file cleanup all rely on.
     */
    public static String getFileName(MaterialItemInfo materialItemInfo) {
        if (materialItemInfo == null || StringUtil.isEmpty(materialItemInfo.getLinkUrl())) {
            return "";
        } else if (materialItemInfo.getMaterialType() == 100) {
            return CommonParamsInterceptor.md5(materialItemInfo.getLinkUrl()) + ".mp4";
        } else if (materialItemInfo.getMaterialType() == 101) {
            return CommonParamsInterceptor.md5(materialItemInfo.getLinkUrl()) + ".jpg";
        } else {
            return "";
        }

    }

    /**
     * 生成目标文件夹
     */
    private File getParentFile() {
        return new File(DOWNLOAD_PATH);
    }

    /**
     * 判断SD卡是否被挂载
     */
    private static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount falls back to internal storage.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 生成下载队列
     * @param deviceInfoList 设备信息List
     */
    public void createDownloadList(List<DeviceInfo> deviceInfoList) {

        //如果有下载队列任务，先停止、清空任务列表
        stopAndClear();

        // Built before the empty check, but on null or empty input stopAndClear has already run,
        // so no queue remains afterwards.
        List<DownloadTask> downloadTaskList = new ArrayList<>();

        if (deviceInfoList == null || deviceInfoList.isEmpty()) {
            return;
        }

        synchronized (mLock) {
        for (DeviceInfo deviceInfo : deviceInfoList) {

            for (DayProgram dayProgram : deviceInfo.getMergeProgramMap()) {
                if (dayProgram == null) {
                    continue;
                }

                List<ProgramItemInfo> programs = dayProgram.getmProgramList();
                if (programs == null) {
                    continue;
                }

                for (ProgramItemInfo program : programs) {
                    List<MaterialItemInfo> materials = program.getmMaterialList();
                    if (materials == null) {
                        continue;
                    }

                    for (MaterialItemInfo material : materials) {

                        // Only types 100 (video) and 101 (image) are downloaded; everything else
                        // is skipped.
                        if (material.getMaterialType() != 100
                                && material.getMaterialType() != 101) {
                            continue;
                        }

                        // The priority is written onto the material itself because createTask
                        // reads it from there; ordered programs (type 1) get 10, all others 0.
                        if (program.getProgramOrderType() == 1) {
                            //顺序播放的素材，优先下载
                            material.setDownloadPriority(10);
                        } else {
                            material.setDownloadPriority(0);
                        }

                        DownloadTask downloadTask = createTask(material);

                        if (downloadTask == null) {
                            continue;
                        }
                        // Position and program ids are added after creation since createTask knows
                        // only the material.
                        downloadTask.addTag(TAG_POSITION_ID, deviceInfo.getPositionId());
                        downloadTask.addTag(TAG_PROGRAM_ID, program.getmProgramId());

                        // Deduplicates by exact URL, keeping the first task: if a URL appears
                        // first in an ordered program (priority 10) and later in another (priority
                        // 0), the first task, with its priority and ids, is the one queued.
                        boolean isRepeat = false;
                        for (DownloadTask downloadedTask : downloadTaskList) {
                            if (downloadedTask.getUrl().equals(downloadTask.getUrl())) {
                                isRepeat = true;
                            }
                        }
                        if (!isRepeat) {
                            downloadTaskList.add(downloadTask);
                        }

                    }
                }
            }
        }
        }

        // Stray files are purged only when PlayService reports both requests done and the first
        // device's type is "2"; get(0) cannot fail because empty input returned earlier.
        if (PlayService.getInstance().isOrderRequested()
                && PlayService.getInstance().isCommonRequested()
                && "2".equals(deviceInfoList.get(0).getDeviceType())) {
            // Deletes every entry in the download directory whose name matches no task's expected
            // file name.
            deleteFileNotInList(downloadTaskList);
        }

        createDownloadListByTasks(downloadTaskList);

    }

    private void createDownloadListByTasks(List<DownloadTask> tasks) {

        // All tasks share the download directory; the 150 ms interval applies at queue level.
        DownloadContext.Builder builder = new DownloadContext.QueueSet()
                .setParentPathFile(getParentFile())
                .setMinIntervalMillisCallbackProcess(150)
                .commit();
        for (DownloadTask task : tasks) {
            // Each prebuilt task joins the queue as is and is shown in the task view before the
            // queue starts.
            builder.bindSetTask(task);
            this.addToTaskView(task);
        }

        context = builder.build();
        // Each queue gets a listener of its own: late callbacks of the stopped queue's tasks would
        // otherwise meet the new queue's state of the same tasks (okdownload keys it by task id).
        downloadListener = getDownloadListener();
        // Starts every task; actual concurrency stays limited by the count set in the constructor.
        context.startOnParallel(downloadListener);

    }

    /**
     * DownloadListener3 folds okdownload's detailed callbacks into started, completed, canceled,
     * error, warn and progress; each handler notifies live observers while holding the list lock,
     * then refreshes the task view outside it.
     */
    private DownloadListener getDownloadListener() {

        return new DownloadListener3() {
            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                synchronized (downloadListenerList) {
                    for (WeakReference<OnDownloadListener> listenerRef : downloadListenerList) {
                        OnDownloadListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.progress(task);
                        }
                    }
                }
                updateTaskView(task);
            }

            @Override
            protected void started(DownloadTask task) {
                // The start time saved on the material is later sent with the state and completion
                // statistics events; the instanceof check skips tasks without a material tag.
                if (task.getTag(TAG_INFO) instanceof MaterialItemInfo) {
                    ((MaterialItemInfo) task.getTag(TAG_INFO)).setDownloadStartTime(System.currentTimeMillis());
                }
                synchronized (downloadListenerList) {
                    for (WeakReference<OnDownloadListener> listenerRef : downloadListenerList) {
                        OnDownloadListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.start(task);
                        }
                    }
                }
                updateTaskView(task);
                // Sent after observers and the view have been notified.
                uploadDownloadStartEvent(task);
            }

            @Override
            protected void completed(DownloadTask task) {
                synchronized (downloadListenerList) {
                    for (WeakReference<OnDownloadListener> listenerRef : downloadListenerList) {
                        OnDownloadListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.complete(task);
                        }
                    }
                }
                updateTaskView(task);
                // Sends the completion statistics event after observers and the view are updated.
                uploadDownloadEndEvent(task);
            }

            @Override
            protected void canceled(DownloadTask task) {
                synchronized (downloadListenerList) {
                    for (WeakReference<OnDownloadListener> listenerRef : downloadListenerList) {
                        OnDownloadListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.cancel(task);
                        }
                    }
                }
                updateTaskView(task);
            }

            @Override
            protected void error(DownloadTask task, Exception e) {
                synchronized (downloadListenerList) {
                    // Observers get only the exception message, which may be null.
                    LogUtil.e(Downloader.this, e.toString());
                    for (WeakReference<OnDownloadListener> listenerRef : downloadListenerList) {
                        OnDownloadListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.error(task, e.getMessage());
                        }
                    }
                }
                updateTaskView(task);
            }

            @Override
            protected void warn(DownloadTask task) {
                // Warnings refresh the view but are not forwarded to observers.
                updateTaskView(task);
            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {

            }
        };

    }

    /**
     * Any current context, started or paused, is stopped and dropped. Dropping it makes
     * getTaskByUrl return null until a new list is built.
     */
    private void stopAndClear() {
        if (context != null) {
            // The queue is stopped before its tasks leave the view; getTasks is null-checked
            // before iterating.
            context.stop();
            if (context.getTasks() != null) {
                for (DownloadTask task : context.getTasks()) {
                    removeFromTaskView(task);
                }
            }
            context = null;
        }
    }

    /**
     * resume下载
     */
    public void resumeAll() {
        if (context != null) {
            // Restarts the whole current queue with its listener; completed tasks pass at once,
            // and nothing happens when no queue exists.
            context.startOnParallel(downloadListener);
        }
    }

    /**
     * 暂停下载
     */
    public void pauseAll() {
        if (context != null) {
            // Stops the queue but keeps it, so resumeAll can restart it and URL lookups keep
            // working.
            context.stop();
        }
    }

    /** 重新下载指定素材 */
    public void reDownload(MaterialItemInfo materialItemInfo){
        if(materialItemInfo == null) {
            return;
        }
        // Only a task of the current queue can be re-downloaded; an unknown URL is ignored.
        DownloadTask downloadTask = getTaskByUrl(materialItemInfo.getLinkUrl());
        if (downloadTask == null) {
            return;
        }
        // Enqueued singly, yet with the current queue's listener so observers and the view still
        // get its events.
        downloadTask.enqueue(downloadListener);
    }
    
    /**
     * Matches by reference, so the same observer is never added twice; cleared references are
     * dropped in the same pass.
     */
    public void addOnDownloadListener(OnDownloadListener downloadListener) {
        synchronized (downloadListenerList) {
            boolean exist = false;
            Iterator<WeakReference<OnDownloadListener>> iterator = downloadListenerList.iterator();
            while (iterator.hasNext()) {
                WeakReference<OnDownloadListener> listener = iterator.next();
                if (!exist && listener.get() == downloadListener) {
                    exist = true;
                }
                if (listener.get() == null) {
                    iterator.remove();
                }
            }
            if (!exist) {
                downloadListenerList.add(new WeakReference<>(downloadListener));
            }
        }
    }

    /**
     * Removes every reference to the given observer by identity, pruning cleared references too.
     */
    public void removeOnDownloadListener(OnDownloadListener downloadListener) {
        synchronized (downloadListenerList) {
            Iterator<WeakReference<OnDownloadListener>> iterator = downloadListenerList.iterator();
            while (iterator.hasNext()) {
                WeakReference<OnDownloadListener> listenerRef = iterator.next();
                if (listenerRef.get() == null) {
                    iterator.remove();
                } else if (downloadListener == listenerRef.get()) {
                    iterator.remove();
                }
            }
        }
    }

    public void setTaskView(ITaskView taskView) {
        // Replaces any previous view; held weakly, so a collected view simply stops receiving
        // updates.
        this.taskView = new WeakReference<>(taskView);
    }

    /**
     * Returns null when no view was set or the view has been garbage collected, which turns the
     * three helpers below into no-ops.
     */
    private ITaskView getTaskView() {
        if (taskView != null && taskView.get() != null) {
            return taskView.get();
        } else {
            return null;
        }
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
     * Per-task events forwarded from the current queue's listener; warn, connected and retry are
     * not forwarded.
     */
    public interface OnDownloadListener {

        /** 下载进度回调 */
        void progress(DownloadTask task);

        /** 开始下载回调 */
        void start(DownloadTask task);

        /** 下载完成回调 */
        void complete(DownloadTask task);

        /** 下载取消回调 */
        void cancel(DownloadTask task);

        /** 下载错误回调 */
        void error(DownloadTask task, String errMsg);
    }

    public boolean isDownloaded(String linkUrl) {
        // Reports false for a URL outside the current queue even if its file exists on disk.
        DownloadTask task = getTaskByUrl(linkUrl);
        if (task == null) {
            return false;
        }
        return StatusUtil.isCompleted(task);
    }

    /**
     * Linear search by exact URL equality, returning the first match, or null when no queue
     * exists.
     */
    private DownloadTask getTaskByUrl(String linkUrl) {
        synchronized (mLock) {
        if (context != null) {
            for (DownloadTask task : context.getTasks()) {
                if (task.getUrl().equals(linkUrl)) {
                    return task;
                }
            }
            return null;
        } else {
            return null;
        }
        }
    }

    public File getFile(MaterialItemInfo materialItemInfo) {
        // Without a task it falls back to the expected file name on disk, returning null if that
        // file is absent; with a task it returns the task's file whatever its state.
        DownloadTask downloadTask = getTaskByUrl(materialItemInfo.getLinkUrl());
        if (downloadTask == null) {
            File file = new File(DOWNLOAD_PATH + "/" + getFileName(materialItemInfo));
            return file.exists() ? file : null;
        }
        return downloadTask.getFile();
    }

    public StatusUtil.Status getStatus(String linkUrl) {
        DownloadTask downloadTask = getTaskByUrl(linkUrl);
        if (downloadTask == null) {
            // UNKNOWN whenever the URL has no task in the current queue.
            return StatusUtil.Status.UNKNOWN;
        }
        return StatusUtil.getStatus(downloadTask);
    }

    /** 调用第三方播放器播放视频 */
    public void openVideo(String linkUrl, Activity context){

        // Does nothing unless the URL has a task in the current queue; the MIME type is always
        // video/mp4.
        DownloadTask downloadTask = getTaskByUrl(linkUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        File file;
        if (downloadTask != null) {
            file = downloadTask.getFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 7
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "video/mp4");
            context.startActivity(intent);
        }
    }

    /** 删除超出天数的文件 */
    public static void deleteOverdueFile(long canSaveTime) {
        long deleteFileNum = 0;
        long currentTime = System.currentTimeMillis();

        // Checks the path itself if it is a file, otherwise each direct child. Age is compared as
        // an absolute value, so a 3-day-old file (259,200,000 ms) exceeds a 2-day limit
        // (172,800,000 ms) and is deleted.
        File file = new File(DOWNLOAD_PATH);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            long lastModify = file.lastModified();
            long dTime = currentTime - lastModify;
            if (Math.abs(dTime) > canSaveTime) {
                file.delete();
                deleteFileNum++;
            }
        } else if (file.isDirectory()) {

            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File childFile : files) {
                long lastModify = childFile.lastModified();
                long dTime = currentTime - lastModify;
                if (Math.abs(dTime) > canSaveTime) {
                    childFile.delete();
                    deleteFileNum++;
                }
            }
        }
        LogUtil.e("deleteOverdueFile", "---删除了" + deleteFileNum + "个文件---");
    }

    /** 根据剩余空间，删除文件 */
    public static void smartDeleteFile() {

        // Below or at 100 MB (104,857,600 bytes) free, files older than 2 days are deleted;
        // otherwise those older than 5 days (432,000,000 ms, which still fits in int).
        long availableSize = FileUtil.getAvailableSize();
        LogUtil.e("availableSize", "删除前可用空间：" + availableSize);

        if (availableSize <= 100 * 1024 * 1024) {
            // 磁盘剩余空间小于100M，删除2天以上的视频缓存
            deleteOverdueFile(1000 * 60 * 60 * 24 * 2);
        } else {
            // 磁盘剩余空间大于100M，删除5天以上的视频缓存
            deleteOverdueFile(1000 * 60 * 60 * 24 * 5);
        }

        LogUtil.e("availableSizeAfter", "删除后可用空间：" + FileUtil.getAvailableSize());

    }

    public void release() {
        // Clearing the singleton makes the next getInstance build a fresh downloader with no
        // observers or view.
        stopAndClear();
        instance = null;
    }

    // ----- 数据统计 -----

    /** 发送下载状态，更新埋点   */
    public void uploadDownloadStateEvent() {

        // Sends a state event for each task of the current queue that is RUNNING at call time.
        if (context == null) {
            return;
        }


        for (DownloadTask task : context.getTasks()) {
            try {
                if (StatusUtil.getStatus(task) != StatusUtil.Status.RUNNING) {
                    continue;
                }
                // String.valueOf turns a missing tag into the text "null" rather than failing.
                String positionId = String.valueOf(task.getTag(TAG_POSITION_ID));
                String programId = String.valueOf(task.getTag(TAG_PROGRAM_ID));

                MaterialItemInfo materialItemInfo = (MaterialItemInfo) task.getTag(TAG_INFO);

                long fileSize = 0;
                // Uses downloaded bytes when the total length is known, otherwise the file's size
                // on disk, which File.length reports as 0 for a missing file.
                if (task.getInfo() != null && task.getInfo().getTotalLength() > 0) {
                    fileSize = task.getInfo().getTotalOffset();
                } else {
                    fileSize = task.getFile().length();
                }

                // 图片为"1"，其余为"2"
                String downloadMaterialType = "2";
                if (materialItemInfo.getMaterialType() == 101) {
                    downloadMaterialType = "1";
                }

                StatisticsUtil.downloadStateEvent(task.getId(), positionId,
                        materialItemInfo.getMipContentId(),
                        materialItemInfo.getLinkUrl(),
                        downloadMaterialType,
                        materialItemInfo.getSource(), programId,
                        materialItemInfo.getDownloadStartTime(),
                        fileSize);
            } catch (NullPointerException e) {
                // A task missing its material tag is logged and skipped; the loop goes on with the
                // next task.
                Log.e(TAG, "下载状态埋点出错：" + e.getMessage());
            }
        }

    }

    /** 开始下载，发送下载开始埋点   */
    public void uploadDownloadStartEvent(DownloadTask task) {
        try {
            // Called from the started callback; a missing material tag ends in the catch below
            // instead of breaking the callback.
            String positionId = String.valueOf(task.getTag(TAG_POSITION_ID));
            String programId = String.valueOf(task.getTag(TAG_PROGRAM_ID));
            MaterialItemInfo materialItemInfo = (MaterialItemInfo) task.getTag(TAG_INFO);

            String downloadMaterialType = "2";
            if (materialItemInfo.getMaterialType() == 101) {
                downloadMaterialType = "1";
            }
            StatisticsUtil.downloadStartEvent(task.getId(), positionId,
                    materialItemInfo.getMipContentId(),
                    materialItemInfo.getLinkUrl(),
                    downloadMaterialType,
                    materialItemInfo.getSource(),
                    programId);
        } catch (NullPointerException e) {
            Log.e(TAG, "下载开始埋点出错：" + e.getMessage());
        }
    }

    /** 下载完成，发送下载完成埋点   */
    public void uploadDownloadEndEvent(DownloadTask task) {
        try {
            String positionId = String.valueOf(task.getTag(TAG_POSITION_ID));
            String programId = String.valueOf(task.getTag(TAG_PROGRAM_ID));
            // Called from the completed callback with the same tag reading and size rule as the
            // state event.
            MaterialItemInfo materialItemInfo = (MaterialItemInfo) task.getTag(TAG_INFO);

            long fileSize = 0;
            if (task.getInfo() != null && task.getInfo().getTotalLength() > 0) {
                fileSize = task.getInfo().getTotalOffset();
            } else {
                fileSize = task.getFile().length();
            }

            String downloadMaterialType = "2";
            if (materialItemInfo.getMaterialType() == 101) {
                downloadMaterialType = "1";
            }
            StatisticsUtil.downloadCompleteEvent(task.getId(), positionId,
                    materialItemInfo.getMipContentId(),
                    materialItemInfo.getLinkUrl(),
                    downloadMaterialType,
                    materialItemInfo.getSource(), programId,
                    materialItemInfo.getDownloadStartTime(),
                    fileSize);
        } catch (NullPointerException e) {
            Log.e(TAG, "下载完成埋点出错：" + e.getMessage());
        }
    }

    /** 删除不在下载列表内的垃圾文件   */
    private void deleteFileNotInList(List<DownloadTask> downloadTasks) {

        // Mirrors deleteOverdueFile's traversal but deletes by name instead of age; subdirectories
        // are direct children and are judged the same way.
        File file = new File(DOWNLOAD_PATH);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            String fileName = file.getName();
            if (isNotInTasks(downloadTasks, fileName)) {
                file.delete();
            }
        } else if (file.isDirectory()) {

            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File childFile : files) {
                String fileName = childFile.getName();
                if (isNotInTasks(downloadTasks, fileName)) {
                    childFile.delete();
                }
            }
        }
    }


    /**
     * 判断该文件不在下载的任务列表内
     * @param tasks
     * @param fileName
     * @return
     */
    private boolean isNotInTasks(List<DownloadTask> tasks, String fileName) {
        for (DownloadTask task : tasks) {
            // Names compare case-insensitively, so "ABC.mp4" on disk matches a task expecting
            // "abc.mp4".
            if (getFileName((MaterialItemInfo) task.getTag(TAG_INFO)).equalsIgnoreCase(fileName)) {
                return false;
            }
        }

        return true;
    }

    public String getDownloadProgress(String materialLinkUrl) {
        DownloadTask downloadTask = getTaskByUrl(materialLinkUrl);
        if (downloadTask != null) {
            StatusUtil.Status downloadStatus = StatusUtil.getStatus(downloadTask);

            // Percent is computed in long and truncated, e.g. 3,500,000 of 10,000,000 bytes gives
            // "35%"; a completed task without length info gives "100%", and anything else "--".
            if (downloadTask.getInfo() != null && downloadTask.getInfo().getTotalLength() > 0) {
                int progress = (int) (downloadTask.getInfo().getTotalOffset() * 100 / downloadTask.getInfo().getTotalLength());
                return progress + "%";
            } else if (StatusUtil.Status.COMPLETED.equals(downloadStatus)) {
                return "100%";
            } else {

                return "--";
            }
        } else {
            return "--";
        }

    }


}
