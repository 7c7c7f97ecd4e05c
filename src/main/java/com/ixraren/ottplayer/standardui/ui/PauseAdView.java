/*
 * Wraps the inflated pause-ad layout as a FloatingContact so FloatingManager can attach and detach
 * it. The image, close button and hint are looked up once at construction. In touch mode the close
 * button is shown and detaches the ad; otherwise the hint is shown instead. Because the root is a
 * PauseAdDacView, every attach or detach here also triggers that view's attach or detach reports.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.interfaces.FloatingContact;
import com.ixraren.ottplayer.standardui.utils.TouchScreenConstants;
import com.ixraren.protocols.utils.LogUtils;

public class PauseAdView implements FloatingContact {
    public ImageView pauseImage;
    public ImageView cloasePauseADImage;
    public LinearLayout ottplayerPauseHint;
    public PauseAdDacView pauseAdView;
    public Context mContext;

    /**
     * Package-private; inflation happens immediately, so the fields are ready once construction
     * returns.
     */
    PauseAdView(Context context) {
        this.mContext = context;
        init();
    }

    public void init() {
        // The cast requires the layout's root element to be a PauseAdDacView; any other root
        // throws ClassCastException.
        pauseAdView = (PauseAdDacView) LayoutInflater.from(mContext).inflate(R.layout.ottplayer_pause_ad_view, null);

        if (pauseAdView != null) {
            pauseImage = (ImageView) pauseAdView.findViewById(R.id.player_ad);
            cloasePauseADImage = (ImageView) pauseAdView.findViewById(R.id.btn_close_pause_ad);
            ottplayerPauseHint = (LinearLayout) pauseAdView.findViewById(R.id.ottplayer_pause_hint);

            // Touch mode gets a clickable close button with the hint hidden; otherwise the hint
            // shows and the button is hidden.
            if (TouchScreenConstants.isInTouchMode && cloasePauseADImage != null && ottplayerPauseHint != null) {
                cloasePauseADImage.setVisibility(View.VISIBLE);
                ottplayerPauseHint.setVisibility(View.GONE);
                cloasePauseADImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Detaches from whatever parent holds the ad; a FloatingManager that
                        // listed this contact keeps the entry.
                        removeSelf();
                    }
                });
            } else {
                ottplayerPauseHint.setVisibility(View.VISIBLE);
                cloasePauseADImage.setVisibility(View.GONE);
            }
            pauseAdView.setFocusable(false);
        }
    }

    public void setImaget(Bitmap bitmap) {
        pauseImage.setImageBitmap(bitmap);
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        // Same guard as the other contacts: a second attach while parented is ignored rather than
        // failing in addView.
        if (viewGroup != null && pauseAdView.getParent() == null) {
            viewGroup.addView(pauseAdView);
        }
    }

    @Override
    public void disattach(ViewGroup viewGroup) {
        // Only checks that a parent exists, so calling it with a group that does not hold the ad
        // only logs and removes nothing.
        if (viewGroup != null && pauseAdView.getParent() != null) {
            viewGroup.removeView(pauseAdView);
            LogUtils.v("TT--", toString() + "已被删除");
        }
    }

    public ViewGroup getParentView() {
        return (ViewGroup) pauseAdView.getParent();
    }

    @Override
    public View getView() {
        return pauseAdView;
    }

    public void removeSelf() {
        if (getParentView() != null) {

            disattach(getParentView());
        }
    }

    // pauseimageview
    public boolean isPauseAdImageViewShow() {
        // getView returns the inflated root, so the result follows attachment: true while the ad
        // root has a parent.
        return getParentView() != null && getView() != null;
    }
}
