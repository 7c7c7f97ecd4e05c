/*
 * A two-button update prompt that can close itself after 30 seconds. showDialog shows it only if
 * it is not already showing and, when built with isAutoDismiss, posts runnable on handler with a
 * 30 * 1000 = 30000 ms delay. The runnable dismisses only if the dialog is still showing and the
 * activity is not finishing, then notifies the OnAutoDismissListener. Every dismiss or cancel runs
 * onClose, which removes any pending runnable so an old timer cannot close a dialog that is shown
 * again later.
 */
package com.mivaro.snadplay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.mivaro.snadplay.R;

public class UpdateDialog extends Dialog {

    private Activity context;

    private Button   cancelBtn;
    private Button   okBtn;

    private boolean                     isAutoDismiss;

    /**
     * Created with no looper argument, so it binds to the thread constructing the dialog, and the
     * runnable runs there.
     */
    Handler                             handler    = new Handler();
    Runnable                            runnable   = () -> {
        if (UpdateDialog.this.isShowing() && context != null && !context.isFinishing()) {
            UpdateDialog.this.dismiss();
            if (UpdateDialog.this.listener != null) {
                UpdateDialog.this.listener.onAutoDismiss();
            }
        }
    };
    private OnAutoDismissListener listener;

    public UpdateDialog(Activity context, boolean isAutoDismiss) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        this.isAutoDismiss = isAutoDismiss;
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        okBtn = (Button) findViewById(R.id.btn_ok);
        cancelBtn.setOnClickListener(view -> {
            UpdateDialog.this.dismiss();
        });
        // Dialog.cancel ends in a dismiss as well, so both listeners clear the timer; removing a
        // runnable that is not pending has no effect.
        setOnDismissListener(dialog -> {
            onClose();
        });
        setOnCancelListener(dialog -> {
            onClose();
        });
    }

    public void setOkClickListener(View.OnClickListener listener) {
        okBtn.setOnClickListener(listener);
    }

    /**
     * Replaces the default dismiss-on-cancel listener; the new listener must dismiss the dialog
     * itself if it should close.
     */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }

    /**
     * Calling show() directly bypasses this method, so no auto-dismiss timer is started.
     */
    public void showDialog() {
        if (!this.isShowing()) {
            show();
            if (isAutoDismiss) {
                handler.postDelayed(runnable, 30 * 1000);
            }
        }
    }

    private void onClose() {
        handler.removeCallbacks(runnable);
    }

    public interface OnAutoDismissListener {
        void onAutoDismiss();
    }

    public void setOnAutoDismissListener(OnAutoDismissListener listener) {
        this.listener = listener;
    }

}
