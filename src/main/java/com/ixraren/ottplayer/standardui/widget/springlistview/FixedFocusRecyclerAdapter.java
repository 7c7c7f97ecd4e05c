/*
 * Adapts a list of items for a FixedFocusRecyclerView. It inflates one layout resource for every
 * row and picks a view holder class from the ADAPTER_TYPE in force when rows are created: plain
 * text, checked settings, VOD episodes, carousel menus or carousel programs. setData(list) swaps
 * the list at once, while the delayed overloads post refreshRunable on the view's handler so only
 * the latest list is applied, then scroll near a saved index and call notifyDataSetChanged.
 * Holders share BaseViewHolder's focus behaviour: it sizes a background frame and a focus frame
 * from widthBg, heightBg and the focus drawable's padding, reports focus to the
 * OnListItemFocusedListener, and scales the frames by 1.2, or scales the whole row with object
 * animators when the frames are missing. Clicks go to the OnListItemSelectedListener with the
 * adapter position and the whole list, and setType and setVodVTType must be called before holders
 * are created.
 */
package com.ixraren.ottplayer.standardui.widget.springlistview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnListItemFocusedListener;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnListItemSelectedListener;
import com.ixraren.ottplayer.standardui.utils.TouchScreenConstants;
import com.ixraren.ottplayer.standardui.widget.AsyncImageView;
import com.ixraren.ottplayer.standardui.widget.DCheckedTextView;
import com.ixraren.ottplayer.standardui.widget.DTextView;
import com.ixraren.ottplayer.standardui.widget.EndToMarqueeTextView;
import com.ixraren.ottplayer.util.CubicBezierInterpolator;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.EpgVideoBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.WrapperBean;
import com.ixraren.protocols.utils.SizeUtil;
import com.ixraren.protocols.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class FixedFocusRecyclerAdapter extends BaseFixedFocusRecyclerAdapter implements TreeView{

    /**
     * Position whose VOD row shows its checkbox checked when bound; it defaults to 0, so row 0 is
     * checked until setCurrentPlayingVideoIndex is called.
     */
    private int mCurrentSelectedIndex;
    /**
     * Rest and focused scale factors, shared by the frame animations in scale() and the whole-row
     * ObjectAnimators in setObjAnimation.
     */
    private final float commonXY = 1.0f;
    private final float scaleXY = 1.2f;
    private FixedFocusRecyclerView rv;
    private Context act;
    private int xmlRes;
    /**
     * data is what the adapter binds and counts; pendingData is the list most recently handed to
     * setData, which the delayed overloads compare by reference to skip repeated requests and
     * which refreshRunable copies into data.
     */
    private List data;
    private List pendingData;
    private OnListItemFocusedListener listener;
    private List<View> refreshViews;
    /**
     * Row size in design units; setItemBgParams multiplies both by SizeUtil.screenWidthScale.
     * widthBg is recomputed from the view width on every holder creation, and heightBg switches to
     * 146 for the SELECTIONS_SHOW VOD layout.
     */
    private int widthBg = 516;
    private int heightBg = 90;
    /**
     * Frame last passed to scale(); bgBlueDelay recolours this view, and the unfocus branch
     * removes the pending recolour through its handler.
     */
    private  View scaleLayout;
    private ADAPTER_TYPE mType = ADAPTER_TYPE.TXT;
    private OnListItemSelectedListener mSelectedListener;
    private VOD_VIDEO_TYPE mVodVt = VOD_VIDEO_TYPE.DEFAULT;
    /**
     * Playlist position that getPlayingStatus treats as playing regardless of times; -1 turns that
     * override off.
     */
    private int mCurrentPos = -1;

    public FixedFocusRecyclerAdapter(Context act, FixedFocusRecyclerView rv, int xmlRes) {
        this.rv = rv;
        this.xmlRes = xmlRes;
        this.act = act;
    }

    public ADAPTER_TYPE getType() {
        return mType;
    }

    public void setType(ADAPTER_TYPE type) {
        this.mType = type;
    }

    public void setVodVTType(VOD_VIDEO_TYPE vt) {
        mVodVt  = vt;
    }

    public void setCurrentPlayingVideoIndex(int index) {
        mCurrentSelectedIndex = index;
    }

    public enum ADAPTER_TYPE {
        TXT, CHECKED_TXT, VOD, COURSEL_CATA, COURSEL_PROGRAMMENU,COURSLE_PROGRAM, SHOP_MENU,SHOP_PROGRAM
    }

    public enum VOD_VIDEO_TYPE {
        SINGLE, COLLECTION, SELECTIONS, SELECTIONS_SHOW, DEFAULT
    }


    /**
     * Replaces both lists at once without notifying the RecyclerView, so the caller must trigger a
     * refresh; a later delayed setData with the same list reference is then ignored.
     */
    public <T> void setData(List<T> data) {
        this.data = data;
        this.pendingData = data;
    }

    public void setOnItemFocusListener(OnListItemFocusedListener listener) {
        this.listener = listener;
    }

    public void setOnItemSelectedListener(OnListItemSelectedListener listener) {
        this.mSelectedListener = listener;
    }

    /**
     * Static, so every adapter instance shares it: true from the moment a refresh is queued until
     * refreshRunable has applied it.
     */
    public static boolean refreshing;

    /**
     * Queues a list swap on the RecyclerView's handler. Nothing happens when the list is the same
     * reference as pendingData or the view has no handler yet. Removing the pending runnable first
     * makes rapid calls collapse into one refresh that uses the newest list; with delay the swap
     * waits 500 ms.
     */
    public <T> void setData(List<T> data, boolean delay) {
        if (this.pendingData != data
                && rv != null && rv.getHandler() != null) {
            this.pendingData = data;
            rv.getHandler().removeCallbacks(refreshRunable);
            if (delay) {
                rv.getHandler().postDelayed(refreshRunable, 500);
            } else {
                rv.getHandler().post(refreshRunable);
            }
            refreshing = true;
        }
    }

    /**
     * Static copy of the last index passed to the three-argument setData, shared by all instances
     * and not reset by this adapter.
     */
    public static int currentPos;
    /**
     * Row to scroll near on the next refresh; refreshRunable sets it back to 0, so a refresh
     * queued without an index scrolls to the top.
     */
    public int currentIndex = 0;

    /**
     * Same queuing as the two-argument overload, but also records the row the refreshed list
     * should be scrolled to.
     */
    public <T> void setData(List<T> data, boolean delay, int currentIndex) {
        if (this.pendingData != data
                && rv != null && rv.getHandler() != null) {
            this.pendingData = data;
            this.currentIndex = currentIndex;
            currentPos = currentIndex;
            rv.getHandler().removeCallbacks(refreshRunable);
            if (delay) {
                rv.getHandler().postDelayed(refreshRunable, 500);
            } else {
                rv.getHandler().post(refreshRunable);
            }
            refreshing = true;
        }
    }

    /**
     * Runs on the RecyclerView's handler and applies pendingData, positions the list, clears focus
     * bookkeeping and then rebinds every row.
     */
    Runnable refreshRunable = new Runnable() {
        @Override
        public void run() {
            data = pendingData;
            MlinearLayoutMgr mgr = (MlinearLayoutMgr) rv.getLayoutManager();
            // When the target lies past the fixed focus slot, row currentIndex - FIXPOS + 1 is
            // placed at the top with a -30 pixel offset; for example, if FIXPOS were 3 and
            // currentIndex 10, row 8 comes first. Otherwise the list starts from row 0.
            int fixPos = mgr.FIXPOS;
            if (currentIndex > fixPos) {
                mgr.scrollToPositionWithOffset(currentIndex - fixPos + 1, -30);
            } else {
                rv.scrollToPosition(0);
            }
            // Clears the focus view and focus position tags stored on the RecyclerView before the
            // new rows are bound.
            rv.setTag(BaseMulitSpringListView.TAG_FOCUS, null);
            rv.setTag(R.id.ottfixfoucsrv_tag_focus_pos, null);
            notifyDataSetChanged();
            refreshing = false;
            currentIndex = 0;
        }
    };


    @Override
    public int getRecyclerItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getRecyclerItemViewType(int position) {
        // Every row uses view type 0, the only type onCreateRecyclerViewHolder builds a holder
        // for.
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder dholder, int pos) {
        // The call goes through the raw BaseViewHolder type, so an element whose class does not
        // match the holder chosen by mType fails with a ClassCastException inside the subclass's
        // setData.
        if (dholder instanceof BaseViewHolder) {
            BaseViewHolder holder = (BaseViewHolder) dholder;
            holder.setData(data.get(pos));
        }
    }

    @Override
    public RecyclerView.ViewHolder  onCreateRecyclerViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(xmlRes, parent, false);
            // Rescales the inflated layout's sizes by the screen width scale before any holder
            // reads them.
            SizeUtil.resetViewWithScale(view, SizeUtil.screenWidthScale);
            // Row width in design units is the layout manager width converted back by
            // screenWidthScale minus 144 units of fixed horizontal space; for example, 1080 px at
            // scale 1.5 gives 720 - 144 = 576. It is set before the holder is built because
            // BaseViewHolder's constructor reads it.
            widthBg = (int) (rv.getLayoutManager().getWidth() / SizeUtil.screenWidthScale) - 60 - 60 - 8 - 8 * 2;
            if (mType == ADAPTER_TYPE.TXT) {
                return new SimpleTextViewHolder(view);
            } else if (mType == ADAPTER_TYPE.CHECKED_TXT){
                return new SimpleCheckedTextViewHolder(view);
            } else if (mType == ADAPTER_TYPE.VOD) {
                // heightBg has to change before VodViewHolder is constructed, since the
                // constructor sizes the row from it; the field keeps 146 for holders created
                // afterwards.
                if (mVodVt == VOD_VIDEO_TYPE.SELECTIONS_SHOW) {
                    heightBg = 146;
                }
                return new VodViewHolder(view);
            } else if (mType == ADAPTER_TYPE.COURSEL_PROGRAMMENU) {
                CoursleViewHolder ct = new CoursleViewHolder(view);
                return ct;
            } else if (mType == ADAPTER_TYPE.COURSLE_PROGRAM) {
                CoursleProgramViewHolder coursleProgramViewHolder = new CoursleProgramViewHolder(view);
                return coursleProgramViewHolder;
            }
        }

        return null;
    }

    /**
     * Shared holder base that binds one element of type T and owns the focus visuals. The field p
     * is initialised before the constructor body runs, so the padding read into it here is the
     * same Rect later passed to scale().
     */
    private abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        private FrameLayout mScaleLayout;
        private View mFocusView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Below API 18 the row stops clipping its children, letting the enlarged frames draw
            // past its bounds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ((ViewGroup) itemView).setClipChildren(false);
            }
            mScaleLayout = (FrameLayout) itemView.findViewById(R.id.ottplayer_fl_scale);
            if (mScaleLayout != null) {
                mScaleLayout.setBackgroundResource(R.drawable.ottplayer_btn_nor);
            }
            mFocusView = itemView.findViewById(R.id.ottplayer_focus_view);
            // The focus drawable's padding is how far the frames reach beyond the row on each
            // side.
            Drawable dr = act.getResources().getDrawable(R.drawable.ottplayer_btn_sel_blank);
            dr.getPadding(p);
            boolean set = setItemBgParams(itemView, mScaleLayout, mFocusView, p);
            // Without both frame views, focus feedback falls back to scaling the whole row with
            // ObjectAnimators.
            if (!set) {
                setObjAnimation(itemView);
            }
            // Routes focus to the overridable onFocusChange so subclasses can add their own
            // styling around the base behaviour.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    BaseViewHolder.this.onFocusChange(v, hasFocus);
                }
            });

        }

        /**
         * Grow and shrink animators for the fallback path; they stay null when both frames exist,
         * and in that case onFocusChange never posts the runnables below.
         */
        private ObjectAnimator oscaleX;
        private ObjectAnimator oscaleY;
        private ObjectAnimator oscaleXl;
        private ObjectAnimator oscaleYl;

        private void setObjAnimation(View target) {
            oscaleX = ObjectAnimator.ofFloat(target, "scaleX", commonXY, scaleXY);
            oscaleY = ObjectAnimator.ofFloat(target, "scaleY", commonXY, scaleXY);
            oscaleXl = ObjectAnimator.ofFloat(target, "scaleX", scaleXY, commonXY);
            oscaleYl = ObjectAnimator.ofFloat(target, "scaleY", scaleXY, commonXY);
            oscaleX.setDuration(100);
            oscaleXl.setDuration(100);
            oscaleY.setDuration(100);
            oscaleYl.setDuration(100);
        }

        /**
         * Each run builds a new AnimatorSet that plays the X and Y animators together, 100 ms
         * each.
         */
        protected Runnable unfocus = new Runnable() {
            @Override
            public void run() {
                AnimatorSet set = new AnimatorSet();
                set.play(oscaleXl).with(oscaleYl);
                set.start();
            }
        };

        protected Runnable focus = new Runnable() {
            @Override
            public void run() {
                AnimatorSet set = new AnimatorSet();
                set.play(oscaleX).with(oscaleY);
                set.start();
            }
        };

        private Rect p = new Rect();
        /**
         * Reports gained focus first, then animates. A pending grow or shrink runnable is removed
         * before posting, so repeated focus changes do not queue the same animation twice.
         */
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && listener != null) {
                listener.onItemFocused(getAdapterPosition(), data, refreshViews);
            }
            boolean scale = scale(hasFocus, mScaleLayout, mFocusView, p);
            if (!scale) {
                if (focus == null || rv == null || unfocus == null) return;
                if (hasFocus) {
                    if (rv.getHandler() != null) {
                        rv.getHandler().removeCallbacks(focus);
                    }
                    rv.post(focus);
                } else {
                    if (rv.getHandler() != null) {
                        rv.getHandler().removeCallbacks(unfocus);
                    }
                    rv.post(unfocus);
                }
            }
        }

        public abstract void setData(T data);
    }

    /**
     * Views handed to the focus listener with every focus report.
     */
    @Override
    public void setRefreshViews(List<View> refreshViews) {
        this.refreshViews = refreshViews;
    }

    @Override
    public List<View> getRefreshView() {
        return refreshViews;
    }


    /**
     * Switches the last scaled frame to the blue normal background; scale() posts it 300 ms after
     * focus is gained.
     */
    Runnable bgBlueDelay = new Runnable() {
        @Override
        public void run() {
            if (scaleLayout != null) {
                scaleLayout.setBackgroundResource(R.drawable.ottplayer_btn_nor_blue);
            }
        }
    };

    /**
     * Fixes the row size and sizes both frames around it, returning false and changing nothing
     * when either frame is missing. Each frame is 8 design units smaller than the row plus the
     * drawable padding, and negative margins of that padding centre it so the padding hangs
     * outside the row. For example, with widthBg 576, scale 1.5 and 20 px side padding, a frame is
     * 20 + 20 + 852 = 892 px wide with -20 px side margins.
     */
    private boolean setItemBgParams(View itemView,  View mScaleLayout, View mFocusView, Rect p) {
        if (mScaleLayout != null && mFocusView != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = (int) (widthBg * SizeUtil.screenWidthScale);
            lp.height = (int) (heightBg * SizeUtil.screenWidthScale);
            itemView.setLayoutParams(lp);

            FrameLayout.LayoutParams slp = (FrameLayout.LayoutParams) mScaleLayout.getLayoutParams();
            slp.height = p.top + p.bottom + (int) ((heightBg - 8) * SizeUtil.screenWidthScale);
            slp.width = p.left + p.right + (int) ((widthBg - 8) * SizeUtil.screenWidthScale);
            slp.topMargin = -p.top;
            slp.bottomMargin = -p.bottom;
            slp.leftMargin = -p.left;
            slp.rightMargin = -p.right;
            slp.gravity = Gravity.CENTER;
            mScaleLayout.setLayoutParams(slp);
            FrameLayout.LayoutParams mlp6 = (FrameLayout.LayoutParams) mFocusView.getLayoutParams();
            mlp6.height = p.top + p.bottom + (int) ((heightBg - 8) * SizeUtil.screenWidthScale);
            mlp6.width = p.left + p.right + (int) ((widthBg - 8) * SizeUtil.screenWidthScale);
            mlp6.topMargin = -p.top;
            mlp6.bottomMargin = -p.bottom;
            mlp6.leftMargin = -p.left;
            mlp6.rightMargin = -p.right;
            mlp6.gravity = Gravity.CENTER;
            mFocusView.setLayoutParams(mlp6);
            return true;
        }
        return false;
    }

    /**
     * Animates the frames for a focus change and returns false only when a frame is missing, which
     * makes onFocusChange use the ObjectAnimator path.
     */
    private boolean scale(boolean hasFocus, View mScaleLayout, View mFocusView, Rect p) {
        if (mScaleLayout == null || mFocusView == null) {
            return false;
        }
        if (hasFocus) {
            // Gaining focus: the focus frame snaps to 1.2 in 10 ms and fades in after 300 ms over
            // 200 ms, while the background frame grows over 400 ms on the curve below.
            CubicBezierInterpolator cubicInter = new CubicBezierInterpolator(0.2, 0.0, 0.2, 1.0);
            mFocusView.animate().setDuration(10).scaleX(scaleXY).scaleY(scaleXY).start();
            mFocusView.animate().setInterpolator(cubicInter).alpha(1f).setDuration(200).setStartDelay(300).start();
            mScaleLayout.animate().setDuration(400).scaleX(scaleXY).scaleY(scaleXY).setInterpolator(cubicInter)
                    .start();
            // The blue background is only posted while the frame is attached; an earlier pending
            // recolour is removed first so only one stays queued.
            if (mScaleLayout.getHandler() != null) {
                mScaleLayout.getHandler().removeCallbacks(bgBlueDelay);
                mScaleLayout.postDelayed(bgBlueDelay, 300);
            }
        } else {
            // Losing focus: running animations are cancelled, the focus frame is shrunk and hidden
            // at once, and the background frame returns to normal size over 200 ms with the normal
            // background.
            CubicBezierInterpolator cubicInter = new CubicBezierInterpolator(0.8, 0.0, 0.8, 1.0);
            mFocusView.animate().cancel();
            mFocusView.animate().setDuration(10).scaleX(commonXY).scaleY(commonXY).start();
            mFocusView.setAlpha(0);
            // scaleLayout still holds the frame from the previous call here, so this removes a
            // recolour queued for whichever frame was scaled last.
            if (scaleLayout.getHandler() != null) {
                scaleLayout.getHandler().removeCallbacks(bgBlueDelay);
            }
            mScaleLayout.animate().cancel();
            mScaleLayout.animate().scaleX(commonXY).scaleY(commonXY).setDuration(200).setInterpolator(cubicInter)
                    .start();
            mScaleLayout.setBackgroundResource(R.drawable.ottplayer_btn_nor);
        }
        // Remembered for bgBlueDelay and for removing it on the next focus loss.
        scaleLayout = mScaleLayout;
        return true;
    }

    /**
     * Sets the position matched by getPlayingStatus; only rows bound afterwards recompute their
     * state from it.
     */
    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
    }

    /**
     * Poster-style holder for Playlink2Bean items that dims the cover with a translucent
     * foreground while unfocused.
     */
    public class VodViewHolderOld extends BaseViewHolder<EpgVideoBean.VBean.VideoListBean.Playlink2Bean> {
        private TextView titleTV;
        private TextView descriptionTv;
        private AsyncImageView imageView;
        private FrameLayout converContainer;
        private final ColorDrawable forgroundColor;

        public VodViewHolderOld(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.ottplayer_title);
            descriptionTv = (TextView) itemView.findViewById(R.id.ottplayer_title_copy);
            imageView = (AsyncImageView) itemView.findViewById(R.id.ottplayer_cover);
            converContainer = (FrameLayout) itemView.findViewById(R.id.cover_container);
            forgroundColor = new ColorDrawable(itemView.getResources().getColor(R.color.gray_80transparent));
            // A click reports the holder's adapter position and the whole data list with extra
            // argument 0; the other holders register the same listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedListener != null) {
                        mSelectedListener.onItemSelected(getAdapterPosition(), data, 0);
                    }
                }
            });
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            super.onFocusChange(v, hasFocus);
            converContainer.setSelected(hasFocus);
            // On focus the cover drops its dim foreground and gains 5 px padding, and the
            // description takes the title's place.
            if (hasFocus) {
                converContainer.setForeground(null);
                descriptionTv.setVisibility(View.VISIBLE);
                titleTV.setVisibility(View.INVISIBLE);
                converContainer.setPadding(5, 5, 5, 5);
            } else {
                converContainer.setForeground(forgroundColor);
                descriptionTv.setVisibility(View.INVISIBLE);
                titleTV.setVisibility(View.VISIBLE);
                converContainer.setPadding(0, 0, 0, 0);
            }
        }

        @Override
        public void setData(EpgVideoBean.VBean.VideoListBean.Playlink2Bean data) {
            imageView.setImageUrl(data.get_attributes().getSloturl());
            titleTV.setText(data.get_attributes().getTitle());
            descriptionTv.setText(data.get_attributes().getTitle());
        }
    }

    /**
     * Episode row: builds a title from the title or date according to mVodVt, checks the box for
     * the playing index, and shows a payment corner image when a URL is present.
     */
    public class VodViewHolder extends BaseViewHolder<SimpleVideoBean> {

        private EndToMarqueeTextView ottplayer_item_title;
        private DCheckedTextView ottplayer_current_checkbox;
        private DCheckedTextView ottplayer_show_describe;
        private AsyncImageView connerImg;

        public VodViewHolder(View itemView) {
            super(itemView);
            ottplayer_current_checkbox = (DCheckedTextView) itemView.findViewById(R.id.ottplayer_current_checkbox);
            ottplayer_item_title = (EndToMarqueeTextView) itemView.findViewById(R.id.ottplayer_item_title);
            ottplayer_show_describe = (DCheckedTextView) itemView.findViewById(R.id.ottplayer_show_describe);
            connerImg = (AsyncImageView) itemView.findViewById(R.id.ottplayer_show_connerimg);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedListener != null) {
                        mSelectedListener.onItemSelected(getAdapterPosition(), data, 0);
                    }
                }
            });
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // After the shared focus handling, the title's parent is activated with focus and the
            // title marquee-scrolls only while focused.
            super.onFocusChange(v, hasFocus);
            ((View)ottplayer_item_title.getParent()).setActivated(hasFocus);
            if (hasFocus) {
                ottplayer_item_title.startScroll();
                ottplayer_item_title.setTextColor(act.getResources().getColor(R.color.ottplayer_item_focus_txt));
                ottplayer_show_describe.setTextColor(act.getResources().getColor(R.color.ottplayer_item_focus_txt));
            } else {

                ottplayer_item_title.stopScroll();
                ottplayer_item_title.setTextColor(act.getResources().getColor(R.color.ottplayer_item_normal_txt));
                ottplayer_show_describe.setTextColor(act.getResources().getColor(R.color.ottplayer_item_normal_txt));
            }
        }

        @Override
        public void setData(SimpleVideoBean data) {
            // Items with no url are not bound at all, so a recycled row keeps the text it showed
            // before.
            if (data == null || data.url == null) {
                return;
            }
            StringBuffer buffer = new StringBuffer();
            String mTitle = data.title;
            if (!TextUtils.isEmpty(mTitle)) {
                // In SELECTIONS mode a digits-only title shorter than 5 characters is wrapped as
                // an episode number, so "12" becomes 第12集, while "20230" or "Pilot" is kept as is.
                if (mVodVt == VOD_VIDEO_TYPE.SELECTIONS) {
                    if (!TextUtils.isDigitsOnly(mTitle) || mTitle.length() >= 5) {
                        buffer.append(mTitle);
                    } else {
                        buffer.append("第").append(mTitle).append("集");
                    }
                } else if (mVodVt == VOD_VIDEO_TYPE.SELECTIONS_SHOW) {
                    // In SELECTIONS_SHOW mode the date field wins over the title: a digits-only
                    // date such as "20" becomes 第20期, any other date is shown verbatim, and an
                    // empty date falls back to the title.
                    if (!TextUtils.isEmpty(data.date)) {
                        if (TextUtils.isDigitsOnly(data.date)) {
                            buffer.append("第" + data.date + "期");
                        } else {
                            buffer.append(data.date);
                        }
                    } else {
                        buffer.append(mTitle);
                    }
                } else if (mVodVt == VOD_VIDEO_TYPE.COLLECTION) {
                    buffer.append(mTitle);
                }else {
                    buffer.append(mTitle);
                }
                // The description shows the title after its first '-', so "Ep3-Finale" gives
                // "Finale"; with no '-', indexOf returns -1 and the whole title is shown. With an
                // empty title this block is skipped and the description keeps its previous
                // visibility.
                if (mVodVt == VOD_VIDEO_TYPE.SELECTIONS_SHOW) {
                    ottplayer_show_describe.setVisibility(View.VISIBLE);
                    ottplayer_show_describe.setText(mTitle.substring(mTitle.indexOf("-") + 1));
                } else {
                    ottplayer_show_describe.setVisibility(View.GONE);
                }

            }

            ottplayer_item_title.setText(buffer.toString());
            // Compared with the adapter position at bind time, so a new mCurrentSelectedIndex only
            // shows on rows bound afterwards.
            if (mCurrentSelectedIndex == getAdapterPosition()) {
                ottplayer_current_checkbox.setChecked(true);
            } else {
                ottplayer_current_checkbox.setChecked(false);
            }
            if (!TextUtils.isEmpty(data.img_payment_cornermark_url)) {
                connerImg.setVisibility(View.VISIBLE);
                connerImg.setImageUrl(data.img_payment_cornermark_url);
            } else {
                connerImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Menu row for plain strings, with a side indicator and an indicator beside the title.
     */
    public class SimpleTextViewHolder extends BaseViewHolder<String> {

        private DTextView titleTV;
        private DCheckedTextView indicatorView;
        private DCheckedTextView indicatorByTitleView;
        public SimpleTextViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundResource(R.drawable.ottplayer_menu_bg);
            titleTV = (DTextView) itemView.findViewById(R.id.title);
            indicatorView = (DCheckedTextView) itemView.findViewById(R.id.ottplayer_indicator);
            // The side indicator is drawn at 70% of its height.
            indicatorView.setScaleY(0.7f);
            indicatorByTitleView = (DCheckedTextView) itemView.findViewById(R.id.ottplayer_indicator_by_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedListener != null) {
                        mSelectedListener.onItemSelected(getAdapterPosition(), data, 0);
                    }
                }
            });
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // While the layout manager's focus direction is FOCUS_RIGHT, both gaining and losing
            // focus only switch to the title indicator and return before super, so there is no
            // focus report, animation or colour change.
            if (((MlinearLayoutMgr) rv.getLayoutManager()).focusDirection == View.FOCUS_RIGHT) {
                indicatorView.setActivated(false);
                indicatorByTitleView.setActivated(true);
                return;
            }
            super.onFocusChange(v, hasFocus);
            indicatorView.setActivated(hasFocus);
            indicatorByTitleView.setActivated(false);
            titleTV.setSelected(hasFocus);
            if (hasFocus) {
                titleTV.setTextColor(act.getResources().getColor(R.color.ottplayer_item_focus_txt));
            } else {
                titleTV.setTextColor(act.getResources().getColor(R.color.ottplayer_item_normal_txt));
            }
        }

        @Override
        public void setData(String data) {
            titleTV.setText(data);
        }
    }

    /**
     * Settings row bound to a CheckedSettingItem: the trimmed label plus a checkbox showing its
     * checked flag.
     */
    public class SimpleCheckedTextViewHolder extends BaseViewHolder<CheckedSettingItem> {

        private DCheckedTextView titleTV;
        private DCheckedTextView checkBox;

        public SimpleCheckedTextViewHolder(View itemView) {
            super(itemView);
            titleTV = (DCheckedTextView) itemView.findViewById(R.id.title);
            checkBox = (DCheckedTextView) itemView.findViewById(R.id.ottplayer_checkbox);
            checkBox.setCheckMarkDrawable(R.drawable.ottplayer_setting_checkbox_bg);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedListener != null) {
                        mSelectedListener.onItemSelected(getAdapterPosition(), data, 0);
                    }
                }
            });
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            super.onFocusChange(v, hasFocus);
            ((View)titleTV.getParent()).setActivated(hasFocus);
            titleTV.setSelected(hasFocus);
            if (hasFocus) {
                titleTV.setTextColor(act.getResources().getColor(R.color.ottplayer_item_focus_txt));
            } else {
                titleTV.setTextColor(act.getResources().getColor(R.color.ottplayer_item_normal_txt));
            }

        }

        @Override
        public void setData(CheckedSettingItem data) {
            // Items without a label are skipped, leaving the row as previously bound.
            if (data != null && data.lable != null) {
                titleTV.setText(data.lable.trim());
                checkBox.setChecked(data.checked);
            }
        }
    }

    /**
     * Carousel menu row that works with CoursleProgramViewHolder through
     * TouchScreenConstants.lastTouchProgramItem and touchItemViewReference to keep the menu row
     * highlighted while program rows are touched.
     */
    public class CoursleViewHolder extends BaseViewHolder<CarouselProgramListBean.DataBean> {

        private EndToMarqueeTextView titleTV;
        private CheckedTextView indicatorView;

        public CoursleViewHolder(View itemView) {
            super(itemView);
            titleTV = (EndToMarqueeTextView) itemView.findViewById(R.id.title);
            indicatorView = (CheckedTextView) itemView.findViewById(R.id.ottplayer_indicator);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedListener != null) {
                        mSelectedListener.onItemSelected(getAdapterPosition(), data, 0);
                    }
                }
            });
            // A touch on any menu row after a program touch clears the flag and un-highlights the
            // menu row remembered then; returning false lets the click still be handled.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (TouchScreenConstants.lastTouchProgramItem) {
                        TouchScreenConstants.lastTouchProgramItem = false;
                        if (touchItemViewReference != null) {
                            View touchView = touchItemViewReference.get();
                            if (touchView != null) {
                                ((CheckedTextView)touchView.findViewById(R.id.ottplayer_indicator)).setActivated(false);
                                ((EndToMarqueeTextView)touchView.findViewById(R.id.title))
                                        .setTextColor(act.getResources().getColor(R.color.ottplayer_item_normal_txt));
                            }
                            touchItemViewReference = null;
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            super.onFocusChange(v, hasFocus);
            if (hasFocus) {
                titleTV.startScroll();
            } else {
                titleTV.stopScroll();
            }
            // Moving right leaves the indicator and text colour as they are, so the menu row stays
            // marked while focus is in the program list.
            if (((MlinearLayoutMgr) rv.getLayoutManager()).focusDirection == View.FOCUS_RIGHT) {
                return;
            }
            // Losing focus because a program row was touched keeps the highlight and stores this
            // view weakly, so the touch listener above can reset it later without keeping the view
            // from being collected.
            if (TouchScreenConstants.lastTouchProgramItem && !hasFocus) {
                touchItemViewReference = new WeakReference<View>(v);
            } else {
                indicatorView.setActivated(hasFocus);
                if (hasFocus) {
                    titleTV.setTextColor(act.getResources().getColor(R.color.ottplayer_item_focus_txt));
                } else {
                    titleTV.setTextColor(act.getResources().getColor(R.color.ottplayer_item_normal_txt));
                }
            }
        }

        @Override
        public void setData(CarouselProgramListBean.DataBean data) {
            titleTV.setText(data.getTitle());
        }
    }

    /**
     * Shared by every CoursleViewHolder; holds at most one highlighted menu row waiting to be
     * reset.
     */
    public WeakReference<View> touchItemViewReference;

    /**
     * Carousel program row with start time, title and a watch status icon whose drawable level
     * encodes the computed state.
     */
    public class CoursleProgramViewHolder extends BaseViewHolder<WrapperBean> {

        private EndToMarqueeTextView infoTv;
        private TextView programTime;
        private ImageView watchStatus;

        /**
         * state is the last value from getPlayingStatus; isNotLiveType is recomputed there from
         * videoType and decides which level focus shows for state 2.
         */
        private int state = -1;
        private boolean isNotLiveType = true;

        public CoursleProgramViewHolder(View itemView) {
            super(itemView);
            infoTv = (EndToMarqueeTextView) itemView.findViewById(R.id.title);
            programTime = (TextView) itemView.findViewById(R.id.program_time);
            watchStatus = (ImageView) itemView.findViewById(R.id.watch_status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedListener != null) {
                        mSelectedListener.onItemSelected(getAdapterPosition(), data, 0);
                    }
                }
            });
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Records that the latest touch was on a program row, which menu rows check
                    // when they lose focus.
                    TouchScreenConstants.lastTouchProgramItem = true;
                    return false;
                }
            });

            // 是否展示天排单时间信息
            if (programTime != null) {
                // Hidden here when the config turns the time off; setData applies the same config
                // each time a row with a start time is bound.
                if (!AppConfig.config.showCarouseTime) {
                    programTime.setVisibility(View.GONE);
                }
            }
        }

        // state values are used directly as drawable levels of watchStatus
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            super.onFocusChange(v, hasFocus);
            if (hasFocus) {
                infoTv.startScroll();
                infoTv.setTextColor(act.getResources().getColor(R.color.ottplayer_item_focus_txt));
                programTime.setTextColor(act.getResources().getColor(R.color.ottplayer_item_focus_txt));
                watchStatus.setVisibility(View.VISIBLE);
                // Focused levels: state 2 shows level 3 for types other than "1" and level 2 for
                // "1", states 0 and 4 keep their own level, and other states keep the level set in
                // setData.
                if (state == 2 && isNotLiveType) {
                    setPlayingStatus(3);
                }

                if (state == 2 && !isNotLiveType) {
                    setPlayingStatus(2);
                }

                if (state == 0) {
                    setPlayingStatus(0);
                }

                if (state == 4) {
                    setPlayingStatus(4);
                }
            } else {

                infoTv.stopScroll();
                infoTv.setTextColor(act.getResources().getColor(R.color.ottplayer_item_normal_txt));
                programTime.setTextColor(act.getResources().getColor(R.color.ottplayer_item_normal_txt));
                watchStatus.setVisibility(View.INVISIBLE);

                // Unfocused: only states 2, 0 and 4 keep the icon visible; 2 shows level 2, and 0
                // or 4 show level 6.
                if (state == 2 || state == 0 || state == 4) {
                    watchStatus.setVisibility(View.VISIBLE);
                }


                if (state == 2) {
                    setPlayingStatus(2);
                }

                if (state == 0 || state == 4) {
                    setPlayingStatus(6);
                }
            }
        }

        @Override
        public void setData(WrapperBean dataWrapper) {
            SimpleVideoBean data = dataWrapper.data;
            // A missing or empty beginTime hides the time; otherwise it is formatted by
            // TimeUtil.getStrDataHHmm and shown only when the config allows.
            if(null != data.beginTime && !"".equals(data.beginTime)){
                programTime.setText(TimeUtil.getStrDataHHmm(data.beginTime));
                programTime.setVisibility(AppConfig.config.showCarouseTime ? View.VISIBLE : View.GONE);
            }else{
                programTime.setVisibility(View.GONE);
            }
            infoTv.setText(data.title);

            // videoType is concatenated with "", so a null value arrives as the text "null" and
            // counts as a type other than "1". The state is applied as a level first, then 0 and 4
            // are replaced by the unfocused level 6, matching onFocusChange.
            state = getPlayingStatus(data.beginTime, data.endTime, data.videoType+"", dataWrapper.index);
            setPlayingStatus(state);

            if (state == 2 || state == 0 || state == 4) {
                watchStatus.setVisibility(View.VISIBLE);
                if (state == 0 || state == 4) {
                    setPlayingStatus(6);
                }
            } else {
                watchStatus.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Derives the state from the clock and the program's times, then lets mCurrentPos override
         * it. For types other than "1": 2 while now lies strictly between begin and end, otherwise
         * 5 when now is not past end, else 1. For type "1": 2 while between, 4 when not past end,
         * else 0. For example, a type "1" program from 10:00 to 11:00 checked at 09:30 gives 4.
         */
        public int getPlayingStatus(String beginTime, String endTime, String videoType, int position) {
            // 通过时间匹配到正在播放的剧集
            long now = System.currentTimeMillis();
            long begin = TimeUtil.getTimeStampFromDateString(beginTime, null);
            long end = TimeUtil.getTimeStampFromDateString(endTime, null);
            int st = 0;
            isNotLiveType = videoType != null && !"1".equals(videoType);
            if (isNotLiveType) {
                if (now > begin && now < end) {
                    st = 2;
                } else if (now <= end) {
                    st = 5;
                } else {
                    st = 1;
                }
            } else {
                if (now > begin && now < end) {
                    st = 2;
                } else if (now <= end) {
                    st = 4;
                }
            }

            // 通过位置匹配到正在播放的剧集
            if (mCurrentPos != -1) {
                if (mCurrentPos == position) {
                    st = 2;
                } else {
                    if (st == 2) {
                        if (isNotLiveType) {
                            st = 5;
                        } else {
                            st = 4;
                        }
                    }
                }
            }

            return st;
        }

        /**
         * Writes the value straight into the icon drawable's level; the focus handlers pass mapped
         * levels such as 3 and 6 here rather than the stored state.
         */
        public void setPlayingStatus(int state) {
            this.watchStatus.getDrawable().setLevel(state);
        }
    }
}
