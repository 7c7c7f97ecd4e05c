/*
 * Callbacks for a view that shows, drops and refreshes individual download tasks.
 */
package com.mivaro.snadlib.utils.downloader;

import com.liulishuo.okdownload.DownloadTask;

public interface ITaskView {

    void addTask(DownloadTask task);

    void removeTask(DownloadTask task);

    void updateTaskState(DownloadTask task);
}
