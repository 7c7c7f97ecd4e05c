/*
 * Stacks a video surface, a logo cover, a full-screen ad image and a red debug text console in one
 * FrameLayout, and implements VideoSurfaceHost so a player can drop and recreate the surface. The
 * surface is inserted at index 0 and the other children are appended after it, so they all draw
 * above the video. Ad images are shown either by ImageDisplayTask on the image's UI queue or by
 * ImageLoadTask on a new worker thread, and both replace the shared bitmap field. releaseVideoView
 * recycles that bitmap, and onSizeChanged derives a scale from the view's width against a
 * 1920-pixel reference.
 */
package com.ixraren.ottplayer.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.ixraren.ottplayer.entity.play.PPMediaSourceBean;
import com.ixraren.ottplayer.utils.SimpleUrlImageView;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.RatioSurfaceView;
import com.ixraren.protocols.utils.LogUtils;

public class BaseVideoView extends FrameLayout implements VideoSurfaceHost{
    /**
     * Set to null by removeSurface and replaced by resetSurface, so getPlayerView can return null
     * in between; removePlayerView requires it to be non-null.
     */
    public IResizeModeView playerView;

    TextView consoleTxt;
    ImageView img;
    /**
     * Bitmap currently given to img; each new image replaces it, and either the previous one is
     * recycled or releaseVideoView recycles it.
     */
    Bitmap bitmap;
    private SimpleUrlImageView logoCoverView;
    /**
     * Width divided by 1920, recomputed on every size change; starts at 1 until the first layout.
     */
    private float markViewScale = 1f;
    /**
     * All three constructors run the same init order, and that order fixes the drawing order of
     * the children: surface and logo, then the ad image, then the console on top.
     */
    public BaseVideoView(Context context) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
        initVideoView();
        initAdImageView();
        initConsole();
    }
    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setFocusableInTouchMode(false);
        initVideoView();
        initAdImageView();
        initConsole();
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
        setFocusableInTouchMode(false);
        initVideoView();
        initAdImageView();
        initConsole();
    }
    /**
     * Posting lets any thread log; the text is appended later on the UI thread by
     * ConsoleAppendTask.
     */
    public void addConsoleLog(String msg){
        post(new ConsoleAppendTask(this,msg));
    }
    private void initConsole(){
        consoleTxt = new TextView(getContext());
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        consoleTxt.setTextColor(Color.RED);
        consoleTxt.setTextSize(15f);
        consoleTxt.setBackgroundColor(Color.TRANSPARENT);
        addView(consoleTxt,param);
    }
    /**
     * init PlayerView.
     * Override this method will init a customized playerView.
     */
    protected void initVideoView()
    {
        LogUtils.i("VIEW--","[BaseVideoView][initVideoView]");
        // A subclass that overrides this must assign playerView and add it itself, because
        // removeSurface and getPlayerView read the field.
        playerView = new RatioSurfaceView(getContext());
        addPlayerView(playerView);
        addLogoView();
    }

    private void initAdImageView() {
        img = new ImageView(getContext());
        img.setVisibility(GONE);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        img.setScaleType(ScaleType.FIT_XY);
        addView(img,param);
    }

    public interface ImageLoadCallback
    {
        void onImageFailed();
    }
    /**
     * Display advertising image
     *
     * @param data advertising info
     * @param isShow show ad image or hide it
     */
    public void showImage(final String data, final boolean isShow, final boolean isLocal, final ImageLoadCallback callback) {
        // Local images and hide requests run on img's UI queue without the callback, so
        // onImageFailed can only fire for remote loads.
        if (isLocal || !isShow) {
            img.post(new ImageDisplayTask(this,isShow,data,isLocal));
            return;
        }
        // If not from local, will start a thread to load the ad image
        // and display it.
        new Thread(new ImageLoadTask(this,data,callback)).start();
    }
    /**
     * Add player view to videoview
     */
    protected void addPlayerView(IResizeModeView playerView)
    {
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        // Index 0 keeps the video beneath the logo, the ad image and the console, including when
        // resetSurface adds a new surface.
        addView(playerView.getView(),0,param);
    }

    public void releaseVideoView()
    {
        // Frees only the ad bitmap; the surface and the child views stay attached.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap=null;
        }
    }
    public void removePlayerView(){
        removeView(playerView.getView());
    }
    public void addLogoView(){
        logoCoverView = new SimpleUrlImageView(getContext());
        logoCoverView.setFocusable(false);
        logoCoverView.setVisibility(INVISIBLE);
        logoCoverView.setScaleType(ScaleType.FIT_XY);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Fixed pixel size that does not change with screen size; the logo starts INVISIBLE.
        param.height = 182;
        param.width = 392;
        addView(logoCoverView,param);
    }
    // VideoSurfaceHost
    @Override
    public void removeSurface() {
        // The null and indexOfChild checks make a repeated call do nothing once the surface has
        // been detached.
        if(playerView!=null&&indexOfChild(playerView.getView())!=-1){
            // Only a RatioSurfaceView gets release() before it is detached; other IResizeModeView
            // types are just removed.
            if(playerView instanceof RatioSurfaceView){
                ((RatioSurfaceView)playerView).release();
            }
            removeView(playerView.getView());
            playerView=null;
            LogUtils.d("mp--","[removeSurface][remove surface in BaseVideoView visbility = "+getVisibility()+"]");
        }
    }

    @Override
    public void resetSurface() {
        // Always creates a RatioSurfaceView, even when a subclass's initVideoView built another
        // type, and does not add a second logo view.
        removeSurface();
        playerView = new RatioSurfaceView(getContext());
        addPlayerView(playerView);
        LogUtils.d("mp--","[resetSurface][create new surface because changeEng basevideoview visbility = "+getVisibility()+"]");
    }

    @Override
    public void getVodInnerLogoUrl(String callUrl) {

    }

    @Override
    public void setLogoCoverWithId(String imgId, String imgUrl) {
    }

    @Override
    public void setLogoCoverData(PPMediaSourceBean.InnerLogoObj obj) {

    }


    @Override
    public View getSelf() {
        return this;
    }

    @Override
    public IResizeModeView getPlayerView() {
        return playerView;
    }

    /**
     * 动态计算markericon缩放比
     * 按照1920*1080的分辨率进行伸缩
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the width counts: a 1280-wide view gives 1280/1920 ≈ 0.667, and a 3840-wide view
        // gives 2.0.
        markViewScale = (float)w/1920;
        LogUtils.d("VIEW--","[BaseVideoView][onSizeChanged]-w="+w+",h="+h+",oldw="+oldw+",oldh="+oldh+",markViewScale="+markViewScale);
        setMarkViewScale(markViewScale);
    }

    private void setMarkViewScale(float scale){

    }
}
