/*
 * Root view of the pause-ad layout. It reports to OTTPlayerManager whenever it enters or leaves a
 * window: code 1 is sent on attach and code 2 on detach. Adding or removing it from a view
 * hierarchy is therefore enough to trigger those reports.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.ixraren.ottplayer.standardui.widget.PercentRelativeLayout;
import com.ixraren.protocols.utils.LogUtils;

public class PauseAdDacView extends PercentRelativeLayout {
    public PauseAdDacView(Context context) {
        super(context);

    }

    public PauseAdDacView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PauseAdDacView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs whenever the view leaves a window, including removal through PauseAdView.disattach; the
     * manager is looked up from the current parent.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.v("PauseAdDacView", "onDetachedFromWindow");
        OTTPlayerManager.getInstance(getParent()).sendPauseAdDAC(2);
    }

    /**
     * Runs after the view enters a window, such as when PauseAdView.attach adds it to an attached
     * group.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.v("PauseAdDacView", "onAttachedToWindow");
        OTTPlayerManager.getInstance(getParent()).sendPauseAdDAC(1);
    }
}
