/*
 * Base for ad pager adapters. It creates a WrapperHandler bound to this adapter as its message
 * listener and defines the three message codes that subclasses post to it and handle.
 */
package com.mivaro.snadlib.adapter;

import com.mivaro.snadlib.utils.HandlerUtils;

public abstract class BaseAdShowAdapter extends RecyclingPagerAdapter implements HandlerUtils.OnReceiveMessageListener{

    protected    HandlerUtils.WrapperHandler mWrapperHandler =  new HandlerUtils.WrapperHandler(this) ;

    protected static final int MSG_START_PLAY_VIDEO=2018;
    protected static final int MSG_SHOW_IMAGE=2019;
    protected static final int MSG_SHOW_WEB_URL=2020;

    protected BaseAdShowAdapter(RecycleBin recycleBin) {
        super(recycleBin);
    }

}
