package com.ixraren.protocols.logger;

import com.ixraren.protocols.utils.LogUtils;

/**
 * Static log calls for code outside LoggerBaseExport.
 */
public class Logger {

    public static void v(String tag, String msg) {
        LogUtils.v(tag, msg);
    }
}
