/*
 * Builds a non-cancelable alert dialog explaining why permissions are needed, with a positive and
 * a negative button wired to caller listeners. The setters configure the shared builder, so they
 * must run before show, which creates the dialog from it and keeps it so the button handlers can
 * close it.
 */
package com.mivaro.snadlib.utils.permision;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.mivaro.snadlib.R;

public class BasePermissionRequestDialog implements RationaleView {
    AlertDialog.Builder builder;
    private AlertDialog dialog;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public BasePermissionRequestDialog(Context context, String permissionMsg) {
        builder = new AlertDialog.Builder(context, R.style.MaterialDialogStyle);
        builder.setTitle("授权提示");
        builder.setMessage(permissionMsg);
        // Back presses and taps outside do not close the dialog.
        builder.setCancelable(false);
    }

    public BasePermissionRequestDialog setOnOKClickListener(String okText, View.OnClickListener listener) {
        this.okListener = listener;
        builder.setPositiveButton(okText, (dialog, which) -> {
            if (listener != null) {
                if (okListener != null){
                    // Listeners receive a null View, because the click comes from a dialog button
                    // and not from a view.
                    okListener.onClick(null);
                }
                if (this.dialog != null){
                    this.dialog.dismiss();
                }
            }
        });
        return this;
    }

    public BasePermissionRequestDialog setOnCancelClickListener(String cancelText, View.OnClickListener listener) {
        this.cancelListener = listener;
        builder.setNegativeButton(cancelText, (dialog, which) -> {
            if (listener != null) {
                cancelListener.onClick(null);
            }
            if (this.dialog != null){
                this.dialog.cancel();
            }
        });
        return this;
    }

    public void show() {
        dialog = builder.create();
        dialog.show();
    }
}
