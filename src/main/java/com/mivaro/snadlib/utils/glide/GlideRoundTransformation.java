/*
 * Rounds a bitmap's corners with a fixed pixel radius, 10 by default. equals, hashCode and the
 * disk cache key all depend only on the radius, so Glide treats two instances with the same radius
 * as one transformation.
 */
package com.mivaro.snadlib.utils.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆角矩形图片，圆角半径以像素计
 */
public class GlideRoundTransformation extends BitmapTransformation {

    private static final int DEFAULT_RADIUS = 10;
    /**
     * Class name bytes make the cache key differ from other transformations that hash a plain int.
     */
    private static final byte[] ID_BYTES = GlideRoundTransformation.class.getName().getBytes(Charset.forName("UTF-8"));

    private final int radius;

    public GlideRoundTransformation() {
        this(DEFAULT_RADIUS);
    }

    public GlideRoundTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output size arguments are not used: the corners are rounded at the bitmap's current
        // size.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransformation && ((GlideRoundTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Matches equals: instances with equal radius hash the same, for example radius 10 gives
        // the name's hash times 31 plus 10.
        return GlideRoundTransformation.class.getName().hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // ByteBuffer is big-endian by default, so radius 10 adds the bytes 00 00 00 0A after the
        // class name.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
