package com.mivaro.snadplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.mivaro.snadlib.utils.FileUtil;
import com.mivaro.snadplay.AppHost;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.cache.CacheData;
import com.mivaro.snadplay.receiver.TimeChangeReceiver;
import com.mivaro.snadplay.widget.ExitDialog;
import com.mivaro.snadplay.widget.UpdateDialog;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does on a playing screen (store A001 of stubs/data/demo.json): screen config, exit dialog, update while playing. */
@RunWith(RobolectricTestRunner.class)
public class AdShowControlsTest {
    private static final Signature SIGNER = new Signature("0a0b0c");
    @Rule
    public final AppHost host = new AppHost();

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer("stubs/data/demo.json");
    }

    private void playing(String screenType) {
        AppHost.loggedIn("A001", "A001-01", screenType, "1,1", "D-A001-01");
        host.launch();
        assertTrue(host.until(() -> tiles() == 1, 8000));
    }

    private int tiles() {
        ViewGroup tiles = host.current() instanceof AdShowActivity ? (ViewGroup) host.view("container") : null;
        return tiles == null ? 0 : tiles.getChildCount();
    }

    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void keys(int... keyCodes) {
        for (int keyCode : keyCodes) {
            host.key(keyCode);
        }
    }

    /** MENU twice (the first only shows the setting icon) opens the config; a checked save lays playback out again. */
    @Test
    public void screenConfigLaysPlaybackOutAgain() {
        playing("1");
        keys(KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MENU);
        assertTrue(host.current() instanceof ScreenConfigActivity);

        host.type("edt_x", "12a");
        host.click("btn_save");
        assertEquals(host.current().getString(R.string.txt_input_right_screen_width), ShadowToast.getTextOfLatestToast());
        host.type("edt_x", "1280");
        host.type("edt_y", "720");
        host.click("btn_save");
        assertEquals(host.current().getString(R.string.msg_choose_screen_count), ShadowToast.getTextOfLatestToast());
        host.click("drop_menu_screen_count");
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);
        host.click("btn_save");

        assertTrue(host.until(() -> tiles() == 2, 5000));
        assertEquals(640, ((ViewGroup) host.view("container")).getChildAt(1).getLeft());
    }

    /** Back opens the exit dialog on cancel; ENTER cancels, left then ENTER logs out, right then ENTER exits. */
    @Test
    public void exitDialogCancelsLogsOutAndExits() {
        playing("2");
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(shown() instanceof ExitDialog);
        host.key(KeyEvent.KEYCODE_ENTER);
        assertNull(shown());
        assertFalse(host.current().isFinishing());

        keys(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_ENTER);
        assertTrue(host.until(() -> host.current() instanceof DeviceSelectActivity, 5000));
        assertNull(AppHost.server.device("D-A001-01", null, null));
        assertTrue(CacheData.getStoreCode().isEmpty());
        assertFalse(AppHost.exited);

        host.close();
        playing("2");
        keys(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        assertTrue(AppHost.exited);
        assertNull(host.current());
    }

    /** What the package manager reports for the downloaded file, as a device does for an APK it can read. */
    private static void downloadedApk(String packageName, Signature signer) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[]{signer};
        shadowOf(AppHost.app().getPackageManager()).setPackageArchiveInfo(apk().getPath(), archive);
    }

    private static File apk() {
        return new File(FileUtil.UPDATE_PATH, AppHost.app().getString(R.string.apk_name));
    }

    /** Waits for the update APK to arrive and for the app to look at it. */
    private void downloaded() {
        assertTrue(host.until(() -> apk().length() > 0, 8000));
        host.run(300);
    }

    /** The minute tick once the day's update time (19:00 ± 5 min) has come, at whatever hour the test runs. */
    private void dailyTick() throws Exception {
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        host.run(0);
        for (ShadowApplication.Wrapper wrapper : shadowOf(AppHost.app()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof TimeChangeReceiver) {
                Field delay = TimeChangeReceiver.class.getDeclaredField("randomTimeDelay");
                delay.setAccessible(true);
                delay.setLong(wrapper.broadcastReceiver, -24 * 3600 * 1000L);
            }
        }
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
    }

    /**
     * A newer version found at the start of playback is downloaded, but an APK of another signer is not offered; the
     * daily check finds it again, and an APK of this app and signer is offered and installed; one of another package is not.
     */
    @Test
    public void updateWhilePlayingOffersOnlySameAppAndSigner() throws Exception {
        AppHost.server.edit(state -> {
            JsonObject app = new JsonObject();
            app.addProperty("appCode", "snadplay");
            app.addProperty("targetVersion", "1.8.3.0");
            app.addProperty("forcedUpdate", "0");
            app.addProperty("appUrl", "snadplay.apk");
            state.getAsJsonArray("apps").add(app);
        });
        String self = AppHost.app().getPackageName();
        shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(self).signatures = new Signature[]{SIGNER};
        downloadedApk(self, new Signature("0d0e0f"));
        playing("2");
        downloaded();
        assertNull(shown());

        downloadedApk(self, SIGNER);
        dailyTick();
        assertTrue(host.until(() -> shown() instanceof UpdateDialog, 8000));
        assertTrue(shadowOf(AppHost.app()).getBroadcastIntents().stream().anyMatch(
                intent -> "android.intent.action.INSTALL_APP".equals(intent.getAction()) && apk().getPath().equals(intent.getStringExtra("app_path"))));
        host.click("btn_ok");
        Intent install = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        host.close();
        apk().delete();
        downloadedApk("com.mivaro.other", SIGNER);
        playing("2");
        downloaded();
        assertNull(shown());
    }
}
