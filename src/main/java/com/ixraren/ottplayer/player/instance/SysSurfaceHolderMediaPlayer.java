/*
 * Subclasses android.media.MediaPlayer and exposes it through IMediaPlayer with String sources and
 * a SurfaceHolder for output, so the object passed around is itself the platform player. Each
 * method forwards to the superclass; release, reset, pause, stop, setDisplay, position, duration
 * and setNextMediaPlayer absorb exceptions, while seek, start, prepare and setting sources let
 * them through. Listener setters wrap the caller's listener so callbacks report this object, and a
 * null error or info listener clears the platform listener. Errors pass the same device filter as
 * in SysMediaPlayer, and speed changes are not applied.
 */
package com.ixraren.ottplayer.player.instance;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;

import com.ixraren.protocols.iplayer.IMediaPlayer;
import com.ixraren.protocols.utils.LogUtils;

import java.io.IOException;

/**
 * 纯系统播放器封装
 */
public class SysSurfaceHolderMediaPlayer extends MediaPlayer implements IMediaPlayer<String, SurfaceHolder> {

    /**
     * release
     */
    public void release() {
        try {
            // Catches any Exception; the other guarded methods here except setNextMediaPlayer
            // catch only IllegalStateException.
            super.release();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("MP" + "------", "SysSurfaceHolderMediaPlayer release fail because " + e);
        }
    }

    /**
     * reset
     */
    public void reset() {
        try {
            // Returns to idle so setDataSource may be called again; a failure is only logged, so
            // the caller is not told.
            super.reset();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.e("MP" + "------", "SysSurfaceHolderMediaPlayer reset fail because " + e);
        }
    }

    /**
     * seekTo
     *
     * @param msec 毫秒
     */
    public void seekTo(int msec) {
        // seekTo and start are unguarded, unlike pause and stop, so an IllegalStateException from
        // a wrong state reaches the caller.
        super.seekTo(msec);
    }

    /**
     * pause
     */
    public void pause() {
        try {
            // A pause in a state the platform forbids is logged and becomes a no-op for the
            // caller.
            super.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.e("MP" + "------", "SysSurfaceHolderMediaPlayer pause fail because " + e);
        }
    }

    /**
     * start
     */
    public void start() {
        super.start();
    }

    /**
     * stop
     */
    public void stop() {
        // After a successful stop the platform needs prepare again before start; a forbidden stop
        // is only logged.
        try {
            super.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.e("MP" + "------", "SysSurfaceHolderMediaPlayer stop fail because " + e);
        }
    }

    /**
     * 异步准备
     */
    public void prepareAsync() {
        // Full volume on both channels is restored before each prepare, overriding any earlier
        // setVolume level.
        super.setVolume(1.0f, 1.0f);
        super.prepareAsync();
    }

    /**
     * 同步准备
     *
     * @throws IOException IllegalStateException e
     */
    public void prepare() throws IOException {
        super.setVolume(1.0f, 1.0f);
        super.prepare();
    }

    public void setDataSource(String path) throws IOException {
        // Accepted only in the idle state, so reset first when reusing this player for another
        // source.
        super.setDataSource(path);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        super.setDataSource(context, uri);
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        // An IllegalStateException while attaching the display is logged and not rethrown.
        try {
            super.setDisplay(surfaceHolder);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.e("MP" + "------", "SysSurfaceHolderMediaPlayer setDisplay fail because " + e);
        }
    }

    /**
     * getCurrentPosition
     *
     * @return int
     */
    public int getCurrentPosition() {
        int position;
        try {
            // An IllegalStateException, raised when the player's state does not allow the query,
            // yields 0.
            position = super.getCurrentPosition();
        } catch (IllegalStateException e) {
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
            // Unlike SysMediaPlayer this does not log; the platform's -1 for an unknown duration
            // passes through unchanged.
            duration = super.getDuration();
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
        // 0 until the video size is known.
        return super.getVideoWidth();
    }

    /**
     * setScreenOnWhilePlaying
     *
     * @param screenOn screenOn
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Takes effect only once a SurfaceHolder has been attached through setDisplay.
        super.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * getVideoHeight
     *
     * @return int
     */
    public int getVideoHeight() {
        return super.getVideoHeight();
    }

    /**
     * setOnPreparedListener
     *
     * @param listener OnPreparedListener
     */
    public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener listener) {
        // The platform passes this same object as mediaPlayer, but the listener receives it as an
        // IMediaPlayer.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                listener.onPrepared(SysSurfaceHolderMediaPlayer.this);
            }
        });
    }

    /**
     * setOnBufferingUpdateListener
     *
     * @param listener OnBufferingUpdate
     */
    public void setOnBufferingUpdateListener(final IMediaPlayer.OnBufferingUpdateListener listener) {
        super.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                listener.onBufferingUpdate(SysSurfaceHolderMediaPlayer.this, percent);
            }
        });
    }

    /**
     * setOnSeekCompleteListener
     *
     * @param listener OnSeekCompleteListener
     */
    public void setOnSeekCompleteListener(final IMediaPlayer.OnSeekCompleteListener listener) {
        super.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                listener.onSeekComplete(SysSurfaceHolderMediaPlayer.this);
            }
        });
    }

    /**
     * setOnVideoSizeChangedListener
     *
     * @param listener OnVideoSizeChangedListener
     */
    public void setOnVideoSizeChangedListener(final IMediaPlayer.OnVideoSizeChangedListener listener) {
        super.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                listener.onVideoSizeChanged(SysSurfaceHolderMediaPlayer.this, width, height);
            }
        });
    }

    /**
     * Same filter as SysMediaPlayer: false only for one error on one manufacturer, device-prefix
     * and model-prefix combination, logged on each call under this class's tag.
     */
    private static boolean isMediaPlayerErrorNeed(int what) {
        // 对不需要的error信息过滤
        LogUtils.i("SysSurfaceHolderMediaPlayer", "[isMediaPlayerErrorNeed][error what: " + what + "][device: " + Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + "]");
        return !(what == MediaPlayer.MEDIA_ERROR_UNKNOWN && "Skyworth".equals(Build.MANUFACTURER) && Build.DEVICE.startsWith("Hi3751") && Build.MODEL.startsWith("8H20_F5"));
    }

    /**
     * setOnErrorListener
     *
     * @param listener OnErrorListener
     */
    public void setOnErrorListener(final IMediaPlayer.OnErrorListener listener) {
        // With no listener the platform default applies, and that default calls the completion
        // listener after an error.
        if (listener == null) {
            super.setOnErrorListener(null);
            return;
        }
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (isMediaPlayerErrorNeed(what)) {
                    listener.onError(SysSurfaceHolderMediaPlayer.this, what, extra);
                }
                // True marks the error handled, so the platform skips the completion callback,
                // including for errors the filter dropped.
                return true;
            }
        });
    }

    /**
     * setOnInfoListener
     *
     * @param listener OnInfoListener
     */
    public void setOnInfoListener(final IMediaPlayer.OnInfoListener listener) {
        // Null clears the platform info listener instead of installing a wrapper.
        if (listener == null) {
            super.setOnInfoListener(null);
            return;
        }
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if (listener != null) {
                    listener.onInfo(SysSurfaceHolderMediaPlayer.this, what, extra);
                }
                // Returns true, unlike SysMediaPlayer's false; the caller's listener has already
                // run either way.
                return true;
            }
        });
    }

    /**
     * setOnCompletionListener
     *
     * @param listener OnCompletionListener
     */
    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                // A wrapper is installed even for a null listener, so completion events are then
                // received and discarded rather than the platform listener being cleared.
                if (listener != null) {
                    listener.onCompletion(SysSurfaceHolderMediaPlayer.this);
                }
            }
        });
    }

    /**
     * 是否设置循环播放
     *
     * @param looping looping
     */
    public void setLooping(boolean looping) {
        super.setLooping(looping);
    }

    /**
     * 是否循环播放
     *
     * @return boolean
     */
    public boolean isLoop() {
        return super.isLooping();
    }

    /**
     * 设置缩放模式
     *
     * @param mode mode
     */
    public void setVideoScaleMode(int mode) {
        super.setVideoScalingMode(mode);
    }

    /**
     * 设置音量
     *
     * @param volume volume
     */
    @Override
    public void setVolume(float volume) {
        // The same level goes to both channels, on the platform's 0.0 to 1.0 scale.
        super.setVolume(volume, volume);
    }

    /**
     * setNextMediaPlayer
     *
     * @param nextMediaPlayer nextMediaPlayer
     */
    @Override
    public void setNextMediaPlayer(IMediaPlayer nextMediaPlayer) {
        try {
            // The argument must itself be a MediaPlayer, such as another instance of this class; a
            // SysMediaPlayer is not one, so the cast throws and, like any exception here, is
            // discarded with no next player set and nothing logged.
            super.setNextMediaPlayer((MediaPlayer) nextMediaPlayer);
        } catch (Exception ignored) {
        }
    }

    /**
     * Speed requests leave playback at its current rate; only SysMediaPlayer applies them.
     */
    @Override
    public void setPlaybackParam(float speed) {
        // 没有实现
    }
}
