/*
 * Samples device and app performance (battery, memory, disk, CPU) into static fields and a 60-slot
 * RingBuffer of numeric Sample records. init fills in process identity and takes the first sample;
 * collectSample then runs on each SampleTask and refreshes the fields. getReport averages the
 * buffered samples into a Report. All state is static and shared between these callers, and
 * MonitorCore.appContext must be set before collectSample runs.
 */
package app.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

import com.stats.sdk.MonitorCore;
import com.stats.sdk.report.Report;
import com.stats.sdk.process.ProcessInfo;
import com.stats.sdk.util.StringUtils;
import com.stats.sdk.common.DeviceInfo2;
import com.stats.sdk.common.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * 性能监控
 * 负责采样应用的性能数据：CPU、内存、电量等
 */
public class PerformanceMonitor {
    /**
     * Latest values as formatted strings, overwritten on every collectSample; getReport and
     * Sample.toString read whatever the most recent sample left here.
     */
    public static String batteryLevel = "0.0"; //电量(0-100)
    public static int charging = 0; //是否正在充电
    public static String totalMemory; //设备总内存(KB)
    public static String availableMemory; //设备可用内存(KB)
    public static String availableDisk; //设备可用磁盘(KB)
    public static String appMaxMemory; //应用最大可用内存(KB)
    public static String appUsedMemory; //应用已占用内存(KB)
    public static String systemCpuUsage; //设备CPU使用率(百分比)
    public static String appCpuUsage; //应用CPU使用率(百分比)
    public static String defaultText = ""; //默认值
    public static int cpuCoreCount = -1; //CPU核心数，-1表示未初始化
    public static ProcessInfo sample = new ProcessInfo(); //进程信息
    /**
     * getReport averages whatever toList returns, so the report covers at most the samples this
     * buffer keeps.
     */
    public static final RingBuffer<Sample> samples = new RingBuffer<>(60); //采样缓冲区

    /**
     * 初始化性能监控
     * 获取进程信息并执行首次采样
     */
    public static void init(Context context) {
        sample.packageName = context.getPackageName(); // 存储应用包名
        sample.pid = android.os.Process.myPid(); // 存储进程ID
        int pid = android.os.Process.myPid();
        String processName = null;
        BufferedReader reader = null;
        try {
            // cmdline holds the process name padded with NUL bytes and has no newline, so readLine
            // returns the whole content.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"), 128); //流读进程信息
            String line = reader.readLine();
            // trim strips characters at or below space, NUL included, so the padding is removed; a
            // null line leaves processName null.
            processName = StringUtils.isNotEmpty(line) ? line.trim() : line; //修剪进程名称
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close(); //关闭流
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sample.processName = processName; // 存储进程名
        collectSample(); //第一次采样
    }

    /**
     * 收集性能样本
     * 包括内存、CPU、电池等信息
     */
    public static void collectSample() {
        try {
            // SafeRunnable's crash log reads the process name and pid from sample, which stay
            // unset until init has run.
            Context context = MonitorCore.appContext;

            // 刷新系统信息，获取核心数
            SystemStats.init(context); // 初始化系统信息获取器
            // Core count is queried only once; -1 marks it as not yet fetched.
            if (PerformanceMonitor.cpuCoreCount == -1) {
                PerformanceMonitor.cpuCoreCount = SystemStats.getCoreCount(context);
            }

            // 获取电池信息
            try {
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED); // 电池状态广播
                // Passing a null receiver registers nothing and only returns the last sticky
                // battery broadcast, or null if there is none.
                Intent intent = MonitorCore.appContext.registerReceiver(null, intentFilter); // 读取最近一次的电池广播

                if (intent != null) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1); // 获取当前电量
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1); // 获取最大电量
                    // Example: level 45 with scale 50 gives 90.0; a missing extra gives -1, stored
                    // as "-1.0".
                    double currentBattery = (level < 0 || scale <= 0) ? -1 : (level * 100.0F / scale); //当前电量占电池百分比
                    PerformanceMonitor.batteryLevel = (new DecimalFormat("0.0")).format(currentBattery); // 格式化电量

                    // 检查充电状态
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    // Full counts as charging, so charging is 1 for either status and 0 for
                    // discharging, not charging or unknown.
                    PerformanceMonitor.charging = (status == BatteryManager.BATTERY_STATUS_CHARGING || //正在充电
                            status == BatteryManager.BATTERY_STATUS_FULL) ? 1 : 0; //充满电
                }
            } catch (Throwable e) {
                Logger2.error(e);
            }

            // 获取系统信息
            String[] systemInfo = SystemStats.getSystemInfo();
            // Relies on getSystemInfo's index order: 0 app max, 1 app used, 2 total, 3 available
            // memory.
            PerformanceMonitor.appMaxMemory = systemInfo[0];
            PerformanceMonitor.appUsedMemory = systemInfo[1];
            PerformanceMonitor.totalMemory = systemInfo[2];
            PerformanceMonitor.availableMemory = systemInfo[3];

            // 获取磁盘可用空间
            if (PerformanceMonitor.availableDisk == null) {
                // Runs only while availableDisk is null, so disk space is measured once and later
                // samples reuse that first value.
                File file = Environment.getDataDirectory(); // 获取数据目录
                StatFs statFs = new StatFs(file.getPath()); // 创建文件系统统计
                long blockSize = statFs.getBlockSize();
                // blockSize is long, so the product is computed in long; e.g. 1,000,000 blocks of
                // 4096 bytes give 4,096,000,000 bytes, stored as 4,000,000 KB.
                long free = statFs.getAvailableBlocks() * blockSize; // 计算可用空间
                PerformanceMonitor.availableDisk = String.valueOf(free / 1024); //字节转成KB
            }

            //获取CPU使用率
            float cpuUsage[] = SystemStats.getCpuUsage();
            // A fixed locale forces a '.' decimal separator, which lets Float.parseFloat below
            // read these strings back.
            PerformanceMonitor.systemCpuUsage = String.format(Locale.CHINA, "%.2f", cpuUsage[0]);
            PerformanceMonitor.appCpuUsage = String.format(Locale.CHINA, "%.2f", cpuUsage[1]);

            // 本次采样收集到的数据入RingBuffer
            Sample sample = new Sample();
            // If a parse fails, the outer catch logs it and this sample is not buffered, though
            // the static fields above are already updated.
            sample.appCpuUsage = Float.parseFloat(PerformanceMonitor.appCpuUsage);
            sample.systemCpuUsage = Float.parseFloat(PerformanceMonitor.systemCpuUsage);
            sample.systemAvailableMemory = Long.valueOf(PerformanceMonitor.availableMemory);
            sample.appUsedMemory = Long.valueOf(PerformanceMonitor.appUsedMemory);
            samples.add(sample);
        } catch (Throwable e) {
            Logger2.log("Catch.GetRuntimeInfo", e, true);
        }
    }

    /**
     * 生成性能报告
     */
    public static Report getReport() {
        // Returns the report even if filling it throws, so callers may receive a partly filled
        // Report.
        Report report = new Report();
        List<Sample> data = samples.toList(); //本次采样需要report的样本
        try {
            String deviceId = MonitorCore.getInstance().deviceId; // 获取设备ID
            String appName = MonitorCore.getInstance().appName; // 获取应用名称
            String deviceInfo = DeviceInfo2.getDeviceModel();
            int count = data.size(); //样本的数量
            // With no buffered samples, CPU and memory are reported as 0 rather than left unset.
            if (count == 0) { // 没有样本时各项置零
                report.deviceId = deviceId;
                report.appName = appName;
                report.deviceInfo = deviceInfo;
                report.setSystemCpuUsage(0);
                report.setAppCpuUsage(0);
                report.setAppUsedMemory(0);
                report.totalMemory = PerformanceMonitor.totalMemory;
            } else { // 用样本的均值作为结果
                // Plain means over the buffer; e.g. samples with app CPU 10, 20 and 30 give 20.
                float systemCpuUsageSum = 0; //系统CPU使用率之和
                float appCpuUsageSum = 0; //应用CPU使用率之和
                float appUsedMemorySum = 0; //应用内存使用量之和
                for (Sample sample : data) {
                    systemCpuUsageSum += sample.systemCpuUsage; // 累加系统CPU使用率
                    appCpuUsageSum += sample.appCpuUsage; // 累加应用CPU使用率
                    appUsedMemorySum += sample.appUsedMemory; // 累加应用内存使用量
                }
                report.deviceId = deviceId;
                report.appName = appName;
                report.deviceInfo = deviceInfo;
                report.setSystemCpuUsage(systemCpuUsageSum / count); // 设置系统CPU使用率
                report.setAppCpuUsage(appCpuUsageSum / count); // 设置应用CPU使用率
                report.setAppUsedMemory(appUsedMemorySum / count); // 设置平均内存使用量
                // totalMemory is not averaged; it is the value from the latest collectSample.
                report.totalMemory = PerformanceMonitor.totalMemory; // 设置设备总内存
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return report;
    }

    /**
     * Numeric snapshot of one collectSample call, kept so getReport can average over time.
     */
    public static class Sample {
        public long systemAvailableMemory; // 设备可用内存
        public long appUsedMemory; // 应用内存使用量
        public float systemCpuUsage; // 设备CPU使用率
        public float appCpuUsage; // 应用CPU使用率

        @Override
        public String toString() { // 创建样本的字符串表示
            // appUsedMemory and systemAvailableMemory here are this sample's long fields;
            // appMaxMemory, totalMemory and availableDisk are the outer static latest values.
            return "系统总CPU使用率=" + systemCpuUsage + "%" + ", " + // 系统CPU使用率
                    "应用CPU使用率=" + appCpuUsage + "%" + ", " + // 应用CPU使用率
                    "应用最大可用内存=" + appMaxMemory + " KB" + ", " + // 应用最大可用内存
                    "应用已用内存=" + appUsedMemory + " KB" + ", " + // 应用已用内存
                    "系统总内存=" + totalMemory + " KB" + ", " + // 系统总内存
                    "系统可用内存=" + systemAvailableMemory + " KB" + ", " + // 系统可用内存
                    "系统可用磁盘=" + availableDisk + " KB"; // 系统可用磁盘
        }
    }
}
