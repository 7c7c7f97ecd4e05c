package com.ixraren.ottplayer.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view the video view shows its logo cover in.
 */
public class SimpleUrlImageView extends ImageView {

    public SimpleUrlImageView(Context context) {
        super(context);
    }
}
