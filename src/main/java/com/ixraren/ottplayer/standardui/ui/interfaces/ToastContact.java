/*
 * Defines a toast host that shows and removes toasts by integer kind, plus a Handler that turns
 * delayed dismiss messages into removeToast calls. A caller schedules one of the MSG_DISSMISS
 * codes on a ToastHandler. When that message fires, handleMessage maps it to a kind and asks the
 * host to remove that toast.
 */
package com.ixraren.ottplayer.standardui.ui.interfaces;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public interface ToastContact {

    void showToast(int kind, int millis);

    void removeToast(int kind);

    void reomveSelf();

    ViewGroup getParentView();

    void attach(ViewGroup layout);

    View getview();

    void disattach(ViewGroup layout);

    /**
     * Message codes for ToastHandler; handleMessage and clearMsg only compare these values, so
     * they must stay distinct from each other.
     */
    static final int MSG_DISSMISS_KEYRYTOAST = 50003;
    static final int MSG_DISSMISS_BUFFERTOAST = 50001;
    static final int MSG_DISSMISS_HISTORYTOAST = 50002;

    static final int MSG_DISSMISS_INFOTOAST = 50004;
    static final int MSG_DISSMISS_SWITCHTOAST = 50005;
    static final int MSG_DISSMISS_CANNOTPLAYTOAST = 50006;
    static final int MSG_DISSMISS_ITEMCLICKTOAST = 50007;
    static final int MSG_DISSMISS_TIMESHIFTTOAST = 50008;


    class ToastHandler extends Handler{
        private final ToastContact toast;

        /**
         * Uses the no-argument Handler constructor, so it binds to the looper of the creating
         * thread, and that thread must have one.
         */
        public ToastHandler(ToastContact toast){
            this.toast = toast;
        }

        /**
         * Drops every pending dismiss message of all eight codes, so toasts already scheduled to
         * disappear stay up until something else removes them.
         */
        public void clearMsg(){
            removeMessages(MSG_DISSMISS_KEYRYTOAST);
            removeMessages(MSG_DISSMISS_BUFFERTOAST);
            removeMessages(MSG_DISSMISS_SWITCHTOAST);
            removeMessages(MSG_DISSMISS_HISTORYTOAST);
            removeMessages(MSG_DISSMISS_INFOTOAST);
            removeMessages(MSG_DISSMISS_CANNOTPLAYTOAST);
            removeMessages(MSG_DISSMISS_ITEMCLICKTOAST);
            removeMessages(MSG_DISSMISS_TIMESHIFTTOAST);
        }

        @Override
        public void handleMessage(Message msg) {
            if (toast == null){ return; }
            // maps each dismiss message to the kind of toast to remove
            switch (msg.what){
                // The key and info messages both map to kind 0, so either one removes the same
                // toast.
                case MSG_DISSMISS_KEYRYTOAST:
                    toast.removeToast(0);
                    break;
                case MSG_DISSMISS_BUFFERTOAST:
                    toast.removeToast(1);
                    break;
                case MSG_DISSMISS_HISTORYTOAST:
                    toast.removeToast(3);
                    break;
                case MSG_DISSMISS_INFOTOAST:
                    toast.removeToast(0);
                    break;
                case MSG_DISSMISS_SWITCHTOAST:
                    toast.removeToast(2);
                    break;
                case MSG_DISSMISS_CANNOTPLAYTOAST:
                    toast.removeToast(4);
                    break;
                case MSG_DISSMISS_ITEMCLICKTOAST:
                    toast.removeToast(5);
                    break;
                case MSG_DISSMISS_TIMESHIFTTOAST:
                    toast.removeToast(6);
                    break;
                default:break;
            }
        }
    }

}
