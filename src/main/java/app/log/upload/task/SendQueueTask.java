/*
 * Drains one named upload queue per run. The native-crash and log-file queue types are handed to
 * NativeCrashSender and StringUtils.sendLogFile. Any other type is read row by row from
 * QueueStore: each "value" is split on "!@!" into "key:value" fields and sent through LogSender. A
 * row is deleted when its send succeeds, when its value is empty, or when it has the wrong field
 * count. The static runningKeys list, locked on itself, keeps two tasks of the same queue type
 * from running at once.
 */
package app.log.upload.task;

import android.database.Cursor;
import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceLogFileUploadListener;

import app.log.upload.MonitorCore;
import app.monitor.executor.SafeRunnable;
import app.log.upload.sender.LogSender;
import app.log.upload.support.Logger2;
import app.log.upload.support.NativeCrashSender;
import app.log.upload.support.QueueStore;
import app.log.upload.util.IoUtils;
import app.log.upload.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作用：发送队列中缓存的日志，队列日志发给 LogSender
 */
public class SendQueueTask extends SafeRunnable {

    /**
     * 所有正在运行的队列类型
     */
    public static final List<String> runningKeys = new ArrayList<>(20);

    public QueueStore queueStore;
    public LogSender logSender;
    /**
     * Selects the dispatch branch in doWork and is the key registered in runningKeys.
     */
    public String queueType;
    public CloudytraceLogFileUploadListener uploadListener;

    /**
     * The store and sender are fetched from MonitorCore once, at construction.
     */
    public SendQueueTask(String queueType, CloudytraceLogFileUploadListener uploadListener) {
        this.queueType = queueType;
        queueStore = MonitorCore.getInstance().getQueueStore();
        logSender = MonitorCore.getInstance().getLogSender();
        this.uploadListener = uploadListener;
    }

    public SendQueueTask(String queueType) {
        this(queueType, null);
    }

    public SendQueueTask() {}

    @Override
    public void doWork() {
        // If the type is already running, this returns before the try, so its finally does not
        // remove the other run's key.
        if (markRunning()) {
            return;
        }
        Cursor cursor = null;
        try {
            if ("sendQueueNativeCrash".equals(queueType)) {//发送 Native Crash
                NativeCrashSender.send(MonitorCore.context, MonitorCore.getInstance().getLogDir().toString());
            } else if ("sendQueueLogFile".equals(queueType)) {
                StringUtils.sendLogFile(uploadListener);
            } else {
                // Any other queue type is treated as rows in QueueStore; the cursor is closed in
                // finally.
                cursor = queueStore.query(queueType);
                while (cursor.moveToNext()) {
                    String value = getCursorString(cursor, "value");
                    // Stays -1 when the cursor has no "_id" column.
                    int _id = -1;
                    int _id_index = cursor.getColumnIndex("_id");
                    if (_id_index >= 0) {
                        _id = cursor.getInt(_id_index);
                    }
                    // Empty or null values are removed rather than sent.
                    if (TextUtils.isEmpty(value)) {
                        queueStore.delete(_id);
                        continue;
                    }
                    String[] valueArr = value.split("!@!");
                    // Rows need exactly 3 fields, or 6 for sendQueueSysInfo; "a:1!@!b:2!@!c:3"
                    // passes for an ordinary queue.
                    int valueCount = 3;
                    if ("sendQueueSysInfo".equals(queueType)) {
                        valueCount = 6;
                    }
                    if (valueArr.length != valueCount) {//数据格式错误，直接清除
                        queueStore.delete(_id);

                    } else {
                        boolean sendSuccess = false;
                        // The "key_data" field becomes the send body and is removed from the
                        // parameters; without it the body is an empty string.
                        Map<String, Object> params = strToMap(valueArr);
                        if (params != null && params.size() != 0) {
                            String data = "";
                            if (params.containsKey("key_data")) {
                                data = (String) params.get("key_data");
                                params.remove("key_data");
                            }
                            sendSuccess = logSender.send(queueType, data, params, false);
                        }
                        // A failed send leaves the row in place for the next run.
                        if (sendSuccess) {
                            queueStore.delete(_id);//发送成功，删除原始数据
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.e(e);
        } finally {
            IoUtils.closeQuietly(cursor);
            unmarkRunning();
        }
    }

    private Map<String, Object> strToMap(String[] keyValueArray) {
        if (keyValueArray.length == 0) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (String s : keyValueArray) {
            int splitIndex = s.indexOf(":");
            if (splitIndex > 0) {
                String key = s.substring(0, splitIndex);
                String value = s.substring(splitIndex + 1);
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Returns true when the type is already running (the caller then skips); otherwise registers
     * it and returns false, both under one lock.
     */
    public final boolean markRunning() {
        synchronized (runningKeys) {
            if (runningKeys.contains(queueType)) {
                return true;
            }
            runningKeys.add(queueType);
            return false;
        }
    }

    /**
     * Called from doWork's finally, so the type is freed even when sending throws.
     */
    public final void unmarkRunning() {
        synchronized (runningKeys) {
            runningKeys.remove(queueType);
        }
    }

    @Override
    public int hashCode() {
        // Tasks with the same queue type hash alike.
        return queueType.hashCode();
    }

    /**
     * Returns "" when the column does not exist instead of failing on index -1.
     */
    public static String getCursorString(Cursor c, String columnName) {
        String ret = "";
        int column = c.getColumnIndex(columnName);
        if (column >= 0) {
            ret = c.getString(column);
        }
        return ret;
    }
}
