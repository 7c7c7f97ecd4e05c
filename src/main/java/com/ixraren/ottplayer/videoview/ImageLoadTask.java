/*
 * Runs on the worker thread started by showImage. It loads a remote bitmap into the shared field,
 * then either reports failure through the callback or posts ImageShowTask, followed by a task that
 * recycles the previous bitmap.
 */
package com.ixraren.ottplayer.videoview;

import android.graphics.Bitmap;

import com.ixraren.ottplayer.utils.BitmapUtils;

class ImageLoadTask implements Runnable
{
    final BaseVideoView                            videoView;
    final String                                   url;
    final BaseVideoView.ImageLoadCallback          callback;

    ImageLoadTask(BaseVideoView videoView,String url,BaseVideoView.ImageLoadCallback callback)
    {
        this.videoView=videoView;
        this.url=url;
        this.callback=callback;
    }
    @Override
    public void run()
    {
        // The old bitmap is kept so it can be recycled later; both posts go to img's queue, so the
        // recycle runs after ImageShowTask has switched the view to the new bitmap.
        final Bitmap oldBitmap=videoView.bitmap;
        if (videoView.bitmap != null) {
            videoView.bitmap=null;
        }
        videoView.bitmap=BitmapUtils.returnBitMap(url);
        // With a null callback a failed load does not return early, and ImageShowTask makes the
        // view visible with a null image.
        if(videoView.bitmap==null && callback != null){
            callback.onImageFailed();
            return;
        }
        videoView.img.post(new ImageShowTask(this));
        if (oldBitmap != null) {
            videoView.img.post(new Runnable() {
                @Override
                public void run() {
                    oldBitmap.recycle();
                }
            });
        }
    }
}
