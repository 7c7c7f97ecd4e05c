package com.mivaro.snadplay.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.MediaPlayer;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.view.Display;

import com.mivaro.snadplay.AppHost;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.compat.Compatibility;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VedioTestActivityTest {
    /** MediaProjection's "register a callback first" rule, which Android applies from target SDK 34 only. */
    private static final long MEDIA_PROJECTION_REQUIRES_CALLBACK = 269849258L;
    @Rule
    public final AppHost host = new AppHost();

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer("stubs/data/demo.json");
    }

    @After
    public void close() {
        Compatibility.clearOverrides();
    }

    /**
     * The screen, opened by its intent, plays live vid 30276934 through the player and the stand-ins; its
     * capture button asks Android for the screen and, once granted, mirrors the screen into its reader.
     */
    @Test
    public void playsLiveVideoAndCaptures() {
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity screen = host.start(new Intent(AppHost.app(), VedioTestActivity.class));

        DataSource live = DataSource.toDataSource(AppHost.server.url() + "live/30276934.m3u8");
        assertTrue(host.until(() -> players.stream().anyMatch(
                player -> player.isPlaying() && live.equals(shadowOf(player).getDataSource())), 10000));

        host.click("btn_capture");
        Intent ask = host.started.get(host.started.size() - 1);
        MediaProjectionManager projections = (MediaProjectionManager) screen.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertEquals(projections.createScreenCaptureIntent().getComponent(), ask.getComponent());

        // The person allows it: Android answers with a projection token (the target SDK of 25 keeps the callback rule off).
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(),
                Collections.singleton(MEDIA_PROJECTION_REQUIRES_CALLBACK)));
        Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? token
                        : method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle grant = new Bundle();
        grant.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtras(grant));

        DisplayManager displays = (DisplayManager) screen.getSystemService(Context.DISPLAY_SERVICE);
        assertTrue(Arrays.stream(displays.getDisplays()).map(Display::getName).anyMatch("ScreenCapture"::equals));
    }
}
