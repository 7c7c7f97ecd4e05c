/*
 * Gives subclassing response types one untyped tag that callers may attach.
 */
package com.mivaro.snadlib.net.http.responses;

public class BaseRespExt {
    private Object mTag;

    public Object getmTag() {
        return mTag;
    }

    public void setmTag(Object mTag) {
        this.mTag = mTag;
    }
}
