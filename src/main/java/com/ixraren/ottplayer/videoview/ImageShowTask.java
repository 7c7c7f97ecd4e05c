/*
 * Runs on img's UI queue after ImageLoadTask and shows whatever bitmap the video view's shared
 * field holds when it executes.
 */
package com.ixraren.ottplayer.videoview;

import android.view.View;

class ImageShowTask implements Runnable
{
    final ImageLoadTask         loadTask;

    ImageShowTask(ImageLoadTask loadTask)
    {
        this.loadTask=loadTask;
    }
    @Override
    public void run()
    {
        loadTask.videoView.img.setVisibility(View.VISIBLE);
        loadTask.videoView.img.setImageBitmap(loadTask.videoView.bitmap);
    }
}
