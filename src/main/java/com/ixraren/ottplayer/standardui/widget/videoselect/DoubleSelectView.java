/*
 * A two-column selector in which the first list holds groups of ten and the second holds single
 * items, kept in step so that group g matches items 10g through 10g + 9. Keys reach
 * dispatchKeyEvent: LEFT and RIGHT switch the focused column and move the focus frame mFv, while
 * UP and DOWN are forwarded to the focused CustomListView. That list then calls back
 * notifyPositionChanged, which silently moves the other list and updates both adapters' selection.
 * Layout listeners measure each list to size and place the frame, and bindEpgData builds both
 * adapters before initViewPos positions them.
 */
package com.ixraren.ottplayer.standardui.widget.videoselect;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.list.adapter.VideoImageTitleAdapter;
import com.ixraren.ottplayer.standardui.ui.list.adapter.VideoSelectBaseAdapter;
import com.ixraren.ottplayer.standardui.ui.list.adapter.WordIndexAdapter;
import com.ixraren.ottplayer.standardui.ui.list.viewobj.EpisImageTitleItem;
import com.ixraren.ottplayer.standardui.ui.list.viewobj.EpsDiverseListItem;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SizeUtil;

public class DoubleSelectView extends BaseVideoSelectView implements
        CustomListView.OnPositionChangeListener  {

    private static final String TAG = DoubleSelectView.class.getSimpleName();
    private CustomListView lv_first, lv_second;

    /**
     * Focused column: 0 for the first list, 1 for the second; starting at 1 gives the second list
     * focus first.
     */
    private int mFocusHoriPos = 1;
    private VideoSelectBaseAdapter adapter1, adapter2;
    private View mFv;
    /**
     * Frame origins computed by the layout listeners; (0,0) means not yet measured and makes the
     * next layout change recompute them.
     */
    private int[] leftFocusPos = new int[2];
    private int[] rightFocusPos = new int[2];
    private int rightFocusWidth, rightFocusHeight;
    private int leftFocusWidth, leftFocusHeight;
    private boolean firstKey = true;


    public DoubleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DoubleSelectView(Context context) {
        this(context, null);
    }

    public DoubleSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views and dimensions come either from the R class or by name through RUtil, depending on
        // AppConfig; both branches look up the same names, and divider heights are scaled by
        // SizeUtil.screenWidthScale.
        if(!AppConfig.config.useReflectResource) {
            lv_first = findViewById(R.id.lv_dual_first);
            lv_second = findViewById(R.id.lv_dual_second);
            lv_first.setDividerHeight((int) (getContext().getResources().getDimension(R.dimen.list_divider_36px_height) * SizeUtil.screenWidthScale));
            mFv = findViewById(R.id.focusview);
            lv_second.setDividerHeight((int) (getContext().getResources().getDimension(R.dimen.list_divider_30px_height) * SizeUtil.screenWidthScale));
        }else{
            lv_first = findViewById(RUtil.getId("lv_dual_first"));
            lv_second = findViewById(RUtil.getId("lv_dual_second"));
            lv_first.setDividerHeight((int) (getContext().getResources().getDimension(RUtil.getDimenId("list_divider_36px_height")) * SizeUtil.screenWidthScale));
            mFv = findViewById(RUtil.getId("focusview"));
            lv_second.setDividerHeight((int) (getContext().getResources().getDimension(RUtil.getDimenId("list_divider_30px_height")) * SizeUtil.screenWidthScale));

        }
        // Both lists report to this view, so notifyPositionChanged tells them apart by view id.
        lv_first.setOnPositionChangeListener(this);
        lv_second.setOnPositionChangeListener(this);
        lv_first.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogUtils.d(TAG, "[onLayoutChange] first listview");
                // Recomputes only before the first measurement or when the right or bottom edge
                // moved. Example: list x 100, list y 20, parent y 50, padding 10 left and 60 top
                // give origin (110, 130) and height 30 minus the divider height.
                if ((leftFocusPos[0] == 0 && leftFocusPos[1] == 0) || (right != oldRight) || (bottom != oldBottom)) {
                    int[] sss = new int[2];
                    ViewParent vp = lv_first.getParent();
                    int x = (int) lv_first.getX();
                    int y = (int) (lv_first.getY() + ((View) vp).getY());
                    sss[0] = x;
                    sss[1] = y;
                    leftFocusPos[0] = sss[0] + lv_first.getPaddingLeft();
                    leftFocusPos[1] = sss[1] + lv_first.getPaddingTop();
                    leftFocusWidth = (int) (lv_first.getWidth() - lv_first.getPaddingLeft() - lv_first.getPaddingRight());
                    leftFocusHeight = (int) ( lv_first.getPaddingTop() / 2 - lv_first.getDividerHeight());
                    LogUtils.d(TAG, "left listview get focus position x:" + leftFocusPos[0] + "---y:" + leftFocusPos[1]);
                    // Only the first list's listener places the frame; initFocus posts the work,
                    // so it runs after this callback rather than inside it.
                    initFocus();
                }
            }
        });
        lv_second.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogUtils.d(TAG, "[onLayoutChange] second listview");
                if ((rightFocusPos[0] == 0 && rightFocusPos[1] == 0) || (right != oldRight) || (bottom != oldBottom)) {
                    int[] sss = new int[2];
                    ViewParent vp = lv_second.getParent();
                    int x = (int) lv_second.getX();
                    int y = (int) (lv_second.getY() + ((View) vp).getY());
                    sss[0] = x;
                    sss[1] = y;
                    // The second column's frame is grown by focusViewBorderWidth on every side:
                    // the origin shifts up and left by it, and width and height grow by twice it.
                    rightFocusPos[0] = (int) (sss[0] + lv_second.getPaddingLeft() - focusViewBorderWidth);
                    rightFocusPos[1] = (int) (sss[1] + lv_second.getPaddingTop() - focusViewBorderWidth);
                    rightFocusWidth = (int) (lv_second.getWidth() - lv_second.getPaddingLeft() - lv_second.getPaddingRight() + focusViewBorderWidth * 2);
                    rightFocusHeight = (int) (lv_second.getPaddingTop() - lv_second.getDividerHeight() + focusViewBorderWidth * 2);
                    LogUtils.d(TAG, "right listview get focus position x:" + rightFocusPos[0] + "---y:" + rightFocusPos[1]);
                }
            }
        });
    }

    @Override
    public void bindAdaptersOnUi(VideoSelectBaseAdapter... vAdapters) {
        // Adapters arrive in column order; a null entry or a missing second entry leaves that
        // list's adapter and field unchanged.
        if (vAdapters[0] != null) {
            lv_first.setAdapter(vAdapters[0]);
            adapter1 = vAdapters[0];
        }
        if (vAdapters.length > 1 && vAdapters[1] != null) {
            lv_second.setAdapter(vAdapters[1]);
            adapter2 = vAdapters[1];
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The base class sees the event first; if it handles it, its result is returned and the
        // column logic is skipped.
        boolean super_result = super.dispatchKeyEvent(event);
        if (super_result) {
            return super_result;
        }
        // Non-down events are consumed so that only key-down drives navigation.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            LogUtils.d(TAG, "[dispatchKeyEvent] Cusor index:" + mFocusHoriPos + " firstPosition:" + lv_first.getSelectedItemPosition() + "  secondPosition:" + lv_second.getSelectedItemPosition());
            return true;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                LogUtils.d(TAG, "Keycode dpad left");
                // The column index is clamped to 0..1 and moveFocus runs only when it changed;
                // LEFT while on column 0 does nothing.
                mFocusHoriPos--;
                if (mFocusHoriPos < 0) {
                    mFocusHoriPos = 0;
                } else {
                    moveFocus();
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                LogUtils.d(TAG, "Keycode dpad right");
                mFocusHoriPos++;
                if (mFocusHoriPos > 1) {
                    mFocusHoriPos = 1;
                } else {
                    moveFocus();
                }
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:

            case KeyEvent.KEYCODE_ENTER:
                // Selection is reported only from the second column, with the column and both
                // lists' current positions.
                if (mListener != null && mFocusHoriPos == 1) {
                    mListener.onItemSelected(mFocusHoriPos, new int[]{lv_first.getSelectedItemPosition(),
                            lv_second.getSelectedItemPosition()});
                    LogUtils.d(TAG, "keycode center,pos:" + lv_first.getSelectedItemPosition() + " ---sec:" + lv_second.getSelectedItemPosition());
                }
                return super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_DPAD_UP:
                LogUtils.d(TAG, "Keycode dpad up");
                // UP and DOWN go to the focused list, whose own dispatchKeyEvent moves one row and
                // calls notifyPositionChanged to sync the other column.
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
            default:
                return super.dispatchKeyEvent(event);
        }
        LogUtils.d(TAG, "[dispatchKeyEvent] Cusor index:" + mFocusHoriPos + " firstPosition:" + lv_first.getSelectedItemPosition() + "  secondPosition:" + lv_second.getSelectedItemPosition());
        return true;
    }

    @Override
    public void scrollToPosition(Integer[] positions) {
        // Positions are applied silently, so neither the listener callback nor the adapters'
        // selected positions change; null entries are skipped.
        if (positions[0] != null && lv_first != null) {
            lv_first.setPosWithoutNotify(positions[0]);
        }
        if (positions.length > 1 && positions[1] != null && lv_second != null) {
            lv_second.setPosWithoutNotify(positions[1]);
        }
    }

    @Override
    public void notifyPositionChanged(View parent, int position) {

        LogUtils.d(TAG, "[notifyPositionChanged]");
        // Nothing is synced until both lists and both adapters are in place.
        if (lv_first == null || lv_second == null || adapter1 == null || adapter2 == null) {
            LogUtils.w(TAG, "[notifyPositionChanged] lv or adapter is null");
            return;
        }
        boolean isLeft = false;
        boolean isRight = false;
        if(AppConfig.config.useReflectResource) {
            isLeft = parent.getId() == RUtil.getId("lv_dual_first");
            isRight = parent.getId() == RUtil.getId("lv_dual_second");
        }else{
            isLeft = parent.getId() == R.id.lv_dual_first;
            isRight = parent.getId() == R.id.lv_dual_second;
        }
        // A first-list move jumps the second list to the start of that group: position 3 selects
        // item 30. setPosWithoutNotify keeps the second list from calling back here.
        if (isLeft) {
            LogUtils.d(TAG, "first lv ，position:" + position);
            lv_second.setPosWithoutNotify(position * 10);
            adapter1.setSelectPosition(position);
            adapter2.setSelectPosition(position * 10);
        } else if (isRight) {
            LogUtils.d(TAG, "second lv ，position:" + position);
            adapter2.setSelectPosition(position);
            // Only the first or last item of a group touches the first list, which covers
            // single-row steps: DOWN from 29 lands on 30 and selects group 3, UP from 30 lands on
            // 29 where (29 + 1) % 10 == 0 selects group 2. Moves inside a group, such as 33 to 34,
            // leave the first list alone.
            if (position % 10 == 0) {
                lv_first.setPosWithoutNotify(position / 10);
                adapter1.setSelectPosition(position / 10);
                LogUtils.d(TAG, "[notifyPositionChanged] equal");
            }
            if ((position + 1) % 10 == 0) {
                lv_first.setPosWithoutNotify(position / 10);
                adapter1.setSelectPosition(position / 10);
                LogUtils.d(TAG, "[notifyPositionChanged] plus");
            }
        }
    }

    private void initFocus() {

        // Posted to the frame view, so placement runs later from the message queue using the
        // focused column's stored origin and size, then reveals the frame.
        mFv.post(new Runnable() {
            @Override
            public void run() {
                if (mFocusHoriPos == 0) {
                    mFv.setTranslationX(leftFocusPos[0]);
                    mFv.setTranslationY(leftFocusPos[1]);
                    mFv.getLayoutParams().width = leftFocusWidth;
                    mFv.getLayoutParams().height = leftFocusHeight;
                    mFv.setLayoutParams(mFv.getLayoutParams());
                    // The second adapter's selected flag follows the column: false while the first
                    // list has focus, true while the second has.
                    if (adapter2 != null) {
                        ((VideoImageTitleAdapter) adapter2).setSelected(false);
                    }
                } else {
                    mFv.setTranslationX(rightFocusPos[0]);
                    mFv.setTranslationY(rightFocusPos[1]);
                    mFv.getLayoutParams().width = rightFocusWidth;
                    mFv.getLayoutParams().height = rightFocusHeight;
                    mFv.setLayoutParams(mFv.getLayoutParams());
                    if (adapter2 != null) {
                        ((VideoImageTitleAdapter) adapter2).setSelected(true);
                    }
                }
                mFv.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Same placement as initFocus but applied at once; it requires adapter2 to be bound and to be
     * a VideoImageTitleAdapter, as bindEpgData supplies.
     */
    private void moveFocus() {
        if (mFocusHoriPos == 0) {
            ((VideoImageTitleAdapter) adapter2).setSelected(false);
            mFv.setTranslationX(leftFocusPos[0]);
            mFv.setTranslationY(leftFocusPos[1]);
            mFv.getLayoutParams().width = leftFocusWidth;
            mFv.getLayoutParams().height = leftFocusHeight;
            mFv.setLayoutParams(mFv.getLayoutParams());
        } else {
            ((VideoImageTitleAdapter) adapter2).setSelected(true);
            mFv.setTranslationX(rightFocusPos[0]);
            mFv.setTranslationY(rightFocusPos[1]);
            mFv.getLayoutParams().width = rightFocusWidth;
            mFv.getLayoutParams().height = rightFocusHeight;
            mFv.setLayoutParams(mFv.getLayoutParams());
        }
    }

    //==================bind data================//
    @Override
    public void initViewPos(int index) {
        super.initViewPos(index);
        // Deferred with post; if a list or adapter is still missing when it runs, nothing is
        // positioned and the view stays as it was. Example: index 47 selects item 47, marks it as
        // current playback and selects group 4.
        post(new Runnable() {
            @Override
            public void run() {
                if (lv_first == null || lv_second == null || adapter1 == null || adapter2 == null) {
                    LogUtils.w(TAG, "[initViewPos] adapter or listview is null");
                    return;
                } else {
                    lv_second.setPosWithoutNotify(index);
                    adapter2.setCurrPlayIndex(index);
                    adapter2.setSelectPosition(index);
                    lv_first.setPosWithoutNotify(index / 10);
                    adapter1.setSelectPosition(index / 10);
                    setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //==========bind epg data==============//
    @Override
    public void bindEpgData(ListVideoBean videoBean) {
        super.bindEpgData(videoBean);
        // A title of only digits and at most four characters becomes a zero-based number: "101"
        // gives 100 and "0" stays 0; an empty list, a non-numeric title or a longer one gives 0.
        // The length cap keeps parseInt within int range.
        String str = videoBean.list.isEmpty() ? null : videoBean.list.get(0).title;
        int title = 0;
        if (!TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str) && str.length() <= 4) {
            title = Integer.parseInt(str);
            if (title > 0) {
                title = title - 1;
            }
        }
        // The first list gets an adapter built from the item count and that number, the second an
        // image-and-title adapter over the whole bean.
        bindAdaptersOnUi(
                new WordIndexAdapter(getContext(), videoBean.list.size(),
                        new EpsDiverseListItem(videoBean.list.size(), title)),
                new VideoImageTitleAdapter(getContext(), videoBean, new EpisImageTitleItem(videoBean)));
    }

    /**
     * Has no effect here; column focus changes only through dispatchKeyEvent and moveFocus.
     */
    @Override
    public void movieFocus(int count) {

    }
}
