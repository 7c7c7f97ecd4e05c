package com.mivaro.snadplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivaro.snadplay.AppHost;
import com.mivaro.snadplay.cache.CacheData;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * What the 5-second play heartbeat's answer makes a logged-in device do (job 5), and the network watch (job 10),
 * with the store of stubs/data/beat.json: one screen showing one image, and nothing versioned yet. The display is a
 * shop screen's 1920x1080, so that a tile's drawing cache (the screenshot) fits in it as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeartbeatTest {
    private static final String DEVICE = "D-B001-01";
    @Rule
    public final AppHost host = new AppHost();

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer("stubs/data/beat.json");
    }

    /** The state LoginActivity.onLoginSuccess saves, and the stand-in's device under the given id (null: none). */
    private static void loggedIn(String serverDeviceId) {
        AppHost.loggedIn("B001", "B001-01", "2", "1,1", serverDeviceId);
    }

    private static JsonObject position() {
        return AppHost.server.position("B001-01");
    }

    /** The centre colour of the picture the screen's tile shows, or null. */
    private Integer tilePixel() {
        ViewGroup tiles = (ViewGroup) host.view("container");
        View image = tiles == null || tiles.getChildCount() == 0 ? null
                : tiles.getChildAt(0).findViewById(AppHost.app().getResources().getIdentifier("image_iv", "id", AppHost.app().getPackageName()));
        return image != null && image.isShown() ? centre(((ImageView) image).getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap() : null) : null;
    }

    private static Integer centre(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int pixelOf(String media) throws Exception {
        byte[] file = Files.readAllBytes(AppHost.repo().resolve("stubs/data/media/" + media));
        return centre(BitmapFactory.decodeByteArray(file, 0, file.length));
    }

    /** The floating item views FloatDataView shows. */
    private ViewGroup floats() {
        return (ViewGroup) host.view("fdv");
    }

    private static String qrText(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static void network(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A screenshot the stand-in asks for: the tiles as shown, stitched, at most 800 pixels wide, stored by the stand-in. */
    @Test
    public void screenshotRequestUploadsTheScreen() throws Exception {
        loggedIn(DEVICE);
        host.launch();
        int blue = pixelOf("image.png");
        assertTrue(host.until(() -> Integer.valueOf(blue).equals(tilePixel()), 8000));
        AppHost.server.edit(state -> AppHost.server.device(DEVICE, null, null).addProperty("screenshot", true));
        assertTrue(host.until(() -> AppHost.server.screenshot(DEVICE) != null, 6000));
        byte[] jpeg = AppHost.server.screenshot(DEVICE);
        Bitmap screenshot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(800, screenshot.getWidth());
        assertEquals(450, screenshot.getHeight());
        int shot = centre(screenshot);
        assertTrue(Math.abs(Color.blue(shot) - Color.blue(blue)) < 16 && Math.abs(Color.red(shot) - Color.red(blue)) < 16
                && Math.abs(Color.green(shot) - Color.green(blue)) < 16);
    }

    /**
     * New common and floating versions: after the code's delay the new program is on screen, and the floating data:
     * a QR code of its url and an image, each at its place and size. Then a reply of the next day: the programs are
     * fetched at once, and their day is not the screen's.
     */
    @Test
    public void versionChangeOrNewDayFetchesAgain() throws Exception {
        loggedIn(DEVICE);
        host.launch();
        int blue = pixelOf("image.png");
        assertTrue(host.until(() -> Integer.valueOf(blue).equals(tilePixel()), 8000));
        AppHost.server.edit(state -> {
            position().getAsJsonObject("common").getAsJsonArray("contentData").get(0).getAsJsonObject()
                    .getAsJsonArray("materialList").get(0).getAsJsonObject().addProperty("linkUrl", "poster.jpg");
            position().addProperty("commonVersion", "c2");
            position().add("floate", JsonParser.parseString("[{\"id\": \"1\", \"output\": \"1\", \"url\": \"page.html\", \"floateSize\": \"0\","
                    + " \"width\": \"120\", \"height\": \"120\", \"positionWidth\": \"0.75\", \"positionHeight\": \"0.5\"},"
                    + " {\"id\": \"2\", \"output\": \"0\", \"url\": \"poster.jpg\", \"floateSize\": \"0\","
                    + " \"width\": \"80\", \"height\": \"60\", \"positionWidth\": \"0.25\", \"positionHeight\": \"0.5\"}]"));
            position().addProperty("floateVersion", "f2");
        });
        int green = pixelOf("poster.jpg");
        assertTrue(host.until(() -> Integer.valueOf(green).equals(tilePixel()) && floats().getChildCount() == 2
                && ((ImageView) floats().getChildAt(1)).getDrawable() != null, 15000));
        ImageView qr = (ImageView) floats().getChildAt(0);
        assertEquals(AppHost.server.url() + "page.html", qrText(qr));
        assertEquals(660, qr.getLeft());
        assertEquals(210, qr.getTop());
        assertEquals(120, qr.getWidth());
        ImageView image = (ImageView) floats().getChildAt(1);
        assertEquals(200, image.getLeft());
        assertEquals(80, image.getWidth());

        AppHost.server.edit(state -> state.addProperty("clockOffset", 24 * 3600 * 1000L));
        assertTrue(host.until(() -> host.texts().contains("系统时间错误"), 7000));
    }

    /**
     * The stand-in no longer knows the device (deleteStatus false): logout to device select. It knows the device
     * under another id: the new id is saved and the app restarts through Splash.
     */
    @Test
    public void serverDeviceChangesLogOutOrRestart() {
        loggedIn(null);
        host.launch();
        assertTrue(host.until(() -> host.current() instanceof DeviceSelectActivity, 8000));
        assertEquals("该位置被其他终端占用，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", CacheData.getStoreCode());
        host.close();
        host.started.clear();

        loggedIn("D-B001-01-NEW");
        host.launch();
        assertTrue(host.until(() -> AppHost.exited, 8000));
        assertEquals("D-B001-01-NEW", CacheData.getDeviceId());
        assertTrue(host.until(() -> host.current() instanceof AdShowActivity && host.started.stream().anyMatch(
                intent -> intent.getComponent().getClassName().equals(SplashActivity.class.getName())), 5000));
        assertTrue(host.until(() -> AppHost.server.device("D-B001-01-NEW", null, null).has("lastBeat"), 7000));
    }

    /**
     * The network goes while the image downloads: the download stops; it comes back: the download goes on to the
     * end, and the floating data, changed meanwhile, is fetched again.
     */
    @Test
    public void networkLossPausesAndReturnResumesDownload() throws Exception {
        AppHost.server.edit(state -> state.addProperty("fileRate", 40));
        loggedIn(DEVICE);
        host.launch();
        assertTrue(host.until(() -> host.texts().contains("正在下载..."), 5000));
        network(false);
        assertTrue(host.until(() -> host.texts().contains("下载中断"), 3000));
        AppHost.server.edit(state -> position().add("floate", JsonParser.parseString("[{\"id\": \"1\", \"output\": \"1\", \"url\": \"page.html\"}]")));
        host.run(1500);
        assertTrue(host.texts().contains("下载中断"));
        assertEquals(0, floats().getChildCount());

        network(true);
        int blue = pixelOf("image.png");
        assertTrue(host.until(() -> Integer.valueOf(blue).equals(tilePixel()) && floats().getChildCount() == 1, 8000));
    }
}
