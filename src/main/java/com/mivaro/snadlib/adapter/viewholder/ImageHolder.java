/*
 * Shows one image material in an inflated layout. The constructor inflates the layout and looks up
 * the image view, a frame around it and a no-material text. updateImageWidget then switches
 * between the frame and the text using the material's valid flag, and loads the link URL through
 * GlideUtil, as a GIF when AdHelperUtil recognises the URL as one. loadPlaceHoder swaps in a
 * default drawable. onDestroy empties the image view and detaches its drawable.
 */
package com.mivaro.snadlib.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snadlib.R;
import com.mivaro.snadlib.adapter.HolderBase;
import com.mivaro.snadlib.biz.AdHelperUtil;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.utils.UIUtils;
import com.mivaro.snadlib.utils.glide.GlideUtil;

public class ImageHolder extends HolderBase {


    private View rootView;
    private ImageView picIv;
    private TextView mNoMaterialTv;
    private View mPicFrame;

    private int mResid;
    private Context mContext;

    /**
     * The layout is inflated here, so the view fields are set before any other method runs;
     * inflating with a null parent leaves the root without generated layout params.
     */
    public ImageHolder(int resId,Context context) {
        this.mResid = resId;
        this.mContext = context;
        initViews();
    }
    private void initViews(){
        rootView = LayoutInflater.from(mContext).inflate(mResid,null);
        picIv = (ImageView) rootView.findViewById(R.id.image_iv);
        mNoMaterialTv = (TextView) rootView.findViewById(R.id.no_material_tv);
        mPicFrame = rootView.findViewById(R.id.pic_frame);
    }

    public View getView() {
        return rootView;
    }

    public void recycle() {
        super.recycle();
    }

    /**
     * A null material returns at once and leaves the views as they were.
     */
    public void updateImageWidget(MaterialItemInfo materialItemInfo) {
        if (materialItemInfo == null) {
            return;
        }
        // valid flag -1 means there is no material to show
        boolean noMaterial = materialItemInfo.getValidFlag() == -1;
        UIUtils.showWidget(mPicFrame, !noMaterial);
        UIUtils.showWidget(mNoMaterialTv, noMaterial);
        // With no material nothing is loaded, so the hidden image view keeps whatever it showed
        // last.
        if(!noMaterial)
        {
            if (AdHelperUtil.isGifURL(materialItemInfo.getLinkUrl())) {
                GlideUtil.setGifImage(mContext, picIv, materialItemInfo.getLinkUrl(), R.drawable.fail_cion);
            } else {
                GlideUtil.setImage(mContext, picIv, materialItemInfo.getLinkUrl(), R.drawable.fail_cion);
            }
        }
    }

    /**
     * Loads the default icon only when the image view is activated and, from KitKat on, also
     * attached to a window; isAttachedToWindow exists only from that API level, hence the version
     * split. Any exception is logged and swallowed.
     */
    public void loadPlaceHoder() {
        if (null != picIv) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (picIv.isAttachedToWindow() && picIv.isActivated()) {
                        GlideUtil.setImage(mContext, picIv, R.drawable.def_icon);
                    }
                } else {
                    if (picIv.isActivated()) {
                        GlideUtil.setImage(mContext, picIv, R.drawable.def_icon);
                    }
                }
            } catch(Exception e) {
                Log.e("AD_Play", "loadPlaceHoder :" + e.getMessage());
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The drawable is read before setImageDrawable(null) replaces it, so its callback can
        // still be cleared afterwards and the view and drawable no longer reference each other.
        super.onDestroy();
        if (null != picIv) {
            Drawable drawable = picIv.getDrawable();
            picIv.setImageDrawable(null);
            picIv.setImageBitmap(null);
            if (null != drawable) {
                drawable.setCallback(null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
