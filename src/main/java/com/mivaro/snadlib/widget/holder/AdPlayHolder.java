/*
 * Base for ad play holders: it passes the AdPlayViewInfo to BaseHolder as user data, and initView
 * casts it back into info, so subclasses must call super.initView before using info.
 */
package com.mivaro.snadlib.widget.holder;

import android.content.Context;

import com.mivaro.snadlib.base.BaseHolder;
import com.mivaro.snadlib.entity.AdPlayViewInfo;

public abstract class AdPlayHolder extends BaseHolder<Object> {
    protected AdPlayViewInfo info;

    public AdPlayHolder(Context context, AdPlayViewInfo info) {
        super(context, info);
    }

    @Override
    protected void initView() {
        this.info = (AdPlayViewInfo)this.userData;
    }
}
