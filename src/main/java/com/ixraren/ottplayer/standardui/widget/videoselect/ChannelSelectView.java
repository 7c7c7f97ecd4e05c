/*
 * Two-column channel picker: a first and a second CustomListView, with one floating focus frame
 * view that is moved over whichever column holds the cursor. The cursor column comes from left and
 * right keys. Up and down keys are forwarded to the list in that column, and center or enter
 * reports the column plus both selected rows to the menu listener. Layout-change listeners on each
 * list compute the frame's position and size for that column. The first draw posts the initial
 * placement and shows the frame. When a list reports a new position, notifyPositionChanged copies
 * the list's selection into its adapter's highlight and reports it to the menu listener.
 */
package com.ixraren.ottplayer.standardui.widget.videoselect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.list.adapter.VideoSelectBaseAdapter;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SizeUtil;

public class ChannelSelectView extends BaseVideoSelectView implements CustomListView.OnPositionChangeListener {
    private static final String TAG = ChannelSelectView.class.getSimpleName();

    /**
     * Adapters set by bindAdaptersOnUi; while one is null, notifyPositionChanged skips that
     * column.
     */
    private VideoSelectBaseAdapter adapter1;
    private VideoSelectBaseAdapter adapter2;

    /**
     * Cursor column: 0 is the first list, 1 the second; the left and right handling keeps it in
     * that range.
     */
    private int mFocusHoriPos = 0;
    private int leftFocusWidth;
    private int leftFocusHeight;
    private View mFv;// mFocusView
    /**
     * Frame translation over the first list; (0,0) means not yet computed and forces the layout
     * listener to fill it.
     */
    private int[] leftFocusPos = new int[2];
    private int rightFocusWidth;
    private int rightFocusHeight;
    private int[] rightFocusPos = new int[2];
    private FocusChangeListener mFocusListener;
    public CustomListView lv_first, lv_second;
    /**
     * True until the first onDraw has scheduled the initial frame placement.
     */
    private boolean initFocus = true;

    public ChannelSelectView(Context context) {
        this(context,null);
    }

    public ChannelSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        LogUtils.d(TAG,"[onFinishInflate]");
        super.onFinishInflate();

        if (AppConfig.config.useReflectResource) {
            lv_first = (CustomListView) findViewById(RUtil.getId("lv_dual_first"));
            lv_second = (CustomListView) findViewById(RUtil.getId("lv_dual_second"));
            mFv = findViewById(RUtil.getId("focusview"));
            // The divider height is the dimension resource scaled by the screen width factor, the
            // same for both lists.
            lv_first.setDividerHeight((int) (getContext().getResources().getDimension(RUtil.getDimenId("list_divider_36px_height")) * SizeUtil.screenWidthScale));
            lv_second.setDividerHeight((int) (getContext().getResources().getDimension(RUtil.getDimenId("list_divider_36px_height")) * SizeUtil.screenWidthScale));
        } else {
            lv_first = (CustomListView) findViewById(R.id.lv_dual_first);
            lv_second = (CustomListView) findViewById(R.id.lv_dual_second);
            mFv = findViewById(R.id.focusview);
            lv_first.setDividerHeight((int) (getContext().getResources().getDimension(R.dimen.list_divider_36px_height) * SizeUtil.screenWidthScale));
            lv_second.setDividerHeight((int) (getContext().getResources().getDimension(R.dimen.list_divider_36px_height) * SizeUtil.screenWidthScale));
        }

        // Both lists report to notifyPositionChanged, which tells them apart by view id.
        lv_first.setOnPositionChangeListener(this);
        lv_second.setOnPositionChangeListener(this);

        lv_first.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                String s = String.format("origin:%d--%d--%d--%d new:%d--%d--%d--%d",oldLeft,oldTop,oldRight,oldBottom,left,top,right,bottom);
                LogUtils.d(TAG, "[onLayoutChange]" + s);
                // Recomputes when no position is stored yet or when the right or bottom edge
                // changed; a move that keeps right and bottom is ignored.
                if (leftFocusPos[0] == 0 && leftFocusPos[1] == 0 || right != oldRight || bottom != oldBottom) {
                    int positon[] = new int[2];
                    View parent = (View) lv_first.getParent();
                    // Y adds the parent's Y, but X uses only the list's own X.
                    positon[0] = (int) lv_first.getX();
                    positon[1] = (int) (lv_first.getY() + parent.getY());
                    // The frame sits 2 × border outside the padded content: a list at x=100 with
                    // paddingLeft 20 and border 3 gives 100+20−6 = 114, and the width is the
                    // content width plus 6.
                    leftFocusPos[0] = (int) (positon[0] + lv_first.getPaddingLeft() - focusViewBorderWidth * 2);
                    leftFocusPos[1] = (int) (positon[1] + lv_first.getPaddingTop() - focusViewBorderWidth * 2);
                    leftFocusWidth = (int) (lv_first.getWidth() - lv_first.getPaddingLeft() - lv_first.getPaddingRight() + focusViewBorderWidth * 2);
                    // The height is half the top padding minus the divider plus 2 × border, with
                    // integer halving: paddingTop 120, divider 36 and border 3 give 60−36+6 = 30.
                    leftFocusHeight =  (int) (lv_first.getPaddingTop()/2 - lv_first.getDividerHeight() + focusViewBorderWidth * 2);
                    LogUtils.d(TAG, "left listview get focus position x:" + leftFocusPos[0] + "---y:" + leftFocusPos[1]);
                }
            }
        });

        lv_second.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogUtils.d(TAG,"[onLayoutChange] second listview");
                // Same geometry for the second list, stored in the right-column fields.
                if (rightFocusPos[0] == 0 && rightFocusPos[1] == 0 || right != oldRight || bottom != oldBottom) {
                    int positon[] = new int[2];
                    View parent = (View) lv_second.getParent();
                    positon[0] = (int) lv_second.getX();
                    positon[1] = (int) (lv_second.getY() + parent.getY());
                    rightFocusPos[0] = (int) (positon[0] + lv_second.getPaddingLeft() - focusViewBorderWidth * 2);
                    rightFocusPos[1] = (int) (positon[1] + lv_second.getPaddingTop() - focusViewBorderWidth * 2);
                    rightFocusWidth = (int) (lv_second.getWidth() - lv_second.getPaddingLeft() - lv_second.getPaddingRight() + focusViewBorderWidth * 2);
                    rightFocusHeight =  (int) (lv_second.getPaddingTop()/2 - lv_second.getDividerHeight() + focusViewBorderWidth * 2);
                    LogUtils.d(TAG, "right listview get focus position x:" + rightFocusPos[0] + "---y:" + rightFocusPos[1]);
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The base consumes back and escape on key-up and resets the timeout for every key. All
        // other events return false there and fall through here.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        int keycode;
        // Only key-down is acted on. Every key-up that reaches here is consumed by the final
        // return true, so none reaches the child lists.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keycode = event.getKeyCode();
            switch (keycode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    LogUtils.d(TAG, "Keycode dpad up");
                    // Up and down go straight to the list in the cursor column instead of through
                    // normal focus search.
                    if (mFocusHoriPos == 0) {
                        lv_first.dispatchKeyEvent(event);
                    } else {
                        lv_second.dispatchKeyEvent(event);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    LogUtils.d(TAG, "Keycode dpad down");
                    if (mFocusHoriPos == 0) {
                        lv_first.dispatchKeyEvent(event);
                    } else {
                        lv_second.dispatchKeyEvent(event);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    LogUtils.d(TAG, "Keycode dpad left");
                    // The value is moved first and then clamped. At column 0, left keeps 0 and
                    // neither moves the frame nor notifies; from 1 it goes to 0 and calls
                    // moveFocus. Right works the same way in the other direction.
                    if (--mFocusHoriPos < 0) {
                        mFocusHoriPos = 0;
                    } else {
                        moveFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    LogUtils.d(TAG, "Keycode dpad right");
                    if (++mFocusHoriPos > 1) {
                        mFocusHoriPos = 1;
                    } else {
                        moveFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (mListener != null) {
                        // Reports the cursor column and the selected rows of both lists, in that
                        // order.
                        mListener.onItemSelected(mFocusHoriPos, new int[]{lv_first.getSelectedItemPosition(), lv_second.getSelectedItemPosition()});
                        LogUtils.d(TAG, "keycode center,pos:" + lv_first.getSelectedItemPosition() + " ---sec:" + lv_second.getSelectedItemPosition());
                    }
                    break;
                default:
                    // Other keys on key-down go back through the base method, which returns false
                    // for them.
                    return super.dispatchKeyEvent(event);
            }
        }
        LogUtils.d(TAG, "[dispatchKeyEvent] Cusor index:" + mFocusHoriPos + " firstPosition:" + lv_first.getSelectedItemPosition()
                + "  secondPosition:" + lv_second.getSelectedItemPosition());
        return true;
    }

    public void setFocusListener(FocusChangeListener listener){
        this.mFocusListener = listener;
    }

    public interface FocusChangeListener {
        public void onFocusChanged(int hori);
    }

    /**
     * Notifies the focus listener first, then applies the cached geometry for the column. If the
     * layout listeners have not run yet, the frame goes to (0,0) with zero size.
     */
    private void moveFocus() {
        LogUtils.d(TAG, "[moveFocus] focus pos:" + mFocusHoriPos);
        if (mFocusListener != null) {
            mFocusListener.onFocusChanged(mFocusHoriPos);
        }
        if (mFocusHoriPos == 0) {
            mFv.setTranslationX(leftFocusPos[0]);
            mFv.setTranslationY(leftFocusPos[1]);
            mFv.getLayoutParams().width = leftFocusWidth;
            mFv.getLayoutParams().height = leftFocusHeight;
            // Passing the same params object back to setLayoutParams requests a relayout, so the
            // new size takes effect.
            mFv.setLayoutParams(mFv.getLayoutParams());
        } else {
            mFv.setTranslationX(rightFocusPos[0]);
            mFv.setTranslationY(rightFocusPos[1]);
            mFv.getLayoutParams().width = rightFocusWidth;
            mFv.getLayoutParams().height = rightFocusHeight;
            mFv.setLayoutParams(mFv.getLayoutParams());
        }
    }

    @Override
    public void notifyPositionChanged(View parent, int position) {
        LogUtils.d(TAG,"[notifyPositionChanged]");
        int id = parent.getId();
        boolean id_lv_first;
        boolean id_lv_second;
        if (AppConfig.config.useReflectResource) {
            id_lv_first = id == RUtil.getId("lv_dual_first");
            id_lv_second = id == RUtil.getId("lv_dual_second");
        } else {
            id_lv_first = id == R.id.lv_dual_first;
            id_lv_second = id == R.id.lv_dual_second;
        }
        if (id_lv_first) {
            if (adapter1 != null) {
                adapter1.setSelectPosition(lv_first.getSelectedItemPosition());
                if (mListener != null) {
                    mListener.onFirstScrolledFinished(lv_first.getSelectedItemPosition());
                }
            }
        } else if (id_lv_second) {
            if (adapter2 != null) {
                adapter2.setSelectPosition(lv_second.getSelectedItemPosition());
                if(mListener != null){
                    mListener.onSecondScrolledFinished(lv_second.getSelectedItemPosition());
                }
            }
        }
    }

    @Override
    public void bindAdaptersOnUi(VideoSelectBaseAdapter... adapters) {
        // At least one adapter must be passed: an empty call throws
        // ArrayIndexOutOfBoundsException. The second adapter is optional.
        if (adapters[0] != null) {
            lv_first.setAdapter(adapters[0]);
            adapter1 = adapters[0];
        }
        if (adapters.length > 1 && adapters[1] != null) {
            lv_second.setAdapter(adapters[1]);
            adapter2 = adapters[1];
        }
    }

    private void initFocus() {
        // Posted so it runs after the current draw, when the layout listeners have filled the
        // geometry; the frame is made visible only then.
        mFv.post(new Runnable() {
            @Override
            public void run() {
                if (mFocusHoriPos == 0) {
                    mFv.setTranslationX(leftFocusPos[0]);
                    mFv.setTranslationY(leftFocusPos[1]);
                    mFv.getLayoutParams().width = leftFocusWidth;
                    mFv.getLayoutParams().height = leftFocusHeight;
                    mFv.setLayoutParams(mFv.getLayoutParams());
                } else {
                    mFv.setTranslationX(rightFocusPos[0]);
                    mFv.setTranslationY(rightFocusPos[1]);
                    mFv.getLayoutParams().width = rightFocusWidth;
                    mFv.getLayoutParams().height = rightFocusHeight;
                    mFv.setLayoutParams(mFv.getLayoutParams());
                }
                mFv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void scrollToPosition(Integer[] positions) {
        // Null entries are skipped, and a one-element array moves only the first list.
        if(positions[0] != null){
            lv_first.setPos(positions[0]);
        }
        if (positions.length > 1 && positions[1] != null) {
            lv_second.setPos(positions[1]);
        }
    }

    public void ScrollToPositionWithoutNotify(Integer[] positions) {
        Integer first = positions[0];

        if (positions.length > 1 && positions[1] != null) {
            lv_second.setPosWithoutNotify(positions[1]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the first draw schedules the initial frame placement; clearing the flag stops later
        // draws from resetting the frame.
        if (initFocus) {
            initFocus();
            initFocus = false;
        }
    }

    /**
     * Posted so it runs after pending layout. It sets both list rows without notifying, mirrors
     * them into the adapters' highlight, then shows the view, which starts the base timeout. Both
     * adapters must already be bound.
     */
    public void initViewPos(final int selection1, final int selection2){
        post(new Runnable() {
            @Override
            public void run() {
                lv_first.setPosWithoutNotify(selection1);
                adapter1.setSelectPosition(selection1);
                lv_second.setPosWithoutNotify(selection2);
                adapter2.setSelectPosition(selection2);
                setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void movieFocus(int index) {
        // Any index other than 1 selects column 0. Unlike left and right, it always calls
        // moveFocus and notifies, even when the column is unchanged.
        if (index == 1)
            mFocusHoriPos = 1;
        else
            mFocusHoriPos = 0;

        moveFocus();
    }
}
