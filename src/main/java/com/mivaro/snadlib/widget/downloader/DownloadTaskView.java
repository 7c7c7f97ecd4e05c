/*
 * Panel holder that lists download tasks in a RecyclerView and shows details of the material now
 * playing. The ITaskView calls may come from any thread, because each one posts to a main-looper
 * Handler before it touches the list or the adapter. The task list is shared by reference with
 * DownloadListAdapter. initData registers for EventBus and starts a one-second tick; onDestroy
 * unregisters and disposes the tick. MediaSwitchEvents rewrite the play-info text.
 */
package com.mivaro.snadlib.widget.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;
import com.mivaro.snadlib.R;
import com.mivaro.snadlib.base.BaseHolder;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.event.eventbus.BaseDeviceEvent;
import com.mivaro.snadlib.event.eventbus.MediaSwitchEvent;
import com.mivaro.snadlib.utils.downloader.ITaskView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadTaskView extends BaseHolder implements ITaskView {

    private View rootView;

    private RecyclerView rvTask;

    /**
     * Backing list for the adapter; it is changed only inside handler posts, so all reads and
     * writes happen on the main thread.
     */
    private List<DownloadTask> tasks;

    private DownloadListAdapter adapter;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread the caller is
     * on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private TextView tvPlayInfo;

    public DownloadTaskView(Context context) {
        super(context);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void fillData(Object data) {

    }

    /**
     * Set in onSubscribe, so that startTick and onDestroy can cancel the running tick.
     */
    Disposable disposable;

    @Override
    protected void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.holder_download_task, parent, false);
        rvTask = rootView.findViewById(R.id.rv_task);
        tasks = new ArrayList<>();
        adapter = new DownloadListAdapter(context, tasks);
        rvTask.setAdapter(adapter);
        // Raises the panel above its sibling views.
        rootView.bringToFront();
        tvPlayInfo = (TextView) rootView.findViewById(R.id.play_info);
        tvCountDown = (TextView) rootView.findViewById(R.id.tv_count_down);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        startTick();
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void addTask(DownloadTask task) {
        // A task added twice becomes two rows, since the list does not check for duplicates.
        handler.post(() -> {
            tasks.add(task);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void removeTask(DownloadTask task) {
        // Removes the first element equal to the task; if there is none, the list is unchanged but
        // still refreshes.
        handler.post(() -> {
            tasks.remove(task);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void updateTaskState(DownloadTask task) {
        // Only rows with this task's id redraw, on the main thread.
        handler.post(() -> adapter.notifyUpdate(task));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * EventBus delivers this on the main thread; BaseDeviceEvent subtypes other than
     * MediaSwitchEvent are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseDeviceEvent event) {
        if (event instanceof MediaSwitchEvent) {
            updatePlayInfo(((MediaSwitchEvent) event).getItemInfo());
        }
    }

    private TextView tvCountDown;

    private void updatePlayInfo(MaterialItemInfo itemInfo) {
        // A null item leaves the previous text in place.
        if (itemInfo == null) {
            return;
        }

        // isOrder equal to 1 shows the yes label, and any other value shows no.
        String info = "------------------------------------------------------------------------\n" +
                "-【节目名称】：" + itemInfo.getMaterialName() + "\n" +
                "-【节目类型】：" + getTypeString(itemInfo.getMaterialType()) + "\n" +
                "-【节目时长】：" + itemInfo.getStayTime() / 1000L + "s\n" +
                "-【是否订单节目】：" + (itemInfo.getIsOrder()==1 ? "是" : "否") + "\n" +
                "-------------------------------------------------------------------------";
        tvPlayInfo.setText(info);
    }

    /**
     * Any earlier tick is disposed first, so repeated calls leave only one running. Ticks are
     * emitted on the computation scheduler and observed on the main thread; onNext does nothing,
     * so the subscription only lives until it is disposed.
     */
    private void startTick() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Codes 100 to 104 map to their labels, and any other code returns the unknown-type label.
     */
    private String getTypeString(int type) {
        String str = "未知类型";
        switch (type) {
            case 100:
                str = "本地视频";
                break;
            case 101:
                str = "图片";
                break;
            case 102:
                str = "网页";
                break;
            case 103:
                str = "直播";
                break;
            case 104:
                str = "广告";
                break;
        }
        return str;
    }
}
