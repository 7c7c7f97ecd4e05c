/*
 * Runs on img's UI queue to show or hide the ad image. When visible is set and url is non-empty,
 * it loads a bitmap either from the sdcard through AdUtils or through BitmapUtils, stores it in
 * the shared field and displays it. In every other case it hides the image.
 */
package com.ixraren.ottplayer.videoview;

import android.text.TextUtils;
import android.view.View;

import com.ixraren.ottplayer.ad.utils.AdUtils;
import com.ixraren.ottplayer.utils.BitmapUtils;

class ImageDisplayTask implements Runnable
{
    final BaseVideoView          videoView;
    final boolean                visible;
    final String                 url;
    final boolean                fromSdcard;
    ImageDisplayTask(BaseVideoView  videoView,boolean visible,String url,boolean fromSdcard)
    {
        this.videoView=videoView;
        this.visible=visible;
        this.url=url;
        this.fromSdcard= fromSdcard;
    }
    @Override
    public void run()
    {
        if (visible && !TextUtils.isEmpty(url)) {
            // The previous bitmap is recycled and cleared before the new one is loaded.
            if (videoView.bitmap != null) {
                videoView.bitmap.recycle();
                videoView.bitmap = null;
            }
            videoView.img.setVisibility(View.VISIBLE);
            if(fromSdcard){
                videoView.bitmap = AdUtils.loadImgFromSdcard(videoView.getContext().getApplicationContext(), url);
            }else {
                videoView.bitmap = BitmapUtils.returnBitMap(url);
            }
            if (fromSdcard) {
                videoView.img.setImageBitmap(videoView.bitmap);
            }else {
                videoView.img.setImageBitmap(videoView.bitmap);
            }
        }else {
            // Reached both for hide requests and for show requests whose url is null or empty.
            videoView.img.setVisibility(View.GONE);
        }
    }
}
