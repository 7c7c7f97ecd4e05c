/*
 * A confirmation dialog with cancel and OK buttons that touches outside cannot close. Cancel
 * always dismisses it, and the OK action is supplied by the caller.
 */
package com.mivaro.snadplay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.mivaro.snadplay.R;

public class LoginReplaceDialog extends Dialog {

    private Activity context;
    private Button cancelBtn;
    private Button okBtn;

    public LoginReplaceDialog(Activity context) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        setContentView(R.layout.layout_login_replace_dialog);
        setCanceledOnTouchOutside(false);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        okBtn = (Button) findViewById(R.id.btn_ok);
        cancelBtn.setOnClickListener(view -> {
            dismiss();
        });
    }

    /**
     * The dialog does not close on OK by itself; the listener has to call dismiss if it should
     * close.
     */
    public void setOkClickListener(View.OnClickListener listener) {
        okBtn.setOnClickListener(listener);
    }
}
