/*
 * Wraps android.util.Log with caller-derived tags and one global switch, LOG_ENABLE, set through
 * setEnable. Both e overloads always log; every other method does nothing while the switch is off.
 * Tags come from getPureClassName. The jw and je methods log a throwable with its trace cut to the
 * top frame, then restore the full trace.
 */
package com.mivaro.snadlib.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class LogX extends Thread{
    private static final String LOG_TAG = LogX.class.getSimpleName();

    //是否打印日志
    public static boolean LOG_ENABLE=false;

    public static void setEnable(boolean enable) {
        LOG_ENABLE = enable;
    }

    /**
     * Logs even when LOG_ENABLE is false; prefixing with the empty string turns a null tag or
     * message into the text "null".
     */
    public static void e(Object caller, String message) {
        Log.e(""+getPureClassName(caller), ""+message );
    }

    public static void e(Object caller, String message, Throwable error) {
        Log.e(getPureClassName(caller), ""+ message , error);
    }

    public static void d(Object caller, String message) {
        if(LOG_ENABLE) Log.d(getPureClassName(caller), ""+message );
    }

    public static void i(Object caller, String message) {
        if(LOG_ENABLE) Log.i(getPureClassName(caller), ""+message );
    }

    public static void w(String caller, Throwable error) {
        if(LOG_ENABLE) Log.w(""+caller, error);
    }

    public static void w(Object caller, String message) {
        if(LOG_ENABLE) Log.w(getPureClassName(caller), ""+message );
    }

    public static void w(Object caller, String message, Throwable error) {
        if(LOG_ENABLE) Log.w(getPureClassName(caller), ""+message , error);
    }

    //打印时仅打印最外层的异常，精简日志
    public static void jw(Object caller, Throwable t) {
        if(LOG_ENABLE) {
            // The full trace is saved first because filterThrowable shortens the throwable itself;
            // restoring it afterwards lets callers still see every frame.
            StackTraceElement[] full = t.getStackTrace();
            Log.w(getPureClassName(caller), "", filterThrowable(t) );
            t.setStackTrace(full);
        }
    }

    //打印时仅打印最外层的异常，精简日志
    public static void je(Object caller, Throwable t) {
        if(LOG_ENABLE) {
            StackTraceElement[] full = t.getStackTrace();
            Log.e(getPureClassName(caller), "", filterThrowable(t) );
            t.setStackTrace(full);
        }
    }

    /**
     * Replaces the trace on the same object with only element 0, the frame where it was thrown, so
     * the trace must hold at least one element.
     */
    private static Throwable filterThrowable( Throwable throwable  ){
        StackTraceElement[] arry = throwable.getStackTrace();
        throwable.setStackTrace(new StackTraceElement[]{arry[0]});
        return throwable;
    }

    /**
     * For example, com.example.ads.Player gives Player, a nested class a.B$C gives B$C, and a
     * String caller gives its own text; a null caller logs an error and gives null.
     */
    private static String getPureClassName(Object pCallerObj) {

        if (null == pCallerObj) {
            Log.e(LOG_TAG,"getPureClassName() : object is null.");
            return null;
        }

        final String name = pCallerObj.getClass().getName();

        if ("java.lang.String".equals(name)) {
            return pCallerObj.toString();
        }

        final int lastinxof = name.lastIndexOf('.');
        if (lastinxof > 0) {
            return name.substring(lastinxof + 1);
        } else {
            return name;
        }
    }

    /**
     * 写入日志
     * @param paramString
     */
    public static void writeLogToSDCard(String paramString){
        if (!LOG_ENABLE) {
            return;
        }
        FileOutputStream localFileOutputStream = null;
        try
        {
            if (Environment.getExternalStorageState().equals("mounted"))
            {
                String str = Environment.getExternalStorageDirectory().getPath();
                Log.i("MSG",str.toString());
                File localFile = new File(str + "/smartHome.log");
                // Append mode adds the raw UTF-8 bytes to the end of the same file, with no
                // separator or timestamp added; I/O errors are logged and dropped, and the finally
                // block closes the stream.
                localFileOutputStream = new FileOutputStream(localFile, true);
                localFileOutputStream.write(paramString.getBytes("UTF-8"));
            }
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
            Log.e(LOG_TAG, "writeLogToSDCard :" +localFileNotFoundException.toString());
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
            Log.e(LOG_TAG, "writeLogToSDCard :" + localUnsupportedEncodingException.toString());
        }
        catch (IOException localIOException)
        {
            Log.e(LOG_TAG, "writeLogToSDCard :" + localIOException.toString());
        }
        finally
        {
            if (localFileOutputStream != null)
                try
                {
                    localFileOutputStream.close();
                }
                catch (IOException localIOException2)
                {
                }
        }
    }
}
