/*
 * Inflates a layout resource once at construction and returns that view from getView, with nothing
 * bound to it.
 */
package com.mivaro.snadlib.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ErrorHolder{
    private View rootView;

    public ErrorHolder(int resId, Context context) {
        rootView = LayoutInflater.from(context).inflate(resId,null);
    }

    public View getView() {
        return rootView;
    }
}
