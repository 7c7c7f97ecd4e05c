/*
 * Gives subclasses one untyped tag slot through getmTag and setmTag.
 */
package com.mivaro.snadlib.entity;

public class BaseEntity {
    private Object mTag;

    public Object getmTag() {
        return mTag;
    }

    public void setmTag(Object pTag) {
        this.mTag = pTag;
    }
}
