/*
 * Covers the startup update check against the update.json backend. The update helper rewrites the
 * first entry of the backend's app list, so a test can choose the target version, whether the
 * update is forced, and the package URL. Outcomes are read from the activity that follows, from
 * the latest showing dialog, from the broadcast and start intents, and from AppHost's exit flag.
 */
package com.mivaro.snadplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.mivaro.snadplay.AppHost;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.cache.CacheData;
import com.mivaro.snadplay.widget.ReDownloadDialog;
import com.mivaro.snadplay.widget.UpdateDialog;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer("stubs/data/update.json");
    }

    /**
     * Changes land in the backend state, so they only affect launches made after the call.
     */
    private static void update(String key, String value) {
        AppHost.server.edit(state -> state.getAsJsonArray("apps").get(0).getAsJsonObject().addProperty(key, value));
    }

    /**
     * A dialog that was dismissed yields null, and null fails every instanceof check in the waits
     * below.
     */
    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** No newer version, or a newer one that is not forced: on to device select, or to playback once a store is saved. */
    @Test
    public void routesOnWithoutForcedUpdate() {
        update("targetVersion", "1.8.2.4");
        host.launch();
        assertTrue(host.until(() -> host.current() instanceof DeviceSelectActivity, 10000));

        // A newer target that is not forced is skipped; with a store code saved the route goes to
        // playback instead.
        update("targetVersion", "1.8.3.0");
        update("forcedUpdate", "0");
        CacheData.setStoreCode("A001");
        host.launch();
        assertTrue(host.until(() -> host.started.stream().anyMatch(
                intent -> intent.getComponent().getClassName().equals(AdShowActivity.class.getName())), 10000));
    }

    /** A newer forced version: the APK comes from the stand-in with its percentage, then the update dialog installs it. */
    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        SplashActivity splash = (SplashActivity) host.launch();
        assertTrue(host.until(() -> shown() instanceof UpdateDialog, 10000));
        // The progress text has reached "100%" by the time the update dialog shows.
        assertEquals("100%", ((TextView) splash.findViewById(R.id.tv_progress)).getText().toString());
        // Before any user input, the first broadcast asks for a silent install of the downloaded
        // file under the apk name.
        Intent silent = shadowOf(AppHost.app()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.INSTALL_APP", silent.getAction());
        assertTrue(silent.getStringExtra("app_path").endsWith(splash.getString(R.string.apk_name)));

        host.click("btn_ok");
        // OK starts a package-viewer intent over a content URI, after which the app exits.
        Intent install = host.started.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(AppHost.exited);
    }

    /** An error page in place of the package is not installed: the retry is offered instead. */
    @Test
    public void errorPageIsNoPackage() {
        // The backend answers this path with an error page, which must not be taken for a package.
        update("appUrl", AppHost.server.url() + "missing.apk");
        host.launch();
        assertTrue(host.until(() -> shown() instanceof ReDownloadDialog, 10000));
        // No install broadcast is sent for the rejected download.
        assertTrue(shadowOf(AppHost.app()).getBroadcastIntents().isEmpty());
    }

    /** A failed download offers a retry, which downloads again, and cancel, which exits. */
    @Test
    public void failedDownloadOffersRetryAndExit() throws Exception {
        // Opening and closing a socket on port 0 yields a port with nothing listening on it, so
        // the first download fails.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        update("appUrl", "http://127.0.0.1:" + port + "/snadplay.apk");
        host.launch();
        assertTrue(host.until(() -> shown() instanceof ReDownloadDialog, 10000));

        // A backend started on that same port lets the retry succeed. It is stopped in finally so
        // the port is freed even when the wait fails.
        BackendServer files = BackendServer.start(port, AppHost.repo().resolve("stubs/data/update.json"));
        try {
            host.click("btn_ok");
            assertTrue(host.until(() -> shown() instanceof UpdateDialog, 10000));
        } finally {
            files.stop();
        }

        // The relaunch fails again because nothing serves the port any more, which reaches the
        // dialog's cancel path.
        host.close();
        host.launch();
        assertTrue(host.until(() -> shown() instanceof ReDownloadDialog, 10000));
        host.click("btn_cancel");
        assertTrue(AppHost.exited);
    }
}
