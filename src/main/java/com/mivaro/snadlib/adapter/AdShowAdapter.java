/*
 * Backs an ad pager whose pages come from a DayProgram. mViewTypes gives each position a page
 * kind: 0 video, 1 image, 2 web, anything else an error page. handleHolders builds or rebinds a
 * holder for that kind and tags the page view with both the holder and its position string. The
 * first container seen in instantiateItem is kept and searched by that position tag whenever a
 * holder must be found later. Video, image and web display requests are posted to mWrapperHandler
 * with the position in arg1, and handlerMessage acts on them only if that page is still the
 * current one; lifecycle calls are forwarded to the current page's holder.
 */
package com.mivaro.snadlib.adapter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.snadlib.R;
import com.mivaro.snadlib.adapter.viewholder.ErrorHolder;
import com.mivaro.snadlib.adapter.viewholder.ImageHolder;
import com.mivaro.snadlib.adapter.viewholder.VideoHolder;
import com.mivaro.snadlib.adapter.viewholder.WebviewHolder;
import com.mivaro.snadlib.biz.AdHelperUtil;
import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.utils.EmptyUtils;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.LogX;
import com.mivaro.snadlib.utils.MsgUtils;

import java.lang.ref.WeakReference;

public class AdShowAdapter extends BaseAdShowAdapter implements AdPageChangeListener.PageSwitchCallBack {

    private static final String            LOG_TAG        = AdShowAdapter.class.getSimpleName();
    private Context                        mContext;
    /**
     * Page kind per position, taken from the DayProgram; its length is the page count, and null or
     * empty means there are no pages.
     */
    private int[]                          mViewTypes;
    private DayProgram                     mDayProgram;
    /**
     * Set by the first instantiateItem call and never replaced; until then every lookup by
     * position returns null and the play and show handlers return early.
     */
    private ViewGroup                      mContainer;
    /**
     * Position of the selected page; the message handlers act only when their arg1 equals it, and
     * the lifecycle forwarders target its holder.
     */
    private int                            mCurPosition;
    /**
     * Page selected before the current one; it receives pageSlided on selection and is recycled
     * once scrolling goes idle.
     */
    private int                            mLastPosition;
    private int                            mNextPosition;
    // tag key under which each page view stores its position as a string
    private static final int               KEY_FOR_VIEW   = R.layout.adshow_null_layout;

    /**
     * Screenshot callback: the adapter passes it to each video holder it creates, and hands it the
     * context when a non-video page is selected.
     */
    public interface IScreenshotView {
        void setScreenShotObject(Object obj);

        void removeObjectForScreenShot(Object oldObj);
    }

    private byte[]                  mLock = new byte[0];
    private boolean                 soundEnable = true;
    /**
     * Held weakly so the adapter does not keep the callback alive; every use checks get() for
     * null.
     */
    private WeakReference<IScreenshotView> mIScreenshotView;

    /**
     * Starts with an empty type array, so getCount is 0 and isDataEmpty is true until
     * updateDayprogram supplies data.
     */
    public AdShowAdapter(Context context, RecycleBin recycleBin) {
        super(recycleBin);
        mContext = context;
        mViewTypes = new int[]

        {};
        mDayProgram = new DayProgram();
    }

    public AdShowAdapter(Context context, RecycleBin recycleBin, DayProgram mDayProgram, boolean mSoundEnable) {
        super(recycleBin);
        mContext = context;
        soundEnable = mSoundEnable;
        // A program is adopted only if its program list is non-empty. A non-null program with an
        // empty list sets neither field, leaving mDayProgram and mViewTypes null, so getCount
        // returns 0 and isDayProgramValued returns false.
        if(mDayProgram!=null&& EmptyUtils.isNotEmpty(mDayProgram.getmProgramList())) {
            this.mViewTypes = mDayProgram.getmViewtypes();
            this.mDayProgram = mDayProgram;
        }
        else if(mDayProgram==null) {
            this.mDayProgram = new DayProgram();

        }
    }

    /**
     * True for a null or empty type array, the same cases in which getCount returns 0.
     */
    public boolean isDataEmpty(){
        return mViewTypes == null || mViewTypes.length == 0;
    }
    /**
     * A null program is ignored; otherwise the program and its view types are both replaced and
     * the pager is told to rebuild, with no check for an empty list.
     */
    public void updateDayprogram(DayProgram dayProgram){
        if(dayProgram!=null) {
            mDayProgram = dayProgram;
            mViewTypes = dayProgram.getmViewtypes();
            notifyDataSetChanged();
        }
    }

    public boolean isDayProgramValued(){
        return mDayProgram!=null;
    }

    private MaterialItemInfo getMediaItemByPosition(int position) {
        return  AdHelperUtil.getMediaItemByPosition(position,mDayProgram);
    }

    /**
     * Applies a changed item to the item scheduled for now. This happens only when info has valid
     * flag 4 and its link URL equals that of the scheduled item. The scheduled item then takes
     * info's local media path and flag, and a video start is posted for the time-based position,
     * which handleVideoPlay still checks against the selected page.
     */
    public void updateMaterialItemStatus(MaterialItemInfo info){
        if(info!=null&&info.getValidFlag()== 4) {
            final MaterialItemInfo rightItemInfo = AdHelperUtil.getMediaItemInfoByMillis(System.currentTimeMillis(),mDayProgram);

            // An empty link URL on the scheduled item ends the call before any comparison is made.
            if (TextUtils.isEmpty(rightItemInfo.getLinkUrl())){
                return;
            }
            if(rightItemInfo.getLinkUrl().equals(info.getLinkUrl())) {
                //只更新状态
                rightItemInfo.setmLocalMediaPath(info.getmLocalMediaPath());
                rightItemInfo.setValidFlag(4);
                int mCurrPos = AdHelperUtil.getPostionByTime(System.currentTimeMillis(),mDayProgram);
                MsgUtils.sendMsg(mWrapperHandler,MSG_START_PLAY_VIDEO,mCurrPos,0,null,false);

            }
        }
    }

    /**
     * Re-posts a video start for the position scheduled at the current time; handleVideoPlay
     * ignores it unless that position is the selected page and holds video material.
     */
    public void replayFailedMediaItem(){
        int mCurrPos = AdHelperUtil.getPostionByTime(System.currentTimeMillis(),mDayProgram);
        MsgUtils.sendMsg(mWrapperHandler,MSG_START_PLAY_VIDEO,mCurrPos,0,null,false);
    }


    /**
     * Scans the container's children for a view whose position tag equals the number as a string
     * (position 3 matches tag "3") and returns that view's plain tag, the holder. Returns null
     * when the position is past the type array, no container is known yet, or no child carries
     * that tag.
     */
    private Object getObjectByposition(int position) {
        if(position>= mViewTypes.length){
            return null;
        }
        if (mContainer == null) {
            return null;
        }
        int i = 0;
        for (; i < mContainer.getChildCount(); i++) {
            if (("" + position).equals(mContainer.getChildAt(i).getTag(KEY_FOR_VIEW))) {
                break;
            }
        }
        if (i == mContainer.getChildCount()) {
            LogUtil.e(LOG_TAG, "!!!not find item!!!");
            return null;
        }
        return mContainer.getChildAt(i).getTag();
    }

    /**
     * A new view gets a holder chosen by mViewTypes; image and web holders are bound to their
     * material at once, while a video holder is only built here and is bound later in
     * handleVideoPlay. A reused view is rebound only when its holder matches the type, and video
     * pages are left as they are. Every returned view is then tagged with its position string and
     * its holder told its position, which all lookups by position depend on.
     */
    private View handleHolders(int position, View v, ViewGroup parent){

        if(position<0||mViewTypes==null||position>mViewTypes.length){
            return null;
        }
        LogUtil.d(LOG_TAG, "***getview = " + position);
        if (v == null) {
            switch (mViewTypes[position]) {
                case 0:
                    VideoHolder videoHolder = new VideoHolder(R.layout.adshow_video_layout, mContext,soundEnable);
                    // The screenshot callback is given only when a video holder is created, so a
                    // callback set later reaches only video pages built after that.
                    if(mIScreenshotView!=null){
                        IScreenshotView iScreenshotView = mIScreenshotView.get();
                        if(iScreenshotView!=null) {
                            videoHolder.setmScreenshotViewCallback(iScreenshotView);
                        }
                    }
                    v = videoHolder.getView();
                    v.setTag(videoHolder);
                    break;
                case 1:
                    ImageHolder imageHolder = new ImageHolder(R.layout.adshow_image_layout, mContext);
                    v = imageHolder.getView();
                    v.setTag(imageHolder);
                    imageHolder.updateImageWidget(getMediaItemByPosition(position));

                    break;
                case 2:
                    WebviewHolder webHolder = new WebviewHolder(R.layout.adshow_web_layout, mContext);
                    v = webHolder.getView();
                    v.setTag(webHolder);
                    webHolder.updateWebviewWidget(getMediaItemByPosition(position));
                    break;
                default:
                    ErrorHolder errorHolder = new ErrorHolder(R.layout.adshow_null_layout,mContext);
                    v = errorHolder.getView();
                    v.setTag(errorHolder);
                    break;
            }
        } else {
            switch (mViewTypes[position]) {
                case 0:
                    break;
                case 1:
                    if (v.getTag() instanceof ImageHolder) {
                        ((ImageHolder) v.getTag()).updateImageWidget(getMediaItemByPosition(position));
                    }
                    break;
                case 2:
                    if (v.getTag() instanceof WebviewHolder) {
                        ((WebviewHolder) v.getTag()).updateWebviewWidget(getMediaItemByPosition(position));
                    }
                    break;
                default:
                    break;
            }
        }
        // Overwritten on reuse so that a recycled view is found under its new position, not its
        // old one.
        v.setTag(KEY_FOR_VIEW, "" + position);
        if( v.getTag() instanceof HolderBase){
            ((HolderBase)v.getTag()).setPosition(position);
        }

        return v;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        return handleHolders(position,convertView,container);
    }

    @Override
    public int getViewTypeCount() {
        // Three holder kinds plus the error page; getItemViewType keeps its results below this
        // count.
        return 4;

    }

    @Override
    public int getCount() {
        return mViewTypes != null ? mViewTypes.length : 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only the first container is remembered; later calls with another container do not
        // replace it.
        Object object = super.instantiateItem(container, position);
        if (mContainer == null) {
            mContainer = container;
        }
        LogUtil.d(LOG_TAG, "***instantiateItem = " + position);
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The holder's recycle hook runs after the base class has handled the view, so each page
        // that leaves the pager is recycled.
        super.destroyItem(container, position, object);
        Object tag = ((View)(object)).getTag();
        if (tag instanceof HolderBase) {
            ((HolderBase) tag).recycle();
        }
        LogUtil.d(LOG_TAG,"***destroyItem recycle = " +position);
        LogUtil.d(LOG_TAG,"***destroyItem = " +position);
    }

    @Override
    public int getItemViewType(int position) {
        if(mViewTypes!=null&&position<mViewTypes.length) {
            // The remainder by 4 keeps non-negative codes within 0..3, matching getViewTypeCount;
            // positions beyond the array fall back to the base class.
            int type = mViewTypes[position] % 4;
            return type;
        } else{
            return super.getItemViewType(position);
        }
    }

    /**
     * Runs recycle on the holder at pos for video, image and web pages, and for an image holder
     * also loads its placeholder. Error pages, and positions whose lookup gives null, are skipped.
     */
    private void checkToRecycle(int pos){
        if(mViewTypes!=null&&pos<mViewTypes.length) {
            LogUtil.d(LOG_TAG, "***checkToRecycle = " + pos);

            switch (mViewTypes[pos]){

                case 0:
                case 1:
                case 2:
                    Object objectByposition = getObjectByposition(pos);

                    if(objectByposition instanceof HolderBase){
                        ((HolderBase)objectByposition).recycle();
                    }
                    if(objectByposition instanceof  ImageHolder){
                        ((ImageHolder)objectByposition).loadPlaceHoder();
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Tells the holder of the page being left that it was slid away; only video, image and web
     * pages are notified.
     */
    private void checkForPrePage(int prePos){
        if(mViewTypes!=null&&prePos<mViewTypes.length) {
            switch (mViewTypes[prePos]){

                case 0:
                case 1:
                case 2:

                    Object objectByposition = getObjectByposition(prePos);


                    if(objectByposition instanceof HolderBase){
                        ((HolderBase)objectByposition).pageSlided();
                    }
                    break;
                default:
                    break;

            }
        }
    }
    /**
     * For the first page shown, posts a video start if that page is video; image and web pages
     * were already bound when handleHolders created them.
     */
    public void showPageForPageFirstInit(int mPageId) {
        if (mViewTypes != null && mPageId < mViewTypes.length) {
            if (mViewTypes[mPageId] == 0) {
                MsgUtils.sendMsg(mWrapperHandler, MSG_START_PLAY_VIDEO, mPageId, 0, null, false);
            }
            LogUtil.d(LOG_TAG,"***showPageForPageFirstInit = " + mPageId);

        }
    }

    /**
     * Posts the display request that matches the page kind, regardless of the selection history;
     * each handler still drops it unless position is the current page.
     */
    public  void showPageForced(int position){
        if(mViewTypes!=null&&position<mViewTypes.length) {

            if (mViewTypes[position] == 0) {
                MsgUtils.sendMsg(mWrapperHandler, MSG_START_PLAY_VIDEO, position, 0, null, false);
            } else if (1 == mViewTypes[position]) {
                MsgUtils.sendMsg(mWrapperHandler, MSG_SHOW_IMAGE, position, 0, null, false);
            } else if (2 == mViewTypes[position]) {
                MsgUtils.sendMsg(mWrapperHandler, MSG_SHOW_WEB_URL, position, 0, null, false);
            }
            LogUtil.d(LOG_TAG,"***showPageForced = " + position);
        }
    }



    @Override
    public void onPageSelected(int position) {
        // The previous position must be saved and notified before mCurPosition changes. For
        // example, moving from page 2 to 3 sends pageSlided to page 2, sets mCurPosition to 3, and
        // posts a video start for 3 if it is a video page.
        mLastPosition = mCurPosition;
        checkForPrePage(mLastPosition);
        mCurPosition = position;

        if(mViewTypes!=null&&position<mViewTypes.length) {
            if (mViewTypes[position] == 0) {
                MsgUtils.sendMsg(mWrapperHandler, MSG_START_PLAY_VIDEO, position, 0, null, false);
            }else {
                if(mIScreenshotView!=null){
                    IScreenshotView iScreenshotView = mIScreenshotView.get();
                    if(iScreenshotView!=null){
                        // For non-video pages the context itself is passed as the screenshot
                        // object.
                        iScreenshotView.setScreenShotObject(mContext);
                    }
                }
            }

            LogUtil.d(LOG_TAG, "***onPageSelected = " + position);

        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mNextPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // 0: scroll state idle
        if(state == 0){
            // Recycling waits until scrolling settles, so the page just left keeps its content
            // during the swipe; after moving from 2 to 3, page 2's holder is recycled here.
            checkToRecycle(mLastPosition);
            LogUtil.d(LOG_TAG, "***onPageScrollStateChanged = " + mLastPosition);
        }
    }

    /**
     * Forwards pause only to the current page's holder; the guards return early when no container
     * or data exists or the current position is out of range.
     */
    public void onPause(){
        if(mContainer==null||mViewTypes==null||mViewTypes.length<=0){
            return;
        }

        if(mCurPosition>=mViewTypes.length){
            return;
        }
        switch (mViewTypes[mCurPosition]){

            case 0:
            case 1:
            case 2:
                Object objectByposition = getObjectByposition(mCurPosition);

                if(objectByposition instanceof HolderBase){
                    ((HolderBase)objectByposition).onPause();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Same guards and target as onPause, forwarding resume.
     */
    public void onResume() {
        if(mContainer==null||mViewTypes==null||mViewTypes.length<=0){
            return;
        }
        if(mCurPosition>=mViewTypes.length){
            return;
        }
        switch (mViewTypes[mCurPosition]){

            case 0:
            case 1:
            case 2:
                Object objectByposition = getObjectByposition(mCurPosition);
                if(objectByposition instanceof HolderBase){
                    ((HolderBase)objectByposition).onResume();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Same guards and target as onPause, forwarding restart.
     */
    public void onRestart(){
        if(mContainer==null||mViewTypes==null||mViewTypes.length<=0){
            return;
        }
        if(mCurPosition>=mViewTypes.length){
            return;
        }
        switch (mViewTypes[mCurPosition]){

            case 0:
            case 1:
            case 2:
                Object objectByposition = getObjectByposition(mCurPosition);
                if(objectByposition instanceof HolderBase){
                    ((HolderBase)objectByposition).onRestart();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Same guards and target as onPause, forwarding stop.
     */
    public void onStop(){
        if(mContainer==null||mViewTypes==null||mViewTypes.length<=0){
            return;
        }
        if(mViewTypes==null||mCurPosition>=mViewTypes.length){
            return;
        }
        switch (mViewTypes[mCurPosition]){

            case 0:
            case 1:
            case 2:
                Object objectByposition = getObjectByposition(mCurPosition);
                if(objectByposition instanceof HolderBase){
                    ((HolderBase)objectByposition).onStop();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Unlike the other lifecycle calls, destroy reaches every attached page through
     * releaseResources.
     */
    public void onDestroy(){
        releaseResources();
    }

    /**
     * Calls onDestroy on the holder of every child view in the container, skipping null children
     * and views without a holder; nothing happens if no container was captured or there is no
     * data.
     */
    private void releaseResources(){
        if(mContainer==null||mViewTypes==null||mViewTypes.length<=0){
            return;
        }
        for(int i = 0;i<mContainer.getChildCount();i++){
            View v = mContainer.getChildAt(i);
            if(v==null){
                continue;
            }
            Object tag = v.getTag();
            if(tag instanceof HolderBase){
                ((HolderBase)tag).onDestroy();
            }

        }
    }

    /**
     * Finds the page view for arg1 by its position tag and checks that the material type is 100 or
     * 103. Only if the view holds a VideoHolder and the position is still selected does it bind
     * the material and start playback. Any failed check logs and returns, so a stale or misrouted
     * request does nothing.
     */
    private void handleVideoPlay(Message msg){
        int position = msg.arg1;
        if(mViewTypes == null || position>= mViewTypes.length || mContainer == null){
            LogUtil.d(LOG_TAG, "position = " + position + " , " + getCount());
            return;
        }
        int i = 0;
        for (; i < mContainer.getChildCount(); i++) {
            if (("" + position).equals(mContainer.getChildAt(i).getTag(KEY_FOR_VIEW))) {
                break;
            }
        }
        if (i == mContainer.getChildCount()) {
            LogUtil.d(LOG_TAG, "!!!not find videoplay view!!!");
            return;
        }

        View v = mContainer.getChildAt(i);
        MaterialItemInfo mediaInfo = getMediaItemByPosition(position);
        if(mediaInfo==null||v==null){
            LogUtil.d(LOG_TAG, "!!!v or mediaInfo is null!!!");
            return;
        }
        if (mediaInfo.getMaterialType() != 100 && mediaInfo.getMaterialType() != 103) {
            LogUtil.d(LOG_TAG, "!!!not video media type!!! = " + mediaInfo.getMaterialType());
            return;
        }
        Object tag = v.getTag();
        if(tag instanceof VideoHolder){
            VideoHolder videoHolder = (VideoHolder)tag;
            // This check runs at handling time, so a request posted for a page the user has since
            // left is dropped.
            if(mCurPosition!=position){
                LogUtil.d(LOG_TAG, " mCurPosition = " + mCurPosition + " ," + "position = " + position);
                return;
            }
            if (videoHolder != null) {
                videoHolder.updateVideoWidget(mediaInfo);
                videoHolder.startPlay();
            }
        }else{
            LogUtil.d(LOG_TAG, " Object is not VideoHolder ");
        }
    }

    /**
     * Uses the same lookup as handleVideoPlay, but for material type 101, and rebinds the
     * ImageHolder of the selected page with its material.
     */
    private void handleShowImage(Message msg){
        int position = msg.arg1;
        if(position>= mViewTypes.length || mContainer == null){
            LogUtil.d(LOG_TAG, "position = " + position + " , " + mViewTypes.length);
            return;
        }
        int i = 0;
        for (; i < mContainer.getChildCount(); i++) {
            if (("" + position).equals(mContainer.getChildAt(i).getTag(KEY_FOR_VIEW))) {
                break;
            }
        }
        if (i == mContainer.getChildCount()) {
            LogUtil.d(LOG_TAG, "!!!not find show image view!!!");
            return;
        }
        View v = mContainer.getChildAt(i);
        MaterialItemInfo mediaInfo = getMediaItemByPosition(position);
        if(mediaInfo==null||v==null){
            LogUtil.d(LOG_TAG, "!!!v or mediaInfo is null!!!");
            return;
        }
        if (mediaInfo.getMaterialType() == 101) {
            Object tag = v.getTag();
            if(tag instanceof ImageHolder){
                ImageHolder imageHolder = (ImageHolder)tag;
                if(mCurPosition!=position){
                    LogX.d(LOG_TAG, " mCurPosition = " + mCurPosition + " ," + "position = " + position);
                    return;
                }

                if(imageHolder!=null){
                    imageHolder.updateImageWidget(mediaInfo);
                }
            }else {
                LogUtil.d(LOG_TAG, " Object is not ImageHolder ");
            }

        } else {
            LogUtil.d(LOG_TAG, "!!!not image media type!!! = " + mediaInfo.getMaterialType());
        }
    }

    /**
     * Counterpart for material type 102, rebinding the WebviewHolder of the selected page.
     */
    private void handleShowWebUrl(Message msg){
        int position = msg.arg1;
        if(position>= mViewTypes.length || mContainer == null){
            LogUtil.d(LOG_TAG, "position = " + position + " , " + mViewTypes.length);
            return;
        }
        int i = 0;
        for (; i < mContainer.getChildCount(); i++) {
            if (("" + position).equals(mContainer.getChildAt(i).getTag(KEY_FOR_VIEW))) {
                break;
            }
        }
        if (i == mContainer.getChildCount()) {
            LogUtil.d(LOG_TAG, "!!!not find show image view!!!");
            return;
        }
        View v = mContainer.getChildAt(i);
        MaterialItemInfo mediaInfo = getMediaItemByPosition(position);
        if(mediaInfo==null||v==null){
            LogUtil.d(LOG_TAG, "!!!v or mediaInfo is null!!!");
            return;
        }
        if (mediaInfo.getMaterialType() == 102) {
            Object tag = v.getTag();
            if(tag instanceof WebviewHolder){
                WebviewHolder webviewHolder = (WebviewHolder)tag;
                if(mCurPosition!=position){
                    LogX.d(LOG_TAG, " mCurPosition = " + mCurPosition + " ," + "position = " + position);
                    return;
                }
                if(webviewHolder!=null){
                    webviewHolder.updateWebviewWidget(mediaInfo);
                }
            }else {
                LogUtil.d(LOG_TAG, " Object is not WebviewHolder ");
            }
        } else {
            LogUtil.d(LOG_TAG, "!!!not web media type!!! = " + mediaInfo.getMaterialType());
        }
    }
    /**
     * Receives messages from mWrapperHandler and routes them by code; unknown codes are ignored.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_PLAY_VIDEO:
                handleVideoPlay(msg);
                break;
            case MSG_SHOW_IMAGE:
                handleShowImage(msg);
                break;
            case MSG_SHOW_WEB_URL:
                handleShowWebUrl(msg);
                break;
            default:
                break;
        }

    }


    /**
     * Replaces any earlier callback; page selection reads it each time, while only video holders
     * created from now on receive it.
     */
    public void setmScreenshotViewCallback(IScreenshotView mScreenshotViewCallback) {
        mIScreenshotView = new WeakReference<IScreenshotView>(mScreenshotViewCallback);
    }
}
