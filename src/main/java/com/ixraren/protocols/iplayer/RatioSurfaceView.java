/*
 * Video surface that passes its holder's created, changed and destroyed events to the one
 * registered SurfaceEventCallback. It reports window visibility changes to an optional listener.
 * In FIT mode it shrinks its measured size to the set aspect ratio. Ratio and mode changes request
 * a new layout through post, and release detaches the view from its holder.
 */
package com.ixraren.protocols.iplayer;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * The video surface. Its holder's events go on to the registered SurfaceEventCallback; in FIT mode
 * with a known aspect ratio (width / height) it measures itself to that ratio inside the space it
 * is given, in FULL_FILL mode it takes the whole space.
 */
public class RatioSurfaceView extends SurfaceView implements IResizeModeView<SurfaceHolder>, SurfaceHolder.Callback {

    /**
     * Volatile, and each holder method copies it to a local first, so a callback replaced or
     * cleared through addCallback or release between the check and the call still cannot cause a
     * null dereference.
     */
    private volatile SurfaceEventCallback<SurfaceHolder> callback;
    private OnSurfaceInVisibleListener inVisibleListener;
    /**
     * 0 means the ratio is unknown, and onMeasure then keeps the size super measured.
     */
    private float aspectRatio;
    private ResizeMode resizeMode = ResizeMode.RESIZE_MODE_FIT;

    public RatioSurfaceView(Context context) {
        super(context);
        // The view listens to its own holder from construction on; release removes the listener.
        getHolder().addCallback(this);
    }

    @Override
    public void setOnSurfaceInVisibleListener(OnSurfaceInVisibleListener listener) {
        inVisibleListener = listener;
    }

    @Override
    public void removeSurfaceInVisibleListener() {
        inVisibleListener = null;
    }

    @Override
    public void setAspectRatio(float ratio) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            // Posting runs the layout request on the view's thread whatever thread sets the ratio;
            // an equal ratio triggers nothing.
            post(this::requestLayout);
        }
    }

    @Override
    public void setResizeMode(ResizeMode resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            post(this::requestLayout);
        }
    }

    /**
     * A null callback unregisters the current one.
     */
    @Override
    public void addCallback(SurfaceEventCallback<SurfaceHolder> callback) {
        this.callback = callback;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SurfaceHolder getSurfaceTarget() {
        return getHolder();
    }

    /**
     * Stops handing on holder events; the view is not used afterwards.
     */
    public void release() {
        getHolder().removeCallback(this);
        callback = null;
        inVisibleListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super fills the measured size with the space given; FIT mode only shrinks one side of
        // it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (resizeMode != ResizeMode.RESIZE_MODE_FIT || aspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        // A space of 1920x1080 with ratio 4/3 is wider than the ratio, so width becomes 1080*4/3 =
        // 1440; a space of 1920x1200 with ratio 16/9 keeps width and gets height 1080.
        if ((float) width / height > aspectRatio) {
            width = (int) (height * aspectRatio);
        } else {
            height = (int) (width / aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        OnSurfaceInVisibleListener listener = inVisibleListener;
        if (listener != null) {
            // Passes true for INVISIBLE and GONE alike.
            listener.onSurfaceInVisible(visibility != VISIBLE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SurfaceEventCallback<SurfaceHolder> c = callback;
        if (c != null) {
            c.onCreate(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SurfaceEventCallback<SurfaceHolder> c = callback;
        if (c != null) {
            c.onChange(holder, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SurfaceEventCallback<SurfaceHolder> c = callback;
        if (c != null) {
            c.onDestroy(holder);
        }
    }
}
