/*
 * A spinner-like view: a text label that opens a PopupWindow listing KeyValue items below itself
 * when clicked. setData copies items into the internal list. onClick either closes an open popup,
 * calls onEmptyClick when there are no items, or builds a new ListView, adapter and popup over the
 * current list. A row click asks onItemSelect whether to accept the item, writes its name into the
 * label only if it returns true, and closes the popup. The close paths in this class (second
 * click, outside touch, row click, cancelPopWindow) also set popupWindow back to null.
 */
package com.mivaro.snadplay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snadlib.entity.KeyValue;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.adapter.DropDownMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: <br>
 * A view of a pull-down menu <br>
 */
public class PullDownMenu extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    // Text of the current choice
    private TextView tvPullDown;
    private ListView listView;
    // PopWin shown when spinner clicked
    private PopupWindow popupWindow;
    private DropDownMenuAdapter mAdapter;
    /**
     * Must be set before a row can be clicked, because onItemClick calls it without a null check;
     * the empty-list path in onClick does tolerate null.
     */
    private OnPullDownListener onPullDownListener;
    /**
     * The view keeps its own copy of the items: setData copies into this list, so later changes to
     * the caller's list are not reflected.
     */
    private List<KeyValue> keyValueList;
    private View viewList;

    /**
     * onItemSelect returns whether the label should take the chosen item's name; onEmptyClick
     * fires when the menu is clicked while it has no items.
     */
    public interface OnPullDownListener {
        boolean onItemSelect(KeyValue key);
        void onEmptyClick();
    }


    /**
     * Sets the listener for item selection and clicks on an empty menu
     *
     * @param onPullDownListener
     */
    public void setOnOnPullDownListener(OnPullDownListener onPullDownListener) {
        this.onPullDownListener = onPullDownListener;
    }

    public PullDownMenu(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PullDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PullDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dropdown_layout, this);
        tvPullDown = findViewById(R.id.equipment_location);
        // The whole view, not just the label, is its own click listener, so a tap anywhere on it
        // toggles the popup.
        setOnClickListener(this);
        keyValueList = new ArrayList<>();
    }


    /**
     * Replaces the items the next opened popup will list; passing null throws from addAll, after
     * the old items have already been cleared.
     */
    public void setData(List<KeyValue> list) {
        keyValueList.clear();
        keyValueList.addAll(list);
    }

    /**
     * Clears the items and the text of the drop-down box
     */
    public void clear() {
        // After clearing, a click reaches onEmptyClick instead of opening the popup, and the empty
        // label shows its hint again.
        keyValueList.clear();
        tvPullDown.setText("");
    }

    /**
     * Set the hint text color of the drop-down box and request focus
     *
     * @param color
     */
    public void setDropTitleColor(int color) {
        // The hint color is visible only while the label text is empty, for example after clear().
        tvPullDown.setHintTextColor(color);
        requestFocus();
    }

    /**
     * Set the menu text
     *
     * @param text
     */
    public void setDropTitleText(String text) {
        tvPullDown.setText(text);
    }

    public void setHintColor(int color){
        tvPullDown.setHintTextColor(color);
    }

    public void setTextColor(int color){
        tvPullDown.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            // A click while the popup is showing acts as a toggle and closes it.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                if (keyValueList == null || keyValueList.isEmpty()){
                    if (onPullDownListener != null){
                        onPullDownListener.onEmptyClick();
                    }
                    return;
                }
                // The list, adapter and popup are rebuilt on every open, so the popup always
                // reflects the current contents of keyValueList.
                viewList = LayoutInflater.from(getContext()).inflate(R.layout.drop_listview, null);
                listView = (ListView) viewList.findViewById(R.id.drop_listview);
                mAdapter = new DropDownMenuAdapter(keyValueList, mContext);
                listView.setAdapter(mAdapter);
                listView.setOnItemClickListener(this);

                // WRAP_CONTENT sizes the popup to the measured list rather than to this view's
                // width.
                popupWindow = new PopupWindow(viewList, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                popupWindow.update();
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                popupWindow.setTouchable(true);
                // Outside-touchable plus focusable lets an outside touch or the back key close the
                // popup, and lets the list rows take key focus.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // showAsDropDown offsets from the label's bottom-left corner: the popup is shifted
                // left by the p41 dimension and moved 20 pixels down.
                int offy = getResources().getDimensionPixelSize(R.dimen.p41);
                popupWindow.showAsDropDown(tvPullDown, -offy , 20);
                popupWindow.setTouchInterceptor((View v1, MotionEvent event)->{
                    // ACTION_OUTSIDE is activated only when a click outside the menu is triggered while it is displayed
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        // popwindow is closed
                        popupWindow.dismiss();
                        // Resetting the field keeps isPopWindowShowing and the next click
                        // consistent with the popup being closed.
                        popupWindow = null;
                        return true;
                    }
                    return false;
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Throws if no listener was set. When onItemSelect returns false the label keeps its old
        // text, but the popup closes either way.
        if (onPullDownListener.onItemSelect(keyValueList.get(position))) {
            tvPullDown.setText(keyValueList.get(position).getName());
        }
        cancelPopWindow();
    }

    public boolean isPopWindowShowing(){
        // Returns false both when no popup was ever created and when one was closed by another
        // path, such as the back key.
        return popupWindow != null && popupWindow.isShowing();
    }

    public void cancelPopWindow() {
        // Does nothing when no popup is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


}
