package com.mivaro.snadplay.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.mivaro.snadplay.AppHost;
import com.mivaro.snadlib.utils.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Playback (job 4) on a logged-in device, with the programs of stubs/data/play.json. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdShowActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    /** Every MediaPlayer the player library made. */
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer("stubs/data/play.json");
    }

    @Before
    public void reset() throws Exception {
        // Clips of 0.5 s, so that a video that does not loop ends within a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> AppHost.clip(500));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The state LoginActivity.onLoginSuccess saves (after device select saved the type), and the stand-in's device. */
    private static void loggedIn(String screenType, String positionId, String split) {
        AppHost.loggedIn("P001", positionId, screenType, split, "D-" + positionId);
    }

    private static void schedule(String positionId, String kind, long start, String end) {
        AppHost.server.edit(state -> {
            JsonObject program = AppHost.server.position(positionId).getAsJsonObject(kind).getAsJsonArray("programInfo")
                    .get(0).getAsJsonObject().getAsJsonArray("program").get(0).getAsJsonObject();
            program.addProperty("startTime", new SimpleDateFormat("HH:mm:ss").format(new Date(start)));
            program.addProperty("endTime", end);
        });
    }

    private View tile(int index, String idName) {
        ViewGroup tiles = (ViewGroup) host.view("container");
        View tile = tiles == null ? null : tiles.getChildAt(index);
        View view = tile == null ? null : tile.findViewById(AppHost.app().getResources().getIdentifier(idName, "id", AppHost.app().getPackageName()));
        return view != null && view.isShown() ? view : null;
    }

    /** The centre pixel of the picture the tile's image view shows, or null. */
    private Integer drawnPixel(int index) {
        ImageView image = (ImageView) tile(index, "image_iv");
        if (image == null || !(image.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int pixelOf(String media) throws Exception {
        byte[] file = Files.readAllBytes(AppHost.repo().resolve("stubs/data/media/" + media));
        Bitmap bitmap = BitmapFactory.decodeByteArray(file, 0, file.length);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The player playing that source, or null. */
    private MediaPlayer playing(String source) {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED
                    && DataSource.toDataSource(source).equals(shadowOf(player).getDataSource())) {
                return player;
            }
        }
        return null;
    }

    /** The video file okdownload made, or "". */
    private static String downloadedVideo() {
        File[] videos = new File(FileUtil.DOWNLOAD_PATH).listFiles((dir, name) -> name.endsWith(".mp4"));
        return videos == null || videos.length == 0 ? "" : videos[0].getPath();
    }

    /**
     * Waits for what a tile shows and checks that it came in its slot, which begins at from and lasts 2 s (the app
     * counts the first second of a slot to the slot before).
     */
    private void showsIn(BooleanSupplier shown, long from) {
        assertTrue(host.until(shown, from + 2000 - System.currentTimeMillis()));
        assertTrue(System.currentTimeMillis() >= from);
    }

    /**
     * One screen: standby before the day's program starts; then, each for its stay of 2 s, the downloaded image
     * and the downloaded video (looping); then the order program cuts in with the web page and the live channel,
     * which plays through the player's vid path (streaming SDK, play API, m3u8).
     */
    @Test
    public void oneScreenShowsEachItemAtItsTime() throws Exception {
        loggedIn("2", "P001-01", "1,1");
        host.launch();
        long start = (System.currentTimeMillis() / 1000 + 4) * 1000;
        schedule("P001-01", "common", start, "23:59:59");
        schedule("P001-01", "order", start + 4000, new SimpleDateFormat("HH:mm:ss").format(new Date(start + 8000)));
        assertTrue(host.until(() -> host.texts().contains("未配置节目单"), 5000));
        assertTrue(System.currentTimeMillis() < start + 1000);

        int blue = pixelOf("image.png");
        showsIn(() -> Integer.valueOf(blue).equals(drawnPixel(0)), start + 1000);
        showsIn(() -> playing(downloadedVideo()) != null && tile(0, "fl_bg") == null, start + 3000);
        assertArrayEquals(Files.readAllBytes(AppHost.repo().resolve("stubs/data/media/video.mp4")), Files.readAllBytes(Paths.get(downloadedVideo())));
        MediaPlayer video = playing(downloadedVideo());
        host.run(700); // longer than the clip: it loops
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(video).getState());

        showsIn(() -> tile(0, "web_view") != null, start + 5000);
        assertEquals(AppHost.server.url() + "page.html", shadowOf((WebView) tile(0, "web_view")).getLastLoadedUrl());
        showsIn(() -> playing(AppHost.server.url() + "live/30276934.m3u8") != null && tile(0, "fl_bg") == null, start + 7000);
        assertNotNull(AppHost.server.device("D-P001-01", null, null).get("lastBeat"));
    }

    /** A split layout of one row and two columns: each tile shows its own channel, the image on the left, the video on the right. */
    @Test
    public void splitScreenGivesEachTileItsItem() throws Exception {
        loggedIn("1", "P001-02", "1,2");
        host.launch();
        int green = pixelOf("poster.jpg");
        assertTrue(host.until(() -> Integer.valueOf(green).equals(drawnPixel(0)), 8000));
        assertTrue(host.until(() -> playing(downloadedVideo()) != null && tile(1, "pptv_video_layout") != null && tile(1, "fl_bg") == null, 5000));
        assertNull(tile(0, "pptv_video_layout"));
        assertNull(tile(1, "image_iv"));
        assertEquals(480, ((ViewGroup) host.view("container")).getChildAt(1).getLeft());
    }

    /** No program at all gives the standby page; a program request the server refuses gives the error page. */
    @Test
    public void noProgramOrFailedFetchShowsBackView() {
        loggedIn("2", "P001-03", "1,1");
        host.launch();
        assertTrue(host.until(() -> host.texts().contains("未配置节目单"), 5000));
        host.close();

        loggedIn("2", "P001-09", "1,1");
        host.launch();
        assertTrue(host.until(() -> host.texts().contains("无网络状态"), 5000));
    }
}
