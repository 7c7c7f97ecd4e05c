/*
 * Inflates the given layout with no parent, so the root's layout params are not applied, and
 * returns that view.
 */
package com.mivaro.snadlib.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ErrorHolder {

    private View rootView;

    public ErrorHolder(int layoutId, Context context) {
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View getView() {
        return rootView;
    }
}
