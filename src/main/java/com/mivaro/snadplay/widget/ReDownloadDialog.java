/*
 * A dialog that reuses the update-dialog layout, replacing its description with the re-download
 * message. Touches outside cannot close it, and neither button does anything until callers attach
 * listeners through the two setters.
 */
package com.mivaro.snadplay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.snadplay.R;

public class ReDownloadDialog extends Dialog {

    private Activity context;

    private Button   cancelBtn;
    private Button   okBtn;
    private TextView tvDesc;

    public ReDownloadDialog(Activity context) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        okBtn = (Button) findViewById(R.id.btn_ok);
        tvDesc = (TextView) findViewById(R.id.tv_dialog_des);
        tvDesc.setText(R.string.msg_app_redownload);
    }

    public void setOnOkClickListener(View.OnClickListener okClickListener) {
        // The null checks mean that if the layout lacks a button id, the listener is silently not
        // set; neither button dismisses the dialog unless its listener does so.
        if (okBtn != null) {
            okBtn.setOnClickListener(okClickListener);
        }

    }

    public void setOnCancelClickListener(View.OnClickListener okClickListener) {
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(okClickListener);
        }
    }
}
