/*
 * Builds an ad playback screen that splits the configured screen size into a grid of AdView cells,
 * adds a scaled corner logo and a floating-data overlay, and binds the screen to a device id.
 * Construction inflates the layout, builds the grid, then registers on the default EventBus. It
 * then either registers the device with PlayService straight away or logs in through
 * LoginPresenter and registers on success. Device events arrive on the main thread, are filtered
 * by device id, and go to one cell, to every cell, or to the SnAdManager listener. The host
 * forwards lifecycle calls and must call onDestroy to unregister; screenshots come back as Base64
 * text.
 */
package com.mivaro.snadlib.widget.adshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.snadlib.R;
import com.mivaro.snadlib.SnAdManager;
import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.entity.AdPlayViewInfo;
import com.mivaro.snadlib.entity.DeviceInfo;
import com.mivaro.snadlib.entity.response.DeviceLoginData;
import com.mivaro.snadlib.entity.response.FloateInfoData;
import com.mivaro.snadlib.event.eventbus.BaseDeviceEvent;
import com.mivaro.snadlib.event.eventbus.DeviceControlEvent;
import com.mivaro.snadlib.event.eventbus.DianBoEvent;
import com.mivaro.snadlib.event.eventbus.DownloadUpdateEvent;
import com.mivaro.snadlib.event.eventbus.FloateEvent;
import com.mivaro.snadlib.event.eventbus.LogoutEvent;
import com.mivaro.snadlib.event.eventbus.MediaSwitchEvent;
import com.mivaro.snadlib.event.eventbus.ProgramEvent;
import com.mivaro.snadlib.event.eventbus.UpdateDeviceEvent;
import com.mivaro.snadlib.service.PlayService;
import com.mivaro.snadlib.utils.Base64Util;
import com.mivaro.snadlib.utils.ImageUtils;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.widget.FloatDataView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   : 视频播放组件
 */
public class SnAdPlayView extends FrameLayout implements LoginContract.View  {

    private Context context;
    private FrameLayout flContainer;
    private AdShowContainer adShowContainer;
    private FloatDataView fdv;
    /**
     * Source of screen size, grid shape and flags; its device id stays null until login succeeds,
     * and onEvent drops device events while it is null.
     */
    private AdPlayViewInfo mInfo;
    /**
     * Cells in creation order, so list position equals the play index given to each cell in
     * initViews; getCaptureStrNew relies on this row-major order.
     */
    private List<AdView> AdViewList;
    /**
     * Created by addLogo during construction, so setShowLogo can only see null if called before
     * that.
     */
    TextView tvLogo;
    /**
     * Upper bound in pixels for the longer side of the stitched screenshot.
     */
    private static final float MAX_WIDTH = 800;
    private LoginPresenter loginPresenter;


    public SnAdPlayView(Context context, AdPlayViewInfo info) {
        super(context);
        init(context,info);
    }

    /**
     * Order matters: initView creates the list and finds the containers that initViews fills, and
     * initData walks the finished cell list and registers for events only after the views exist.
     */
    private void init(Context context, AdPlayViewInfo info) {

        this.context = context;
        this.mInfo = info;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as parent, so the layout's children become children of this
        // FrameLayout and findViewById below can find them.
        layoutInflater.inflate(R.layout.layout_sn_ad_play,this);
        initView();
        initViews();
        initData();
    }

    private void initView() {
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        adShowContainer = (AdShowContainer) findViewById(R.id.container);
        fdv = (FloatDataView) findViewById(R.id.fdv);
        AdViewList = new ArrayList<>();
    }

    /**
     * A device id already present means the device is known, so cells show their info and the
     * device goes to PlayService with this view as its tag; otherwise login runs and
     * onLoginSuccess finishes the same steps.
     */
    private void initData() {
        EventBus.getDefault().register(this);
        loginPresenter = new LoginPresenter();
        loginPresenter.attachView(this);
        if (mInfo.getDeviceId() != null) {
            for (AdView adView: AdViewList) {
                adView.showInfo();
            }
            DeviceInfo deviceInfo = mInfo.toDeviceInfo();
            deviceInfo.setTag(SnAdPlayView.this);
            PlayService.getInstance().addDevice(deviceInfo);
        }else {
            loginPresenter.login(mInfo.toDeviceInfo(),true);
        }
    }

    private void initViews() {

        // One cell per grid slot, e.g. 2 rows by 3 columns gives 6 cells.
        int divideCount = mInfo.getRowCount() * mInfo.getColumnCount();
        // Sets the container's size fields directly; they take effect at the next layout pass.
        ViewGroup.LayoutParams layoutParams = flContainer.getLayoutParams();
        layoutParams.width = mInfo.getScreenWidth();
        layoutParams.height = mInfo.getScreenHeight();

        adShowContainer.removeAllViews();
        int row = mInfo.getRowCount();
        int column = mInfo.getColumnCount();
        for (int i = 0; i < divideCount; i++) {
            AdPlayViewInfo divideInfo = new AdPlayViewInfo();
            // Rounds up so the cells cover the whole width, e.g. 1000 px over 3 columns gives 333
            // remainder 1, so each cell is 334 px wide.
            int singleWidth = mInfo.getScreenWidth() / column;
            if (mInfo.getScreenWidth() % column != 0) {
                singleWidth++;
            }

            // Same rounding for height, e.g. 1080 over 2 rows is exactly 540 with no increment.
            int singleHeight = mInfo.getScreenHeight() / row;
            if (mInfo.getScreenHeight() % row != 0) {
                singleHeight++;
            }
            divideInfo.setScreenWidth(singleWidth);
            divideInfo.setScreenHeight(singleHeight);
            divideInfo.setPositionId(mInfo.getPositionId());
            divideInfo.setStoreId(mInfo.getStoreId());
            divideInfo.setScreenType(mInfo.getScreenType());
            divideInfo.setDeviceId(mInfo.getDeviceId());
            // The loop index becomes the cell's play index; events find their cell by matching
            // against it.
            divideInfo.setPlayIndex(i);
            divideInfo.setShowInfo(mInfo.isShowInfo());
            divideInfo.setSoundEnable(mInfo.isSoundEnable());
            AdView adView = new AdView(context, divideInfo);
            AdViewList.add(adView);
            adShowContainer.addView(adView);
        }
        // Passes the grid shape to the container, which arranges the added cells.
        adShowContainer.setRowAndColumn(row, column);

        addLogo();
        // 控制是否显示logo
        if (mInfo.isShowLogo()) {
            tvLogo.setVisibility(View.VISIBLE);
        } else {
            tvLogo.setVisibility(View.GONE);
        }

        // Static flag shared by all instances, so the last screen built decides it; a square
        // screen counts as portrait.
        if (mInfo.getScreenWidth() > mInfo.getScreenHeight()) {
            PubStaticVar.setsLandscapeFlag(true);
        }else {
            PubStaticVar.setsLandscapeFlag(false);
        }
    }

    /**
     * Looks up the cell whose play index equals the event's divide index; if several match, the
     * last one in the list is used. Position -1 shows the standby page and stops.
     */
    public void onProgramSwitch(MediaSwitchEvent event) {
        int suitableIndex = event.getDivideIdx();
        // An index at or past the list size cannot match any cell created in initViews.
        if (AdViewList.size() <= suitableIndex) {
            return;
        }

        AdView suitableView = null;
        for (AdView adView : AdViewList) {
            if (adView.getPlayIndex() == suitableIndex) {
                suitableView = adView;
            }
        }
        if (suitableView == null) {
            return;
        }
        if (-1 == event.getPosition()) {
            suitableView.showStandbyPage();
            return;
        } else {
            suitableView.showNormalBg();
        }
        // Same position as the cell already shows: nothing changes unless the item is flagged for
        // retry, in which case the failed item is replayed.
        if(suitableView.getMPrePostion() == event.getPosition()){
            if(event.getItemInfo() != null && event.getItemInfo().isRetryPlay()){
                suitableView.replayFailedMediaItem();
            }
            return;
        }else{
            // A new position hides the loading state and passes the position to setPlayIndex.
            suitableView.hideLoading();
            suitableView.setPlayIndex(event.getPosition());
        }
    }

    /**
     * Routes a day program to the one cell whose play index equals the program's index;
     * out-of-range or unmatched indexes are ignored.
     */
    public void onProgramDetailSucess(ProgramEvent event) {
        int suitableIndex = event.getDayProgram().getIdx();
        if (AdViewList.size() <= suitableIndex) {
            return;
        }

        AdView suitableView = null;
        for (AdView adView : AdViewList) {
            if (adView.getPlayIndex() == suitableIndex) {
                suitableView = adView;
            }
        }
        if (suitableView == null) {
            return;
        }
        suitableView.onProgramDetailSuccess(event.getDayProgram());
    }

    /**
     * A failure has no cell index, so every cell receives the failure type and reason.
     */
    public void onProgramDetailFail(ProgramEvent event) {
        for (AdView adView : AdViewList) {
            adView.onProgramDetailFail(event.getFailType(), event.getFailReason());
        }
    }

    /**
     * Sizes the logo from a 1920 px wide design, e.g. a 1280 px screen gives ratio 0.667, so 238
     * by 50 px, 16 px margin and 18 px text.
     */
    private void addLogo() {
        tvLogo = new TextView(context);
        tvLogo.setBackgroundColor(0xffe50012);
        tvLogo.setGravity(Gravity.CENTER);
        tvLogo.setTextColor(Color.WHITE);
        tvLogo.setText("商务合作：10000000000");Float widthRatio = (float) mInfo.getScreenWidth() / 1920;
        int width = (int) (357 * widthRatio);
        int height = (int) (75 * widthRatio);
        int margin = (int) (25 * widthRatio);

        // 这里需要对logo进行缩放
        tvLogo.setPivotX(width);
        // Pivot at the bottom-right corner, so the vertical scale below keeps that corner in place
        // against the bottom-right gravity.
        tvLogo.setPivotY(height);
        tvLogo.setScaleY(1.0f / AdView.getScreenTypeValue(mInfo.getScreenType()));

        tvLogo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (28 * widthRatio));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = margin;
        // The bottom margin is divided by the same screen-type value as the vertical scale,
        // keeping the gap in step with the scaled logo.
        params.bottomMargin = (int) (margin / AdView.getScreenTypeValue(mInfo.getScreenType()));
        flContainer.addView(tvLogo, params);
    }

    /**
     * Stops every cell, unregisters from EventBus, detaches the presenter, then removes this
     * device from PlayService using a fresh DeviceInfo built from mInfo.
     */
    public void onDestroy() {
        for(AdView adView : AdViewList) {
            adView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        if(loginPresenter != null) {
            loginPresenter.detachView();
        }
        PlayService.getInstance().removeDevice(mInfo.toDeviceInfo());
    }


    public void onPause(){
        for(AdView adView : AdViewList) {
            adView.onPause();
        }
    }

    public void onResume(){
        for(AdView adView : AdViewList) {
            adView.onResume();
        }
    }

    public void onStart(){

    }

    public void onStop(){
        for(AdView adView : AdViewList) {
            adView.onStop();
        }
    }

    /**
     * Stores the flag in mInfo even before the logo exists, then updates visibility if it does.
     */
    public void setShowLogo(boolean needShowLogo){
        mInfo.setShowLogo(needShowLogo);

        if(tvLogo == null){
            return;
        }
        if (mInfo.isShowLogo()) {
            tvLogo.setVisibility(View.VISIBLE);
        } else {
            tvLogo.setVisibility(View.GONE);
        }
    }



    @Override
    public void showToast(String msgInfo) {

    }

    @Override
    public void showToast(int msgResId) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void needLogin() {

    }

    /**
     * Stores the id first, so the DeviceInfo sent to PlayService carries it and onEvent stops
     * dropping this device's events.
     */
    @Override
    public void onLoginSuccess(DeviceLoginData deviceLoginData) {
        mInfo.setDeviceId(deviceLoginData.getDeviceId());
        for(AdView adView : AdViewList){
            adView.showInfo();
        }
        DeviceInfo deviceInfo = mInfo.toDeviceInfo();
        deviceInfo.setTag(SnAdPlayView.this);
        PlayService.getInstance().addDevice(deviceInfo);
    }

    @Override
    public void onLoginFailed(String msgInfo) {
        LogUtil.e("AD_Play","登录失败 deviceInfo :"+ mInfo.toString());
    }

    @Override
    public void onNeedReplace() {

    }

    @Override
    public String getDivideTypeName(int divideType) {
        // Reads two parallel resource arrays and returns the name at the index of the first
        // matching type, or an empty string when none match; the name array must be at least as
        // long as the type array.
        int[] divideTypeArray = getResources().getIntArray(R.array.divide_type);
        String[] divideTypeNameArray = getResources().getStringArray(
                R.array.divide_type_name);
        int length = divideTypeArray.length;
        for (int i = 0; i < length; i++) {
            if (divideTypeArray[i] == divideType) {
                return divideTypeNameArray[i];
            }
        }
        return "";
    }



    /**
     * Runs on the main thread, so the handlers below can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseDeviceEvent baseDeviceEvent) {

        // Download progress goes to every cell and is checked before the device-id filter, so it
        // is handled even for other devices or before login.
        if (baseDeviceEvent instanceof DownloadUpdateEvent) {
            DownloadUpdateEvent updateEvent = (DownloadUpdateEvent) baseDeviceEvent;
            for(AdView adView : AdViewList){
                adView.onDownloadStatusUpdate(updateEvent.getMaterialItemInfo());
            }
        }
        // Every other event needs this screen's device id; while the id is null all of them are
        // dropped.
        if(this.mInfo.getDeviceId() == null || !this.mInfo.getDeviceId().equals(baseDeviceEvent.getDeviceId())){
            return;
        }

        if (baseDeviceEvent instanceof MediaSwitchEvent) {
            MediaSwitchEvent event = (MediaSwitchEvent) baseDeviceEvent;
            onProgramSwitch(event);
        } else if (baseDeviceEvent instanceof ProgramEvent) {
            ProgramEvent programEvent = (ProgramEvent) baseDeviceEvent;
            if (programEvent.isSuccess()) {
                onProgramDetailSucess(programEvent);
            } else {
                onProgramDetailFail(programEvent);
            }
        } else if(baseDeviceEvent instanceof  LogoutEvent) {
            LogoutEvent event = (LogoutEvent) baseDeviceEvent;
            if(SnAdManager.getInstance().getDeviceInfoChangedListener() != null){
                SnAdManager.getInstance().getDeviceInfoChangedListener().onNeedLogout(event.getDeviceId());
            }
        } else if(baseDeviceEvent instanceof UpdateDeviceEvent){
            UpdateDeviceEvent event = (UpdateDeviceEvent) baseDeviceEvent;
            if(SnAdManager.getInstance().getDeviceInfoChangedListener() != null){
                SnAdManager.getInstance().getDeviceInfoChangedListener().onChange(event.getDeviceId(),event.getNewDeviceId(),
                        event.getPositionId());
            }
        } else if(baseDeviceEvent instanceof DianBoEvent){

            if(SnAdManager.getInstance().getDeviceInfoChangedListener() != null && SnAdManager.isIsDianBo()){
                SnAdManager.getInstance().getDeviceInfoChangedListener().onNeedDianbo();
            }

        } else if(baseDeviceEvent instanceof DeviceControlEvent){
            DeviceControlEvent event = (DeviceControlEvent) baseDeviceEvent;
            handleDeviceControlEvent(event);
        } else if(baseDeviceEvent instanceof FloateEvent){
            handleFloateEvent((FloateEvent)baseDeviceEvent);
        }
    }

    /**
     * Does nothing without a listener; when several flags are set, only the first true one in the
     * order reboot, clear cache, check update is passed on.
     */
    private void handleDeviceControlEvent(DeviceControlEvent event) {

        if(SnAdManager.getInstance().getDeviceInfoChangedListener() == null){
            return ;
        }

        if(event.isReboot()){
            SnAdManager.getInstance().getDeviceInfoChangedListener().onNeedReboot();
        } else if(event.isClearCache()){
            SnAdManager.getInstance().getDeviceInfoChangedListener().onNeedClearCache();
        } else if(event.isCheckUpdate()){
            SnAdManager.getInstance().getDeviceInfoChangedListener().onNeedCheckUpdate();
        }
    }

    /**
     * Replaces the overlay's list with the event's list.
     */
    private void handleFloateEvent(FloateEvent floateEvent) {
        List<FloateInfoData> list = floateEvent.getList();
        fdv.setFloateList(list);
    }

    /**
     * Collects each cell's non-null capture in list order. linkBitmap returns null unless there is
     * exactly one capture per grid slot, so a single missing capture loses the whole stitched
     * image.
     */
    public String getCaptureStrNew() {

        List<Bitmap> bitmaps = new ArrayList<>();
        for(AdView adView : AdViewList){
            if(adView.getCapture() != null){
                bitmaps.add(adView.getCapture());
            }
        }

        Bitmap linkBitmap = linkBitmap(bitmaps, mInfo.getRowCount(), mInfo.getColumnCount(),
                mInfo.getScreenWidth(), mInfo.getScreenHeight());
        String captureStr = Base64Util.bitmapToBase64(linkBitmap, 60);
        // The bitmap is recycled only after encoding, since the Base64 text is all that is
        // returned.
        if (linkBitmap != null && !linkBitmap.isRecycled()) {
            linkBitmap.recycle();
        }
        return captureStr;
    }

    /**
     * Renders this whole view through the drawing cache and copies the cache before destroying it,
     * so the copy outlives the cache.
     */
    public String getCaptureStr() {
        setDrawingCacheEnabled(true);
        // xml 渲染好的view，要执行measure和layout后才能显示出来
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Measures with unspecified size and lays out at the origin, so the cache holds the view
        // at its own measured size.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        Bitmap srcBitmap = Bitmap.createBitmap(getDrawingCache());
        destroyDrawingCache();
        setDrawingCacheEnabled(false);
        // Shifting right by 2 quarters each side, e.g. 1920 by 1080 becomes 480 by 270, before
        // encoding with 60 as the second argument.
        Bitmap dstBitmap = ImageUtils.scaleBitmap(srcBitmap, srcBitmap.getWidth() >> 2, srcBitmap.getHeight() >> 2,
                true);
        String captureStr = Base64Util.bitmapToBase64(dstBitmap, 60);
        if (dstBitmap != null && !dstBitmap.isRecycled()) {
            dstBitmap.recycle();
        }
        return captureStr;
    }

    /**
     * Returns null on a zero row or column count, an empty list, or a list size that differs from
     * rows times columns; otherwise draws the bitmaps row-major into one RGB_565 image.
     */
    private Bitmap linkBitmap(List<Bitmap> bitmaps, int row, int column, int divideWidth, int divideHeight) {

        if(column == 0 || row == 0){
            Log.e("AD_Play","截图 ：行或列为0，不合法");
            return null;
        }

        if(bitmaps == null || bitmaps.isEmpty()){
            Log.e("AD_Play","截图 ：bitmap 列表为空");
            return null;
        }

        int square = row * column;
        if(bitmaps.size() != square){
            Log.e("AD_Play","截图 ：bitmap 列表和分屏数不匹配");
            return null;
        }

        // Shrinks so the longer side is at most MAX_WIDTH while keeping the ratio, e.g. 1920 by
        // 1080 becomes 800 by 450.
        if(divideHeight > divideWidth) {
            if (divideHeight > MAX_WIDTH) {
                float ratio = MAX_WIDTH / (float) divideHeight;
                divideWidth = (int) (divideWidth * ratio);
                divideHeight = (int) MAX_WIDTH;

            }
        }else{
            if (divideWidth > MAX_WIDTH) {
                float ratio = MAX_WIDTH / (float) divideWidth;
                divideHeight = (int) (divideHeight * ratio);
                divideWidth = (int) MAX_WIDTH;

            }
        }

        // Integer division may leave a few pixels unused at the right or bottom, e.g. 800 over 3
        // columns gives 266, covering 798.
        int itemWidth = divideWidth / column;
        int itemHeight = divideHeight / row;
        Bitmap dstBitmap = Bitmap.createBitmap(divideWidth, divideHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dstBitmap);

        Rect destRect ;
        int currentX = 0;
        // Starts one row above the top, because index 0 triggers the row step and moves it to 0.
        int currentY = -itemHeight;
        int i = 0;
        for(Bitmap bitmap : bitmaps){
            if(i % column == 0){
                currentX = 0;
                currentY += itemHeight;
            }
            // Each bitmap is stretched into its slot; with 2 by 2 at 800 by 450, the third bitmap
            // lands at (0,225) to (400,450).
            destRect = new Rect(currentX,currentY,currentX + itemWidth, currentY + itemHeight);
            canvas.drawBitmap(bitmap,null,destRect,null);
            currentX += itemWidth;
            i++;
        }
        return dstBitmap;
    }
}
