/*
 * Base request parameters: POST with a JSON body by default, and a tag that falls back to the
 * class's simple name when unset.
 */
package com.mivaro.snadlib.net.okhttp.params;

public abstract class AbsParams implements IParams {

    private transient Object mTag;//tag

    @Override
    public Object getTag() {
        // Calling setTag(null) brings this fallback back on the next read.
        if (null == mTag) {
            mTag = this.getClass().getSimpleName();
        }
        return mTag;
    }

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public boolean isJson() {
        return true;
    }
}
