/*
 * A three-button dialog (logout, cancel, exit) that can be driven by touch or by a D-pad remote.
 * init inflates the layout and finds the buttons, and callers attach each button's click listener
 * through the setters. currentIndex is the state shared by show, onKeyDown, setSelect and enter:
 * show resets it to the cancel button, left and right keys move it with wrap-around, and setSelect
 * highlights the matching button. Center or enter keys call performClick on the selected button,
 * so the caller's listener runs just as it would for a touch.
 */
package com.mivaro.snadplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.mivaro.snadplay.R;

public class ExitDialog extends Dialog {

    private Context                     context;
    private View                        contentView   = null;
    private Button                      tvCancel;
    private Button                      tvExit;
    private Button                      tvLogout;

    public ExitDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // Inflated with a null parent and then set as content; setContentView must come before the
        // findViewById calls below, since the dialog looks ids up in its content.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_exit_dialog, null);
        setContentView(contentView);
        tvCancel = (Button) findViewById(R.id.tv_cancel);
        tvExit = (Button) findViewById(R.id.tv_exit);
        tvLogout = (Button) findViewById(R.id.tv_logout);
    }

    public void setHideTagListener(View.OnClickListener listener) {
    }

    /**
     * The listeners set through these setters are also the ones enter() fires when the remote's
     * center or enter key is pressed.
     */
    public void setCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    public void setLogoutListener(View.OnClickListener listener) {
        tvLogout.setOnClickListener(listener);
    }

    public void setExitListener(View.OnClickListener listener) {
        tvExit.setOnClickListener(listener);
    }
    public void setLogoShow(boolean isShow){
    }

    /**
     * Each show starts with cancel (index 1) highlighted, so an immediate center or enter press
     * runs the cancel listener.
     */
    public void show() {
        super.show();
        this.currentIndex = 1;
        setSelect(currentIndex);
    }

    /**
     * 当前选中的按钮的下标
     * 0 登出 1 取消 2 退出
     */
    private int currentIndex = 1;

    /**
     * All three are cleared before one is set, so at most one button is highlighted; an index
     * outside 0 to 2 leaves none highlighted.
     */
    private void setSelect(int index) {
        tvCancel.setSelected(false);
        tvExit.setSelected(false);
        tvLogout.setSelected(false);
        if (index == 0) {
            tvLogout.setSelected(true);
        } else if (index == 1) {
            tvCancel.setSelected(true);
        } else if (index == 2) {
            tvExit.setSelected(true);
        }
    }

    /**
     * performClick runs whatever listener the setters attached; an index outside 0 to 2 does
     * nothing.
     */
    private void enter(int index) {
        if (index == 0) {
            tvLogout.performClick();
        } else if (index == 1) {
            tvCancel.performClick();
        } else if (index == 2) {
            tvExit.performClick();
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 21, 22, 23 and 66 are Android's KeyEvent codes for D-pad left, D-pad right, D-pad center
        // and enter.
        switch (i) {
            case 21: //LEFT
                // Left wraps from logout to exit, so repeated presses starting at cancel go 1, 0,
                // 2, 1.
                if (currentIndex > 0) {
                    currentIndex--;
                } else {
                    currentIndex = 2;
                }
                setSelect(currentIndex);
                break;
            case 22: //RIGHT
                // Right wraps the other way, so from exit (2) it goes back to logout (0).
                if (currentIndex < 2) {
                    currentIndex++;
                } else {
                    currentIndex = 0;
                }
                setSelect(currentIndex);
                break;
            case 23: //CENTER
                enter(currentIndex);
                break;
            case 66: //ENTER
                enter(currentIndex);
                break;
            default:
                break;

        }

        // Every key, handled here or not, is still passed to Dialog.onKeyDown, so keys such as
        // back keep their default handling.
        return super.onKeyDown(i, keyEvent);
    }
}
