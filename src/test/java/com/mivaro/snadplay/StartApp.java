package com.mivaro.snadplay;

import android.app.Activity;
import android.view.KeyEvent;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README, "Start"): the backend stand-in on a data file, then the app from its
 * launcher for a given time in step with the wall clock, printing each screen it reaches with its
 * texts, doing the user actions it is given, and writing a PNG of the last screen. Not a test: the
 * build runs it only when asked (./start).
 * System properties: start.data, start.seconds, start.actions ("type:ID=TEXT", "click:ID",
 * "key:KEYCODE_NAME", "wait:SECONDS", separated by ";"), start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final AppHost host = new AppHost();
    private String shown = "";

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer(System.getProperty("start.data", "stubs/data/demo.json"));
        System.out.println("backend stand-in at " + AppHost.server.url());
    }

    @Test
    public void run() throws Exception {
        long end = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("start.seconds", "30"));
        host.launch();
        print();
        for (String action : System.getProperty("start.actions", "").split(";")) {
            if (action.trim().isEmpty()) {
                continue;
            }
            String verb = action.substring(0, action.indexOf(':')).trim();
            String arg = action.substring(action.indexOf(':') + 1).trim();
            if (verb.equals("wait")) {
                watch(Math.min(end, System.currentTimeMillis() + (long) (1000 * Double.parseDouble(arg))));
                continue;
            }
            String id = verb.equals("type") ? arg.substring(0, arg.indexOf('=')) : arg;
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
                host.key(KeyEvent.keyCodeFromString(arg.startsWith("KEYCODE_") ? arg : "KEYCODE_" + arg));
            }
            print();
        }
        watch(end);
        File png = new File(System.getProperty("start.png", AppHost.repo().resolve("target/last-screen.png").toString()));
        png.getParentFile().mkdirs();
        if (host.current() != null) {
            host.screenshot(png);
            System.out.println("last screen: " + png);
        }
        host.close();
        AppHost.server.stop();
    }

    private void watch(long until) {
        while (System.currentTimeMillis() < until && !AppHost.exited) {
            host.run(Math.min(250, until - System.currentTimeMillis()));
            print();
        }
    }

    private void print() {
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
        if (AppHost.exited) {
            System.out.println("[the app exited]");
        }
    }
}
