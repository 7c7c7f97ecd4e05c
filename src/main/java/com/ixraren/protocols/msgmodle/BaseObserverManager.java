package com.ixraren.protocols.msgmodle;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * An observer that handles its messages in order on a thread of its own, started by init and
 * ended by destroy.
 */
public class BaseObserverManager {

    public interface ActionCallback {
        void update(Observable o, Msg msg);
    }

    private HandlerThread thread;
    private Handler handler;
    private ActionCallback callback;

    public void init(String threadName, ActionCallback callback) {
        this.callback = callback;
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Called by the Observable this observer is added to.
     */
    void update(final Observable o, final Msg msg) {
        final Handler h = handler;
        final ActionCallback c = callback;
        if (h != null && c != null) {
            h.post(() -> c.update(o, msg));
        }
    }

    public void destroy() {
        if (thread != null) {
            thread.quit();
        }
        handler = null;
    }
}
