package com.mivaro.snadplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README, "Start"): the backend stand-in on a data file, then the app from its
 * launcher for a given time in step with the wall clock, printing each screen it reaches with its
 * texts, doing the user actions it is given, and writing a PNG of the last screen. Not a test: the
 * build runs it only when asked (./start).
 * System properties: start.data, start.seconds, start.actions ("type:ID=TEXT", "click:ID",
 * "key:KEYCODE_NAME", "wait:SECONDS", "open:ACTIVITY_CLASS" as adb's "am start -n" does (first, the launcher
 * is not started), "wifi:SSID/CAPABILITIES/LEVEL,..." what the next Wi-Fi scan finds, separated by ";"),
 * start.png. Each toast is printed as it shows; when Wi-Fi joins a network, Android's connectivity broadcast is sent.
 */
@RunWith(AppHost.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Not a rule: run() closes it and stops the server itself.
     */
    private final AppHost host = new AppHost();
    /**
     * Class name plus texts of the last printed screen; any change to either prints the screen
     * again.
     */
    private String shown = "";
    /**
     * Index of the next toast to print in the shadow's list of shown toasts.
     */
    private int toasts;
    /**
     * Null until the first print(), so that first call never sends a broadcast.
     */
    private String wifiJoined;

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer(System.getProperty("start.data", "stubs/data/demo.json"));
        System.out.println("backend stand-in at " + AppHost.server.url());
    }

    @Test
    public void run() throws Exception {
        // With the default "30", the deadline is now + 30 000 ms.
        long end = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("start.seconds", "30"));
        String actions = System.getProperty("start.actions", "");
        // Strips leading wifi: actions and whitespace: "wifi:A/B/1; open:Foo" leaves "open:Foo",
        // so the launcher is skipped.
        if (!actions.replaceAll("^(\\s*wifi:[^;]*;)*\\s*", "").startsWith("open:")) {
            host.launch();
        }
        print();
        for (String action : actions.split(";")) {
            // Empty pieces, such as the one after a trailing ";", are skipped.
            if (action.trim().isEmpty()) {
                continue;
            }
            // An action without ':' makes indexOf return -1, and substring then throws.
            String verb = action.substring(0, action.indexOf(':')).trim();
            String arg = action.substring(action.indexOf(':') + 1).trim();
            if (verb.equals("wait")) {
                // "wait:1.5" waits 1500 ms, but never past the deadline.
                watch(Math.min(end, System.currentTimeMillis() + (long) (1000 * Double.parseDouble(arg))));
                continue;
            }
            if (verb.equals("wifi")) {
                List<ScanResult> found = new ArrayList<>();
                for (String network : arg.split(",")) {
                    // Each entry needs all three "/" parts, and the level must parse as an int, or
                    // parsing throws.
                    String[] parts = network.split("/");
                    found.add(AppHost.network(parts[0], parts[1], Integer.parseInt(parts[2])));
                }
                // Replaces what the next Wi-Fi scan returns; nothing is shown until the app scans.
                shadowOf(wifi()).setScanResults(found);
                System.out.println("> " + action);
                continue;
            }
            if (verb.equals("open")) {
                ComponentName screen = new ComponentName(AppHost.app(), arg);
                try {
                    // Starting an activity the manifest does not declare would fail, so all later
                    // actions are abandoned instead.
                    AppHost.app().getPackageManager().getActivityInfo(screen, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    System.out.println("> " + action + ": the manifest declares no such activity; actions stop here");
                    break;
                }
                System.out.println("> " + action);
                host.start(new Intent().setComponent(screen));
                print();
                continue;
            }
            // The text is taken after the first '=', so typed text may itself contain '='.
            String id = verb.equals("type") ? arg.substring(0, arg.indexOf('=')) : arg;
            // Keys need no target view; other actions wait, printing as they go, until the view
            // exists and is shown. Math.max keeps the timeout at zero once the deadline has
            // passed.
            if (!verb.equals("key") && !host.until(() -> {
                print();
                return host.view(id) != null && host.view(id).isShown();
            }, Math.max(0, end - System.currentTimeMillis()))) {
                System.out.println("> " + action + ": no view " + id + " was shown; actions stop here");
                break;
            }
            System.out.println("> " + action);
            if (verb.equals("type")) {
                host.type(id, arg.substring(arg.indexOf('=') + 1));
            } else if (verb.equals("click")) {
                host.click(id);
            } else {
                // Both "BACK" and "KEYCODE_BACK" give the same key code.
                host.key(KeyEvent.keyCodeFromString(arg.startsWith("KEYCODE_") ? arg : "KEYCODE_" + arg));
            }
            print();
        }
        // Time left after the last action is still watched, so later screens and toasts are
        // printed.
        watch(end);
        File png = new File(System.getProperty("start.png", AppHost.repo().resolve("target/last-screen.png").toString()));
        png.getParentFile().mkdirs();
        // When the app has exited there is no screen, so no PNG is written.
        if (host.current() != null) {
            host.screenshot(png);
            System.out.println("last screen: " + png);
        }
        host.close();
        AppHost.server.stop();
    }

    private void watch(long until) {
        while (System.currentTimeMillis() < until && !AppHost.exited) {
            // Slices of at most 250 ms keep the printed output close to the wall clock.
            host.run(Math.min(250, until - System.currentTimeMillis()));
            print();
        }
    }

    private static WifiManager wifi() {
        return (WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE);
    }

    private void print() {
        // As Android does once Wi-Fi has joined the network the app enabled: the connectivity broadcast.
        String joined = wifi().getConnectionInfo().getSSID();
        // null → "" sends nothing; "A" → "B" sends the broadcast once, on the print that first
        // sees "B".
        if (wifiJoined != null && !joined.equals(wifiJoined)) {
            AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        wifiJoined = joined;
        Activity current = host.current();
        List<String> texts = host.texts();
        String screen = (current == null ? "(no screen)" : current.getClass().getSimpleName()) + " " + texts;
        if (!screen.equals(shown)) {
            shown = screen;
            System.out.println("[screen] " + (current == null ? "(no screen)" : current.getClass().getSimpleName()));
            for (String text : texts) {
                System.out.println("    " + text.replace('\n', ' '));
            }
        }
        List<Toast> shownToasts = shadowOf(AppHost.app()).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            try {
                // The toast's text is held only in a private field of the shadow, so it is read by
                // reflection; a failed read aborts the run.
                Field text = ShadowToast.class.getDeclaredField("text");
                text.setAccessible(true);
                System.out.println("[toast] " + text.get(Shadow.extract(shownToasts.get(toasts))));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Printed on every call once the app has exited; watch() stops looping on the same flag.
        if (AppHost.exited) {
            System.out.println("[the app exited]");
        }
    }
}
