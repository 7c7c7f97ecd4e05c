/*
 * Drives the login screen against the demo backend. Each test first sets the cached screen type,
 * because that type decides which fields login demands. Store codes are typed and the test waits
 * for the lookup's answer. Menus are worked with DPAD and ENTER keys. Success is judged by an
 * AdShowActivity start intent, the device record held by the backend, and the values left in
 * CacheData. Failures are judged by the latest toast or the replace dialog.
 */
package com.mivaro.snadplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivaro.snadplay.AppHost;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.cache.CacheData;
import com.mivaro.snadplay.widget.LoginReplaceDialog;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer("stubs/data/demo.json");
    }

    /**
     * The type must be cached before the activity starts so LoginActivity reads it when it opens.
     */
    private void open(String deviceType) {
        CacheData.setScreenType(deviceType);
        host.start(new Intent(AppHost.app(), LoginActivity.class));
    }

    /** Types a store code and waits for the store lookup's answer. */
    private void store(String storeCode) {
        host.type("edt_store_num", storeCode);
        // Either outcome ends the wait: a filled store name for a known code, or the visible
        // failure line for an unknown one, within 5 seconds.
        assertTrue(host.until(() -> ((TextView) host.view("tv_store_name")).length() > 0 || host.view("tv_store_fail").isShown(), 5000));
    }

    /** Pulls the menu down and picks the entry that many steps below the first, as with a remote. */
    private void choose(String menu, int steps) {
        // With steps 0 no DPAD_DOWN is sent, so ENTER confirms the first entry; steps 1 confirms
        // the second.
        host.click(menu);
        for (int i = 0; i < steps; i++) {
            host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        host.key(KeyEvent.KEYCODE_ENTER);
    }

    /**
     * Playback counts as started once any recorded start intent targets AdShowActivity, polled for
     * up to 5 seconds.
     */
    private boolean playbackStarted() {
        return host.until(() -> host.started.stream().anyMatch(
                intent -> intent.getComponent().getClassName().equals(AdShowActivity.class.getName())), 5000);
    }

    /**
     * A replace dialog that was shown and dismissed no longer counts, so this is false after OK or
     * cancel.
     */
    private boolean asked() {
        return ShadowDialog.getLatestDialog() instanceof LoginReplaceDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A store code brings the store's name and positions; one chosen, login saves the device and plays. */
    @Test
    public void storeCodeBringsPositionsAndLoginOpensPlayback() {
        // Type "2" needs neither resolution nor split, so a store and a position are enough to log
        // in.
        open("2");
        store("A001");
        assertTrue(host.texts().contains("Demo Store"));
        host.click("drop_menu");
        assertTrue(host.texts().containsAll(Arrays.asList("Entrance", "Cashier", "Window (split)")));
        host.key(KeyEvent.KEYCODE_ENTER);
        host.click("bt_login");

        assertTrue(playbackStarted());
        JsonObject device = AppHost.server.device(CacheData.getDeviceId(), null, null);
        assertEquals("A001-01", device.get("positionId").getAsString());
        assertEquals("2", device.get("deviceType").getAsString());
        assertEquals("A001", CacheData.getStoreCode());
        assertEquals("Demo Store", CacheData.getStoreName());
        assertEquals("Entrance", CacheData.getPositionName());
        // The success path must not have raised any toast.
        assertNull(toast());
    }

    /** Too short a code, an unknown store, no position (also after another store's code), and for device type 1 no resolution or split: each says so. */
    @Test
    public void wrongOrMissingInputGetsItsMessage() {
        open("1");
        // "A00" has three characters and is refused before any lookup is made.
        host.type("edt_store_num", "A00");
        host.click("bt_login");
        assertEquals(AppHost.app().getString(R.string.hint_input_store_num), toast());

        store("Z999");
        assertEquals("Store Z999 not found", ((TextView) host.view("tv_store_fail")).getText().toString());
        // With a failed lookup there are no positions, and opening the menu only toasts a request
        // for a correct code.
        host.click("drop_menu");
        assertEquals(AppHost.app().getString(R.string.msg_input_right_store_code), toast());

        store("A001");
        host.click("bt_login");
        assertEquals(AppHost.app().getString(R.string.select_location_hint), toast());
        choose("drop_menu", 0);
        // The added store is a deep copy of the first one, so B002 offers the same positions under
        // a new code and name.
        AppHost.server.edit(state -> {
            JsonObject other = state.getAsJsonArray("stores").get(0).getAsJsonObject().deepCopy();
            other.addProperty("storeCode", "B002");
            other.addProperty("storeName", "Second Store");
            state.getAsJsonArray("stores").add(other);
        });
        store("B002");
        assertTrue(host.until(() -> host.texts().contains("Second Store"), 5000));
        host.click("bt_login");
        // Changing the store drops the position chosen for A001, so login again asks for a
        // position.
        assertEquals(AppHost.app().getString(R.string.select_location_hint), toast());
        choose("drop_menu", 0);
        host.click("bt_login");
        assertEquals(AppHost.app().getString(R.string.msg_input_screen_resolution), toast());
        host.type("edt_x", "1920");
        host.type("edt_y", "540");
        host.click("bt_login");
        assertEquals(AppHost.app().getString(R.string.msg_select_screen_count), toast());
        // Index 1 of the screen-count menu is saved below as the split "1,2".
        choose("drop_menu_screen_count", 1);
        host.click("bt_login");

        assertTrue(playbackStarted());
        assertEquals("1,2", CacheData.getScreenSplit());
        assertEquals("1920,540", CacheData.getResolution());
    }

    /** A taken position asks before it is chosen and again when the server refuses it; replacing frees it. */
    @Test
    public void takenPositionIsReplacedAfterAsking() {
        open("2");
        store("A001");
        // Index 1 is the already occupied position, so the replace dialog appears as soon as it is
        // chosen.
        choose("drop_menu", 1);
        assertTrue(asked());
        host.click("btn_ok");
        // After confirming the choice, this ENTER leads to the backend's refusal, which brings the
        // dialog up a second time.
        host.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(host.until(this::asked, 5000));
        host.click("btn_cancel");
        // Cancelling must leave no loading text behind.
        assertFalse(host.texts().contains("加载中..."));

        host.click("bt_login");
        assertTrue(host.until(this::asked, 5000));
        host.click("btn_ok");
        assertTrue(playbackStarted());
        // Replacing deletes the previous occupant's device record on the backend and binds this
        // device to A001-02.
        assertNull(AppHost.server.device("D-OTHER-1", null, null));
        assertEquals("A001-02", AppHost.server.device(CacheData.getDeviceId(), null, null).get("positionId").getAsString());
    }
}
