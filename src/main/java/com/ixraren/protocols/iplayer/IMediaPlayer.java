package com.ixraren.protocols.iplayer;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/**
 * T is the type handed to setDataSource(T), S the display target handed to setDisplay.
 */
public interface IMediaPlayer<T,S> {
    interface OnPreparedListener
    {
        void onPrepared(IMediaPlayer mp);
    }
    interface OnCompletionListener
    {
        void onCompletion(IMediaPlayer mp);
    }
    interface OnBufferingUpdateListener
    {
        void onBufferingUpdate(IMediaPlayer mp,int percent);
    }
    interface OnSeekCompleteListener
    {
        void onSeekComplete(IMediaPlayer mp);
    }
    interface OnVideoSizeChangedListener
    {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }
    interface OnErrorListener
    {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
    interface OnInfoListener
    {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
    /**
     * Info codes delivered as what to OnInfoListener.onInfo; the values are the same as the
     * MEDIA_INFO constants of android.media.MediaPlayer.
     */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_STARTED_AS_NEXT = 2;
    /**
     * 701 and 702 mark the start and the end of a buffering stall.
     */
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    // Bad interleaving means that a media has been improperly interleaved or not interleaved at all, e.g has all the video samples first then all the audio ones. Video is playing but a lot of disk seek may be happening.
    int MEDIA_INFO_BAD_INTERLEAVING = 800;
    // The media is not seekable (e.g live stream).
    int MEDIA_INFO_NOT_SEEKABLE = 801;
    //A new set of metadata is available.
    int MEDIA_INFO_METADATA_UPDATE = 802;
    // Some kind of subtitle track has been detected, but handling it is not supported.
    int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    // Reading/decoding the subtitle track takes too much time.
    int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;
    int MEDIA_INFO_VIDEO_NOT_PLAYING=805;
    int MEDIA_INFO_AUDIO_NOT_PLAYING=804;

    /**
     * Unspecified media player info.
     */
    int MEDIA_INFO_UNKNOWN = 1;
    // Timed text error.
    int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    /**
     * Error codes for OnErrorListener.onError, with the same values as in
     * android.media.MediaPlayer; there, the negative ones arrive as extra, with what set to 1 or
     * 100.
     */
    int MEDIA_ERROR_SERVER_DIED = 100;
    int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    /**
     * Bitstream is not conforming to the related coding standard or file spec.
     */
    int MEDIA_ERROR_MALFORMED = -1007;
    /**
     * Bitstream is conforming to the related coding standard or file spec, but
     * the media framework does not support the feature.
     */
    int MEDIA_ERROR_UNSUPPORTED = -1010;
    /**
     * Some operation takes too long to complete.
     */
    int MEDIA_ERROR_TIMED_OUT = -110;
    /**
     * IO operation failed.
     */
    int MEDIA_ERROR_IO = -1004;
    /**
     * Shares the value 1 with MEDIA_INFO_UNKNOWN; which listener received the code tells them
     * apart.
     */
    int MEDIA_ERROR_UNKNOWN = 1;
    /**
     * Integer.MIN_VALUE is -2147483648, the lowest int, written in hex as 0x80000000.
     */
    int MEDIA_ERROR_SYSTEM  = Integer.MIN_VALUE;// 0x80000000;

    /**
     * Prepares the player for playback, asynchronously.
     */
    void prepareAsync();
    /**
     * Sets the display target of the player.
     *
     * @param holder
     *            the display target.
     */
    void setDisplay(S holder);
    /**
     * Sets whether the screen should stay on while playing.
     * @param screenOn true if you want the screen to remain on
     */
    void setScreenOnWhilePlaying(boolean screenOn);
    /**
     * Sets the data source.
     *
     * @param context
     * @param uri
     *            the URI of the content.
     * @throws IOException
     */
    void setDataSource(Context context, Uri uri) throws IOException;
    /**
     * Sets the data source.
     *
     * @param dataSource
     *            the datasource.
     * @throws IOException
     */
    void setDataSource(T dataSource) throws IOException;
    /**
     * Releases resources associated with this player.
     */
    void release();
    /**
     * Sets the next player to play after the current one.
     * @param mediaPlayer the next media player that holds the next data source.
     */
    void setNextMediaPlayer(IMediaPlayer mediaPlayer);
    /******************************************************************************************
     *
     * Listeners
     */
    void setOnPreparedListener(OnPreparedListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnInfoListener(OnInfoListener listener);
    int getCurrentPosition();
    int getDuration();
    int getVideoWidth();
    int getVideoHeight();
    boolean isLoop();
    void prepare() throws IOException;
    void start();
    void seekTo(int msec);
    void setLooping(boolean loop);
    void setVolume(float volume);
    void setPlaybackParam(float param);
    void reset();
    void pause();
    void stop();
    void setVideoScaleMode(int mMode);
}
