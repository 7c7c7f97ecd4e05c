/*
 * Test screen that plays a looping video and saves one screenshot of the display per button press
 * using MediaProjection. onClick launches the system capture-consent screen. onActivityResult then
 * turns the granted projection into a virtual display that mirrors into mImageReader. The first
 * frame triggers startCapture, which converts it to mBitmap, stops the display and projection, and
 * writes a PNG under the external storage jietu folder. The reader, display size and density are
 * prepared once in init and shared by all captures.
 */
package com.mivaro.snadplay.activity.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.mivaro.snadlib.widget.video.VideoLayout;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VedioTestActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "MainActivity";
    private WindowManager mWindowManager;
    private MediaProjectionManager mediaProjectionManager;

    private int mWindowWidth;
    private int mWindowHeight;
    private int mScreenDensity;

    private ImageReader mImageReader;
    private Intent captureIntent;
    private VirtualDisplay mVirtualDisplay;

    private VideoLayout videoLayout;
    private Button btnCapture;

    private String mImagePath;
    private String mImageName;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_test);
        videoLayout = findViewById(R.id.pptv);
        btnCapture = findViewById(R.id.btn_capture);

        videoLayout.setLoop(true);
        videoLayout.startVid("30276934");
        init();
        btnCapture.setOnClickListener(this);
    }

    private void init() {
        mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Built once and reused on every button press.
        captureIntent = mediaProjectionManager.createScreenCaptureIntent();

        mImagePath = Environment.getExternalStorageDirectory().getPath() + "/jietu/";
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWindowWidth = mWindowManager.getDefaultDisplay().getWidth();
        mWindowHeight = mWindowManager.getDefaultDisplay().getHeight();
        // The reader matches the display size in pixels, so each captured frame covers the whole
        // screen. Two buffers let acquireLatestImage drop an older frame in favour of the newest.
        mImageReader = ImageReader.newInstance(mWindowWidth, mWindowHeight, PixelFormat.RGBA_8888, 2);

        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenDensity = metrics.densityDpi;
    }

    private void startCapture() {
        // A timestamped name gives every capture its own file.
        mImageName = "截图" + System.currentTimeMillis() + ".png";
        Log.i(TAG, "image name is : " + mImageName);
        Image mImage = mImageReader.acquireLatestImage();
        // No frame was ready yet. Nothing is saved, and the virtual display keeps running.
        if (mImage == null) {
            Log.e(TAG, "image is null.");
            return;
        }
        int width = mImage.getWidth();
        int height = mImage.getHeight();
        final Image.Plane[] planes = mImage.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        //每个像素的间距
        int pixelStride = planes[0].getPixelStride();
        //总的间距
        int rowStride = planes[0].getRowStride();
        // Rows may be wider than the visible pixels. With width 1920, pixelStride 4 and rowStride
        // 7744, padding is 64 bytes, or 16 pixels. The temporary bitmap is 1936 wide, so the
        // buffer copies row for row, and it is then cropped back to 1920.
        int rowPadding = rowStride - pixelStride * width;
        mBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        mBitmap.copyPixelsFromBuffer(buffer);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height);
        // Must come after the copy, because the buffer belongs to the image. Closing it hands the
        // buffer back to the reader.
        mImage.close();

        stopScreenCapture();

        saveToFile();
    }

    private void stopScreenCapture() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    private void saveToFile() {
        FileOutputStream fileOutputStream;
        try {
            File fileFolder = new File(mImagePath);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            File file = new File(mImagePath, mImageName);
            if (!file.exists()) {
                Log.d(TAG, "file create success ");
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Log.d(TAG, "file save success ");
            Toast.makeText(getApplicationContext(), "截图成功", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            Toast.makeText(getApplicationContext(), "截图失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when the user declines the capture request, in which case nothing is set up.
        final MediaProjection mMediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
        if (null != mMediaProjection) {
            mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // The listener is cleared first so that later frames do not trigger further
                    // captures; each grant yields one screenshot.
                    reader.setOnImageAvailableListener(null, null);
                    startCapture();
                    stopScreenCapture();
                    mMediaProjection.stop();
                }
            }, null);
            // Created after the listener is installed, so the first mirrored frame is caught.
            // AUTO_MIRROR copies the default display's content into the reader's surface.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapture", mWindowWidth, mWindowHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
        }
    }

    @Override
    public void onClick(View view) {
        startActivityForResult(captureIntent, 666);
    }
}
