/*
 * A FrameLayout that inflates a video layout, attaches a player controller to its video surface,
 * and plays a video by id, a video by url or an image by url, reporting back to an OnPlayListener.
 * Construction inflates the views and then calls initPlayer, whose status listener posts each
 * callback to a main-looper Handler so the listener and the views are touched on the main thread.
 * Each start method removes the previously offered Program before offering its own, so one program
 * is queued at a time. While playing, a logo overlay is placed from fractional coordinates in the
 * media info, and an error view covers the area on failure. getCapture reads a TextureView bitmap
 * directly, or for a SurfaceView decodes a frame from the local file at the current position.
 */
package com.mivaro.snadlib.widget.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.ixraren.ottplayer.core.BaseSceneController;
import com.ixraren.ottplayer.core.ControllerProvider;
import com.ixraren.ottplayer.entity.play.PPMediaSourceBean;
import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.ottplayer.videoview.BaseVideoView;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.Program;
import com.ixraren.statistic.play.PlayModuleMessenger;
import com.mivaro.snadlib.R;
import com.mivaro.snadlib.SnAdManager;
import com.mivaro.snadlib.entity.AdPlayViewInfo;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.UIUtils;
import com.mivaro.snadlib.widget.adshow.BackView;

import java.io.File;
import java.util.HashMap;

public class VideoLayout extends FrameLayout implements IVideoView {

	/** 日志打印的TAG */
	public static final String TAG = VideoLayout.class.getSimpleName();
	private OnPlayListener onPlayListener;

	private BaseSceneController controller;
	BaseVideoView videoView;
	private BackView bvView;
	/**
	 * vid and url exclude each other: startVid clears url and start clears vid, while startImage
	 * changes neither.
	 */
	private String vid;
	private String url;
	private boolean isLoop = false;
	/**
	 * Kept only so the next start call can remove this program from the controller before offering
	 * a new one.
	 */
	private Program lastProgram;
	private View makerView;
	private boolean isPlaying = false;
	/**
	 * False after startImage; getCapture needs it true before decoding a frame for a SurfaceView.
	 */
	private boolean isVideo;
	private Handler handler = new Handler(Looper.getMainLooper());

	public VideoLayout(Context context)
	{
		super(context);
		initView(context, null);
	}

	public VideoLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}

	public VideoLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	/**
	 * 初始化视图
	 */
	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_video,this);

		videoView = findViewById(R.id.video_view);
		bvView = findViewById(R.id.bv_error);
		// A TRANSPARENT holder format plus a zero-alpha background lets the surface stay
		// see-through where no frame is drawn.
		if (videoView.getPlayerView() instanceof SurfaceView) {
			SurfaceView surfaceView = ((SurfaceView) videoView.getPlayerView());
			surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
			// 完全透明的白色
			surfaceView.setBackgroundColor(0x00FFFFFF);
		}
		makerView = findViewById(R.id.v_maker);
		// Must run after videoView is found, because initPlayer hands it to the controller as the
		// surface.
		initPlayer();
	}


	@Override
	public void setAdPlayInfo(AdPlayViewInfo adPlayInfo) {
		// Passing ad info always leaves the unsupported-error state showing until a start method
		// hides it.
		bvView.setScreenInfo(adPlayInfo);
		bvView.showError(BackView.ErrorType.ERROR_NO_SUPPORT);
	}

	/**
	 * 初始化播放器
	 */
	public void initPlayer() {
		isPlaying = false;
		// A fresh controller is created on each call, and isPlaying is reset before its listener
		// is registered.
		controller = ControllerProvider.createInstance();
		controller.setSurface(videoView);
		controller.changeScale(BaseSceneController.SCALE_FULL);
		controller.register(new PlayModuleMessenger());
		controller.addPlayStatusListener(new PlayListener() {
			@Override
			void onPlayPrepared() {

			}

			@Override
			void onPlayError(SdkError error) {
				// isPlaying is cleared at once, while the listener call and the error view wait
				// for the main thread; a null error is reported as the text "null".
				isPlaying = false;
				handler.post(() -> {
					if (onPlayListener != null) {
						onPlayListener.onError(error == null ? "null" : error.getErrorMsg());
					}
					showErrorView();
				});
			}

			@Override
			public void onStatus(int statusType, MediaPlayInfo obj) {
				super.onStatus(statusType, obj);
				// 播放完成
				if (statusType == 8) {
					handler.post(() -> {
						if (onPlayListener != null) {
							onPlayListener.onComplete();
						}
					});
				}
				// 播放停止
				if (statusType == 6) {
					isPlaying = false;
					// hideLogoView already posts to the handler, so it is called directly here.
					hideLogoView();
					handler.post(() -> {
						if (onPlayListener != null) {
							onPlayListener.onStopPlay();
						}
					});
				}
				// 正在播放
				if (statusType == 5) {
					isPlaying = true;
					showLogoView(obj);
				}
				// This status only hides the logo and does not touch isPlaying or the listener.
				if (statusType == 1) {
					hideLogoView();
				}
			}

			@Override
			public void onEvent(int type, MediaPlayInfo obj) {
				super.onEvent(type, obj);
				// 播放进度变化
				if (type == 9) {
					handler.post(() -> {
						if (onPlayListener != null) {
							// currentPos and duration are read when the runnable runs, not when
							// the event arrived.
							onPlayListener.onPlaying(obj.currentPos, obj.duration);
						}
					});
				}
				// 播放准备完毕
				if (type == 0) {
					handler.post(() -> {
						if (onPlayListener != null) {
							onPlayListener.onStartPlay();
						}
						LogUtil.e("test","-------------播放准备完毕---------------");
					});
				}
			}
		});
	}

	/**
	 * 获取视频帧
	 *
	 * @return 获取当前pos的Bitmap
	 */
	public Bitmap getVideoFrame() {
		if(url == null) return null;
		Bitmap fram = null;
		// url is treated as a local file path; after startVid it is null and this returns null at
		// once.
		File file = new File(url);
		Uri uri = Uri.fromFile(file);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(getContext(), uri);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The duration metadata is in milliseconds, so multiplying by 1000 gives the
			// microseconds that getFrameAtTime expects.
			long time = Long.parseLong(duration) * 1000L;
			if (controller == null) return null;
			int d = controller.getDuration();
			long pos = controller.getPosition();
			// Scales the file length by the controller's position/duration ratio, so the
			// controller's units cancel out. Example: a 10000 ms file gives 10,000,000 µs; with
			// duration 20000 and position 5000 the result is 2,500,000 µs. A zero duration throws
			// ArithmeticException, which the RuntimeException catch turns into a null result.
			time = time * pos / d;
			// At position 0 no frame is taken and null is returned.
			if (time > 0) {
				fram = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				// release runs in finally so the retriever is freed on both the early returns and
				// the caught exceptions.
				retriever.release();
			} catch (Exception e) {
				e.fillInStackTrace();
			}
		}
		return fram;
	}

	/**
	 * 获取视频播放器视图
	 */
	public View getPlayerView() {
		if (videoView != null && videoView.getPlayerView() != null) {
			return videoView.getPlayerView().getView();
		}
		return null;
	}


	@Override
	public void startVid(String vid) {
		hideErrorView();
		this.vid = vid;
		this.url = null;
		this.isVideo = true;
		Program videoProgram = new Program();
		videoProgram.url = vid;
		videoProgram.setSourceType(0);
		videoProgram.startOffset = 0;
		videoProgram.videoParams = getPlayParameters();
		// The controller is resumed before the offer, in case an earlier pause or stop left it
		// paused.
		controller.resume();
		if (lastProgram != null) {
			controller.remove(lastProgram);
		}
		controller.offer(videoProgram, false);
		this.lastProgram = videoProgram;
		LogUtil.e("playWithVid", "播放VID:" + vid);
	}

	/**
	 * 设置播放地址
	 *
	 * @param url 播放地址
	 */
	@Override
	public void start(String url) {
		hideErrorView();
		this.vid = null;
		this.url = url;
		this.isVideo = true;
		Program urlProgram = new Program();
		urlProgram.url = url;
		urlProgram.setSourceType(2);
		urlProgram.setUrlType(0);
		// The loop flag is copied when the program is built, so a later setLoop affects only the
		// next start call.
		urlProgram.loop = isLoop;
		urlProgram.startOffset = 0;
		urlProgram.videoParams = getPlayParameters();
		controller.resume();
		if (lastProgram != null) {
			controller.remove(lastProgram);
		}
		controller.offer(urlProgram, false);
		this.lastProgram = urlProgram;
		LogUtil.e("playWithUrl", "播放视频:" + url);
	}

	@Override
	public void startImage(String url) {
		hideErrorView();
		// vid and url are left as they were, so getUrl still reports the last video source.
		this.isVideo = false;
		Program urlProgram = new Program();
		urlProgram.url = url;
		urlProgram.setSourceType(2);
		urlProgram.setUrlType(1);
		urlProgram.loop = isLoop;
		urlProgram.startOffset = 0;
		urlProgram.videoParams = getPlayParameters();
		controller.resume();
		if (lastProgram != null) {
			controller.remove(lastProgram);
		}
		controller.offer(urlProgram, false);
		this.lastProgram = urlProgram;
		LogUtil.e("playImage", "播放图片:" + url);
		// Unlike video playback, onStartPlay fires right away on the calling thread instead of
		// waiting for the prepared event.
		if (onPlayListener != null) {
			onPlayListener.onStartPlay();
		}
	}

	/**
	 * 获取视频播放额外参数
	 */
	private HashMap<String, String> getPlayParameters() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "tv.android");
		return params;
	}

	private void hideLogoView() {
		if (handler == null) return;
		handler.post(() -> hideMakerView());

	}

	private void showLogoView(MediaPlayInfo obj) {
		if (handler == null) return;
		handler.post(() -> showMakerView(obj));
	}

	@Override
	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	@Override
	public void pause() {
		if (controller != null) {
			controller.pause();
		}
	}

	@Override
	public void resume() {
		if (controller != null) {
			controller.resume();
		}
	}

	@Override
	public void stop() {
		// Stop only pauses; the program stays queued, so resume continues the same program.
		if (controller != null) {
			controller.pause();
		}
	}

	@Override
	public void release() {
		if (controller != null) {
			// After release the controller is null, and the start methods use it without a check,
			// so initPlayer must be called again before playing.
			controller.releaseController();
			controller = null;
		}
	}

	/**
	 * 设置播放器状态监听事件
	 *
	 * @param listener 状态监听
	 */
	@Override
	public void setOnPlayListener(OnPlayListener listener) {
		this.onPlayListener = listener;
	}

	@Override
	public Bitmap getCapture() {
		View playerView = this.getPlayerView();
		// A TextureView can copy its current frame directly, while a SurfaceView's content cannot
		// be read this way, so it falls back to decoding the source file.
		if (playerView instanceof TextureView) {
			return ((TextureView) playerView).getBitmap();
		} else if (playerView instanceof SurfaceView && isVideo) {
			return getVideoFrame();
		} else {
			return null;
		}
	}

	/**
	 * 展示播放区域的Logo
	 */
	private void showMakerView(MediaPlayInfo obj) {
		// The logo is shown only when SnAdManager.isIsDianBo() is true, and only if the media info
		// carries a PPMediaSourceBean.
		if (SnAdManager.isIsDianBo()) {
			LogUtil.d(this,"-------------showMakerView--------------");
			if (obj == null || obj.ppMediaSourceBean == null)
			return;
			PPMediaSourceBean.InnerLogoObj logoObj = ((PPMediaSourceBean) obj.ppMediaSourceBean ).innerLogoObj;
			UIUtils.showWidget(makerView, true);
			setSizeAndLocation(logoObj.innerLogo_ax, logoObj.innerLogo_ay, logoObj.innerLogo_awidth, logoObj.innerLogo_aheight);
		}
	}

	/**
	 * 隐藏播放区域的Logo
	 */
	private void hideMakerView() {
		if (SnAdManager.isIsDianBo()) {
			UIUtils.showWidget(makerView, false);
			LogUtil.d(this,"-------------hideMakerView--------------");
		}
	}

	/**
	 * 设置logo响应的大小和位置
	 *
	 * @param ax 左边距占视频宽度的比例
	 * @param ay 上边距占视频高度的比例
	 * @param awidth 宽度占视频宽度的比例
	 * @param aheight 高度占视频高度的比例
	 */
	private void setSizeAndLocation(double ax, double ay, double awidth, double aheight) {
		if (videoView == null) {
			return;
		}
		int sW = videoView.getWidth();
		int sH = videoView.getHeight();
		// Fractions are scaled by the video view's current size and truncated. Example: a
		// 1920x1080 view with ax 0.8, ay 0.05, awidth 0.1, aheight 0.1 gives left 1536, top 54,
		// width 192, height 108.
		int left = (int) (ax * sW);
		int top = (int) (ay * sH);
		int w = (int) (awidth * sW);
		int h = (int) (aheight * sH);
		// The cast assumes makerView's parent is a FrameLayout; null params are replaced by new
		// ones.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) makerView.getLayoutParams();
		if(layoutParams == null){
			layoutParams = new FrameLayout.LayoutParams(w,h);
		}

		layoutParams.width = w;
		layoutParams.height = h;
		layoutParams.leftMargin = left;
		layoutParams.topMargin =top;
		if (makerView != null) {
			makerView.setLayoutParams(layoutParams);
		}
		LogUtil.e(this,"-------------setSizeAndLocation--------------");
	}

	@Deprecated
	private void setScaleMaker(float scale) {
		LogUtil.e(this, "---------------------------");
		makerView.setScaleX(scale);
		makerView.setScaleY(scale);
	}

	public String getUrl() {
		// A video id takes precedence over a url when both are set.
		String url = vid;
		if (url == null) {
			url = this.url;
		}
		return url;
	}

	@Override
	public void bindSurface() {
		if (controller != null){
			// Re-attaches videoView to the controller; the listener is notified only when a
			// controller exists to bind to.
			controller.setSurface(videoView);
			if (onPlayListener != null){
				onPlayListener.bindSurface();
			}
		}
	}

	private void hideErrorView() {
		LogUtil.e("test","------------------隐藏错误界面-------------------");
		// Called at the start of every play method so a previous error does not cover the new
		// content.
		UIUtils.showWidget(bvView,false);
	}

	private void showErrorView() {
		LogUtil.e("test","------------------展示错误界面-------------------");
		UIUtils.showWidget(bvView,true);
	}
}
