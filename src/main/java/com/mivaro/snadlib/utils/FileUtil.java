package com.mivaro.snadlib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Folders of the app on external storage (or in the app's files folder when no card is mounted):
 * material downloads, update packages and logs.
 */
public class FileUtil {

    private static final String ROOT_DIR = "/snadplay";

    public static String ROOT_PATH;
    public static String DOWNLOAD_PATH;
    public static String UPDATE_PATH;
    public static String LOG_PATH;

    private FileUtil() {
    }

    /**
     * Sets the paths, creates the folders and points LogUtil's log folder at LOG_PATH.
     */
    public static void init(Context context) {
        String base;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = Environment.getExternalStorageDirectory().getPath();
        } else {
            base = context.getFilesDir().getPath();
        }
        ROOT_PATH = base + ROOT_DIR;
        DOWNLOAD_PATH = ROOT_PATH + "/download";
        UPDATE_PATH = ROOT_PATH + "/update";
        LOG_PATH = ROOT_PATH + "/log/";
        new File(DOWNLOAD_PATH).mkdirs();
        new File(UPDATE_PATH).mkdirs();
        new File(LOG_PATH).mkdirs();
        LogUtil.SAVE_LOG_DIR_PATH = LOG_PATH;
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /**
     * Creates the file and its parent folders; null when it cannot be created.
     */
    public static File createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            LogUtil.e("FileUtil", "创建文件失败：" + path);
            return null;
        }
        return file;
    }

    /**
     * 存储剩余可用空间（字节）
     */
    public static long getAvailableSize() {
        return new File(ROOT_PATH).getUsableSpace();
    }

    /**
     * 删除日志文件
     */
    public static void deleteLogFile() {
        File[] files = new File(LOG_PATH).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
