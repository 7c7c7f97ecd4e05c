/*
 * Gives subclasses one log call per level, each building its text through line and logging under
 * the shared tag PLAYER--. Whether a line prints is decided by LogUtils, so verbose to warn can be
 * switched off while errors still print.
 */
package com.ixraren.protocols.logger;

import com.ixraren.protocols.utils.LogUtils;

/**
 * Base of classes that log under their own class name: each line reads
 * "[ClassName:hashCode][method][ThreadId:n][msg:text]".
 */
public class LoggerBaseExport {

    /**
     * getClass returns the running subclass, not this base, so each subclass's lines carry its own
     * name; hashCode tells apart instances of the same class.
     */
    private String line(String method, String msg) {
        return "[" + getClass().getSimpleName() + ":" + hashCode() + "][" + method + "][ThreadId:"
                + Thread.currentThread().getId() + "][msg:" + msg + "]";
    }

    public void loggerVerbose(String method, String msg) {
        LogUtils.v("PLAYER--", line(method, msg));
    }

    public void loggerDebug(String method, String msg) {
        LogUtils.d("PLAYER--", line(method, msg));
    }

    public void loggerInfo(String method, String msg) {
        LogUtils.i("PLAYER--", line(method, msg));
    }

    public void loggerWarn(String method, String msg) {
        LogUtils.w("PLAYER--", line(method, msg));
    }

    public void loggerError(String method, String msg) {
        LogUtils.e("PLAYER--", line(method, msg));
    }
}
