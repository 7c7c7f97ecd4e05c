/*
 * Checks the device-type screen reached from a cold launch against the demo backend. It opens the
 * type menu, confirms an entry with the ENTER key as a remote would, and presses OK. Then it
 * asserts on the saved screen type and the login screen that follows.
 */
package com.mivaro.snadplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.mivaro.snadplay.AppHost;
import com.mivaro.snadplay.cache.CacheData;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSelectActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer("stubs/data/demo.json");
    }

    /** The local device types are listed with the TV preselected; the one chosen is saved and login opens. */
    @Test
    public void chosenTypeIsSavedAndLoginOpens() {
        host.launch();
        assertTrue(host.until(() -> host.current() instanceof DeviceSelectActivity, 10000));
        assertTrue(host.texts().contains("门店TV"));

        // Opening the drop menu lists the other local types alongside the preselected TV.
        host.click("drop_menu");
        assertTrue(host.texts().containsAll(Arrays.asList("透明光栅", "收银机客显屏", "一体自助终端")));
        // ENTER with no DPAD move confirms the first entry, which is why the transparent-grating
        // label becomes the shown choice next.
        host.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(host.texts().contains("透明光栅"));
        host.click("bt_ok");

        assertTrue(host.until(() -> host.current() instanceof LoginActivity, 5000));
        // That first menu entry is stored as screen type "1".
        assertEquals("1", CacheData.getScreenType());
        // With type "1" the login screen shows the resolution fields, which LoginActivityTest
        // requires to be filled for that type.
        assertEquals(View.VISIBLE, host.view("ll_resolution").getVisibility());
    }
}
