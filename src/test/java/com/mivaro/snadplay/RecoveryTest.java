package com.mivaro.snadplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivaro.snadplay.activity.AdShowActivity;
import com.mivaro.snadplay.activity.DeviceSelectActivity;
import com.mivaro.snadplay.activity.SplashActivity;
import com.mivaro.snadplay.error.IMExceptionHandler;
import com.mivaro.snadplay.service.NetService;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Recovery (job 9): restart after a crash, the auto-restart alarm of listed stores, start when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    /**
     * A fresh host for each test; its started list is the record splashStarts() counts from.
     */
    @Rule
    public final AppHost host = new AppHost();

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer("stubs/data/demo.json");
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The activities the alarms due would start. */
    private static List<String> restarts() {
        // Maps each scheduled alarm's PendingIntent to its saved intent and keeps only explicit
        // ones, so an action-only alarm such as the auto-restart alarm never appears here.
        return alarms().getScheduledAlarms().stream().map(alarm -> shadowOf(alarm.operation).getSavedIntent())
                .filter(intent -> intent.getComponent() != null).map(intent -> intent.getComponent().getClassName()).toList();
    }

    private long splashStarts() {
        return host.started.stream().filter(intent -> SplashActivity.class.getName().equals(intent.getComponent().getClassName())).count();
    }

    /** A crash closes the screens and ends the process; Splash is scheduled 10 s later after the first and second, not the third. */
    @Test
    public void crashRestartsSplashUnderItsCount() {
        host.launch();
        // Without a saved login, the app settles on device select; the crashes below happen from
        // there.
        assertTrue(host.until(() -> host.current() instanceof DeviceSelectActivity, 5000));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The app must have installed its own handler by the time its first screen is up, or the
        // loop cannot drive it.
        assertTrue(handler instanceof IMExceptionHandler);
        for (int crash = 1; crash <= 3; crash++) {
            // Reset for every round, so each assertion sees only this crash's exit.
            AppHost.exited = false;
            try {
                // Called directly on the test thread, so the test survives the "crash" and can
                // inspect the result.
                handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash " + crash));
            } catch (SecurityException exit) {
                // System.exit, recorded in exited.
            }
            assertTrue(AppHost.exited);
            assertTrue(host.current().isFinishing());
            // The handler keeps a crash count: crashes 1 and 2 yield [SplashActivity], crash 3
            // yields an empty list.
            assertEquals(crash < 3 ? List.of(SplashActivity.class.getName()) : List.of(), restarts());
            // Firing the restart brings the app up again, so the next crash is counted against a
            // running app.
            alarms().getScheduledAlarms().forEach(alarm -> alarms().fireAlarm(alarm));
            host.run(0);
        }
    }

    private static ShadowAlarmManager.ScheduledAlarm autoRestartAlarm() {
        return alarms().getScheduledAlarms().stream()
                .filter(alarm -> AdShowActivity.ALARM_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())).findFirst().get();
    }

    /** A listed store's alarm brings Splash back once the app is no longer in front, and not while it is. */
    @Test
    public void autoRestartAlarmStartsSplashOutOfFront() {
        AppHost.loggedIn("A001", "A001-01", "2", "1,1", "D-A001-01");
        host.launch();
        assertTrue(host.until(() -> host.current() instanceof AdShowActivity, 5000));
        // The alarm repeats every 15 000 ms.
        assertEquals(15000, autoRestartAlarm().interval);
        alarms().fireAlarm(autoRestartAlarm());
        host.run(0);
        // By default Robolectric reports the app in front, so firing now must start nothing.
        assertEquals(0, splashStarts());

        ActivityManager.RunningAppProcessInfo back = new ActivityManager.RunningAppProcessInfo(AppHost.app().getPackageName(), 1, null);
        // A cached importance marks the app's own process as out of front for the alarm's check.
        back.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(back));
        alarms().fireAlarm(autoRestartAlarm());
        // The same alarm now starts Splash exactly once within 2 s.
        assertTrue(host.until(() -> splashStarts() == 1, 2000));
    }

    private void network(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // This is the broadcast Android sends on a connectivity change; NetService reacts to it,
        // not to the shadow state alone.
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(0);
    }

    /** The app's process starts NetService; when the network comes back it starts Splash, unless Splash already came up. */
    @Test
    public void netServiceStartsSplashWhenNetworkReturns() {
        // Starting the app's process already queued a start of NetService; that queued intent is
        // reused here.
        Intent service = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(NetService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built and started
        // by hand.
        Robolectric.buildService(NetService.class, service).create().startCommand(0, 1);
        network(false);
        assertEquals(0, splashStarts());
        network(true);
        assertTrue(host.until(() -> splashStarts() == 1, 2000));

        // A second service instance after Splash has come up: the reconnect below must leave the
        // count at 1.
        Robolectric.buildService(NetService.class, service).create().startCommand(0, 1);
        network(false);
        network(true);
        assertEquals(1, splashStarts());
    }
}
