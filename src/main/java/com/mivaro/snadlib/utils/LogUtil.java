package com.mivaro.snadlib.utils;

import android.os.Environment;
import android.util.Log;

import com.mivaro.snadlib.SnAdManager;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * log utils: prints to the console, stores to SD card and uploads to Cloudy
 * depending on the debug state set in init()
 *
 */
public class LogUtil {
    private static final String TAG = "LogUtil";
    /**
     * Both this flag and saveToSd stay false until init() runs.
     */
    public static volatile boolean logEnabled;// 是否打印到控制台

    private static volatile boolean saveToSd;// 是否存储到SD卡中

    /**
     * Upload stays on whatever the debug state, so d, e and w always reach Cloudy, while i and v
     * never do.
     */
    private static boolean sUploadToCloundy = true;// 是否上报到Cloudy

    /**
     * Must be set before any call reaches storeLog while saveToSd is true; new File(null) throws.
     */
    public static String SAVE_LOG_DIR_PATH;

    /**
     * Shared by all threads. SimpleDateFormat is not thread-safe, so uses are wrapped in
     * synchronized (fmt).
     */
    private static final SimpleDateFormat fmt = new SimpleDateFormat(
            "yy-MM-dd_HH-mm-ss_SSS");

    /**
     * 5 × 1048576 = 5,242,880 bytes. Once a file reaches this size, the next write starts a new
     * file.
     */
    private static final long LOG_SIZE = 1048576 * 5;// 单个日志文件大小上限5Mb

    private static String mLogPath;

    /**
     * Call this after the debug state of SnAdManager is known; both local outputs follow it.
     */
    public static synchronized void init() {
        logEnabled = SnAdManager.isDebug();
        saveToSd = SnAdManager.isDebug();
    }

    /**
     * This is the Log.e implement use string.
     *
     * @param pTag
     *            The tag you will be.
     * @param pMessage
     *            The log message you will be show.
     */
    public static void e(String pTag, String pMessage) {
        if (logEnabled && null != pMessage) {
            Log.e(pTag, pMessage);
        }

        // A null message is still written to the file, as the text "null".
        if (saveToSd) {
            storeLog(pTag, pMessage);
        }

        if (sUploadToCloundy) {
            CloudyUtils.setCustomData("AD_Play",pTag,pMessage,true,true);
        }
    }

    /**
     * This is the Log.e implement use string.
     *
     * @param pCallerObj
     *            The tag you will be.
     * @param pMessage
     *            The log message you will be show.
     */
    public static void e(Object pCallerObj, String pMessage) {
        // A String passed as the caller is used as the tag itself; a null caller gives an empty
        // tag.
        if (logEnabled && null != pMessage) {
            Log.e(getPureClassName(pCallerObj), pMessage);
        }

        if (saveToSd) {
            storeLog(getPureClassName(pCallerObj), pMessage);
        }

        if (sUploadToCloundy) {
            CloudyUtils.setCustomData("AD_Play",
                    getPureClassName(pCallerObj), pMessage, true,true);
        }
    }

    /**
     * This is the Log.e implement use string.
     *
     * @param pTag
     *            The tag you will be.
     * @param pMessage
     *            The log message you will be show.
     */
    public static void e(String pTag, String pMessage, Exception e) {
        if (logEnabled && null != pMessage) {
            Log.e(pTag, pMessage, e);
        }

        if (saveToSd) {
            storeLog(pTag, pMessage);
        }
        if (sUploadToCloundy) {
            CloudyUtils.setCustomData("AD_Play",pTag,pMessage,true,true);
        }
    }

    /**
     * This is the Log.d implement use string.
     *
     * @param pTag
     *            The tag you will be.
     * @param pMessage
     *            The log message you will be show.
     */
    public static void d(String pTag, String pMessage) {
        if (logEnabled && null != pMessage) {
            Log.d(pTag, pMessage);
        }

        if (saveToSd) {
            storeLog(pTag, pMessage);
        }
        if (sUploadToCloundy) {
            CloudyUtils.setCustomData("AD_Play",pTag,pMessage,true,true);
        }
    }

    /**
     * This is the Log.d implement use string.
     *
     * @param pCallerObj
     *            The tag you will be.
     * @param pMessage
     *            The log message you will be show.
     */
    public static void d(Object pCallerObj, String pMessage) {
        if (logEnabled && null != pMessage) {
            Log.d(getPureClassName(pCallerObj), pMessage);
        }

        if (saveToSd) {
            storeLog(getPureClassName(pCallerObj), pMessage);
        }

        if (sUploadToCloundy) {
            CloudyUtils.setCustomData("AD_Play",
                    getPureClassName(pCallerObj), pMessage, true,true);
        }
    }

    /**
     * This is the Log.i implement use string.
     *
     * @param pTag
     *            The tag you will be.
     * @param pMessage
     *            The log message you will be show.
     */
    public static void i(String pTag, String pMessage) {
        if (logEnabled && pMessage != null) {
            Log.i(pTag, pMessage);
        }

        if (saveToSd) {
            storeLog(pTag, pMessage);
        }
    }


    /**
     * Uploads straight through CloudytraceStatisticsProcessor under "info", whatever the debug
     * state. A null message does nothing at all.
     */
    public static void iCloud(String pTag, String pMessage) {
        if (pMessage != null) {
            CloudytraceStatisticsProcessor.setCustomData("info", pTag,
                    pMessage, true,true);
            if (logEnabled) {
                Log.i(pTag, pMessage);
            }

            if (saveToSd) {
                storeLog(pTag, pMessage);
            }
        }
    }

    /**
     * This is the Log.i implement use string.
     *
     * @param pCallerObj
     *            The tag you will be.
     * @param pMessage
     *            The log message you will be show.
     */
    public static void i(Object pCallerObj, String pMessage) {
        if (logEnabled && null != pMessage) {
            Log.i(getPureClassName(pCallerObj), pMessage);
        }

        if (saveToSd) {
            storeLog(getPureClassName(pCallerObj), pMessage);
        }
    }

    /**
     * This is the Log.v implement use string.
     *
     * @param pTag
     *            The tag you will be.
     * @param pMessage
     *            The log message you will be show.
     */
    public static void v(String pTag, String pMessage) {
        if (logEnabled && null != pMessage) {
            Log.v(pTag, pMessage);
        }

        if (saveToSd) {
            storeLog(pTag, pMessage);
        }
    }

    /**
     * This is the Log.v implement use string.
     *
     * @param pCallerObj
     *            The tag you will be.
     * @param pMessage
     *            The log message you will be show.
     */
    public static void v(Object pCallerObj, String pMessage) {
        if (logEnabled && null != pMessage) {
            Log.v(getPureClassName(pCallerObj), pMessage);
        }

        if (saveToSd) {
            storeLog(getPureClassName(pCallerObj), pMessage);
        }
    }

    /**
     * This is the Log.w implement use string.
     *
     * @param pTag
     *            The tag you will be.
     * @param pMessage
     *            The log message you will be show.
     */
    public static void w(String pTag, String pMessage) {
        if (logEnabled && null != pMessage) {
            Log.w(pTag, pMessage);
        }

        if (saveToSd) {
            storeLog(pTag, pMessage);
        }
        if (sUploadToCloundy) {
            CloudyUtils.setCustomData("AD_Play",pTag,pMessage,true,true);
        }
    }

    /**
     * This is the Log.w implement use string.
     *
     * @param pCallerObj
     *            The tag you will be.
     * @param pMessage
     *            The log message you will be show.
     */
    public static void w(Object pCallerObj, String pMessage) {
        if (logEnabled && null != pMessage) {
            Log.w(getPureClassName(pCallerObj), pMessage);
        }

        if (saveToSd) {
            storeLog(getPureClassName(pCallerObj), pMessage);
        }
        if (sUploadToCloundy) {
            CloudyUtils.setCustomData("AD_Play",
                    getPureClassName(pCallerObj), pMessage, true,true);
        }
    }

    /**
     * This is the Log.w implement use Throwable.
     *
     * @param pCallerObj
     *            The tag you will be.
     * @param pThrowable
     *            The exception throwable you will be filter.
     */
    public static void jw(Object pCallerObj, Throwable pThrowable) {
        if (logEnabled && null != pThrowable) {
            Log.w(getPureClassName(pCallerObj), "", pThrowable);
        }

        if (saveToSd) {
            storeLog(getPureClassName(pCallerObj),
                    Log.getStackTraceString(pThrowable));
        }

        // Both a null throwable and one with a null message upload an empty string.
        if (sUploadToCloundy) {
            String message = pThrowable != null ? pThrowable.getMessage() : "";
            if (message == null) {
                message = "";
            }

            CloudyUtils.setCustomData("AD_Play",
                    getPureClassName(pCallerObj), message, true,true);
        }
    }

    /**
     * This is the Log.e implement use Throwable.
     *
     * @param pCallerObj
     *            The tag you will be.
     * @param pThrowable
     *            The exception throwable you will be filter.
     */
    public static void je(Object pCallerObj, Throwable pThrowable) {
        if (logEnabled && null != pThrowable) {
            Log.e(getPureClassName(pCallerObj), "", pThrowable);
        }

        // Log.getStackTraceString returns "" for a null throwable, so an empty entry is written.
        if (saveToSd) {
            storeLog(getPureClassName(pCallerObj),
                    Log.getStackTraceString(pThrowable));
        }

        if (sUploadToCloundy) {
            String message = pThrowable != null ? pThrowable.getMessage() : "";
            if (message == null) {
                message = "";
            }
            CloudyUtils.setCustomData("AD_Play",
                    getPureClassName(pCallerObj), message, true,true);
        }
    }

    /**
     * This is the Log.e implement use Throwable.
     *
     * @param pTag
     *            The tag you will be.
     * @param pMessage
     *            The message you will be upload
     * @param pThrowable
     *            The exception throwable you will be log.
     */
    public static void je(String pTag, String pMessage, Throwable pThrowable) {
        if (logEnabled && null != pThrowable) {
            Log.e(pTag, pMessage, pThrowable);
        }

        if (saveToSd) {
            storeLog(pTag, Log.getStackTraceString(pThrowable));
        }

        if (sUploadToCloundy) {
            String error = (pThrowable != null ? pThrowable.getMessage() : "");
            if (error == null) {
                error = "";
            }
            CloudyUtils.setCustomData("AD_Play",pTag,pMessage + error,true,true);
        }
    }

    /**
     * Save the log datas to SD card.
     *
     * @param pTag
     *            Tag will save to SD card.
     * @param pMessage
     *            Message will save to SD card.
     */
    public static void storeLog(String pTag, String pMessage) {

        // Logs silently go nowhere when external storage is not mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File f = new File(SAVE_LOG_DIR_PATH);
            if (!f.exists()) {
                // mkdir creates only the last path level, so the parent directory must already
                // exist.
                if (!f.mkdir()) {
                    Log.e(pTag, "Failed to create directory " + SAVE_LOG_DIR_PATH);
                    return;
                }
            }

            String logTimeString;
            synchronized (fmt) {
                logTimeString = fmt.format(System.currentTimeMillis());
            }

            // One file is reused until it exceeds LOG_SIZE. Its name carries the time it was
            // created, in yy-MM-dd_HH-mm-ss_SSS form.
            final File transportFile;
            synchronized (fmt) {
                if (null == mLogPath) {
                    final Date dt = new Date();
                    mLogPath = SAVE_LOG_DIR_PATH + "/Logcat_"
                            + fmt.format(dt) + ".txt";
                }

                transportFile = new File(mLogPath);
            }

            if (false == transportFile.exists()) {
                try {
                    // A failure here is only logged; the FileOutputStream below also tries to
                    // create the file.
                    transportFile.createNewFile();
                } catch (IOException pException) {
                    Log.e(TAG, "", pException);
                }
            }

            try {
                // Opened in append mode so that earlier entries in the same file are kept.
                final FileOutputStream outStream = new FileOutputStream(
                        transportFile, true);
                try {
                    final PrintWriter stream = new PrintWriter(outStream);
                    // This lock also serialises the write and the size check across threads, so
                    // two writers do not interleave lines or both roll the file.
                    synchronized (fmt) {
                        stream.println(logTimeString + "  >>" + pTag + "<<  "
                                + pMessage);
                        stream.println("\n");
                        stream.flush();
                        stream.close();

                        // start a new log file once the current one is full
                        if (transportFile.length() >= LOG_SIZE) {
                            // Setting mLogPath to null makes the next call open a fresh
                            // timestamped file.
                            mLogPath = null;
                        }
                    }
                } catch (Throwable pThrowable) {
                    try {
                        outStream.close();
                    } catch (Throwable pXx) {
                    }
                    throw pThrowable;
                }
                outStream.close();
            } catch (Exception pException) {
                Log.e(TAG, "", pException);
            }
        }
    }

    /**
     * This area will get the real class name from the giving objec
     *
     * @param pCallerObj
     *            The given object
     * @return the pure class name
     */
    private static String getPureClassName(Object pCallerObj) {
        if (null == pCallerObj) {
            return "";
        }

        final String name = pCallerObj.getClass().getName();
        if ("java.lang.String".equals(name)) {
            return pCallerObj.toString();
        }

        // "com.a.Foo" gives "Foo"; a nested class keeps its outer name, for example "Outer$Inner".
        final int lastinxof = name.lastIndexOf('.');
        if (lastinxof > 0) {
            return name.substring(lastinxof + 1);
        }

        return name;
    }
}
