/*
 * Adapts one android.media.MediaPlayer, created in the constructor and kept for the instance's
 * whole life, to the IMediaPlayer contract with String sources and a Surface for output. Most
 * calls pass straight through; release, reset, position and duration absorb errors, while seek,
 * start, pause and stop let them reach the caller. Each listener setter wraps the caller's
 * listener in a platform listener that reports this wrapper, not the inner player, as the source.
 * Error callbacks go through a device filter that drops one error code on one device family. The
 * platform order still applies: set a data source, prepare, then start.
 */
package com.ixraren.ottplayer.player.instance;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.ixraren.protocols.iplayer.IMediaPlayer;
import com.ixraren.protocols.utils.LogUtils;

import java.io.IOException;

/**
 * 纯系统播放器封装
 */
public class SysMediaPlayer implements IMediaPlayer<String, Surface> {
    /**
     * Tag for the release and reset failure logs; getDuration and the seek callback log under
     * their own literal tags.
     */
    public static final String TAG = "MP" + "------";

    /**
     * The wrapped platform player; it is never replaced, so after release() every later call
     * reaches a released player.
     */
    private android.media.MediaPlayer mediaPlayer;

    public SysMediaPlayer() {
        this.mediaPlayer = new android.media.MediaPlayer();
    }

    /**
     * release
     */
    public void release() {
        // Frees the native resources; an IllegalStateException is logged and swallowed so it does
        // not escape teardown.
        try {
            mediaPlayer.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "SysMediaPlayer release fail because " + e);
        }
    }

    /**
     * reset
     */
    public void reset() {
        // Returns the player to idle so a new data source can be set; a failure is only logged, so
        // the caller is not told.
        try {
            mediaPlayer.reset();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "SysMediaPlayer reset fail because " + e);
        }
    }

    /**
     * seekTo
     *
     * @param msec 毫秒
     */
    public void seekTo(int msec) {
        // Unlike release and reset, seekTo, pause, start and stop have no guard, so a call in a
        // state the platform forbids throws IllegalStateException to the caller.
        mediaPlayer.seekTo(msec);
    }

    /**
     * pause
     */
    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * start
     */
    public void start() {
        mediaPlayer.start();
    }

    /**
     * stop
     */
    public void stop() {
        mediaPlayer.stop();
    }

    /**
     * 异步准备
     */
    public void prepareAsync() {
        // Volume is forced back to full on both channels before each prepare, so a level set
        // earlier with setVolume does not carry over; set volume after preparing.
        mediaPlayer.setVolume(1.0f, 1.0f);
        mediaPlayer.prepareAsync();
    }

    /**
     * 同步准备
     *
     * @throws IOException IllegalStateException e
     */
    public void prepare() throws IOException {
        mediaPlayer.setVolume(1.0f, 1.0f);
        mediaPlayer.prepare();
    }

    /**
     * setDataSource
     *
     * @param path path
     * @throws IOException e
     */
    public void setDataSource(String path) throws IOException {
        // The platform accepts this only in the idle state, so call reset first when switching
        // sources, and call it before prepare or prepareAsync.
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        mediaPlayer.setDataSource(context, uri);
    }

    public void setDisplay(Surface surfaceHolder) {
        // A null surface detaches video output while audio keeps playing.
        mediaPlayer.setSurface(surfaceHolder);
    }

    /**
     * getCurrentPosition
     *
     * @return int
     */
    public int getCurrentPosition() {
        int position;
        // Any exception, not only IllegalStateException, yields 0, so callers cannot tell position
        // 0 from a position that could not be read.
        try {
            position = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            position = 0;
        }

        return position;
    }

    /**
     * getDuration
     *
     * @return int
     */
    public int getDuration() {
        int duration;
        try {
            // Only IllegalStateException maps to 0; the platform's -1 for an unknown duration is
            // returned as it is.
            duration = mediaPlayer.getDuration();
            LogUtils.i("MP-" + "-", "SysMediaPlayer getDuration " + duration);
        } catch (IllegalStateException e) {
            duration = 0;
        }

        return duration;
    }

    /**
     * getVideoWidth
     *
     * @return int
     */
    public int getVideoWidth() {
        // 0 until the video size is known, so read it from the size-changed callback rather than
        // just after setDataSource.
        return mediaPlayer.getVideoWidth();
    }

    /**
     * setScreenOnWhilePlaying
     *
     * @param screenOn screenOn
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // The platform applies this only to a SurfaceHolder display, and this class attaches a
        // plain Surface.
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * getVideoHeight
     *
     * @return int
     */
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    /**
     * setOnPreparedListener
     *
     * @param listener OnPreparedListener
     */
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // Each callback hands the listener this wrapper instead of the platform player, so
        // receivers can call back through IMediaPlayer; a new listener replaces the previous one.
        mediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                listener.onPrepared(SysMediaPlayer.this);
            }
        });
    }

    /**
     * setOnBufferingUpdateListener
     *
     * @param listener OnBufferingUpdate
     */
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                listener.onBufferingUpdate(SysMediaPlayer.this, percent);
            }
        });
    }

    /**
     * setOnSeekCompleteListener
     *
     * @param listener OnSeekCompleteListener
     */
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                LogUtils.i("SysMediaPlayer", "onSeekComplete");
                listener.onSeekComplete(SysMediaPlayer.this);
            }
        });
    }

    /**
     * setOnVideoSizeChangedListener
     *
     * @param listener OnVideoSizeChangedListener
     */
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                listener.onVideoSizeChanged(SysMediaPlayer.this, width, height);
            }
        });
    }

    /**
     * Logs each error code with the device identity, then returns false only for one error on one
     * manufacturer, device-prefix and model-prefix combination.
     */
    private static boolean isMediaPlayerErrorNeed(int what) {
        // 对不需要的error信息过滤
        LogUtils.i("SysMediaPlayer", "[isMediaPlayerErrorNeed][error what: " + what + "][device: " + Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + "]");
        // Example: MEDIA_ERROR_UNKNOWN on a device that passes all three string checks makes the
        // inner expression true, so the result is false; any other code, or a device failing any
        // check, gives true.
        return !(what == MediaPlayer.MEDIA_ERROR_UNKNOWN && "Skyworth".equals(Build.MANUFACTURER) && Build.DEVICE.startsWith("Hi3751") && Build.MODEL.startsWith("8H20_F5"));
    }

    /**
     * setOnErrorListener
     *
     * @param listener OnErrorListener
     */
    public void setOnErrorListener(final OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (isMediaPlayerErrorNeed(what)) {
                    listener.onError(SysMediaPlayer.this, what, extra);
                }
                // True tells the platform the error was handled, so it does not go on to call the
                // completion listener, even when the filter dropped the error and the caller heard
                // nothing.
                return true;
            }
        });
    }

    /**
     * setOnInfoListener
     *
     * @param listener OnInfoListener
     */
    public void setOnInfoListener(final OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                listener.onInfo(SysMediaPlayer.this, what, extra);
                // False marks the info event as not handled by this listener;
                // SysSurfaceHolderMediaPlayer returns true here instead.
                return false;
            }
        });
    }

    /**
     * setOnCompletionListener
     *
     * @param listener OnCompletionListener
     */
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                listener.onCompletion(SysMediaPlayer.this);
            }
        });
    }


    @Override
    public void setPlaybackParam(float speed){
        // Reads the current parameters and changes only the speed, so pitch and other fields set
        // earlier are kept; platform exceptions from these calls are not caught.
        PlaybackParams params = mediaPlayer.getPlaybackParams();
        params.setSpeed(speed);
        mediaPlayer.setPlaybackParams(params);
    }

    /**
     * 是否设置循环播放
     *
     * @param looping looping
     */
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    /**
     * 是否循环播放
     *
     * @return boolean
     */
    @Override
    public boolean isLoop() {
        return mediaPlayer.isLooping();
    }

    /**
     * 设置缩放模式
     *
     * @param mode mode
     */
    public void setVideoScaleMode(int mode) {
        mediaPlayer.setVideoScalingMode(mode);
    }

    /**
     * 设置音量
     *
     * @param volume volume
     */
    @Override
    public void setVolume(float volume) {
        // The same level goes to both channels, on the platform's 0.0 to 1.0 scale.
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * setNextMediaPlayer
     *
     * @param nextMediaPlayer nextMediaPlayer
     */
    @Override
    public void setNextMediaPlayer(IMediaPlayer nextMediaPlayer) {
        // The argument must be a SysMediaPlayer, whose wrapped player is chained, or itself an
        // android.media.MediaPlayer, such as SysSurfaceHolderMediaPlayer.
        if (nextMediaPlayer instanceof SysMediaPlayer) {
            // Chains the other wrapper's inner player; as the platform requires, that player must
            // already be prepared.
            mediaPlayer.setNextMediaPlayer(((SysMediaPlayer) nextMediaPlayer).mediaPlayer);
        } else {
            // A null argument reaches this branch and clears any chained player; any other type
            // that is not a MediaPlayer throws ClassCastException to the caller.
            mediaPlayer.setNextMediaPlayer((android.media.MediaPlayer) nextMediaPlayer);
        }
    }
}
