package com.mivaro.snadlib.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.mivaro.snadlib.utils.LogUtil;

import java.io.File;

/**
 * 图片加载工具类 使用 glide
 */
public class GlideUtil {

    /**
     * GlideUtil keeps no state besides this instance, and every loader is static, so callers can
     * skip this instance.
     */
    private static final GlideUtil ourInstance = new GlideUtil();

    private GlideUtil() {
    }

    /**
     * Returns the one instance that is built eagerly when the class loads.
     */
    public static GlideUtil getInstance() {
        return ourInstance;
    }

    /***
     * 加载网络图片
     * @param context   上下文
     * @param imageView imageView
     * @param url       图片地址
     */
    public static void setImage(Context context, ImageView imageView, String url) {
        // Every loader starts with this check and silently skips the load when the context is null
        // or a destroyed Activity.
        if (!isContextActived(context))
            return;
        // A copy of the view's current drawable is the placeholder, so the old picture stays on screen until
        // the new one arrives. dontAnimate stops a fade between them.
        GlideApp.with(context).load(url).dontAnimate().placeholder(copyDrawable(context, imageView.getDrawable())).into(imageView);
    }

    private static Drawable copyDrawable(Context context, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                Bitmap copy = bitmap.copy(config, false);
                if (copy != null) {
                    return new BitmapDrawable(context.getResources(), copy);
                }
            }
        }
        return drawable;
    }

    /**
     * Loads a local resource id, keeping the current drawable as placeholder like the url variant
     * above.
     */
    public static void setImage(Context context, ImageView imageView, int resource) {
        if (!isContextActived(context))
            return;
        // Any exception thrown while building or starting this request is logged under the class
        // name and dropped.
        try {
            GlideApp.with(context).load(resource).dontAnimate().placeholder(imageView.getDrawable()).into(imageView);
        } catch (Exception e) {
            LogUtil.e(GlideUtil.class.getSimpleName(), e.getMessage());
        }

    }

    /***
     * 加载网络图片
     * @param context       上下文
     * @param imageView     imageView
     * @param url           图片地址
     * @param placeholderId 占位图片
     * @param errorId       错误图片
     */
    public static void setImage(Context context, ImageView imageView, String url, int placeholderId, int errorId) {
        if (!isContextActived(context))
            return;
        // placeholderId shows while loading and errorId replaces it when the url fails. The switch
        // is not animated.
        GlideApp.with(context).load(url).dontAnimate().placeholder(placeholderId).error(errorId).into(imageView);
    }

    /**
     * 设置图片
     *
     * @param context       上下文
     * @param imageView     图片控件
     * @param file          文件
     * @param placeholderId 加载时显示内容
     * @param errorId       加载失败显示内容
     */
    public static void setImage(Context context, ImageView imageView, File file, int placeholderId, int errorId) {
        if (!isContextActived(context))
            return;
        // fitCenter scales the whole file image inside the view bounds and keeps its aspect ratio.
        GlideApp.with(context).load(file).dontAnimate().fitCenter().placeholder(placeholderId).error(errorId).into(imageView);
    }

    /***
     * 加载网络图片
     * @param context   上下文
     * @param imageView imageView
     * @param url       图片地址
     * @param errorId   错误图片
     */
    public static void setImage(Context context, ImageView imageView, String url, int errorId) {
        if (!isContextActived(context))
            return;
        // No placeholder is set. errorId appears only if the load fails.
        GlideApp.with(context).load(url).dontAnimate().error(errorId).into(imageView);
    }

    /***
     * 加载网络动画图片
     * @param context       上下文
     * @param imageView     imageView
     * @param url           图片地址
     * @param placeholderId 占位图片
     * @param errorId       错误图片
     */
    public static void setGifImage(Context context, ImageView imageView, String url, int placeholderId, int errorId) {
        if (!isContextActived(context))
            return;
        // asGif decodes the source as an animated GIF, so a url that is not a GIF ends in errorId.
        // Unlike setImage, animation is not disabled.
        GlideApp.with(context).asGif().load(url).placeholder(placeholderId).error(errorId).into(imageView);
    }

    /**
     * gif动画
     *
     * @param context       context
     * @param imageView     imageView
     * @param file          File
     * @param placeholderId 默认占位图
     * @param errorId       加载错误显示图片
     */
    public static void setGifImage(Context context, ImageView imageView, File file, int placeholderId, int errorId) {
        if (!isContextActived(context))
            return;
        // fitCenter keeps every GIF frame fully visible inside the view.
        GlideApp.with(context).asGif().load(file).fitCenter().placeholder(placeholderId).error(errorId).into(imageView);
    }

    /***
     * 加载网络动画图片
     * @param context   上下文
     * @param imageView imageView
     * @param url       图片地址
     * @param errorId   错误图片
     */
    public static void setGifImage(Context context, ImageView imageView, String url, int errorId) {
        if (!isContextActived(context))
            return;
        // Only an error image is set. Nothing is shown in the view while the GIF loads.
        GlideApp.with(context).asGif().load(url).error(errorId).into(imageView);
    }

    /**
     * 加载圆形图片
     *
     * @param context   上下文
     * @param imageView 控件
     * @param resources 本地资源
     */
    public static void setCircleImage(Context context, ImageView imageView, int resources) {
        if (!isContextActived(context))
            return;
        // Resource-id and url circle loaders share one chain: dontAnimate, centerCrop, then
        // GlideCircleTransformation as a bitmap transformation.
        GlideApp.with(context)
                .load(resources)
                .dontAnimate()
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransformation()))
                .into(imageView);
    }

    /**
     * 设置圆形图
     *
     * @param context   上下文
     * @param imageView 设置控件
     * @param url       图片地址
     */
    public static void setCircleImage(Context context, ImageView imageView, String url) {
        if (!isContextActived(context))
            return;
        GlideApp.with(context)
                .load(url)
                .dontAnimate()
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransformation()))
                .into(imageView);
    }

    /**
     * Glide does not transform placeholder or error drawables, so placeholderId and errorId appear
     * without the circle shape.
     */
    public static void setCircleImage(Context context, ImageView imageView, String url, int placeholderId, int errorId) {
        if (!isContextActived(context))
            return;
        GlideApp.with(context)
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(placeholderId)
                .error(errorId)
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransformation()))
                .into(imageView);
    }

    /**
     * 加载圆角矩形图片
     *
     * @param context   上下文
     * @param imageView imageView
     * @param drawableId 本地资源
     */
    public static void setRoundImage(Context context, ImageView imageView, int drawableId) {
        if (!isContextActived(context))
            return;
        // The no-argument GlideRoundTransformation uses its own radius. Use the radiusDimension
        // overload to pick one.
        GlideApp.with(context)
                .load(drawableId).dontAnimate()
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransformation()))
                .into(imageView);
    }

    /**
     * 加载圆角矩形图片
     *
     * @param context        上下文
     * @param imageView      imageView
     * @param drawableId        本地资源
     * @param radiusDimension 圆角半径
     */
    public static void setRoundImage(Context context, ImageView imageView, int drawableId, int radiusDimension) {
        if (!isContextActived(context))
            return;
        // radiusDimension is handed unchanged to GlideRoundTransformation.
        GlideApp.with(context)
                .load(drawableId)
                .dontAnimate()
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransformation(radiusDimension)))
                .into(imageView);
    }

    /**
     * 加载圆角矩形图片
     *
     * @param context   上下文
     * @param imageView imageView
     * @param url       图片地址
     */
    public static void setRoundImage(Context context, ImageView imageView, String url) {
        if (!isContextActived(context))
            return;
        // centerCrop and dontAnimate are independent options, so their order here does not change
        // the result.
        GlideApp.with(context)
                .load(url)
                .centerCrop()
                .dontAnimate()
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransformation()))
                .into(imageView);
    }

    /**
     * 加载圆角矩形图片
     *
     * @param context        上下文
     * @param imageView      imageView
     * @param url            图片地址
     * @param radiusDimension 圆角半径
     */
    public static void setRoundImage(Context context, ImageView imageView, String url, int radiusDimension) {
        if (!isContextActived(context))
            return;
        GlideApp.with(context)
                .load(url)
                .centerCrop()
                .dontAnimate()
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransformation(radiusDimension)))
                .into(imageView);
    }

    /**
     * 加载圆角矩形图片，带有占位图
     * @param context       上下文
     * @param imageView     imageView
     * @param url           网络图片地址
     * @param placeholderId 占位图片
     * @param errorId       错误图片
     */
    public static void setRoundImage(Context context, ImageView imageView, String url, int placeholderId, int errorId) {
        if (!isContextActived(context))
            return;
        // The placeholder and error images are shown uncornered, because Glide transforms only the
        // loaded bitmap.
        GlideApp.with(context)
                .load(url)
                .centerCrop()
                .dontAnimate()
                .placeholder(placeholderId)
                .error(errorId)
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransformation()))
                .into(imageView);
    }

    /**
     * 加载圆角矩形图片，带有占位图，预定义圆角半径
     *
     * @param context        上下文
     * @param imageView      imageView
     * @param url            图片地址
     * @param radiusDimension 圆角半径
     * @param placeholderId  占位图片
     * @param errorId        错误图片
     */
    public static void setRoundImage(Context context, ImageView imageView, String url, int radiusDimension, int placeholderId, int errorId) {
        // Arguments are url, radius, placeholder, error. All are int, so swapping them still
        // compiles but loads the wrong thing.
        if (!isContextActived(context))
            return;
        GlideApp.with(context)
                .load(url)
                .centerCrop()
                .dontAnimate()
                .placeholder(placeholderId)
                .error(errorId)
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransformation(radiusDimension)))
                .into(imageView);
    }

    /**
     * 功能：绑定View的背景
     *
     * @param context  上下文
     * @param view     View
     * @param drawableId 本地资源Id
     */
    public static void setViewBackground(Context context, View view, int drawableId) {
        if (!isContextActived(context))
            return;
        // asBitmap is needed because the result goes to a CustomViewTarget rather than an
        // ImageView. A fresh target is created for every call.
        GlideApp.with(context)
                .asBitmap()
                .load(drawableId)
                .dontAnimate()
                .into(new CustomViewTarget(view));
    }

    /**
     * 功能：绑定View的背景
     *
     * @param context  上下文
     * @param view     View
     * @param imageUrl 网络图片地址
     */
    public static void setViewBackground(Context context, View view, String imageUrl) {
        if (!isContextActived(context))
            return;
        // Same as the resource-id variant, but the source is fetched from imageUrl.
        GlideApp.with(context)
                .asBitmap()
                .load(imageUrl)
                .dontAnimate()
                .into(new CustomViewTarget(view));
    }

    /**
     * 功能：绑定View的背景
     *
     * @param context       上下文
     * @param view          View
     * @param imageUrl      网络图片地址
     * @param placeholderId 占位图片
     * @param errorId       错误图片
     */
    public static void setViewBackground(Context context, View view, String imageUrl, int placeholderId, int errorId) {
        if (!isContextActived(context))
            return;
        // The placeholder and error resources are delivered to the same CustomViewTarget as the
        // loaded bitmap.
        GlideApp.with(context)
                .asBitmap()
                .load(imageUrl)
                .dontAnimate()
                .placeholder(placeholderId)
                .error(errorId)
                .into(new CustomViewTarget(view));
    }

    /**
     * 功能：以圆形图片绑定View的背景
     *
     * @param context  上下文
     * @param view     View
     * @param drawableId 本地资源
     */
    public static void setViewCircleBackground(Context context, View view, int drawableId) {
        if (!isContextActived(context))
            return;
        // No centerCrop is requested before the circle transformation here, unlike setCircleImage.
        GlideApp.with(context)
                .asBitmap()
                .load(drawableId)
                .dontAnimate()
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransformation()))
                .into(new CustomViewTarget(view));
    }


    /**
     * 功能：以圆形图片绑定View的背景
     *
     * @param context  上下文
     * @param view     View
     * @param imageUrl 网络图片地址
     */
    public static void setViewCircleBackground(Context context, View view, String imageUrl) {
        if (!isContextActived(context))
            return;
        // Url variant of the circle background. Without placeholder or error ids, nothing is
        // delivered while loading.
        GlideApp.with(context)
                .asBitmap()
                .load(imageUrl)
                .dontAnimate()
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransformation()))
                .into(new CustomViewTarget(view));
    }

    /**
     * 功能：以圆形图片绑定View的背景
     *
     * @param context  上下文
     * @param view     View
     * @param imageUrl 网络图片地址
     */
    public static void setViewCircleBackground(Context context, View view, String imageUrl, int placeholderId, int errorId) {
        if (!isContextActived(context))
            return;
        // Glide leaves the placeholder and error drawables unshaped, so they are not circular.
        GlideApp.with(context)
                .asBitmap()
                .load(imageUrl)
                .dontAnimate()
                .placeholder(placeholderId)
                .error(errorId)
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransformation()))
                .into(new CustomViewTarget(view));
    }

    /**
     * 功能：绑定圆角图片到View的背景
     *
     * @param context  上下文
     * @param view     View
     * @param drawableId 本地资源
     */
    public static void setViewRoundBackground(Context context, View view, int drawableId) {
        if (!isContextActived(context))
            return;
        // Uses GlideRoundTransformation's own radius. No crop is applied first.
        GlideApp.with(context)
                .asBitmap()
                .load(drawableId)
                .dontAnimate()
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransformation()))
                .into(new CustomViewTarget(view));
    }

    /**
     * 功能：绑定圆角图片到View的背景
     *
     * @param context        上下文
     * @param view           View
     * @param drawableId        本地资源
     * @param radiusDimension 圆角大小
     */
    public static void setViewRoundBackground(Context context, View view, int drawableId, int radiusDimension) {
        if (!isContextActived(context))
            return;
        // radiusDimension is passed straight to GlideRoundTransformation.
        GlideApp.with(context)
                .asBitmap()
                .load(drawableId)
                .dontAnimate()
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransformation(radiusDimension)))
                .into(new CustomViewTarget(view));
    }

    /**
     * 功能：绑定圆角图片到View的背景
     *
     * @param context  上下文
     * @param view     View
     * @param imageUrl 网络图片地址
     */
    public static void setViewRoundBackground(Context context, View view, String imageUrl) {
        if (!isContextActived(context))
            return;
        // Url variant using the transformation's own radius.
        GlideApp.with(context)
                .asBitmap()
                .load(imageUrl)
                .dontAnimate()
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransformation()))
                .into(new CustomViewTarget(view));
    }

    /**
     * 功能：绑定圆角图片到View的背景
     *
     * @param context        上下文
     * @param view           View
     * @param imageUrl       网络图片地址
     * @param radiusDimension 圆角半径
     */
    public static void setViewRoundBackground(Context context, View view, String imageUrl, int radiusDimension) {
        if (!isContextActived(context))
            return;
        // Url variant with an explicit radius for the rounded background.
        GlideApp.with(context)
                .asBitmap()
                .load(imageUrl)
                .dontAnimate()
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransformation(radiusDimension)))
                .into(new CustomViewTarget(view));
    }

    /**
     * 功能：绑定圆角图片到View的背景
     *
     * @param context       上下文
     * @param view          View
     * @param imageUrl      网络图片地址
     * @param placeholderId 占位图片
     * @param errorId       错误图片
     */
    public static void setViewRoundBackground(Context context, View view, String imageUrl, int placeholderId, int errorId) {
        if (!isContextActived(context))
            return;
        // Placeholder and error images skip the rounding transformation.
        GlideApp.with(context)
                .asBitmap()
                .load(imageUrl)
                .dontAnimate()
                .placeholder(placeholderId)
                .error(errorId)
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransformation()))
                .into(new CustomViewTarget(view));
    }

    /**
     * 功能：绑定圆角图片到View的背景
     *
     * @param context        上下文
     * @param view           View
     * @param imageUrl       网络图片地址
     * @param radiusDimension 圆角半径
     * @param placeholderId  占位图片
     * @param errorId        错误图片
     */
    public static void setViewRoundBackground(Context context, View view, String imageUrl, int radiusDimension, int placeholderId, int errorId) {
        // The argument order matches setRoundImage: radius before placeholder and error.
        if (!isContextActived(context))
            return;
        GlideApp.with(context)
                .asBitmap()
                .load(imageUrl)
                .dontAnimate()
                .placeholder(placeholderId)
                .error(errorId)
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransformation(radiusDimension)))
                .into(new CustomViewTarget(view));
    }

    /**
     * 加载网络图片
     *
     * @param context   上下文
     * @param target  需要设置图片的target
     * @param url       图片地址
     * @param errorId   错误图片
     */
    public static boolean getBitmapAsync(Context context, String url, int errorId, SimpleTarget<Bitmap> target) {
        // Returns false only when the context check fails and nothing is requested. True means the
        // request started, not that the bitmap loaded.
        if (!isContextActived(context))
            return false;
        GlideApp.with(context).asBitmap().load(url).error(errorId).into(target);
        return true;
    }


    /**
     * Returns false when the context check fails, otherwise true once the requests are issued.
     */
    public static boolean setImageWithListener(Context context, ImageView imageView, String url, int placeholderId, int errorId, RequestListener requestListener) {
        if (!isContextActived(context))
            return false;
        // Both callbacks return false, so Glide still delivers the result or error to the
        // ImageView.
        Glide.with(context).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
        // requestListener is raw-typed and receives Bitmap results. Returning true from its
        // callbacks stops Glide from updating the view.
        GlideApp.with(context).asBitmap().listener(requestListener).load(url)
                .dontAnimate()
                .placeholder(placeholderId)
                .error(errorId)
                .into(imageView);
        return true;
    }

    private static boolean isContextActived(Context context){
        if (context == null) {
            return false;
        }
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1). Below that, only null is
        // rejected, and non-Activity contexts always pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return false;
            }
        }
        return true;
    }
}
