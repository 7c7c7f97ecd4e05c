/*
 * Shows a three-column selector in which the first list holds years, the second the months of the
 * chosen year, and the third the videos of the bound result. A single focus frame view (mFv) is
 * moved and resized over whichever column mHoriPos points at, using rectangles cached in
 * onLayoutChange. Up/Down keys go to the focused list, and Left/Right switch columns. A position
 * change in one list cascades through notifyPositionChanged: years rebuild the month list and jump
 * the video list, months jump the video list, and videos move the year and month lists back into
 * line. bindEpgData must run first, because phases and adapter1..adapter3 are read by every later
 * step.
 */
package com.ixraren.ottplayer.standardui.widget.videoselect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.list.adapter.VideoImageTitleAdapter;
import com.ixraren.ottplayer.standardui.ui.list.adapter.VideoSelectBaseAdapter;
import com.ixraren.ottplayer.standardui.ui.list.adapter.WordIndexAdapter;
import com.ixraren.ottplayer.standardui.ui.list.viewobj.MonthListItem;
import com.ixraren.ottplayer.standardui.ui.list.viewobj.VarityImageTitleItem;
import com.ixraren.ottplayer.standardui.ui.list.viewobj.YearListItem;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.ottplayer.util.VarietyUtils;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.VarietyPhasesBean;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SizeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TriSelectView extends BaseVideoSelectView implements CustomListView.OnPositionChangeListener,View.OnLayoutChangeListener{
    private static final String TAG = "TriSelectView";
    private CustomListView lv_first, lv_second, lv_third;
    /**
     * Column that holds the focus frame, kept in 0..2 by the key handler; starting at 2 puts the
     * first focus on the video column.
     */
    private int mHoriPos = 2;
    private VideoSelectBaseAdapter adapter1, adapter2, adapter3;
    /**
     * Set on the first onDraw only, so the focus frame is placed once and later draws do not reset
     * it.
     */
    private boolean initFocus = true;
    private View mFv;
    /**
     * Focus rectangles for each column, filled by onLayoutChange and read by moveFocus and
     * initFocus; until a layout has happened they stay 0, which gives a zero-sized frame at the
     * origin.
     */
    private int leftFocusWidth, leftFocusHeight;
    private int middleFocusWidth, middleFocusHeight;
    private int rightFocusWidth, rightFocusHeight;
    private int[] leftFocusPos = new int[2];
    private int[] middleFocusPos = new int[2];
    private int[] rightFocusPos = new int[2];
    private VarietyPhasesBean phases;
    private boolean firstkey=true;

    public TriSelectView(Context context) {
        this(context, null);
    }

    public TriSelectView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TriSelectView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views and dimensions are looked up either by name through RUtil or through the generated
        // R constants, depending on the app configuration; the same switch is repeated wherever
        // list ids are compared.
        if (AppConfig.config.useReflectResource) {
            lv_first = (CustomListView) findViewById(RUtil.getId("lv_trial_first"));
            lv_second = (CustomListView) findViewById(RUtil.getId("lv_trial_second"));
            lv_third = (CustomListView) findViewById(RUtil.getId("lv_trial_third"));
            // Divider heights are the dimension scaled by SizeUtil.screenWidthScale; the third
            // list uses the 30px dimension, the first two the 36px one.
            lv_first.setDividerHeight((int) (getContext().getResources().getDimension(RUtil.getDimenId("list_divider_36px_height")) * SizeUtil.screenWidthScale));
            lv_second.setDividerHeight((int) (getContext().getResources().getDimension(RUtil.getDimenId("list_divider_36px_height")) * SizeUtil.screenWidthScale));
            lv_third.setDividerHeight((int) (getContext().getResources().getDimension(RUtil.getDimenId("list_divider_30px_height")) * SizeUtil.screenWidthScale));
            mFv = findViewById(RUtil.getId("focusview"));
        } else {
            lv_first = (CustomListView) findViewById(R.id.lv_trial_first);
            lv_second = (CustomListView) findViewById(R.id.lv_trial_second);
            lv_third = (CustomListView) findViewById(R.id.lv_trial_third);
            lv_first.setDividerHeight((int) (getContext().getResources().getDimension(R.dimen.list_divider_36px_height) * SizeUtil.screenWidthScale));
            lv_second.setDividerHeight((int) (getContext().getResources().getDimension(R.dimen.list_divider_36px_height) * SizeUtil.screenWidthScale));
            lv_third.setDividerHeight((int) (getContext().getResources().getDimension(R.dimen.list_divider_30px_height) * SizeUtil.screenWidthScale));
            mFv = findViewById(R.id.focusview);
        }
        // Registering this view on all three lists is what lets notifyPositionChanged and
        // onLayoutChange tell the lists apart by id.
        lv_first.setOnPositionChangeListener(this);
        lv_second.setOnPositionChangeListener(this);
        lv_third.setOnPositionChangeListener(this);
        lv_first.addOnLayoutChangeListener(this);
        lv_second.addOnLayoutChangeListener(this);
        lv_third.addOnLayoutChangeListener(this);
    }

    @Override
    public void bindAdaptersOnUi(VideoSelectBaseAdapter... adapters) {
        // Expects an array of at least three entries; a null entry leaves that list's adapter
        // unchanged. The adapter1..adapter3 fields are not set here, so notifyPositionChanged
        // still returns early unless bindEpgData has run.
        if (adapters[0] != null) lv_first.setAdapter(adapters[0]);
        if (adapters[1] != null) lv_second.setAdapter(adapters[1]);
        if (adapters[2] != null) lv_third.setAdapter(adapters[2]);
    }

    /**
     * 绑定epg数据，同时将 phases bean填充数据
     * @param result
     */
    @Override
    public void bindEpgData(ListVideoBean result) {
        super.bindEpgData(result);
        // phases supplies the year list, a map from year to its month strings and a map from
        // year+month to a video index; the middle list starts with the months of the first year,
        // so phases.years must not be empty.
        phases = VarietyUtils.calPhase(result);
        WordIndexAdapter adapter_left = new WordIndexAdapter(getContext(), phases.years, new YearListItem(phases.years));
        WordIndexAdapter adapter_middle = new WordIndexAdapter(getContext(), phases.years_months.get(phases.years.get(0)), new MonthListItem(phases.years_months.get(phases.years.get(0))));
        VideoImageTitleAdapter adapter_right = new VideoImageTitleAdapter(getContext(), result, new VarityImageTitleItem(result));
        lv_first.setAdapter(adapter_left);
        lv_second.setAdapter(adapter_middle);
        lv_third.setAdapter(adapter_right);
        // These fields are what moveFocus, initFocus and the update methods cast and change, so
        // they must match what the lists show.
        adapter1 = adapter_left;
        adapter2 = adapter_middle;
        adapter3 = adapter_right;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The superclass gets the key first; anything it consumes never reaches the column logic
        // below.
        boolean result = super.dispatchKeyEvent(event);
        if (result) return result;
        LogUtils.d(TAG, "[dispatchKeyEvent]");

        // Only ACTION_DOWN is handled; every other action falls through and is reported as
        // consumed without reaching the lists.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    LogUtils.d(TAG, "keycode up");
                    // Up and Down are forwarded to the list under the focus frame, so only that
                    // column scrolls; any value other than 0 or 1 goes to the third list.
                    if (mHoriPos == 0) {//将该事件交给当前列的listview处理
                        lv_first.dispatchKeyEvent(event);
                    } else if (mHoriPos == 1) {
                        lv_second.dispatchKeyEvent(event);
                    } else {
                        lv_third.dispatchKeyEvent(event);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    LogUtils.d(TAG, "keycode down");
                    if (mHoriPos == 0) {
                        lv_first.dispatchKeyEvent(event);
                    } else if (mHoriPos == 1) {
                        lv_second.dispatchKeyEvent(event);
                    } else {
                        lv_third.dispatchKeyEvent(event);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    LogUtils.d(TAG, "keycode left");
                    // The step is undone when it leaves 0..2, so Left on column 0 (0 to -1, back
                    // to 0) and Right on column 2 (3, back to 2) are consumed without moving the
                    // frame.
                    mHoriPos--;
                    if (mHoriPos < 0) {
                        mHoriPos++;
                        return true;
                    } else {
                        moveFocus();
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    LogUtils.d(TAG, "keycode right");
                    mHoriPos++;
                    if (mHoriPos > 2) {
                        mHoriPos--;
                        return true;
                    } else {
                        moveFocus();
                        return true;
                    }
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // A confirm key only reports a choice on the video column, passing the
                    // selected positions of all three lists in column order.
                    if (mHoriPos == 2) {
                        if (mListener != null) mListener.onItemSelected(mHoriPos, new int[]{lv_first.getSelectedItemPosition(), lv_second.getSelectedItemPosition(), lv_third.getSelectedItemPosition()});
                    }
                    return true;
                default:
                    // Other keys pressed down go back to the superclass dispatch a second time,
                    // and its result is returned.
                    return super.dispatchKeyEvent(event);
            }
        }
        return true;
    }

    //焦点移动
    private void moveFocus() {
        int moveX, moveY, moveWidth, moveHeight;
        moveX = moveY = moveWidth = moveHeight = 0;
        if (mHoriPos == 0) {//first
            moveX = leftFocusPos[0] ;
            moveY = leftFocusPos[1] ;
            moveWidth = leftFocusWidth;
            moveHeight = leftFocusHeight ;
            ((VideoImageTitleAdapter) adapter3).setSelected(false);
            ((WordIndexAdapter) adapter2).setSelected(false);
            ((WordIndexAdapter) adapter1).setSelected(true);
        }
        if (1 == mHoriPos) {//mid
            moveX = middleFocusPos[0] ;
            moveY = middleFocusPos[1] ;
            moveWidth = middleFocusWidth;
            moveHeight = middleFocusHeight;
            ((VideoImageTitleAdapter) adapter3).setSelected(false);
            ((WordIndexAdapter) adapter1).setSelected(true);
            ((WordIndexAdapter) adapter2).setSelected(true);
        }
        if (2 == mHoriPos) {//last
            moveX = rightFocusPos[0] ;
            moveY = rightFocusPos[1] ;
            moveWidth = rightFocusWidth ;
            moveHeight = rightFocusHeight;
            ((VideoImageTitleAdapter) adapter3).setSelected(true);
            ((WordIndexAdapter) adapter1).setSelected(true);
            ((WordIndexAdapter) adapter2).setSelected(true);
        }
        // The frame is placed by translation rather than by layout position, so the cached
        // rectangles are offsets from the frame's own laid-out origin.
        mFv.setTranslationX(moveX);
        mFv.setTranslationY(moveY);
        mFv.getLayoutParams().width = moveWidth;
        mFv.getLayoutParams().height = moveHeight;
        // Setting the layout params again is what applies the new width and height, since editing
        // the existing params object alone does not request a new layout.
        mFv.setLayoutParams(mFv.getLayoutParams());
    }

    /**
     * Lv选中事件的回调
     * @param lv
     * @param position
     */
    @Override
    public void notifyPositionChanged(View lv, int position) {
        // Guards against position events that arrive before the lists are inflated or before
        // bindEpgData has created the adapters.
        if (lv_first == null || lv_second == null || lv_third == null || adapter1 == null || adapter2 == null || adapter3 == null) {
            LogUtils.w(TAG, "[notifyPositionChanged] lv or adapter is null");
            return;
        }
        int id = lv.getId();
        boolean first = false, second = false, third = false;
        if (AppConfig.config.useReflectResource) {
            first = (id == RUtil.getId("lv_trial_first"));
            second = (id == RUtil.getId("lv_trial_second"));
            third = (id == RUtil.getId("lv_trial_third"));
        } else {
            first = (id == R.id.lv_trial_first);
            second = (id == R.id.lv_trial_second);
            third = (id == R.id.lv_trial_third);
        }
        // Each list cascades to the lists that depend on it: a year change rebuilds the months and
        // then moves the video list, a month change moves the video list, and a video change moves
        // the year and month lists.
        if (first) {
            LogUtils.d(TAG, "[notifyPositionChanged] Lv first:" + position);
            adapter1.setSelectPosition(lv_first.getSelectedItemPosition());
            updateSecLv();
        }
        if (second) {
            LogUtils.d(TAG, "[notifyPositionChanged] Lv second:" + position);
            adapter2.setSelectPosition(lv_second.getSelectedItemPosition());
            updateThirdLv();
        }
        if (third) {
            LogUtils.d(TAG, "[notifyPositionChanged] Lv third:" + position);
            adapter3.setSelectPosition(lv_third.getSelectedItemPosition());
            updateFisrtWithSec(position);
        }
    }

    /**
     * 选中第三列某项后，影响前两列内容。如果年不一致，更新年月；如果年不变，月发生变化，更新月；
     * @param position
     */
    @SuppressLint("SimpleDateFormat")
    private void updateFisrtWithSec(int position) {
        // Parses the video's createTime; Date.getYear is an offset from 1900, so a parsed year of
        // 2019 gives 119 + 1900, and getMonth is compared as its decimal string with the entries
        // of the month list.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        // position indexes the inherited bean's list directly, so it must be a valid video index.
        String dateStr = mBean.list.get(position).createTime;
        try {
            Date date = dateFormat.parse(dateStr);
            int year = date.getYear() + 1900;
            int month = date.getMonth();
            String appYear = phases.years.get(lv_first.getSelectedItemPosition());
            List<String> monthStr = phases.years_months.get(appYear);
            String chooseMon = monthStr.get(lv_second.getSelectedItemPosition());
            // The selected year string is compared by suffix with the video's year; when they
            // differ, the month list is rebuilt for the video's year before both lists are moved.
            if (!appYear.endsWith(String.valueOf(year))) {//年不一致，更新年月
                String yearStr = String.valueOf(year);
                List<String> newMonths = phases.years_months.get(String.valueOf(year));
                WordIndexAdapter newAdapter2 = new WordIndexAdapter(getContext(), newMonths, new MonthListItem(newMonths));
                lv_second.setAdapter(newAdapter2);
                adapter2=newAdapter2;
                ((WordIndexAdapter) adapter2).setSelected(true);

                // Lists and adapters are moved together with setPosWithoutNotify and
                // setSelectPosition, keeping the list position and the adapter highlight on the
                // same item.
                lv_first.setPosWithoutNotify(phases.years.indexOf(yearStr));
                adapter1.setSelectPosition(phases.years.indexOf(yearStr));
                lv_second.setPosWithoutNotify(phases.years_months.get(yearStr).indexOf(String.valueOf(month)));
                adapter2.setSelectPosition(phases.years_months.get(yearStr).indexOf(String.valueOf(month)));
            } else {//如果年不变，仅更新月份
                // With the year unchanged, the month list moves only if the selected month differs
                // from the video's month.
                if (!chooseMon.equals(String.valueOf(month))) {
                    adapter2.setSelectPosition(monthStr.indexOf(String.valueOf(month)));
                    lv_second.setPosWithoutNotify(monthStr.indexOf(String.valueOf(month)));
                }
            }
        } catch (ParseException e) {
            // A createTime that does not parse leaves the year and month lists where they are.
            e.printStackTrace();
        }
    }

    /**
     * 更新第二列lv
     */
    private void updateSecLv() {
        // Reads the year under the first list's selection and replaces the middle adapter with
        // that year's months, then moves the video list to match.
        String appYear = phases.years.get(lv_first.getSelectedItemPosition());
        List<String> monthStr = phases.years_months.get(appYear);
        WordIndexAdapter newAdapter2 = new WordIndexAdapter(getContext(), monthStr, new MonthListItem(monthStr));
        lv_second.setAdapter(newAdapter2);
        adapter2 = newAdapter2;
        updateThirdLv();
    }

    /**
     * 更新第三列lv
     */
    private void updateThirdLv() {
        // The programIndex key is the year string followed by the month string, e.g. "2019" and
        // "3" give "20193"; the lookup is unboxed to int, so the key must be present for every
        // year and month pair the lists can show.
        String year = phases.years.get(lv_first.getSelectedItemPosition());
        String month = phases.years_months.get(year).get(lv_second.getSelectedItemPosition());
        int i = phases.programIndex.get(year + month);
        adapter3.setSelectPosition(i);
        lv_third.setPosWithoutNotify(i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs at the first draw because the focus rectangles are only known once layout has
        // happened.
        if (initFocus){
            initFocus();
            initFocus=false;
        }
    }

    //初始化焦点位置与大小
    private void initFocus() {
        // Posting to the frame view defers the placement until after the current frame, by which
        // time onLayoutChange has filled the cached rectangles; the frame is only made visible
        // here, after it has been sized.
        mFv.post(new Runnable() {
            @Override
            public void run() {
                int moveX, moveY, moveWidth, moveHeight;
                moveX = moveY = moveWidth = moveHeight = 0;
                // Same placement and selection marking as moveFocus, except that any value other
                // than 0 or 1 is treated as the last column.
                if (mHoriPos == 0) {//first
                    moveX = leftFocusPos[0] ;
                    moveY = leftFocusPos[1] ;
                    moveWidth = leftFocusWidth;
                    moveHeight = leftFocusHeight ;
                    ((VideoImageTitleAdapter) adapter3).setSelected(false);
                    ((WordIndexAdapter) adapter2).setSelected(false);
                    ((WordIndexAdapter) adapter1).setSelected(true);
                }else if (1 == mHoriPos) {//mid
                    moveX = middleFocusPos[0] ;
                    moveY = middleFocusPos[1] ;
                    moveWidth = middleFocusWidth;
                    moveHeight = middleFocusHeight;
                    ((VideoImageTitleAdapter) adapter3).setSelected(false);
                    ((WordIndexAdapter) adapter2).setSelected(true);
                    ((WordIndexAdapter) adapter1).setSelected(true);
                }else{//last
                    moveX = rightFocusPos[0] ;
                    moveY = rightFocusPos[1] ;
                    moveWidth = rightFocusWidth ;
                    moveHeight = rightFocusHeight;
                    ((VideoImageTitleAdapter) adapter3).setSelected(true);
                    ((WordIndexAdapter) adapter2).setSelected(true);
                    ((WordIndexAdapter) adapter1).setSelected(true);
                }
                mFv.setTranslationX(moveX);
                mFv.setTranslationY(moveY);
                mFv.getLayoutParams().width = moveWidth;
                mFv.getLayoutParams().height = moveHeight;
                mFv.setLayoutParams(mFv.getLayoutParams());
                mFv.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * lv尺寸发生变化时会执行该函数，利用该函数来获取焦点移动位置与大小。
     * @param v
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param oldLeft
     * @param oldTop
     * @param oldRight
     * @param oldBottom
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int viewId = v.getId();
        boolean first = false, second = false, third = false;
        if (AppConfig.config.useReflectResource) {
            first = (viewId == RUtil.getId("lv_trial_first"));
            second = (viewId == RUtil.getId("lv_trial_second"));
            third = (viewId == RUtil.getId("lv_trial_third"));
        } else {
            first = (viewId == R.id.lv_trial_first);
            second = (viewId == R.id.lv_trial_second);
            third = (viewId == R.id.lv_trial_third);
        }
        // Recomputes a column's rectangle when the cached left size is still zero or when the
        // list's left or bottom edge moved.
        if (first){//当前的尺寸与之前获取的尺寸不一致时，重新获取
            if (((leftFocusWidth==0 && leftFocusHeight==0) || (left != oldLeft || bottom != oldBottom))) {
                int[] pos = new int[2];
                View root = ((View) lv_first.getParent());
                // The list's y is relative to its parent, so the parent's y is added to reach the
                // frame's coordinate space; padding is added so the frame starts at the list
                // content.
                pos[0] = (int) lv_first.getX();
                pos[1] = (int) (lv_first.getY() + root.getY());
                leftFocusPos[0] = pos[0] + lv_first.getPaddingLeft() ;
                leftFocusPos[1] = pos[1] + lv_first.getPaddingTop() ;
                leftFocusWidth = lv_first.getWidth() - lv_first.getPaddingLeft() - lv_first.getPaddingRight() ;
                // The first two frames are half the top padding minus one divider, e.g. a 120px
                // top padding and 36px divider give 120 / 2 - 36 = 24px.
                leftFocusHeight = lv_first.getPaddingTop() / 2 - lv_first.getDividerHeight() ;
                LogUtils.d(TAG, "[onLayoutChange] left focus pos x:"+leftFocusPos[0]+"  y:"+leftFocusPos[1]+"  width:"+leftFocusWidth+"  height:"+leftFocusHeight);
            }
        }
        if (second){
            if (((leftFocusWidth==0 && leftFocusHeight==0) || (left != oldLeft || bottom != oldBottom))) {
                int[] pos = new int[2];
                View root = ((View) lv_second.getParent());
                pos[0] = (int) lv_second.getX();
                pos[1] = (int) (lv_second.getY() + root.getY());
                middleFocusPos[0] = pos[0] + lv_second.getPaddingLeft() ;
                middleFocusPos[1] = pos[1] + lv_second.getPaddingTop() ;
                middleFocusWidth = lv_second.getWidth() - lv_second.getPaddingLeft() - lv_second.getPaddingRight() ;
                middleFocusHeight = lv_second.getPaddingTop() / 2 - lv_second.getDividerHeight() ;
                LogUtils.d(TAG, "[onLayoutChange] middle focus pos x:"+middleFocusPos[0]+"  y:"+middleFocusPos[1]+"  width:"+middleFocusWidth+"  height:"+middleFocusHeight);
            }
        }
        if (third){
            if (((leftFocusWidth==0 && leftFocusHeight==0) || (left != oldLeft || bottom != oldBottom))) {
                int[] pos=new int[2];
                View root=((View)lv_third.getParent());
                pos[0]= (int) lv_third.getX();
                pos[1]= (int) (lv_third.getY()+root.getY());
                // The video column frame grows by focusViewBorderWidth on every side so its border
                // sits outside the item, e.g. a 600px list with 20px side paddings and a 4px
                // border gives 600 - 40 + 8 = 568px wide, starting 4px left of the content.
                rightFocusPos[0]= (int) (pos[0]+lv_third.getPaddingLeft() - focusViewBorderWidth);
                rightFocusPos[1]= (int) (pos[1]+lv_third.getPaddingTop() - focusViewBorderWidth);
                rightFocusWidth= (int) (lv_third.getWidth()-lv_third.getPaddingLeft()-lv_third.getPaddingRight() + focusViewBorderWidth * 2.0F);
                // Its height uses the whole top padding, e.g. 120px padding, a 30px divider and a
                // 4px border give 120 - 30 + 8 = 98px.
                rightFocusHeight= (int) (lv_third.getPaddingTop()-lv_third.getDividerHeight() + focusViewBorderWidth * 2.0F);
                LogUtils.d(TAG, "[onLayoutChange] right focus pos x:"+rightFocusPos[0]+"  y:"+rightFocusPos[1]+"  width:"+rightFocusWidth+"  height:"+rightFocusHeight);
            }
        }
    }

    @Override
    public void initViewPos(final int position) {
        // Posted so it runs after pending layout; it moves the video list to the playing item,
        // marks it as current and selected, syncs the year and month lists to that video's date,
        // and only then shows the view.
        post(new Runnable() {
            @Override
            public void run() {
                lv_third.setPosWithoutNotify(position);
                adapter3.setCurrPlayIndex(position);
                adapter3.setSelectPosition(position);
                updateFisrtWithSec(position);
                TriSelectView.this.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public void movieFocus(int pos) {
    }

    @Override
    public void scrollToPosition(Integer[] position) {
    }

}
