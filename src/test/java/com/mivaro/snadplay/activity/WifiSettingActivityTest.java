/*
 * Tests the Wi-Fi screen with Android's WifiManager shadowed. Setup plants three scan results, two
 * of which share an SSID, then starts the activity. Each test opens the network popup and clicks a
 * row. It then fills or skips the password and presses connect. A connectivity broadcast comes
 * next, since the saved SSID, password and type are only checked after it.
 */
package com.mivaro.snadplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.snadplay.AppHost;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.cache.CacheData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppHost.Runner.class)
public class WifiSettingActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    /**
     * The shadowed manager is kept so tests can read the networks it configured and enabled.
     */
    private WifiManager wifi;
    /**
     * The started activity is kept so its result code and finishing state can be checked.
     */
    private Activity screen;

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer("stubs/data/demo.json");
    }

    /** Android's scan finds a guest network and an office network (locked) that two access points send. */
    @Before
    public void open() {
        wifi = (WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE);
        // The two Shop-Office results differ only in signal strength, and the list below shows
        // them as one row, so it has two rows.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(
                AppHost.network("Shop-Guest", "[ESS]", -60),
                AppHost.network("Shop-Office", "[WPA2-PSK-CCMP][ESS]", -70),
                AppHost.network("Shop-Office", "[WPA2-PSK-CCMP][ESS]", -45))));
        screen = host.start(new Intent(AppHost.app(), WifiSettingActivity.class));
        // A short run lets the activity settle before a test opens the menu.
        host.run(100);
    }

    /** Opens the network list and picks a row; gives the list. */
    private ListView choose(int row) {
        host.click("drop_menu");
        host.run(100);
        // The list lives in the popup that drop_menu opens, so it is taken from the latest popup
        // window, not from the activity.
        ListView list = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.drop_listview);
        // The row index is passed as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        host.run(100);
        return list;
    }

    /** The scan list, one row a network with the locked one marked; the chosen one connected and saved. */
    @Test
    public void connectsChosenNetworkAndSavesIt() {
        // Row 0 is Shop-Guest and row 1 is the locked Shop-Office.
        ListView list = choose(1);
        assertEquals(2, list.getCount());
        assertEquals("Shop-Guest", ((TextView) list.getChildAt(0).findViewById(R.id.location)).getText().toString());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_lock).getVisibility());
        assertTrue(host.texts().contains("Shop-Office"));

        host.type("et_password", "office-pass");
        host.click("btn_connect");
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration holds the SSID and the pre-shared key inside double quotes.
        assertEquals("\"Shop-Office\"", added.SSID);
        assertEquals("\"office-pass\"", added.preSharedKey);
        assertTrue(shadowOf(wifi).isNetworkEnabled(added.networkId));
        assertEquals("\"Shop-Office\"", wifi.getConnectionInfo().getSSID());

        // Android tells the app that Wi-Fi is connected.
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Saving happens only in answer to the broadcast, so the run must come before the
        // CacheData checks.
        host.run(100);
        assertEquals("Shop-Office", CacheData.getWifiSSID());
        assertEquals("office-pass", CacheData.getWifiPass());
        // The locked WPA2 network is saved as type 2; the open one in the next test is saved as 0.
        assertEquals(2, CacheData.getWifiType());
        // Once saved, the screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /** A locked network takes no password under 8 characters; an open one asks for none and saves none. */
    @Test
    public void passwordOnlyWhereNeeded() {
        choose(1);
        // "short" has five characters, under the eight required, so connect only toasts and
        // configures nothing.
        host.type("et_password", "short");
        host.click("btn_connect");
        assertEquals("请输入正确的WIFI密码", ShadowToast.getTextOfLatestToast());
        assertTrue(wifi.getConfiguredNetworks().isEmpty());

        choose(0);
        // Choosing the open network hides the password field.
        assertEquals(View.GONE, host.view("ll_password").getVisibility());
        host.click("btn_connect");
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(100);
        assertEquals("Shop-Guest", CacheData.getWifiSSID());
        // The open network stores an empty password.
        assertEquals("", CacheData.getWifiPass());
        assertEquals(0, CacheData.getWifiType());
    }
}
