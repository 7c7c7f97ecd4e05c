/*
 * Shows a three-column carousel guide: categories, the channels of the focused category, and the
 * program list of the focused channel. buildSpringData gives the base class three column models in
 * a fixed order, and buildCollectionView calls the inherited buildView, then links each column to
 * its neighbours for focus and refreshing. Focusing a category refills the channel column through
 * onItemClick. Focusing a channel fills the program column from a cached program bean, or clears
 * it and posts a delayed request through the listener. updateCarouselProgramBean later feeds that
 * answer back in. The focused positions are shared in leftIndex, and setData must run before
 * attach because attach and the focus handlers read datas without a null check.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.interfaces.ICourselCollection;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnListItemFocusedListener;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnListItemSelectedListener;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnMultiListItemClickListener;
import com.ixraren.ottplayer.standardui.utils.TouchScreenConstants;
import com.ixraren.ottplayer.standardui.widget.springlistview.BaseMulitSpringListView;
import com.ixraren.ottplayer.standardui.widget.springlistview.OTTFixedFocusRecyclerAdapter;
import com.ixraren.ottplayer.standardui.widget.springlistview.OTTFixedFocusRecyclerView;
import com.ixraren.ottplayer.standardui.widget.springlistview.OTTMlinearLayoutMgr;
import com.ixraren.ottplayer.util.HeaderViewBuilder;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselChannelListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTWrapperBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SizeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表，分类列表 节目列表
 */
public class OTTTripleCourselCollectionView extends BaseMulitSpringListView implements ICourselCollection {

    /**
     * 目录的三层位置 0，1，2
     */
    private int[] leftIndex = {0, 0, 0};
    /**
     * Receives channel-focus, channel-selection and program-selection callbacks; set by
     * setCallback and null until then.
     */
    private OnMultiListItemClickListener listener;
    /**
     * Each buildHeader call replaces this reference, so onTitleChanged changes only the most
     * recently built header.
     */
    private TextView header;
    /**
     * The whole category/channel/program tree, stored by setData; the program cache and the
     * "current" category and channel positions are read from and written back to it.
     */
    private OTTCarouselChannelListBean.DataBean datas;


    /**
     * Each constructor passes its arguments to the base view and then calls init, which does
     * nothing.
     */
    public OTTTripleCourselCollectionView(Context context) {
        super(context);
        init();
    }

    public OTTTripleCourselCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OTTTripleCourselCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * Reads leftIndex when it runs, not when it is posted, so after the 150 ms delay it asks for
     * the program list of whichever channel is focused at that moment; it needs listener and datas
     * to be set.
     */
    private Runnable requestProgramListRunnable = new Runnable() {
        @Override
        public void run() {
            listener.onChannelItemFocus(leftIndex[0], leftIndex[1],
                    datas.getList().get(leftIndex[0])
                            .getList_channel().get(leftIndex[1]).getChannel_id());
        }
    };

    /**
     * Returns this view itself as the collection's displayable view.
     */
    @Override
    public View getView() {
        return this;
    }

    /**
     * If the view is already a child of layout it is removed first, so addView does not fail and
     * the view ends up as the last child.
     */
    @Override
    public void attach(ViewGroup layout) {
        if (getParent() == layout) {
            layout.removeView(this);
        }
        layout.addView(this);
        // Posted to the handler so that it runs after the current message, once the add has been
        // handled; column 0 is the category list wrapped in a header group, and it is scrolled and
        // focused to the playing category.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                OTTFixedFocusRecyclerView vv = (OTTFixedFocusRecyclerView) ((HeaderViewBuilder.HeaderViewGroup) getChildsView().get(0)).getTargetView();
                vv.scrollAndFocusTo(datas.getCurrentCategoryPosition());
            }
        });
        // The global-layout listener clears the adapters' static refreshing flag, which the focus
        // handlers set to true, after the next layout pass; mLayoutListenerCount records how many
        // registrations disattach and onDetachedFromWindow must undo.
        if (mLayoutListener == null) {
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    OTTFixedFocusRecyclerAdapter.refreshing = false;
                }
            };

            getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
            mLayoutListenerCount++;
        } else {
            // SDK_INT above 15 is API 16 or later, where removeOnGlobalLayoutListener exists; a
            // count below 1 means an earlier registration was already removed, so the same
            // listener is registered again on re-attach.
            if (android.os.Build.VERSION.SDK_INT > 15) {
                if (mLayoutListenerCount < 1) {

                    getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
                    mLayoutListenerCount++;
                }
            }
        }
        // The base attach runs last, after this view has been added and its listeners set up.
        super.attach(layout);
    }


    /**
     * This overload ignores both arguments; the columns are built only from the channel-list
     * overload below.
     */
    @Override
    public void setData(List<CarouselProgramListBean.DataBean> mList, int selectIndex) {
    }

    @Override
    public void setCallback(OnMultiListItemClickListener callback) {
        listener = callback;
    }


    @Override
    public void onTitleChanged(String title) {
        // A null title, or a header not built yet, leaves the text unchanged.
        if (header != null && title != null) {
            header.setText(title);
        }
    }

    /**
     * Stores the tree and rebuilds every column at once; channelSelectIndex is not read, because
     * the current category and channel come from dataBean itself.
     */
    @Override
    public void setData(OTTCarouselChannelListBean.DataBean dataBean, int channelSelectIndex) {
        this.datas = dataBean;
        buildCollectionView();
    }

    /**
     * Runs only the view cleanup when dialog is non-null, but always unregisters the layout
     * listeners at the end.
     */
    @Override
    public void disattach(ViewGroup dialog) {
        if (dialog != null) {
            if (getChildsView() != null && !getChildsView().isEmpty()) {
                // Column 0 is the category list; its layout manager gets focusDirection 1 and the
                // row at leftIndex[0] is rebound so it redraws.
                OTTFixedFocusRecyclerView vv = (OTTFixedFocusRecyclerView) ((HeaderViewBuilder.HeaderViewGroup) getChildsView().get(0)).getTargetView();
                if (vv != null) {
                    ((OTTMlinearLayoutMgr) vv.getLayoutManager()).focusDirection = 1;
                    // Guards notifyItemChanged against a position past the end of the adapter.
                    if (vv.getAdapter().getItemCount() > leftIndex[0])
                        vv.getAdapter().notifyItemChanged(leftIndex[0]);
                }
                for (int i = 1; i < getChildsView().size(); i++) {
                    OTTFixedFocusRecyclerView child;
                    // The channel column is wrapped in a header group and the program column is a
                    // bare list, so each one is unwrapped as needed before being cast.
                    if (getChildsView().get(i) instanceof HeaderViewBuilder.HeaderViewGroup) {
                        child = (OTTFixedFocusRecyclerView) ((HeaderViewBuilder.HeaderViewGroup) getChildsView().get(i)).getTargetView();
                    } else {
                        child = (OTTFixedFocusRecyclerView) getChildsView().get(i);
                    }
                    // Clearing the focus-position tag makes the touch-mode scroll listener remove
                    // itself on the next scroll; setting the data to null empties the later
                    // columns before the next attach.
                    child.setTag(TAG_FOCUS, null);
                    child.setTag(R.id.ottfixfoucsrv_tag_focus_pos, null);
                    ((OTTFixedFocusRecyclerAdapter) child.getAdapter()).setData(null);
                }
            }
            // After removing itself, focus goes back to the container so it is not left on a
            // detached child.
            dialog.removeView(this);
            dialog.requestFocus();
        }
        // Removes as many registrations as were counted, bringing the count back to 0 so attach
        // registers again.
        if (android.os.Build.VERSION.SDK_INT > 15) {
            while (mLayoutListenerCount > 0) {
                getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
                mLayoutListenerCount--;
            }
        }
    }


    private static final String TAG = "TripleCourselView";

    @Override
    public ArrayList<SpringViewMolde> buildSpringData() {
        ArrayList<SpringViewMolde> result = new ArrayList<>();
        if (datas == null) {
            return result;
        }
        SpringViewMolde mold = new SpringViewMolde();
        mold.view = new ViewModeContract<List<OTTCarouselChannelListBean.DataBean.CategoryBean>>() {
            @Override
            public View buildView(List<OTTCarouselChannelListBean.DataBean.CategoryBean> mData) {
                return buildFirstView(mData, R.layout.ottplayer_listitem,
                        R.drawable.ottplayer_third_layer_bg,
                        new ViewGroup.MarginLayoutParams((int) (480 * SizeUtil.screenWidthScale), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        };
        mold.data = datas.getList();
        result.add(mold);
        SpringViewMolde mold2 = new SpringViewMolde();
        mold2.view = new ViewModeContract<List<OTTCarouselChannelListBean.DataBean.CategoryBean.ListBean>>() {
            @Override
            public View buildView(List<OTTCarouselChannelListBean.DataBean.CategoryBean.ListBean> mData) {
                return buildSecondView(mData, R.layout.ottplayer_listitem_coursel_ottepg,
                        R.drawable.ottplayer_third_layer_bg,
                        new ViewGroup.MarginLayoutParams((int) (480 * SizeUtil.screenWidthScale), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        };
        // The channel column starts with the channels of the current category, not of
        // leftIndex[0].
        mold2.data = datas.getCurrentCategory().getList_channel();

        // The program model gets no data here; its list is filled later by the channel focus
        // handler and updateCarouselProgramBean.
        SpringViewMolde mold3 = new SpringViewMolde();
        mold3.view = new ViewModeContract<List<OTTWrapperBean>>() {
            @Override
            public View buildView(List<OTTWrapperBean> mData) {
                return buildThirdView(mData, R.layout.ottplayer_listitem_coursel_program_ottepg,
                        R.drawable.ottplayer_second_layer_648_bg_loading,
                        new ViewGroup.MarginLayoutParams((int) (648 * SizeUtil.screenWidthScale), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        };
        // mold2 and mold3 are added after mold3 is created, which keeps the indices at 1 and 2.
        result.add(mold2);
        result.add(mold3);
        return result;
    }

    private View buildSecondView(List<OTTCarouselChannelListBean.DataBean.CategoryBean.ListBean> mData, int item,
                                 int bg, ViewGroup.MarginLayoutParams lp) {
        final OTTFixedFocusRecyclerView channel = new OTTFixedFocusRecyclerView(getContext());
        // The id comes from the instance hash so that each rebuilt list gets its own id,
        // presumably for focus lookups by id.
        channel.setId(channel.hashCode());
        channel.setPadding(0, (int) (21 * SizeUtil.screenWidthScale), 0, 0);
        channel.setClipToPadding(false);
        channel.setBackgroundResource(bg);
        channel.setLayoutParams(lp);
        // orientation 1: vertical
        OTTMlinearLayoutMgr vertical = new OTTMlinearLayoutMgr(channel, getContext(), 1, false);
        vertical.listener = new OTTFixedFocusRecyclerView.onFocusSearchFaildListener() {
            @Override
            public View onFocusSearchFaildListener(ViewGroup vv, View focus, int dirction) {
                return focusSearch(vv, dirction);
            }
        };
        channel.setLayoutManager(vertical);

        final OTTFixedFocusRecyclerAdapter channelAdapter = new OTTFixedFocusRecyclerAdapter(getContext(), channel, item);
        channelAdapter.setType(OTTFixedFocusRecyclerAdapter.ADAPTER_TYPE.CAROUSEL_CHANNEL);
        // The playing channel is marked only when it belongs to this list; -1 marks none.
        if (mData.contains(datas.getCurrentCategory().getCurrentChannel())) {
            channelAdapter.currentChannelId = datas.getCurrentCategory().getCurrentChannel().getChannel_id();
        } else {
            channelAdapter.currentChannelId = -1;
        }
        channel.setAdapter(channelAdapter);
        // Item spacing is 15 design pixels vertically and 66 horizontally, scaled to the screen
        // width.
        final int verticalPadding = (int) (15 * SizeUtil.screenWidthScale);
        final int hpadding = (int) (66 * SizeUtil.screenWidthScale);
        channel.addItemDecoration(new RecyclerView.ItemDecoration() {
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

                // view type 10001: empty-list placeholder item
                if (parent.getLayoutManager().getPosition(view) == 0
                        && 10001 == parent.getAdapter().getItemViewType(0)) {
                    outRect.set(0, parent.getHeight() / 2, 0, 0);
                    ((TextView) view).setText(R.string.no_channel_item);
                } else {
                    outRect.set(hpadding, verticalPadding, hpadding, verticalPadding);
                }
            }
        });

        channelAdapter.setOnItemFocusListener(new OnListItemFocusedListener<List<OTTCarouselChannelListBean.DataBean>, RecyclerView>() {
            @Override
            public void onItemFocused(final int position, List<OTTCarouselChannelListBean.DataBean> data,
                                      List<RecyclerView> childRVs) {
                // A negative position or a null column list stops the handler before any state is
                // changed.
                if (position < 0 || childRVs == null || childRVs.size() < 0) {
                    return;
                }

                // In touch mode the tag holds the focused position. Only the first focus adds a
                // scroll listener, which refocuses that row after each scroll if it is visible and
                // not focused, and removes itself once the tag has been cleared.
                if (TouchScreenConstants.isInTouchMode) {
                    final boolean listening = channel.getTag(R.id.ottfixfoucsrv_tag_focus_pos) != null;
                    channel.setTag(R.id.ottfixfoucsrv_tag_focus_pos, position);
                    if (!listening) channel.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            Object tag = recyclerView.getTag(R.id.ottfixfoucsrv_tag_focus_pos);
                            if (tag != null) {
                                View childAt = recyclerView.getLayoutManager().findViewByPosition((Integer) tag);
                                if (childAt != null && childAt.getVisibility() == VISIBLE && !childAt.isFocused()) {
                                    childAt.requestFocus();
                                }
                            } else {
                                channel.removeOnScrollListener(this);
                            }
                        }
                    });
                }

                // Stays true until the global-layout listener clears it after the next layout.
                OTTFixedFocusRecyclerAdapter.refreshing = true;
                leftIndex[1] = position;
                // Looks for the program bean cached on the channel first, then in datas by channel
                // id as a string; a bean found there is stored back on the channel for the next
                // focus.
                OTTCarouselProgramListBean programBean = datas.getList().get(leftIndex[0])
                        .getList_channel().get(position).getCarsoulProgramListBean();

                if (programBean == null) {
                    programBean = datas.getOTTProgramListBean(datas.getList().get(leftIndex[0])
                            .getList_channel().get(position).getChannel_id() + "");
                    datas.getList().get(leftIndex[0])
                            .getList_channel().get(position).setCarsoulProgramListBean(programBean);
                }

                // Index 2 is the program column, which buildThirdView returns without a header, so
                // it is cast straight to the list.
                OTTFixedFocusRecyclerAdapter programListAdapter =
                        (OTTFixedFocusRecyclerAdapter) ((OTTFixedFocusRecyclerView) childsView.get(2)).getAdapter();

                if (programBean != null) {
                    // The playing channel highlights its current program. With videoType 1 the
                    // highlighted position is one less, e.g. current program 5 highlights 4. The
                    // scroll target comes from getCurrentShowProgramPositionVia with that same
                    // position.
                    if (leftIndex[0] == datas.getCurrentCategoryPosition() && leftIndex[1] == datas.getCurrentCategory().getCurrentChannelPos()) {
                        int currentProgramPosition = programBean.getData().getCurrentProgramPosition();
                        switch (programBean.getData().getCurrentProgram().videoType) {
                            case 1:
                                currentProgramPosition = currentProgramPosition - 1;
                                programListAdapter.setCurrentPos(currentProgramPosition);
                                programListAdapter.setData(programBean.getData().getWrapperData(), true,
                                        programBean.getData().getCurrentShowProgramPositionVia(currentProgramPosition));
                                break;
                            default:
                                programListAdapter.setCurrentPos(currentProgramPosition);
                                programListAdapter.setData(programBean.getData().getWrapperData(), true,
                                        programBean.getData().getCurrentShowProgramPositionVia(currentProgramPosition));
                                break;
                        }
                    } else {
                        // Any other channel highlights nothing (-1) and scrolls to the bean's
                        // default show position.
                        programListAdapter.setCurrentPos(-1);
                        programListAdapter.setData(programBean.getData().getWrapperData(), true, programBean.getData()
                                .getCurrentShowProgramPosition());
                    }
                } else {
                    // With no cached bean the program list is emptied and the request is
                    // debounced, so quickly moving across several channels sends one request after
                    // 150 ms for the last of them.
                    programListAdapter.setData(null, false);
                    getHandler().removeCallbacks(requestProgramListRunnable);
                    getHandler().postDelayed(requestProgramListRunnable, 150);
                }
            }
        });
        channelAdapter.setOnItemSelectedListener(new OnListItemSelectedListener() {
            @Override
            public void onItemSelected(int position, List mData, int view_type) {
                // Selecting the channel that is already playing in the current category does
                // nothing; otherwise datas is updated to the new category and channel before the
                // listener is told.
                if (listener != null && position > -1) {
                    if (datas.getCurrentCategoryPosition() == leftIndex[0]
                            && datas.getCurrentCategory().getCurrentChannelPos() == position)
                        return;
                    datas.setCurrentCategoryPosition(leftIndex[0]);
                    datas.getCurrentCategory().setCurrentChannelPos(position);
                    listener.onItemFocus(leftIndex[0], position);
                }
            }
        });
        return buildHeader(channel);
    }

    private View buildThirdView(List<OTTWrapperBean> mData, int item,
                                int bg, ViewGroup.MarginLayoutParams lp) {
        final OTTFixedFocusRecyclerView channel = new OTTFixedFocusRecyclerView(getContext());
        channel.setId(channel.hashCode());
        channel.setPadding(0, (int) (21 * SizeUtil.screenWidthScale), 0, 0);
        channel.setClipToPadding(false);
        channel.setBackgroundResource(bg);
        channel.setLayoutParams(lp);
        // orientation 1: vertical
        OTTMlinearLayoutMgr vertical = new OTTMlinearLayoutMgr(channel, getContext(), 1, false);
        vertical.listener = new OTTFixedFocusRecyclerView.onFocusSearchFaildListener() {
            @Override
            public View onFocusSearchFaildListener(ViewGroup vv, View focus, int dirction) {
                return focusSearch(vv, dirction);
            }
        };
        vertical.FIXPOS = 7;
        channel.setLayoutManager(vertical);

        final OTTFixedFocusRecyclerAdapter channelAdapter = new OTTFixedFocusRecyclerAdapter(getContext(), channel, item);
        channelAdapter.setType(OTTFixedFocusRecyclerAdapter.ADAPTER_TYPE.CAROUSEL_PROGRAM);
        channel.setAdapter(channelAdapter);
        final int verticalPadding = (int) (15 * SizeUtil.screenWidthScale);
        final int hpadding = (int) (66 * SizeUtil.screenWidthScale);
        channel.addItemDecoration(new RecyclerView.ItemDecoration() {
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

                // Row 0 is either the 10001 placeholder, pushed down by half the list height, or
                // the first program, which gets a 36-pixel scaled top gap instead of the usual 15.
                if (parent.getLayoutManager().getPosition(view) == 0) {
                    // view type 10001: empty-list placeholder item
                    if (10001 == parent.getAdapter().getItemViewType(0)) {
                        outRect.set(0, parent.getHeight() / 2, 0, 0);
                    } else {
                        outRect.set(hpadding, (int) (36 * SizeUtil.screenWidthScale), hpadding, verticalPadding);
                    }
                } else {
                    outRect.set(hpadding, verticalPadding, hpadding, verticalPadding);
                }
            }
        });

        // Here the focus listener exists only in touch mode and only restores focus after scrolls;
        // program focus loads no data.
        if (TouchScreenConstants.isInTouchMode) {
            channelAdapter.setOnItemFocusListener(new OnListItemFocusedListener() {
                @Override
                public void onItemFocused(final int position, Object data, List childRVs) {
                    final boolean listening = channel.getTag(R.id.ottfixfoucsrv_tag_focus_pos) != null;
                    channel.setTag(R.id.ottfixfoucsrv_tag_focus_pos, position);
                    if (!listening) channel.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            Object tag = recyclerView.getTag(R.id.ottfixfoucsrv_tag_focus_pos);
                            if (tag != null) {
                                View childAt = recyclerView.getLayoutManager().findViewByPosition((Integer) tag);
                                if (childAt != null && childAt.getVisibility() == VISIBLE && !childAt.isFocused()) {
                                    childAt.requestFocus();
                                }
                            } else {
                                channel.removeOnScrollListener(this);
                            }
                        }
                    });
                }
            });
        }

        channelAdapter.setOnItemSelectedListener(new OnListItemSelectedListener() {
            @Override
            public void onItemSelected(int position, List mData, int view_type) {
                // Clearing the tag on selection detaches the touch-mode scroll listener at its
                // next scroll.
                if (TouchScreenConstants.isInTouchMode) {
                    channel.setTag(R.id.ottfixfoucsrv_tag_focus_pos, null);
                }

                // leftIndex[2] takes the wrapper's own index, not the adapter position; the
                // listener gets the shared leftIndex array itself, with the view type and the
                // wrapped video. The local datas hides the field.
                if (mData != null && mData.size() > position) {
                    leftIndex[2] = ((OTTWrapperBean) mData.get(position)).index;
                    final SimpleVideoBean datas = ((OTTWrapperBean) mData.get(position)).data;
                    if (listener != null) {
                        listener.onItemSelected(leftIndex, view_type, datas);
                    }
                } else {
                    // A null list or an out-of-range position is only logged, and the listener is
                    // not called.
                    LogUtils.e(TAG, "onItemSelected data is null or size is lower than pos " + position);
                }
            }
        });
        return channel;
    }

    /**
     * Creates a single-line title, at most 12 ems and ellipsized at the end, over a divider about
     * 2 scaled pixels high, and wraps the list under them with HeaderViewBuilder. The wrapper gets
     * the 480-pixel width and the first-layer background, so it replaces whatever the list had.
     */
    private View buildHeader(OTTFixedFocusRecyclerView view) {
        header = new TextView(getContext());
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (36 * SizeUtil.screenWidthScale));
        header.setGravity(Gravity.CENTER);
        header.setPadding((int) (30 * SizeUtil.screenWidthScale), 0, (int) (30 * SizeUtil.screenWidthScale), 0);
        header.setMaxEms(12);
        header.setSingleLine();
        header.setEllipsize(TextUtils.TruncateAt.END);
        header.setTextColor(getResources().getColor(R.color.ottplayer_header_txt));
        header.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (120 * SizeUtil.screenWidthScale)));

        View portIcon = new View(getContext());
        portIcon.setBackgroundColor(getResources().getColor(R.color.ottplayer_header_line));
        portIcon.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (2 * SizeUtil.screenWidthScale)));
        // Every header starts with this fixed text until onTitleChanged replaces it; the local
        // header below hides the field, so this.header refers to the field.
        header.setText("分类列表");
        View header = HeaderViewBuilder
                .setTarget(view)
                .header(this.header)
                .setHeaderDevider(portIcon)
                .build(false).getView();
        header.setLayoutParams(new ViewGroup.MarginLayoutParams((int) (480 * SizeUtil.screenWidthScale),
                ViewGroup.LayoutParams.MATCH_PARENT));
        header.setBackgroundResource(R.drawable.ottplayer_first_layer_bg);
        return header;
    }

    /**
     * Rebuilds all the columns, then gives each list its unwrapped left and right neighbours (null
     * at the ends) and all the columns after it as refresh views. With three columns, the category
     * list gets [channel, program], the channel list gets [program] and the program list gets [].
     */
    public void buildCollectionView() {
        removeAllViews();
        buildView();

        final int lineCount = childsView.size();
        for (int i = 0; i < lineCount; i++) {
            View childView = childsView.get(i);
            if (childView instanceof HeaderViewBuilder.HeaderViewGroup) {
                childView = ((HeaderViewBuilder.HeaderViewGroup) childView).getTargetView();
            }
            // Logs each column's hash, which is also the id set on the channel and program lists.
            LogUtils.d("FOCUSS", "view id," + childView.hashCode());
            View leftView = i - 1 < 0 ? null : childsView.get(i - 1);
            View rightView = i + 1 > lineCount - 1 ? null : childsView.get(i + 1);

            if (leftView instanceof HeaderViewBuilder.HeaderViewGroup) {
                leftView = ((HeaderViewBuilder.HeaderViewGroup) leftView).getTargetView();
            }

            if (rightView instanceof HeaderViewBuilder.HeaderViewGroup) {
                rightView = ((HeaderViewBuilder.HeaderViewGroup) rightView).getTargetView();
            }

            ((OTTFixedFocusRecyclerView) childView).setFocusView(leftView, rightView);

            final OTTFixedFocusRecyclerAdapter childAdapter = (OTTFixedFocusRecyclerAdapter) (
                    (RecyclerView) childView).getAdapter();
            final ArrayList<View> mList = new ArrayList<View>();
            for (int j = i + 1; j < lineCount; j++) {
                View nextView = childsView.get(j);
                if (nextView instanceof HeaderViewBuilder.HeaderViewGroup) {
                    nextView = ((HeaderViewBuilder.HeaderViewGroup) nextView).getTargetView();
                }
                mList.add(nextView);
            }
            childAdapter.setRefreshViews(mList);
        }
    }

    private View buildFirstView(List<OTTCarouselChannelListBean.DataBean.CategoryBean> mData, int item,
                                int bg, ViewGroup.MarginLayoutParams lp) {
        final Rect rect = new Rect();
        getResources().getDrawable(R.drawable.ottplayer_item_menu_focus).getPadding(rect);

        final int bb = -rect.bottom + 30;
        final int ttop = -rect.top + 30;

        final OTTFixedFocusRecyclerView category = new OTTFixedFocusRecyclerView(getContext());
        category.addItemDecoration(new RecyclerView.ItemDecoration() {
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
                outRect.set(38, ttop, 38, bb);
            }
        });
        category.setBackgroundResource(R.drawable.ottplayer_first_layer_bg);
        category.setLayoutParams(new ViewGroup.MarginLayoutParams((int) (480 * SizeUtil.screenWidthScale),
                ViewGroup.LayoutParams.MATCH_PARENT));
        // orientation 1: vertical
        OTTMlinearLayoutMgr ottMlinearLayoutMgr = new OTTMlinearLayoutMgr(category, getContext(), 1, false);

        OTTFixedFocusRecyclerAdapter categoryAdapter = new OTTFixedFocusRecyclerAdapter(getContext(), category,
                R.layout.ottplayer_listitem_ottepg);
        category.setAdapter(categoryAdapter);
        category.setLayoutManager(ottMlinearLayoutMgr);
        ottMlinearLayoutMgr.listener = new OTTFixedFocusRecyclerView.onFocusSearchFaildListener() {
            @Override
            public View onFocusSearchFaildListener(ViewGroup vv, View focus, int dirction) {
                return focusSearch(vv, dirction);
            }
        };
        categoryAdapter.setType(OTTFixedFocusRecyclerAdapter.ADAPTER_TYPE.CAROUSEL_CATEGORY);
        // Category focus sets up the same touch-mode refocus-on-scroll as the other columns, but
        // this listener never removes itself; it then refills the channel column through
        // onItemClick.
        categoryAdapter.setOnItemFocusListener(new OnListItemFocusedListener<List<OTTCarouselChannelListBean.DataBean.CategoryBean>, RecyclerView>() {
            @Override
            public void onItemFocused(final int position, List<OTTCarouselChannelListBean.DataBean.CategoryBean> data,
                                      List<RecyclerView> childRVs) {
                if (TouchScreenConstants.isInTouchMode) {
                    final boolean listening = category.getTag(R.id.ottfixfoucsrv_tag_focus_pos) != null;
                    category.setTag(R.id.ottfixfoucsrv_tag_focus_pos, position);
                    if (!listening) category.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            Object tag = recyclerView.getTag(R.id.ottfixfoucsrv_tag_focus_pos);
                            if (tag != null) {
                                View childAt = recyclerView.getLayoutManager().findViewByPosition((Integer) tag);
                                if (childAt != null && childAt.getVisibility() == VISIBLE && !childAt.isFocused()) {
                                    childAt.requestFocus();
                                }
                            }
                        }
                    });
                }

                onItemClick(position, data, childRVs);
            }
        });

        // In touch mode selecting a category also refills the channels; index 1 is the channel
        // column's header group, so its target list is the one passed.
        if (TouchScreenConstants.isInTouchMode) {
            categoryAdapter.setOnItemSelectedListener(new OnListItemSelectedListener() {
                @Override
                public void onItemSelected(final int position, List mData, int view_type) {
                    LogUtils.v(TAG, "onItemSelected:" + position);
                    final ArrayList mList = new ArrayList();
                    mList.add(((HeaderViewBuilder.HeaderViewGroup) getChildsView().get(1)).getTargetView());
                    onItemClick(position, mData, mList);
                }
            });
        }

        // Flags only the category whose id matches the current category, so the adapter can mark
        // it.
        for (OTTCarouselChannelListBean.DataBean.CategoryBean d : mData) {
            if (d.getCategory_id() == datas.getCurrentCategory().getCategory_id()) {
                d.isCurrentCategory = true;
            } else {
                d.isCurrentCategory = false;
            }
        }

        // The category list gets its data here, while the channel and program columns are filled
        // by their models and the focus handlers.
        categoryAdapter.setData(mData);

        return buildHeader(category);
    }

    /**
     * Refills the channel column (childRVs index 0) with the channels of the category at position.
     * It cancels any pending program request and sets leftIndex[0], but leaves leftIndex[1] as it
     * is until a channel takes focus.
     */
    private void onItemClick(int position, List<OTTCarouselChannelListBean.DataBean.CategoryBean> data, List<RecyclerView> childRVs) {
        if (position < 0 || childRVs == null || childRVs.size() < 0) {
            return;
        }
        OTTFixedFocusRecyclerAdapter.refreshing = true;
        removeCallbacks(requestProgramListRunnable);
        leftIndex[0] = position;

        int pos;
        // The current category scrolls to its playing channel and marks it; any other category
        // starts at channel 0 with none marked.
        if (leftIndex[0] == datas.getCurrentCategoryPosition()) {
            pos = datas.getCurrentCategory().getCurrentChannelPos();
        } else {
            pos = 0;
        }

        if (leftIndex[0] == datas.getCurrentCategoryPosition()) {
            ((OTTFixedFocusRecyclerAdapter) childRVs.get(0).getAdapter()).currentChannelId = datas.getCurrentCategory().getCurrentChannel().getChannel_id();
        } else {
            ((OTTFixedFocusRecyclerAdapter) childRVs.get(0).getAdapter()).currentChannelId = -1;
        }
        ((OTTFixedFocusRecyclerAdapter) childRVs.get(0).getAdapter()).setData(data.get(position).getList_channel(),
                true, pos);
    }

    /**
     * Takes a program list that has arrived. When channelPos is non-empty, it is cached both on
     * its channel and in datas by channel id; categoryPos and channelPos must be decimal strings,
     * since Integer.parseInt throws on anything else.
     */
    @Override
    public void updateCarouselProgramBean(OTTCarouselProgramListBean bean) {
        if (!TextUtils.isEmpty(bean.channelPos)) {
            datas.getList().get(Integer.parseInt(bean.categoryPos))
                    .getList_channel()
                    .get(Integer.parseInt(bean.channelPos)).setCarsoulProgramListBean(bean);
            datas.addOTTProgramListBean(bean.channelId, bean);
        }

        // Shows the list only if it belongs to the channel focused now; the bounds check stops
        // leftIndex[1] from reading past the end of a shorter category's channel list.
        if (leftIndex[1] < datas.getList().get(leftIndex[0]).getList_channel().size()
                && Integer.parseInt(bean.channelId) == datas.getList()
                .get(leftIndex[0]).getList_channel()
                .get(leftIndex[1]).getChannel_id()) {
            int position = bean.getData().getCurrentShowProgramPosition();
            OTTFixedFocusRecyclerAdapter adapter = (OTTFixedFocusRecyclerAdapter) ((OTTFixedFocusRecyclerView) childsView.get(2)).getAdapter();
            // An arriving list highlights nothing and scrolls to its default show position, even
            // for the playing channel.
            adapter.setCurrentPos(-1);
            adapter.setData(bean.getData().getWrapperData(), true, position);
        }
    }

    /**
     * One shared listener, with a count of how many times it is registered so each registration
     * can be undone.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private int mLayoutListenerCount;

    /**
     * Cancels a pending program request so it cannot run after detach, and unregisters every
     * counted layout listener on API 16 and later.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(requestProgramListRunnable);
        if (android.os.Build.VERSION.SDK_INT > 15) {
            while (mLayoutListenerCount > 0) {
                getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
                mLayoutListenerCount--;
            }
        }
    }
}
