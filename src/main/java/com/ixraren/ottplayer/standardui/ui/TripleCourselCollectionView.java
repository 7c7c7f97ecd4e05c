/*
 * Shows a two-column carousel menu: a left list of carousel entries under a header, and a right
 * list of the programs of whichever entry holds focus. setData stores the entries and the default
 * index and rebuilds everything. buildSpringData describes the two columns, the inherited
 * buildView turns them into childsView, and buildCollectionView links each column's focus
 * neighbours and refresh targets. Focus on the left list records leftIndex[1] and reloads the
 * right adapter, marking the current program only for the entry at cIndex. Selecting a program
 * records leftIndex[2] and hands the whole leftIndex array to the callback. In touch mode, a view
 * tag and a scroll listener keep the focused row focused while a list scrolls.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.interfaces.ICourselCollection;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnListItemFocusedListener;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnListItemSelectedListener;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnMultiListItemClickListener;
import com.ixraren.ottplayer.standardui.utils.TouchScreenConstants;
import com.ixraren.ottplayer.standardui.widget.springlistview.BaseMulitSpringListView;
import com.ixraren.ottplayer.standardui.widget.springlistview.FixedFocusRecyclerAdapter;
import com.ixraren.ottplayer.standardui.widget.springlistview.FixedFocusRecyclerView;
import com.ixraren.ottplayer.standardui.widget.springlistview.MlinearLayoutMgr;
import com.ixraren.ottplayer.util.HeaderViewBuilder;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselChannelListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.WrapperBean;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SizeUtil;

import java.util.ArrayList;
import java.util.List;

public class TripleCourselCollectionView extends BaseMulitSpringListView implements ICourselCollection {
    private static final String TAG = "TripleCourselView";
    /**
     * Single callback; a later setCallback replaces it, and null is allowed because both selection
     * listeners check it before use.
     */
    private OnMultiListItemClickListener listener;
    /**
     * Per-level positions: slot 0 is set by buildFirstView's focus listener, slot 1 by focus in
     * the entry list, slot 2 by the selected program's WrapperBean.index. The array itself is
     * passed to the callback, so later focus changes alter what the receiver holds.
     */
    private int[] leftIndex = {0, 0, 0};
    /**
     * Index of the entry whose programs are current: set from setData's default and by selection
     * in the entry list, read by attach to scroll there and by the focus listener to decide
     * whether to mark a current program.
     */
    private int cIndex = 0;
    /**
     * Reassigned on every buildHeader call, so it holds the header made most recently.
     */
    private TextView header;
    /**
     * Entry list; when null or empty, buildSpringData returns no columns and attach's scroll task
     * does nothing.
     */
    private List<CarouselProgramListBean.DataBean> datas;

    public TripleCourselCollectionView(Context context) {
        super(context);
        // init has an empty body, so no child views exist until setData calls buildCollectionView.
        init();
    }


    public TripleCourselCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripleCourselCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getHandler();
    }

    @Override
    public void attach(ViewGroup parent) {
        parent.removeView(this);
        parent.addView(this);
        // Posted so the scroll runs after the pending layout of the re-added view.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getChildsView() == null || getChildsView().isEmpty()) return;
                // The first child is the HeaderViewGroup made by buildHeader around the entry
                // list, so unwrapping it yields that FixedFocusRecyclerView.
                FixedFocusRecyclerView rc = (FixedFocusRecyclerView) ((HeaderViewBuilder.HeaderViewGroup) getChildsView().get(0)).getTargetView();
                rc.scrollAndFocusTo(cIndex);
            }
        });
        super.attach(parent);
    }

    @Override
    public void setCallback(OnMultiListItemClickListener courselSelectListener) {
        listener = courselSelectListener;
    }


    @Override
    public void updateCarouselProgramBean(OTTCarouselProgramListBean ottCarouselProgramListBean) {

    }

    @Override
    public void setData(List<CarouselProgramListBean.DataBean> datas, int defaultIndex) {
        this.datas = datas;
        cIndex = defaultIndex;
        buildCollectionView();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void disattach(ViewGroup group) {
        if (group != null) {
            if (getChildsView() != null && !getChildsView().isEmpty()) {
                FixedFocusRecyclerView view = (FixedFocusRecyclerView) ((HeaderViewBuilder.HeaderViewGroup) getChildsView().get(0)).getTargetView();
                if (view != null) {
                    ((MlinearLayoutMgr) view.getLayoutManager()).focusDirection = 1;
                    // The bound check keeps notifyItemChanged in range; with 5 items and
                    // leftIndex[1] equal to 5 the refresh is skipped.
                    if (view.getAdapter().getItemCount() > leftIndex[1]) {
                        view.getAdapter().notifyItemChanged(leftIndex[1]);
                    }
                }
            }
            group.removeView(this);
        }
    }

    @Override
    public ArrayList<SpringViewMolde> buildSpringData() {
        ArrayList<SpringViewMolde> springViewMoldes = new ArrayList<>();
        if (datas == null || datas.isEmpty()) return springViewMoldes;
        SpringViewMolde<List<CarouselProgramListBean.DataBean>> springMolde = new SpringViewMolde<>();
        springMolde.view = new ViewModeContract<List<CarouselProgramListBean.DataBean>>() {
            @Override
            public View buildView(List<CarouselProgramListBean.DataBean> data) {
                return buildSecondView(data, R.layout.ottplayer_listitem_coursel,
                        R.drawable.ottplayer_first_layer_bg, new MarginLayoutParams((int) (480 * SizeUtil.screenWidthScale), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        };
        springMolde.data = datas;

        SpringViewMolde<List<WrapperBean>> springMolde2 = new SpringViewMolde<List<WrapperBean>>();
        springMolde2.view = new ViewModeContract<List<WrapperBean>>() {
            @Override
            public View buildView(List<WrapperBean> data) {
                return buildThirdView(data, R.layout.ottplayer_listitem_coursel_program, R.drawable.ottplayer_second_layer_648_bg,  new MarginLayoutParams((int) (648 * SizeUtil.screenWidthScale), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        };
        // The program column starts with entry 0's programs; the entry list's focus listener
        // replaces this data once an entry takes focus.
        if (datas != null && datas.size() > 0) {
            springMolde2.data = datas.get(0).getWrapperData();
        }
        springViewMoldes.add(springMolde);
        springViewMoldes.add(springMolde2);
        return springViewMoldes;
    }

    private void init() {

    }


    private View buildSecondView(List<CarouselProgramListBean.DataBean> data, int itemlayoutId, int viewbg, MarginLayoutParams param) {
        // Builds the entry list; the returned view is this list wrapped in buildHeader's header
        // group.
        final FixedFocusRecyclerView secondRV = new FixedFocusRecyclerView(getContext());
        // A one-element array lets the anonymous focus and scroll listeners share and change the
        // flag.
        final boolean[] focusScrollListenerAdded = {false};
        // The id comes from the list's own hashCode, the same value buildCollectionView logs for
        // it.
        secondRV.setId(secondRV.hashCode());
        secondRV.setPadding(0, (int) (21 * SizeUtil.screenWidthScale), 0, 0);
        // With clipping off, rows stay drawn inside the 21-pixel (scaled) top padding while
        // scrolling.
        secondRV.setClipToPadding(false);
        secondRV.setBackgroundResource(viewbg);
        secondRV.setLayoutParams(param);
        MlinearLayoutMgr mLinearLayoutMgr = new MlinearLayoutMgr(secondRV, getContext(), 1, false);
        // When focus search fails at the list's edge, the layout manager asks this view's
        // focusSearch for the next target in that direction.
        mLinearLayoutMgr.listener = new FixedFocusRecyclerView.onFocusSearchFaildListener() {
            @Override
            public View onFocusSearchFaildListener(ViewGroup mparent, View focused, int direction) {
                return focusSearch(mparent, direction);
            }
        };
        secondRV.setLayoutManager(mLinearLayoutMgr);
        FixedFocusRecyclerAdapter adapter = new FixedFocusRecyclerAdapter(getContext(), secondRV, itemlayoutId);
        adapter.setType(FixedFocusRecyclerAdapter.ADAPTER_TYPE.COURSEL_PROGRAMMENU);
        adapter.setData(data);

        secondRV.setAdapter(adapter);
        // Every row gets the same offsets on all sides, so adjacent rows are 2 × vspace apart; at
        // scale 1.0 that is 30 pixels vertically and 66 pixels on each side.
        final int vspace = (int) (15 * SizeUtil.screenWidthScale);
        final int hspace = (int) (66 * SizeUtil.screenWidthScale);
        RecyclerView.ItemDecoration itmedecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(hspace, vspace, hspace, vspace);
            }
        };
        secondRV.addItemDecoration(itmedecoration);
        adapter.setOnItemFocusListener(new OnListItemFocusedListener<List<CarouselProgramListBean.DataBean>, RecyclerView>() {
            @Override
            public void onItemFocused(final int position, List<CarouselProgramListBean.DataBean> items, List<RecyclerView> childs) {
                int pos = -1;
                if (position < 0) return;
                // The tag is rewritten on every focus, while the listener is added only when the
                // flag is clear; the flag is cleared again when the listener removes itself.
                if (TouchScreenConstants.isInTouchMode) {
                    // The tag holds the position to refocus. A single scroll listener is added
                    // and stays until it sees a null tag during a scroll.
                    secondRV.setTag(R.id.ottfixfoucsrv_tag_focus_pos, position);
                    // keep the focused item focused while the list scrolls under touch
                    if (!focusScrollListenerAdded[0]) {
                    focusScrollListenerAdded[0] = true;
                    secondRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            Object tag = recyclerView.getTag(R.id.ottfixfoucsrv_tag_focus_pos);
                            if (tag != null) {
                                View v = recyclerView.getLayoutManager().findViewByPosition((Integer) tag);
                                if (v != null && v.getVisibility() == View.VISIBLE && !v.isFocused()) {
                                    v.requestFocus();
                                }
                            } else {
                                focusScrollListenerAdded[0] = false;
                                secondRV.removeOnScrollListener(this);
                            }
                        }
                    });
                    }
                }
                // Recorded before the childs check, so disattach can rebind this row even when no
                // program column is linked.
                leftIndex[1] = position;
                if (childs == null || childs.size() <= 0) return;
                // The first refresh view is the program list, since buildCollectionView lists the
                // following columns first.
                FixedFocusRecyclerAdapter adapter = (FixedFocusRecyclerAdapter) ((RecyclerView) childs.get(0)).getAdapter();
                // For the current entry the program at getCurrentProgramPosition is marked and the
                // shown position is derived from it; for any other entry the mark is cleared with
                // -1. For example, with cIndex 2 and entry 2's current program at 5,
                // setCurrentPos(5) runs and pos becomes getCurrentShowProgramPositionVia(5).
                if (leftIndex[1] == cIndex) {
                    pos = items.get(position).getCurrentProgramPosition();
                    adapter.setCurrentPos(pos);
                    pos = items.get(position).getCurrentShowProgramPositionVia(pos);
                } else {
                    adapter.setCurrentPos(-1);
                    pos = items.get(position).getCurrentShowProgramPosition();
                }
                // Reloads the program column with the focused entry's programs, passing true and
                // the computed position.
                adapter.setData(items.get(position).getWrapperData(), true, pos);
            }
        });
        adapter.setOnItemSelectedListener(new OnListItemSelectedListener() {
            @Override
            public void onItemSelected(int position, List items, int index) {
                // Negative positions and a missing callback are ignored. The tag makes the touch
                // scroll listener refocus this row, the callback is told level 1 took focus, and
                // the entry becomes cIndex.
                if (listener != null && position > -1) {
                    secondRV.setTag(R.id.ottfixfoucsrv_tag_focus_pos, position);
                    listener.onItemFocus(1, position);
                    cIndex = position;
                }
            }
        });
        return buildHeader(secondRV);
    }

    /**
     * Builds the program list. It is returned without a header, so childsView holds it directly.
     */
    private View buildThirdView(List<WrapperBean> data, int itemlayoutId, int viewbg, MarginLayoutParams param) {
        final FixedFocusRecyclerView thirdRV = new FixedFocusRecyclerView(getContext());
        thirdRV.setId(thirdRV.hashCode());
        thirdRV.setPadding(0, (int) (21 * SizeUtil.screenWidthScale), 0, 0);
        thirdRV.setClipToPadding(false);
        thirdRV.setBackgroundResource(viewbg);
        thirdRV.setLayoutParams(param);
        MlinearLayoutMgr mLinearLayoutMgr = new MlinearLayoutMgr(thirdRV, getContext(), 1, false);
        mLinearLayoutMgr.listener = new FixedFocusRecyclerView.onFocusSearchFaildListener() {
            @Override
            public View onFocusSearchFaildListener(ViewGroup parent, View focused, int direction) {
                return focusSearch(parent, direction);
            }
        };
        mLinearLayoutMgr.FIXPOS = 7;
        thirdRV.setLayoutManager(mLinearLayoutMgr);
        FixedFocusRecyclerAdapter adapter = new FixedFocusRecyclerAdapter(getContext(), thirdRV, itemlayoutId);
        adapter.setType(FixedFocusRecyclerAdapter.ADAPTER_TYPE.COURSLE_PROGRAM);

        thirdRV.setAdapter(adapter);
        final int vspace = (int) (15 * SizeUtil.screenWidthScale);
        final int hspace = (int) (66 * SizeUtil.screenWidthScale);
        RecyclerView.ItemDecoration itmedecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first row gets a 36-pixel (scaled) top offset and the rest get vspace; at
                // scale 1.0 that is 36 versus 15.
                if (parent.getLayoutManager().getPosition(view) == 0) {
                    outRect.set(hspace, (int) (36 * SizeUtil.screenWidthScale), hspace, vspace);
                } else {
                    outRect.set(hspace, vspace, hspace, vspace);
                }
            }
        };
        thirdRV.addItemDecoration(itmedecoration);
        // The focus listener exists only in touch mode. Without it, program focus sets no tag and
        // adds no scroll listener.
        if (TouchScreenConstants.isInTouchMode) {
            adapter.setOnItemFocusListener(new OnListItemFocusedListener() {

                @Override
                public void onItemFocused(final int position, Object items, List childs) {
                    // A non-null tag before overwriting means a scroll listener is already
                    // installed, so no second one is added.
                    final boolean listening = thirdRV.getTag(R.id.ottfixfoucsrv_tag_focus_pos) != null;
                    thirdRV.setTag(R.id.ottfixfoucsrv_tag_focus_pos, position);
                    if (!listening) thirdRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            Object tag = recyclerView.getTag(R.id.ottfixfoucsrv_tag_focus_pos);
                            if (tag != null) {
                                View v = recyclerView.getLayoutManager().findViewByPosition((Integer) tag);
                                if (v != null && v.getVisibility() == View.VISIBLE && !v.isFocused()) {
                                    v.requestFocus();
                                }
                            } else {
                                thirdRV.removeOnScrollListener(this);
                            }
                        }
                    });
                }
            });
        }
        adapter.setOnItemSelectedListener(new OnListItemSelectedListener() {
            @Override
            public void onItemSelected(int position, List items, int index) {
                if (TouchScreenConstants.isInTouchMode) {
                    // Clearing the tag makes the scroll listener remove itself on its next scroll
                    // event.
                    thirdRV.setTag(R.id.ottfixfoucsrv_tag_focus_pos, null);
                }
                // The slot takes the WrapperBean's own index field, not the row position, and the
                // adapter's index is passed through unchanged.
                leftIndex[2] = ((WrapperBean) items.get(position)).index;
                if (listener != null) {
                    listener.onItemSelected(leftIndex, index, null);
                }
            }
        });
        return thirdRV;
    }

    private View buildHeader(FixedFocusRecyclerView sencondRV) {
        // A single-line header with end ellipsis, at most 12 ems wide, 36 pixels of text and 120
        // pixels high (both scaled), followed by a 2-pixel divider.
        header = new TextView(getContext());
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (36 * SizeUtil.screenWidthScale));
        header.setGravity(Gravity.CENTER);
        header.setPadding((int) (30 * SizeUtil.screenWidthScale), 0, (int) (30 * SizeUtil.screenWidthScale), 0);
        header.setMaxEms(12);
        header.setSingleLine();
        header.setEllipsize(TextUtils.TruncateAt.END);
        header.setTextColor(getResources().getColor(R.color.ottplayer_header_txt));
        header.setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * SizeUtil.screenWidthScale)));
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.ottplayer_header_line));
        line.setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (2 * SizeUtil.screenWidthScale)));
        header.setText("正在播放：三生三世十里桃花");
        View view = HeaderViewBuilder.setTarget(sencondRV).header(header).setHeaderDevider(line).build(false).getView();
        // The outer group gets the same scaled 480 width and background as the entry column, so
        // the header spans the list.
        view.setLayoutParams(new MarginLayoutParams((int) (480 * SizeUtil.screenWidthScale), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundResource(R.drawable.ottplayer_first_layer_bg);
        return view;
    }

    public void buildCollectionView() {
        // Views are cleared and rebuilt from buildSpringData, so any earlier listeners, tags and
        // adapters are dropped.
        removeAllViews();
        buildView();
        int size = childsView.size();
        for (int i = 0; i < size; i++) {
            View v = childsView.get(i);
            if (v instanceof HeaderViewBuilder.HeaderViewGroup) {
                v = ((HeaderViewBuilder.HeaderViewGroup) v).getTargetView();
            }
            LogUtils.d("FOCUSS", "view id," + v.hashCode());
            // Neighbours are the columns on either side, unwrapped from header groups; the first
            // column has no before and the last has no after.
            View before = (i - 1) < 0 ? null : childsView.get(i - 1);
            View after = (i + 1) > (size - 1) ? null : childsView.get(i + 1);
            if (before instanceof HeaderViewBuilder.HeaderViewGroup) {
                before = ((HeaderViewBuilder.HeaderViewGroup) before).getTargetView();
            }
            if (after instanceof HeaderViewBuilder.HeaderViewGroup) {
                after = ((HeaderViewBuilder.HeaderViewGroup) after).getTargetView();
            }
            ((FixedFocusRecyclerView) v).setFocusView(before, after);
            // After unwrapping, each child must be a FixedFocusRecyclerView with a
            // FixedFocusRecyclerAdapter, or these casts throw.
            FixedFocusRecyclerAdapter ad = (FixedFocusRecyclerAdapter) ((RecyclerView) v).getAdapter();
            // The refresh list holds the later columns in order, then the earlier ones nearest
            // first. With two columns, the entry list gets [program list], and the program list
            // gets [childsView(0)], which is added as stored, header group included.
            ArrayList<View> nextRefreshViews = new ArrayList<>();
            Log.d(TAG, "NOTIF CHANGED---------" + i);
            for (int k = i + 1; k < size; k++) {
                View refresh = childsView.get(k);
                if (refresh instanceof HeaderViewBuilder.HeaderViewGroup) {
                    refresh = ((HeaderViewBuilder.HeaderViewGroup) v).getTargetView();
                }
                nextRefreshViews.add(refresh);
                Log.d(TAG, "NOTIF CHANGED CHILDS IDDEX---------" + k);
            }
            for (int k = i - 1; k >= 0; k--) {
                nextRefreshViews.add(childsView.get(k));
                Log.d(TAG, "NOTIF CHANGED CHILDS IDDEX---------" + k);
            }
            // The entry list's focus listener reads the first of these as the program column.
            ad.setRefreshViews(nextRefreshViews);
        }

    }

    private View buildFirstView(List<String> data, int itemlayoutId, int viewbg, MarginLayoutParams param) {
        Rect rect = new Rect();
        Drawable drawable = getResources().getDrawable(R.drawable.ottplayer_item_menu_focus);
        drawable.getPadding(rect);
        // Offsets are 30 pixels minus the focus drawable's padding, so the padding eats into the
        // gap; with a top padding of 10 the top offset is 20, and it goes negative once the
        // padding exceeds 30.
        final int topFieldBottom = -rect.bottom + 30;
        final int topFieldTop = -rect.top + 30;

        FixedFocusRecyclerView mRecyclerView = new FixedFocusRecyclerView(getContext());
        RecyclerView.ItemDecoration itmedecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Horizontal offsets of 38 and the 480 width below are raw pixels, not multiplied
                // by screenWidthScale as in the other columns.
                outRect.set(38, topFieldTop, 38, topFieldBottom);
            }
        };
        mRecyclerView.addItemDecoration(itmedecoration);
        mRecyclerView.setLayoutParams(new MarginLayoutParams(480, ViewGroup.LayoutParams.MATCH_PARENT));
        MlinearLayoutMgr mLinearLayoutMgr = new MlinearLayoutMgr(mRecyclerView, getContext(), 1, false);

        FixedFocusRecyclerAdapter adapter = new FixedFocusRecyclerAdapter(getContext(), mRecyclerView, R.layout.ottplayer_listitem);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(mLinearLayoutMgr);
        mLinearLayoutMgr.listener = new FixedFocusRecyclerView.onFocusSearchFaildListener() {
            @Override
            public View onFocusSearchFaildListener(ViewGroup parent, View focused, int direction) {
                return focusSearch(parent, direction);
            }
        };
        adapter.setType(FixedFocusRecyclerAdapter.ADAPTER_TYPE.TXT);
        adapter.setOnItemFocusListener(new OnListItemFocusedListener() {
            @Override
            public void onItemFocused(int position, Object items, List childs) {
                // Negative positions are ignored; otherwise the position goes into slot 0 of
                // leftIndex.
                if (position < 0) return;
                leftIndex[0] = position;

            }
        });
        adapter.setData(data);
        // Like the entry list, this list is returned inside a header group.
        return buildHeader(mRecyclerView);
    }

    private List<String> getCataDataList(int count) {
        // Produces count labels made of a fixed prefix plus the index from 0 to count - 1; a count
        // of zero or less gives an empty list.
        List<String> datas = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            datas.add("--cata--" + i);
        }
        return datas;
    }

    @Override
    public void setData(OTTCarouselChannelListBean.DataBean data, int flushIndex) {

    }
}
