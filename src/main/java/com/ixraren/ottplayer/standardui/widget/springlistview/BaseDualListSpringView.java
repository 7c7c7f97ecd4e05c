/*
 * Builds a two-column spring list: a left text column from buildDomainList and a right column from
 * getRealList, each a FixedFocusRecyclerView wrapped under a title bar by buildHeader.
 * buildSpringData turns the two lists into SpringViewMolde entries whose view contracts build the
 * columns later. Before it creates those contracts it stores mVodVt and mWidth from getVT and
 * getVideoType, and they pick the right column's item layout, width and fixed focus slot.
 * buildSpringViews unwraps each header wrapper and links every list to its neighbours for focus
 * and to the lists after it for refreshing. Callers can then flip pages in the first column or
 * toggle numbered circles on the right column.
 */
package com.ixraren.ottplayer.standardui.widget.springlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraren.dataservice.util.VideoUtil;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnListItemFocusedListener;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnListItemSelectedListener;
import com.ixraren.ottplayer.standardui.utils.FlipPageFocusFinder;
import com.ixraren.ottplayer.util.HeaderViewBuilder;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SizeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the element type of the right column and D of the left column, as buildReallistView and
 * buildDomainView take them.
 */
public abstract class BaseDualListSpringView<T, D> extends BaseMulitSpringListView {

    private static final String TAG = "BaseDualListSpringView";


    protected TextView header;
    /**
     * Adapter of the most recently built right column; each call to buildReallistView replaces it.
     */
    protected  FixedFocusRecyclerAdapter secondAdapter;

    /**
     * Set in buildSpringData and read by buildReallistView for FIXPOS and the adapter's type, so
     * it must be set before the right column's contract runs.
     */
    public FixedFocusRecyclerAdapter.VOD_VIDEO_TYPE mVodVt = FixedFocusRecyclerAdapter.VOD_VIDEO_TYPE.DEFAULT;

    /**
     * Last non-negative position reported by either column's focus listener; negative reports
     * leave it unchanged, and it starts at -1.
     */
    private int leftPos = -1;

    /**
     * Design-pixel widths, scaled by SizeUtil.screenWidthScale when applied; at scale 1.5 they
     * become 720 and 972 pixels.
     */
    private final static int Normal_Width = 480;
    private final static int Wide_Width = 648;

    /**
     * buildHeader sizes every wrapper, the left column's included, with the value current when
     * that column is built.
     */
    private int mWidth = Wide_Width;

    private boolean ShowVoiceCircle = false; //是否显示语音指示圆圈

    public BaseDualListSpringView(Context context) {
        super(context);
    }

    public BaseDualListSpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDualListSpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * The focus-failure listener, the fixed slot and secondAdapter all come from here; the
     * selection listener reaches the adapter only if setCallback ran before this call.
     */
    private View buildReallistView(List<T> data, int itemRes, int bgRes, ViewGroup.MarginLayoutParams listAdapterLp) {
        FixedFocusRecyclerView rcy = new FixedFocusRecyclerView(getContext());
        // Leaves room above the first item, and clipToPadding false lets items scroll through that
        // padding instead of being cut at it.
        rcy.setPadding(0, (int) (21 * SizeUtil.screenWidthScale), 0, 0);
        rcy.setClipToPadding(false);
        rcy.setBackgroundResource(bgRes);
        rcy.setLayoutParams(listAdapterLp);
        MlinearLayoutMgr lm = new MlinearLayoutMgr(rcy, getContext(), MlinearLayoutMgr.VERTICAL, false);
        // The fixed focus slot is 3 for SELECTIONS_SHOW and 5 for every other type.
        if(mVodVt == FixedFocusRecyclerAdapter.VOD_VIDEO_TYPE.SELECTIONS_SHOW){
            lm.FIXPOS = 3;
        }else{
            lm.FIXPOS = 5;
        }
        Log.e(TAG,"getChildCount = "+lm.getChildCount()+"  lm.FIXPOS = "+lm.FIXPOS);
        rcy.setLayoutManager(lm);
        // When the list finds no next item, the search restarts from the list itself through this
        // view's focusSearch, so focus can leave the column.
        lm.listener = new FixedFocusRecyclerView.onFocusSearchFaildListener() {
            @Override
            public View onFocusSearchFaildListener(ViewGroup parent, View focused, int direction) {
                return focusSearch(parent, direction);
            }
        };
        secondAdapter = new FixedFocusRecyclerAdapter(getContext().getApplicationContext(), rcy, itemRes);
        secondAdapter.setData(data);
        secondAdapter.setType(FixedFocusRecyclerAdapter.ADAPTER_TYPE.VOD);
        secondAdapter.setVodVTType(mVodVt);
        rcy.setAdapter(secondAdapter);
        // Each item gets 66 scaled pixels left and right and 15 above and below, so neighbouring
        // items end up 30 scaled pixels apart.
        final int verDeviver = (int) (15 * SizeUtil.screenWidthScale);
        final int horDeviver = (int) (66 * SizeUtil.screenWidthScale);
        rcy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(canvas, parent, state);

                // ShowVoiceCircle is a field of this view, so this check is made on every draw and
                // a change shows on the next redraw.
                if(ShowVoiceCircle){

                    // The three paints are rebuilt on every draw: a yellow fill, black text at 24
                    // scaled pixels, and a black outline 3 scaled pixels wide.
                    Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    circlePaint.setAntiAlias(true);
                    circlePaint.setDither(true);
                    circlePaint.setStyle(Paint.Style.FILL);
                    circlePaint.setColor(Color.parseColor("#fed833"));

                    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    textPaint.setAntiAlias(true);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setColor(Color.BLACK);
                    textPaint.setTextSize(24 * SizeUtil.screenWidthScale);
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

                    Paint cirPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    cirPaint.setAntiAlias(true);
                    cirPaint.setDither(true);
                    cirPaint.setStyle(Paint.Style.STROKE);
                    cirPaint.setStrokeWidth(3 * SizeUtil.screenWidthScale);
                    cirPaint.setColor(Color.parseColor("#000000"));

                    int pcount = parent.getChildCount();
                    int total_count = parent.getAdapter().getItemCount();
                    // Walks only the children currently laid out, not the whole adapter.
                    for(int i = 0; i< pcount; i++){

                        //绘制voice圆圈
                        View v = parent.getChildAt(i);
                        int childPos = parent.getChildLayoutPosition(v);
                        int childPos2 = parent.getChildAdapterPosition(v);
                        int bottom = v.getBottom();
                        int top = v.getTop();
                        MlinearLayoutMgr lm = (MlinearLayoutMgr) parent.getLayoutManager();
                        int first = lm.findFirstVisibleItemPosition();//第一个可见的Item
                        int last = lm.findLastVisibleItemPosition();//最后一个可见的Item
                        int aa = lm.getPosition(v);
                        // The child at the last visible adapter position gets no circle; all other
                        // visible children get one centred on their top-left corner.
                        if(childPos2!=last){
                            canvas.drawCircle(v.getLeft(),v.getTop() ,21 * SizeUtil.screenWidthScale,circlePaint);
                            canvas.drawCircle(v.getLeft(),v.getTop() ,21 * SizeUtil.screenWidthScale,cirPaint);

                            // Labels are one-based: the item at adapter position 0 shows "1".
                            String text = Integer.toString(childPos2+1);
                            // Half the ascent-to-descent span; for example, ascent -22 and descent
                            // 6 give 14, so the baseline sits 7 pixels below the corner and the
                            // text is centred horizontally by half its measured width.
                            float tHeight = Math.abs(fontMetrics.ascent - fontMetrics.descent) / 2.0f;
                            float tWidth = textPaint.measureText(text);

                            canvas.drawText(text,v.getLeft()-tWidth/2,v.getTop()+tHeight/2,textPaint);
                        }


                    }
                }


            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The same offsets apply on all four sides of every item, first and last included.
                outRect.set(horDeviver, verDeviver, horDeviver, verDeviver);
            }
        });
        secondAdapter.setOnItemFocusListener(new OnListItemFocusedListener<List<D>, RecyclerView>() {
            @Override
            public void onItemFocused(int pos, List<D> data, List<RecyclerView> views) {
                // Negative positions are ignored so leftPos keeps its last valid value.
                if (pos < 0) {
                    return;
                }
                leftPos = pos;
            }
        });
        if (listener != null)
            secondAdapter.setOnItemSelectedListener(listener);
        return buildHeader(rcy);
    }

    /**
     * Rebuilds all children, then, for each list in order, sets its previous and next lists for
     * focus and passes every later list to its adapter for refreshing. With two columns, list 0
     * gets (null, list 1) and refresh list [list 1], while list 1 gets (list 0, null) and an empty
     * refresh list.
     */
    protected void buildSpringViews() {
        removeAllViews();
        buildView();
        int sViews = childsView.size();
        for (int i = 0; i < sViews; i++) {
            View view = childsView.get(i);
            // Children may be header wrappers; the list inside is what focus and refresh need.
            if(view instanceof HeaderViewBuilder.HeaderViewGroup){
                view = ((HeaderViewBuilder.HeaderViewGroup)view).getTargetView();
            }
            int lastPosition = i - 1;
            int nextPosition = i + 1;
            View lastView = null;
            View nextView = null;
            // The first list has no previous view and the last has no next view, so both ends pass
            // null.
            if (lastPosition >= 0) {
                lastView = childsView.get(lastPosition);
            }
            if (nextPosition <= (sViews - 1)) {
                nextView = childsView.get(nextPosition);
            }
            if(lastView instanceof HeaderViewBuilder.HeaderViewGroup){
                lastView = ((HeaderViewBuilder.HeaderViewGroup)lastView).getTargetView();
            }
            if(nextView instanceof HeaderViewBuilder.HeaderViewGroup){
                nextView = ((HeaderViewBuilder.HeaderViewGroup)nextView).getTargetView();
            }
            // Each unwrapped child must be a FixedFocusRecyclerView with a
            // FixedFocusRecyclerAdapter, or these casts throw.
            FixedFocusRecyclerView listView = (FixedFocusRecyclerView) view;
            listView.setFocusView(lastView, nextView);
            FixedFocusRecyclerAdapter recyclerAdapter = (FixedFocusRecyclerAdapter) listView.getAdapter();


            ArrayList<View> others = new ArrayList<>();
            // Collects only the lists to the right of i, never earlier ones.
            for (int j = nextPosition; j < sViews; j++) {
                View tmpView = childsView.get(j);
                if(tmpView instanceof HeaderViewBuilder.HeaderViewGroup){
                    tmpView = ((HeaderViewBuilder.HeaderViewGroup)tmpView).getTargetView();
                }
                others.add(tmpView);
            }
            recyclerAdapter.setRefreshViews(others);
        }
    }


    /**
     * Builds the left text column with a fixed slot of 4. Its focus listener stores the position,
     * then clears the TAG_FOCUS tag on the first view the adapter reports and smooth-scrolls that
     * view to pos * 12. Focusing left item 2, for example, scrolls it to position 24.
     */
    private View buildDomainView(List<D> data, int recyclerItemId, int recyclerBg, ViewGroup.MarginLayoutParams listAdapterLp) {
        FixedFocusRecyclerView rcy = new FixedFocusRecyclerView(getContext());
        FixedFocusRecyclerAdapter recyclerAdapter = new FixedFocusRecyclerAdapter(getContext().getApplicationContext(), rcy, recyclerItemId);
        rcy.setAdapter(recyclerAdapter);
        recyclerAdapter.setData(data);
        recyclerAdapter.setType(FixedFocusRecyclerAdapter.ADAPTER_TYPE.TXT);
        recyclerAdapter.setOnItemFocusListener(new OnListItemFocusedListener<List<D>, RecyclerView>() {
            @Override
            public void onItemFocused(int pos, List<D> data, List<RecyclerView> views) {
                if (pos < 0) {
                    return;
                }
                leftPos = pos;
                // A null or empty view list only stores the position and skips the scroll.
                if (views == null) {
                    return;
                }
                if (views.size() <= 0) {
                    return;
                }
                views.get(0).setTag(TAG_FOCUS, null);
                views.get(0).smoothScrollToPosition(pos * 12);
            }
        });
        // The first item gets an extra unscaled 100 pixels above it. The bottom offset is the gap
        // minus the focus drawable's bottom padding, so items overlap by that padding. At scale 1
        // with a bottom padding of 12, item 0 gets top 110 and the others top 10, and all get
        // bottom -2.
        final int verDeviver = (int) (10 * SizeUtil.screenWidthScale);
        final int horDeviver = (int) (80 * SizeUtil.screenWidthScale);
        Rect mFocusedPadding = new Rect();
        // The focus drawable's padding is read once here, when the column is built, not on each
        // layout.
        getResources().getDrawable(R.drawable.ottplayer_item_menu_focus).getPadding(mFocusedPadding);

        rcy.addItemDecoration(new RecyclerView.ItemDecoration() {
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
                int ver = verDeviver;
                final int pos = parent.getLayoutManager().getPosition(view);
                if (pos == 0) {
                    ver = verDeviver + 100;
                }
                outRect.set(horDeviver, ver, horDeviver, -mFocusedPadding.bottom + verDeviver);
            }
        });
        MlinearLayoutMgr lm = new MlinearLayoutMgr(rcy, getContext(), MlinearLayoutMgr.VERTICAL, false);

        lm.FIXPOS = 4;
        rcy.setLayoutParams(listAdapterLp);
        rcy.setLayoutManager(lm);
        lm.listener = new FixedFocusRecyclerView.onFocusSearchFaildListener() {
            @Override
            public View onFocusSearchFaildListener(ViewGroup parent, View focused, int direction) {
                return focusSearch(parent, direction);
            }
        };
        rcy.setBackgroundResource(recyclerBg);
        return buildHeader(rcy);
    }

    /**
     * Also assigns header, so after several columns are built that field refers to the last one's
     * title. The wrapper from HeaderViewBuilder stacks a 120-scaled-pixel title, a 2-scaled-pixel
     * divider and the list. The wrapper is mWidth scaled pixels wide and fills the parent's
     * height.
     */
    private View buildHeader(FixedFocusRecyclerView rcy) {
        header = new TextView(getContext());
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (36 * SizeUtil.screenWidthScale));
        header.setGravity(Gravity.CENTER);
        header.setPadding((int) (30 * SizeUtil.screenWidthScale), 0, (int) (30 * SizeUtil.screenWidthScale), 0);
        // The title is one line at most 11 ems wide, with overflow cut at the end by an ellipsis.
        header.setMaxEms(11);
        header.setSingleLine();
        header.setEllipsize(TextUtils.TruncateAt.END);
        header.setTextColor(getResources().getColor(R.color.ottplayer_header_txt));
        header.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, (int) (120 * SizeUtil.screenWidthScale)));
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.ottplayer_header_line));
        line.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, (int) (2 * SizeUtil.screenWidthScale)));
        HeaderViewBuilder.IHeaderViewGroup result = HeaderViewBuilder
                .setTarget(rcy)
                .header(header)
                .setHeaderDevider(line)
                .build(false);

        result.getView().setLayoutParams(new ViewGroup.MarginLayoutParams((int) (mWidth*SizeUtil.screenWidthScale), ViewGroup.MarginLayoutParams.MATCH_PARENT));
        result.getView().setBackgroundResource(R.drawable.ottplayer_first_layer_bg);
        return result.getView();
    }

    /**
     * Returns at most two entries: the left column if buildDomainList is non-null, then the right
     * column if getRealList is non-null. Each entry's view contract builds its column only when
     * the contract is called.
     */
    @Override
    public ArrayList<SpringViewMolde> buildSpringData() {
        ArrayList<SpringViewMolde> springViewMoldes = new ArrayList<>();
        List<D> domainData = buildDomainList();
        if (domainData != null) {
            SpringViewMolde menuParentFirstLayer = new SpringViewMolde<>();
            menuParentFirstLayer.data = buildDomainList();
            menuParentFirstLayer.view = new ViewModeContract<List<D>>() {
                @Override
                public View buildView(List<D> data) {
                    View diller = buildDomainView(data, R.layout.ottplayer_listitem, R.drawable.ottplayer_first_layer_bg, new ViewGroup.MarginLayoutParams((int) (Normal_Width*SizeUtil.screenWidthScale), ViewGroup.MarginLayoutParams.MATCH_PARENT));
                    return diller;
                }
            };
            springViewMoldes.add(menuParentFirstLayer);
        }
        List realData = getRealList();
        if (realData != null) {
            SpringViewMolde menuParentFirstToSecond = new SpringViewMolde<>();
            menuParentFirstToSecond.data = getRealList();
            VideoUtil.VideoType type = getVideoType();
            String VT = getVT();
            // "21" with SHOW gives SELECTIONS_SHOW and the wide width; "21" with any other type
            // gives SELECTIONS and the normal width; "22" gives COLLECTION and the wide width; any
            // other value, null included, gives DEFAULT and the wide width.
            if("21".equals(VT)){
                if(type == VideoUtil.VideoType.SHOW){
                    mVodVt = FixedFocusRecyclerAdapter.VOD_VIDEO_TYPE.SELECTIONS_SHOW;
                    mWidth = Wide_Width;
                }else{
                    mVodVt = FixedFocusRecyclerAdapter.VOD_VIDEO_TYPE.SELECTIONS;
                    mWidth = Normal_Width;
                }
            }else if("22".equals(VT)){
                mVodVt = FixedFocusRecyclerAdapter.VOD_VIDEO_TYPE.COLLECTION;
                mWidth = Wide_Width;
            }else{
                mVodVt = FixedFocusRecyclerAdapter.VOD_VIDEO_TYPE.DEFAULT;
                mWidth = Wide_Width;
            }
            // Only "21" with SHOW uses the selections_show item layout; all other cases use
            // vod_collection.
            if("21".equals(VT)){
                if(type == VideoUtil.VideoType.SHOW){
                    menuParentFirstToSecond.view = new ViewModeContract<List<T>>() {
                        @Override
                        public View buildView(List<T> data) {
                            // mWidth is read when the contract runs, not when it is created, so
                            // its value at build time decides the width.
                            View reallist = buildReallistView(data, R.layout.ottplayer_listitem_selections_show, R.drawable.ottplayer_first_layer_bg, new ViewGroup.MarginLayoutParams((int) (mWidth*SizeUtil.screenWidthScale), ViewGroup.MarginLayoutParams.MATCH_PARENT));
                            return reallist;
                        }
                    };
                }else{
                    menuParentFirstToSecond.view = new ViewModeContract<List<T>>() {
                        @Override
                        public View buildView(List<T> data) {
                            View reallist = buildReallistView(data, R.layout.ottplayer_listitem_vod_collection, R.drawable.ottplayer_first_layer_bg, new ViewGroup.MarginLayoutParams((int) (mWidth*SizeUtil.screenWidthScale), ViewGroup.MarginLayoutParams.MATCH_PARENT));
                            return reallist;
                        }
                    };
                }

            }else{
                menuParentFirstToSecond.view = new ViewModeContract<List<T>>() {
                    @Override
                    public View buildView(List<T> data) {
                        View reallist = buildReallistView(data, R.layout.ottplayer_listitem_vod_collection, R.drawable.ottplayer_first_layer_bg, new ViewGroup.MarginLayoutParams((int) (mWidth*SizeUtil.screenWidthScale), ViewGroup.MarginLayoutParams.MATCH_PARENT));
                        return reallist;
                    }
                };
            }


            springViewMoldes.add(menuParentFirstToSecond);
        }

        return springViewMoldes;
    }

    public abstract <T> List<T> buildDomainList();
    public abstract <D> List<D> getRealList();
    public abstract String getVT();
    public abstract VideoUtil.VideoType getVideoType();

    /**
     * Package-private and set only through setCallback; buildReallistView reads it when it runs.
     */
    OnListItemSelectedListener listener;

    public void setCallback(OnListItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getHandler();
    }

    /**
     * Assumes the last child exists and is a header wrapper, otherwise it throws. The flag is
     * stored before the last child's list is told.
     */
    public void showVoiceCircle(boolean state){

        LogUtils.d("TATA--","showVoiceCircle"+state);


        // Every decoration made by buildReallistView reads this field, so all right columns built
        // by this view see the new value, not only the last one.
        ShowVoiceCircle = state;
        View vg = ((HeaderViewBuilder.HeaderViewGroup)getChildsView().get(getChildsView().size() - 1)).getTargetView();
        if(vg!=null){
            LogUtils.d("TATA--","view!=null -- showVoiceCircle=="+((FixedFocusRecyclerView)vg).isShowVoiceCircle());
            ((FixedFocusRecyclerView)vg).ShowVoiceCircle(state);
        }
    }

    /**
     * Works on the first child only; the header-wrapper cast and get(0) run outside the try, so
     * that child must exist. FlipPageFocusFinder is given the layout manager's on-screen
     * rectangle, FOCUS_DOWN and 15. Any view it returns takes focus, then the list smooth-scrolls
     * by the returned distance.
     */
    public void turnToNextPage(){
        View vg = ((HeaderViewBuilder.HeaderViewGroup)getChildsView().get(0)).getTargetView();
        if(vg!=null){
            try {
                MlinearLayoutMgr layoutManager = (MlinearLayoutMgr) ((FixedFocusRecyclerView)vg).getLayoutManager();

                Rect my = layoutManager.getRectangleOnScreen();
                Pair<View,Integer> next = FlipPageFocusFinder.getInstance().findFocusHold((FixedFocusRecyclerView)vg,my,View.FOCUS_DOWN,15);
                if(next!=null){
                    next.first.requestFocus();
                    ((FixedFocusRecyclerView)vg).smoothScrollBy(0,next.second);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Mirrors turnToNextPage on the first child, with FOCUS_UP and -15 passed to the finder.
     */
    public void turnToPreviousPage(){
        View vg = ((HeaderViewBuilder.HeaderViewGroup)getChildsView().get(0)).getTargetView();
        if(vg!=null){
            try {
                MlinearLayoutMgr layoutManager = (MlinearLayoutMgr) ((FixedFocusRecyclerView)vg).getLayoutManager();

                Rect my = layoutManager.getRectangleOnScreen();
                Pair<View,Integer> next = FlipPageFocusFinder.getInstance().findFocusHold((FixedFocusRecyclerView)vg,my,View.FOCUS_UP,-15);
                if(next!=null){
                    next.first.requestFocus();
                    ((FixedFocusRecyclerView)vg).smoothScrollBy(0,next.second);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
