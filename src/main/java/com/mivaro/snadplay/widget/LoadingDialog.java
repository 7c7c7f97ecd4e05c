/*
 * A styled dialog that shows a progress message: the constructor inflates the layout and finds the
 * message view, and show(String) fills in the text and then shows the dialog.
 */
package com.mivaro.snadplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snadplay.R;

public class LoadingDialog extends Dialog {

    private Context                     context;
    private View                        contentView           = null;
    private TextView                    tvMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);
        setContentView(contentView);
        tvMessage = (TextView)contentView.findViewById(R.id.tv_message);
    }

    /**
     * The text is set before Dialog.show(), so the dialog appears with the new message rather than
     * the previous one.
     */
    public void show(String message) {
        tvMessage.setText(message);
        show();
    }
}
