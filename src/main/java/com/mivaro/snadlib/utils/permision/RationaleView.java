/*
 * Explanation UI the manager shows before a request: chainable button setters, then show.
 */
package com.mivaro.snadlib.utils.permision;

import android.view.View;

public interface RationaleView {
    RationaleView setOnCancelClickListener(String cancelText, View.OnClickListener listener);
    RationaleView setOnOKClickListener(String okText,View.OnClickListener listener);
    void show();
}
