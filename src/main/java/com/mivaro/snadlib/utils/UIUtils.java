/*
 * Static helpers for Android views: setters for visibility, enabled state, text, images and
 * backgrounds that do nothing on a null view; px, dp and sp conversions based on display density;
 * and a lazily filled cache of screen metrics. The screen fields start at -1, and initUIUtils
 * fills them once from the default display, using the application context from PubStaticVar when
 * none is given. Each screen getter except getDensity calls initUIUtils first, so callers need no
 * setup. The rest parse integer strings with fallback defaults, detect landscape orientation and
 * report whether an Activity context is destroyed.
 */
package com.mivaro.snadlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snadlib.cache.PubStaticVar;

/**
 * description: 主要用于UI相关辅助类
 *
 */
public class UIUtils {

    /**
     * Full display size in pixels. Only sScreenWidth is checked as the "not yet filled" marker in
     * initUIUtils, so all cached fields are written together there.
     */
    private static int sScreenHeight = -1;
    private static int sScreenWidth = -1;
    /**
     * Hold the same values as sScreenWidth and sScreenHeight, set in the same call.
     */
    private static int sScreenWidthPixels = -1;
    private static int sScreenHeightPixels = -1;
    /**
     * Ratio of real size to the reference size, e.g. a 1080-pixel-wide screen gives 1080 / 720 =
     * 1.5.
     */
    private static float sScaleWidth;// 以720为标准
    private static float sScaleHight;// 以1280为标准
    private static float sDensity;// 显示密度

    /**
     * isHighDensity compares against this by exact float equality, so density 2.0 matches but
     * 2.625 or 3.0 does not.
     */
    private static final float HIGH_SCREEN_DENSITY = 2;// 高分辨率
    private static final float NORMAL_SCREEN_DENSITY = 1.5f;// 普通分辨率

    /**
     * Reference screen size that the real width and height are divided by in initUIUtils.
     */
    public static final float NORMAL_SCREEN_WIDTH = 720;
    public static final float NOMAL_SCREEN_HEIGHT = 1280;

    /**
     * Returned by getTxtByResId when there is no application context or the resource id is not
     * found.
     */
    public static final String DEF_STRING = "defualt";

    /**
     * 是否可见
     *
     * @param view WIDGET
     * @return 是否可见
     */
    public static boolean isWidgetVisible(View view) {
        if(view==null){
            return false;
        }
        // INVISIBLE and GONE both count as not visible.
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示或隐藏控件
     *
     * @param view  WIDGET
     * @param show 是否显示
     */
    public static void showWidget(View view, boolean show) {
        if(view==null){
            return;
        }
        // setVisibility is called only on a real change. Showing applies to any non-VISIBLE view,
        // while hiding applies only to a VISIBLE one, so an already INVISIBLE view asked to hide
        // stays INVISIBLE rather than becoming GONE.
        boolean needTodo = false;
        int visible = View.VISIBLE;
        if (!show) {
            visible = View.GONE;
        }

        if (visible == View.VISIBLE) {
            if (view.getVisibility() != View.VISIBLE) {
                needTodo = true;
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                needTodo = true;
            }
        }
        if (needTodo == true) {
            view.setVisibility(visible);
        }
    }

    public static void showWidgetEX(View view, boolean show) {
        if(view==null){
            return;
        }
        // Same logic as showWidget, but hiding uses INVISIBLE, which keeps the view's layout
        // space; a GONE view asked to hide stays GONE.
        boolean needTodo = false;
        int visible = View.VISIBLE;
        if (!show) {
            visible = View.INVISIBLE;
        }

        if (visible == View.VISIBLE) {
            if (view.getVisibility() != View.VISIBLE) {
                needTodo = true;
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                needTodo = true;
            }
        }
        if (needTodo == true) {
            view.setVisibility(visible);
        }
    }

    /**
     * 用于显示不隐藏空间占用的空间
     * @param view
     * @param show
     */
    public static void showWidgetInvisible(View view, boolean show) {
        if(view==null){
            return;
        }
        // Same change-only logic as showWidgetEX, hiding with INVISIBLE.
        boolean needTodo = false;
        int visible = View.VISIBLE;
        if (!show) {
            visible = View.INVISIBLE;
        }

        if (visible == View.VISIBLE) {
            if (view.getVisibility() != View.VISIBLE) {
                needTodo = true;
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                needTodo = true;
            }
        }
        if (needTodo == true) {
            view.setVisibility(visible);
        }
    }

    /**
     * 释放ImageView图片
     *
     * @param imageView
     */
    public static void releaseImageViewRes(ImageView imageView) {
        if(imageView==null){
            return;
        }
        if (imageView != null) {
            // The drawable is read before clearing the image so that its callback, which points
            // back to the view, can still be detached afterwards.
            Drawable drawable = imageView.getDrawable();
            imageView.setImageDrawable(null);
            imageView.setImageBitmap(null);
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * 使能控件
     *
     * @param view
     * @param enable
     */
    public static void enableWidget(View view, boolean enable) {
        if(view==null){
            return;
        }
        view.setEnabled(enable);
    }

    /**
     * 设置是否可以点击
     *
     * @param view
     * @param enable
     */
    public static void clickableWidget(View view, boolean enable) {
        if(view==null){
            return;
        }
        view.setClickable(enable);
    }

    /**
     * 设置显示内容
     *
     * @param view
     * @param strId 字符串标识
     */
    public static void setText(View view, int strId) {
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(strId);
        }
    }

    /**
     * 设置显示内容
     *
     * @param view
     * @param content 显示内容
     */
    public static void setText(View view, String content) {
        if(view==null){
            return;
        }
        // EditText is tested before TextView because EditText is a TextView subclass and needs the
        // extra cursor step.
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            et.setText(content);
            // Moves the cursor to the end of the new text; null or empty content skips this, since
            // there is nothing to select past.
            if(EmptyUtils.isNotEmpty(content)){
                et.setSelection(content.length());
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setText(content);
        }
    }

    /**
     * 取得EditText输入内容
     *
     * @param view
     * @return
     */
    public static String getText(View view) {
        String content = "";
        // Only EditText is read; a plain TextView or null gives an empty string.
        if (view != null && view instanceof EditText) {
            content = ((EditText) view).getText().toString();
        }
        return content;
    }

    /**
     * 上下文
     *
     * @return 上下文
     */
    public static Context getAppContext() {
        return PubStaticVar.getAppContext();
    }

    /**
     * 获取字符串资源
     *
     * @param resId
     * @return
     */
    public static String getTxtByResId(int resId) {
        String str = DEF_STRING;
        if (null == getAppContext()) {
            return str;
        }
        // A missing resource is swallowed, leaving DEF_STRING as the result.
        try {
            str = PubStaticVar.getAppContext().getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
        }
        return str;
    }

    /**
     * 设置背景图片
     *
     * @param view
     * @param resId
     */
    @SuppressWarnings("deprecation")
    public static void setViewBackground(View view, int resId) {
        if(view==null){
            return;
        }
        view.setBackgroundResource(resId);
    }

    /**
     * 清除view背景
     *
     * @param view
     */
    @SuppressWarnings("deprecation")
    public static void clearViewBackground(View view) {
        if(view==null){
            return;
        }
        view.setBackground(null);
    }

    /**
     * 设置ImageView图片
     *
     * @param view
     * @param resId
     */
    public static void setViewImageResource(View view, int resId) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    /**
     * 设置TextView字体颜色
     *
     * @param view
     * @param resTxtColor
     */
    public static void setTextColor(View view, int resTxtColor) {
        if (view == null) {
            return;
        }
        // TextView.setTextColor(int) takes a packed ARGB color value, so the argument is used as a
        // color, not looked up as a resource.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(resTxtColor);
        }
    }

    /**
     * @param context
     * @param pxValue
     * @return int
     * @Title: px2dip
     * @Description: px转dip
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 100 px at
        // density 1.5 gives 66.67 + 0.5, which is 67.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 格式化像素
     *
     * @param act
     * @param iPixel
     * @return int
     */
    public static int formatPxToDip(Activity act, int iPixel) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 160 dpi is the baseline where 1 dp equals 1 px. Math.ceil rounds up, so 100 px at 240
        // dpi gives 66.67, which becomes 67.
        int iDpi = dm.densityDpi;
        return (int) Math.ceil(iPixel * 160.0 / iDpi);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 3 gives 30.5, which truncates to 30.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * @param context
     * @param pxValue
     * @return int
     * @Title: px2sp
     * @Description: px转sp
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity also reflects the user's font size setting, so results differ from px2dip
        // when that setting is not default.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * @param context
     * @param dpValue
     * @return int
     * @Title: sp2px
     * @Description: sp转px
     */
    public static int sp2px(Context context, float dpValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding as dip2px, but using the font-scaled density.
        return (int) (dpValue * fontScale + 0.5f);
    }

    public static void initUIUtils(Context context) {

        // After the first run, later calls return here, so a different context or a later rotation
        // never refreshes the cached values; the orientation at first call fixes which side is
        // width.
        if (-1 != sScreenWidth) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();

        // A null context falls back to the application context held in PubStaticVar.
        if (context == null) {
            context = getAppContext();
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            // getRealMetrics includes the areas taken by system bars. Below API 17 getMetrics
            // fills metrics instead, without those areas.
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
        sDensity = metrics.density;
        // A 1080 x 1920 display gives 1080 / 720 = 1.5 and 1920 / 1280 = 1.5.
        sScaleWidth = sScreenWidth / NORMAL_SCREEN_WIDTH;
        sScaleHight = sScreenHeight / NOMAL_SCREEN_HEIGHT;
        sScreenWidthPixels = metrics.widthPixels;
        sScreenHeightPixels = metrics.heightPixels;
    }

    public static boolean isHighDensity(Context context) {
        // Reads the cached density after making sure the cache is filled.
        initUIUtils(null);
        return HIGH_SCREEN_DENSITY == sDensity;
    }

    public static int getScreenWidth() {
        initUIUtils(null);
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        initUIUtils(null);
        return sScreenHeight;
    }

    public static float getScaleWidth() {
        initUIUtils(null);
        return sScaleWidth;
    }

    public static float getScaleHight() {
        initUIUtils(null);
        return sScaleHight;
    }

    public static float getDensity() {
        // Does not call initUIUtils, so it returns 0 until another method has filled the cache.
        return sDensity;
    }

    public static int getsScreenWidthPixels() {
        initUIUtils(null);
        return sScreenWidthPixels;
    }

    public static int getsScreenHeightPixels() {
        initUIUtils(null);
        return sScreenHeightPixels;
    }

    public static int formatStringToInt(String param, int def) {
        int result = 0;
        try {
            // Any exception, including null or a non-integer such as "12.5", yields def.
            result = Integer.valueOf(param);
        } catch (Exception e) {
            result = def;
        }
        return result;
    }

    public static int formatStringCount(String param, int def) {
        try {
            // Cuts the text at the first dot, so "12.9" becomes "12", giving 12, and ".5" becomes
            // "", which fails to parse and yields def. A null param makes Integer.valueOf throw
            // NumberFormatException, which also yields def.
            if (param != null && param.contains(".")) {
                int index = param.indexOf(".");
                param = param.substring(0, index);
                return Integer.valueOf(param);
            } else {
                return Integer.valueOf(param);
            }
        } catch (NumberFormatException e) {
            LogUtil.e("Exception", e.getMessage());
            return def;
        }
    }

    /**
     * 是否是横屏
     *
     * @param context
     * @return
     */
    public static boolean isLand(Context context) {
        // Portrait and undefined orientations both return false.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * Activity是否被销毁
     * @param context
     * @return
     */
    public static boolean isContextActived(Context context){
        if(context == null){
            return false;
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity){
            return !((Activity)context).isDestroyed();
        }else {
            return true;
        }
    }
}
