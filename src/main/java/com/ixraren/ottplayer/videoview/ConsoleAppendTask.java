/*
 * Appends one line to the video view's console on the UI thread.
 */
package com.ixraren.ottplayer.videoview;

class ConsoleAppendTask implements Runnable
{
    final BaseVideoView     videoView;
    final String            text;

    ConsoleAppendTask(BaseVideoView videoView,String text)
    {
        this.videoView=videoView;
        this.text=text;
    }
    @Override
    public void run()
    {
        // The measured height comes from the last layout; once it passes 900 px the console is
        // cleared before the new line is added.
        if(videoView.consoleTxt.getMeasuredHeight()>900){
            videoView.consoleTxt.setText("");
        }
        String txt = videoView.consoleTxt.getText().toString()+text+"\r\n";
        videoView.consoleTxt.setText(txt);
    }
}
