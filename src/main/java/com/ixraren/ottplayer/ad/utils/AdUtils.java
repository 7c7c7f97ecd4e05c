package com.ixraren.ottplayer.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixraren.ottplayer.ad.AdPlugin;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.protocols.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Ad media files: their local copies in AdPlugin's folder (named after the url's last path part,
 * written through a ".tmp" file so that a copy that exists is complete) and url checks.
 */
public class AdUtils {

    private static File localFile(String url) {
        File dir = AdPlugin.getAdDir();
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return dir == null || name == null || name.contains("/") || name.equals("..") || name.equals(".")
                ? null : new File(dir, name);
    }

    /** The local uri of the ad file with this name. */
    public static String getAdUriStr(String fileName) {
        return Uri.fromFile(new File(AdPlugin.getAdDir(), fileName)).toString();
    }

    /** Whether the local copy at localPath is there. */
    public static boolean compareLocalFileToRemote(String localPath) {
        File file = new File(localPath);
        return file.isFile() && file.length() > 0;
    }

    /** Whether the file at url has a local copy; if so its path is kept in vastAdInfo.localPath. */
    public static boolean compareLocalAdFromRemote(String url, VastAdInfo vastAdInfo) {
        File file = localFile(url);
        if (file != null && file.isFile() && file.length() > 0) {
            vastAdInfo.localPath = file.getPath();
            return true;
        }
        return false;
    }

    /** Downloads the file at url into the ad folder; true when the local copy is complete. */
    public static boolean downLoadFile(String url) {
        File file = localFile(url);
        if (file == null) {
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != 200) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            LogUtils.e("Fresh_Ad", "downLoadFile " + url + " failed: " + e);
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Fetches an image ad's file into the ad folder. */
    public static void loadImgFile(Context context, String url) {
        downLoadFile(url);
    }

    /** The image at a local path or file:// uri, null when it cannot be read. */
    public static Bitmap loadImgFromSdcard(Context context, String url) {
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        return BitmapFactory.decodeFile(path);
    }

    public static boolean isValidImgUrl(String url) {
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)");
    }

    public static boolean isValidMp4File(String url) {
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase().endsWith(".mp4");
    }
}
