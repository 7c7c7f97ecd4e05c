/*
 * Glide target that paints every load stage onto the view's background instead of an ImageView's
 * image. Each callback replaces the whole background.
 */
package com.mivaro.snadlib.utils.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that shows the loaded bitmap, and the placeholder and error drawables, as the
 * background of any view.
 */
public class CustomViewTarget extends com.bumptech.glide.request.target.CustomViewTarget<View, Bitmap> {

    public CustomViewTarget(@NonNull View view) {
        super(view);
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Wraps the bitmap with the view's resources, so density scaling follows the view.
        view.setBackground(new BitmapDrawable(view.getResources(), resource));
    }

    @Override
    protected void onResourceLoading(@Nullable Drawable placeholder) {
        view.setBackground(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // A null error drawable passed to setBackground removes the background.
        view.setBackground(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        // Glide may reuse the bitmap once the request is cleared, so the background must stop
        // pointing at it; the placeholder, or nothing when it is null, takes its place.
        view.setBackground(placeholder);
    }
}
