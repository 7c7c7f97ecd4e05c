package com.mivaro.snadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivaro.snadlib.callback.PositionCallback;
import com.mivaro.snadlib.constants.AdPlayConfig;
import com.mivaro.snadlib.entity.response.screeninfo.ScreenPostionInfo;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.utils.FileUtil;
import com.mivaro.snadplay.AppHost;
import com.mivaro.snadplay.activity.AdShowActivity;
import com.mivaro.snadplay.activity.DeviceSelectActivity;
import com.mivaro.snadplay.activity.SplashActivity;
import com.mivaro.snadplay.cache.CacheData;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** The SDK's calls for other apps (job 13): the position list, and OAMP mode switched on as a caller does. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    private static final String DEVICE = "D-A001-01";
    @Rule
    public final AppHost host = new AppHost();

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer("stubs/data/demo.json");
    }

    @After
    public void close() {
        AdPlayConfig.setIsUseOAMP(false);
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** What the SDK hands the callback: the position ids, or the failure message. */
    private List<String> loadPositionList(String storeId) {
        List<String> result = new CopyOnWriteArrayList<>();
        SnAdManager.getInstance().loadPositionList(storeId, "2", new PositionCallback() {
            @Override
            public void onSuccess(List<ScreenPostionInfo> positions) {
                positions.forEach(position -> result.add(position.toKeyValue().getValue()));
            }

            @Override
            public void onFailed(String msg) {
                result.add(msg);
            }
        });
        assertTrue(host.until(() -> !result.isEmpty(), 5000));
        return result;
    }

    /** After init the store's positions, or the server's message; in OAMP mode a sign made with another salt is refused. */
    @Test
    public void loadPositionListGivesPositionsOrTheMessage() throws Exception {
        assertEquals(Arrays.asList("A001-01", "A001-02", "A001-03"), loadPositionList("A001"));
        assertEquals(Arrays.asList("Store Z999 not found"), loadPositionList("Z999"));

        AdPlayConfig.setIsUseOAMP(true);
        Path settings = Files.createTempFile("urls", ".properties");
        Files.write(settings, "salt=another-salt\n".getBytes(StandardCharsets.ISO_8859_1));
        BackendServer other = BackendServer.start(0, AppHost.repo().resolve("stubs/data/demo.json"), settings);
        try {
            System.setProperty("snad.host", other.url());
            URLsHelper.initURLS();
            assertEquals(Arrays.asList("sign error"), loadPositionList("A001"));
        } finally {
            other.stop();
            System.setProperty("snad.host", AppHost.server.url());
            URLsHelper.initURLS();
        }
    }

    /** Device types from the server; a position added from the login screen, registered there, unregistered by logout. */
    @Test
    public void oampDeviceIsRegisteredAtAnAddedPositionAndUnregistered() {
        AdPlayConfig.setIsUseOAMP(true);
        AppHost.server.edit(state -> state.getAsJsonArray("deviceTypes").add(JsonParser.parseString("{\"name\":\"Shelf screen\",\"code\":\"5\"}")));
        host.launch();
        // the server's list, with the TV chosen
        assertTrue(host.until(() -> host.current() instanceof DeviceSelectActivity && host.texts().contains("门店TV"), 10000));
        host.click("drop_menu");
        assertTrue(host.texts().contains("Shelf screen"));
        host.key(KeyEvent.KEYCODE_BACK);
        host.click("bt_ok");
        assertEquals("2", CacheData.getScreenType());

        host.type("edt_store_num", "A001");
        assertTrue(host.until(() -> host.texts().contains("Demo Store"), 5000));
        host.click("drop_menu");
        assertTrue(host.texts().contains("新增位置"));
        for (int i = 0; i < 3; i++) {
            host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        host.key(KeyEvent.KEYCODE_ENTER);
        // the toast, then the store looked up again
        assertTrue(host.until(() -> "位置创建成功，请重新选择位置".equals(ShadowToast.getTextOfLatestToast()) && !host.texts().contains("加载中..."), 5000));
        host.click("drop_menu");
        assertTrue(host.texts().containsAll(Arrays.asList("Position 4", "新增位置")));
        for (int i = 0; i < 3; i++) {
            host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        host.key(KeyEvent.KEYCODE_ENTER);
        host.click("bt_login");
        assertTrue(host.until(() -> host.current() instanceof AdShowActivity, 5000));
        JsonObject device = AppHost.server.device(CacheData.getDeviceId(), null, null);
        assertEquals("A001-04", device.get("positionId").getAsString());
        assertEquals("2", device.get("deviceType").getAsString());

        host.key(KeyEvent.KEYCODE_BACK);
        host.click("tv_logout");
        assertTrue(host.until(() -> host.current() instanceof DeviceSelectActivity, 5000));
        assertNull(AppHost.server.device(device.get("deviceId").getAsString(), null, null));
    }

    /** The state an OAMP login leaves, and the stand-in's device. */
    private static void loggedIn() {
        AdPlayConfig.setIsUseOAMP(true);
        AppHost.loggedIn("A001", "A001-01", "2", "1,1", DEVICE);
    }

    private static void control(String code) {
        AppHost.server.edit(state -> AppHost.server.device(DEVICE, null, null).addProperty("deviceControl", code));
    }

    private static boolean controlTaken() {
        return AppHost.server.read(state -> AppHost.server.device(DEVICE, null, null).get("deviceControl") == null);
    }

    /** The bytes of the downloaded materials. */
    private static long downloaded() {
        File[] files = new File(FileUtil.DOWNLOAD_PATH).listFiles();
        return files == null ? 0 : Arrays.stream(files).mapToLong(File::length).sum();
    }

    /** Each 60 s of the play service's clock a device heartbeat: 2 clears the cache, 3 checks for an update, 1 restarts. */
    @Test
    public void deviceHeartbeatRunsEachRemoteControl() throws Exception {
        // The play service's 500 ms ticks run on a clock the test moves: no 60 s waits.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        loggedIn();
        control("2");
        host.launch();
        long materials = Files.size(AppHost.repo().resolve("stubs/data/media/image.png")) + Files.size(AppHost.repo().resolve("stubs/data/media/video.mp4"));
        assertTrue(host.until(() -> downloaded() == materials, 10000));
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        assertTrue(host.until(() -> controlTaken() && downloaded() == 0, 5000));

        AppHost.server.edit(state -> state.add("apps", JsonParser.parseString(
                "[{\"appCode\":\"snadplay\",\"targetVersion\":\"1.8.3.0\",\"forcedUpdate\":\"0\",\"appUrl\":\"snadplay.apk\"}]")));
        control("3");
        clock.advanceTimeBy(59500, TimeUnit.MILLISECONDS);
        host.run(300);
        File apk = new File(FileUtil.UPDATE_PATH, "snadplay.apk");
        assertFalse(controlTaken() || apk.exists());
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        assertTrue(host.until(apk::exists, 5000));

        // a restart: the app ends and its alarm starts it again from the splash screen
        control("1");
        host.started.clear();
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        assertTrue(host.until(() -> host.started.stream().anyMatch(
                intent -> SplashActivity.class.getName().equals(intent.getComponent().getClassName())), 5000));
    }

    /** A device the server no longer enables is logged out at its next device heartbeat, back to device select. */
    @Test
    public void disabledDeviceIsLoggedOut() {
        loggedIn();
        AppHost.server.edit(state -> state.getAsJsonArray("devices").remove(AppHost.server.device(DEVICE, null, null)));
        host.launch();
        assertTrue(host.until(() -> host.current() instanceof DeviceSelectActivity, 10000));
        assertEquals("该位置被其他终端占用，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", CacheData.getDeviceId());
    }
}
