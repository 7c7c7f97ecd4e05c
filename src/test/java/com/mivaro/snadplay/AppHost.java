package com.mivaro.snadplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.mivaro.snadlib.SnAdManager;
import com.mivaro.snadlib.service.PlayService;
import com.mivaro.snadplay.cache.CacheData;
import com.mivaro.snadplay.utils.ScreenUtil;

import org.junit.rules.ExternalResource;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import standin.BackendServer;

/**
 * The app's host under Robolectric, shared by the tests and the start command (StartApp): the backend
 * stand-in on a free port (the system property snad.host points the app at it), the app launched from its
 * launcher, each activity it starts and each alarm that falls due followed as Android would, the main
 * looper idled in step with the wall clock, and the screen read back as texts or a picture.
 * System.exit from the app only ends the app here: the host records it and goes on.
 */
public final class AppHost extends ExternalResource {
    public static BackendServer server;
    private static Path data;
    /** Set when the app called System.exit. */
    public static volatile boolean exited;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Every intent the app started an activity with, in order (those for other apps too). */
    public final List<Intent> started = new ArrayList<>();
    /** The activities started for a result: the activity that asked and its request code. */
    private final Map<Activity, ResultTo> resultTo = new HashMap<>();

    private record ResultTo(Activity caller, int requestCode) {
    }

    /**
     * Robolectric adds an instance field to the framework classes it instruments; PermissionManager reads
     * every public field of Manifest.permission as a static String, as on a device, so that class stays
     * as Android has it (the Wi-Fi screen asks for location permissions). The Wi-Fi test and the start command run in it.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("android.Manifest$permission").build();
        }
    }

    /** This class's trap of System.exit: each Robolectric sandbox loads its own AppHost, and so its own exited. */
    private static final SecurityManager exitTrap;

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                exited = true;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        exitTrap = System.getSecurityManager();
    }

    /** A host for one test, which is a new process of the app. */
    public AppHost() {
        // The trap that sets this sandbox's exited, not the one of the sandbox loaded last.
        System.setSecurityManager(exitTrap);
        // FileProvider keeps the roots of the folders of the process it first served in a static cache.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Before each test (as a JUnit rule): the stand-in's state from its data file again. */
    @Override
    protected void before() throws Exception {
        resetServer();
    }

    /** After each test: the app ended. */
    @Override
    protected void after() {
        close();
        exited = false;
    }

    /**
     * The state a login at that position saves (LoginActivity.onLoginSuccess, after device select saved the
     * screen type) on a 960×540 screen, as device "D-" + positionId with serial "SN-" + positionId; and the
     * stand-in's device there under serverDeviceId (null: the stand-in knows none).
     */
    public static void loggedIn(String storeCode, String positionId, String screenType, String split, String serverDeviceId) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "SN-" + positionId);
        ScreenUtil.saveScreenType(screenType);
        CacheData.setStoreCode(storeCode);
        CacheData.setPositionId(positionId);
        CacheData.setDeviceId("D-" + positionId);
        ScreenUtil.saveScreenResolution("960", "540");
        ScreenUtil.saveScreenSplit(split);
        if (serverDeviceId != null) {
            server.edit(state -> {
                JsonObject device = new JsonObject();
                device.addProperty("deviceId", serverDeviceId);
                device.addProperty("deviceSn", "SN-" + positionId);
                device.addProperty("storeCode", storeCode);
                device.addProperty("positionId", positionId);
                state.getAsJsonArray("devices").add(device);
            });
        }
    }

    /** Starts the backend stand-in on a data file (relative to the repository); before the app is created. */
    public static BackendServer startServer(String dataFile) throws Exception {
        if (server != null) {
            server.stop();
        }
        data = repo().resolve(dataFile);
        server = BackendServer.start(0, data);
        System.setProperty("snad.host", server.url());
        // Any media the app plays is a short clip to Robolectric's MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> clip(15000));
        return server;
    }

    /** A clip for Robolectric's MediaPlayer that, as Android's does, reports its first frame drawn once it plays. */
    public static ShadowMediaPlayer.MediaInfo clip(int millis) {
        ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(millis, 0);
        clip.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        return clip;
    }

    /** A network that a Wi-Fi scan finds. */
    public static ScanResult network(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    /** Gives the stand-in the state of its data file again. */
    public static void resetServer() throws Exception {
        // Robolectric resets its MediaPlayer between tests: each test's players get media info again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> clip(15000));
        JsonObject fresh = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        server.edit(state -> {
            for (String key : new ArrayList<>(state.keySet())) {
                state.remove(key);
            }
            fresh.entrySet().forEach(entry -> state.add(entry.getKey(), entry.getValue()));
        });
    }

    public static Path repo() {
        Path dir = Paths.get("").toAbsolutePath();
        return dir.resolve("stubs").toFile().isDirectory() ? dir : dir.getParent();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the app as the launcher does. */
    public Activity launch() {
        // A fresh process: without the PlayService that an exit or a crash (SnAdManager.destroy) left detached.
        try {
            Field playService = PlayService.class.getDeclaredField("instance");
            playService.setAccessible(true);
            playService.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Starts an activity as Android does for an intent the app sent. */
    public Activity start(Intent intent) {
        // Android creates the app's content providers with the process; okdownload's holds its context.
        if (OkDownloadProvider.context == null) {
            Robolectric.setupContentProvider(OkDownloadProvider.class);
        }
        // Every device has an ANDROID_ID, the serial the app sends with login and logout; Robolectric's has none.
        if (Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4068");
        }
        // A disk with free space (okdownload checks it before it writes a file; Robolectric reports none).
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // A shop screen is driven by a remote, not by touch: its windows are not in touch mode.
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty() && !current().isFinishing()) {
                top().pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the app for the given wall-clock time. */
    public void run(long millis) {
        until(() -> false, millis);
    }

    /** Runs the app until the condition holds, at most for the given wall-clock time; tells whether it held. */
    public boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        while (true) {
            follow();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** One step of the host: finished activities go, started ones come, due alarms fire. */
    private void follow() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing() || controller.get().isDestroyed()) {
                stack.remove(i);
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
                boolean uncovered = i == stack.size() && !stack.isEmpty();
                if (uncovered) {
                    top().start();
                }
                // As Android does, the activity that started it for a result gets that result before it resumes.
                ResultTo to = resultTo.remove(controller.get());
                if (to != null && !to.caller().isDestroyed()) {
                    ShadowActivity finished = shadowOf(controller.get());
                    shadowOf(to.caller()).callOnActivityResult(to.requestCode(), finished.getResultCode(), finished.getResultIntent());
                }
                if (uncovered) {
                    top().resume();
                }
            }
        }
        startNext();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowAlarms.getScheduledAlarms())) {
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                shadowAlarms.fireAlarm(alarm);
            }
        }
        startNext();
    }

    private void startNext() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            started.add(next);
            // Robolectric also logs each start with its request code (-1 without a result).
            Activity caller = current();
            ShadowActivity.IntentForResult logged = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
            if (logged != null && logged.intent == next) {
                shadowOf(caller).getNextStartedActivityForResult();
            }
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                Activity activity = start(next);
                if (logged != null && logged.intent == next && logged.requestCode >= 0) {
                    resultTo.put(activity, new ResultTo(caller, logged.requestCode));
                }
            }
        }
    }

    /** The visible texts of the current screen and of the dialogs over it. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (current() != null) {
            collect(current().getWindow().getDecorView(), texts);
        }
        for (Dialog dialog : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        if (popup() != null) {
            collect(popup().getContentView(), texts);
        }
        return texts;
    }

    /** The pull-down list shown over the screen, if any: it takes the keys first, as on a device. */
    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The view with that id name on the screen or in a dialog shown over it. */
    public View view(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return current() == null ? null : current().findViewById(id);
    }

    public void click(String idName) {
        View view = view(idName);
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on " + current());
        }
        try {
            view.performClick();
        } catch (SecurityException exit) {
            // System.exit, recorded in exited.
        }
        follow();
    }

    public void type(String idName, String text) {
        EditText edit = (EditText) view(idName);
        edit.requestFocus();
        edit.setText(text);
        follow();
    }

    /** A key press, to the pull-down list or dialog in front or else the current activity. */
    public void key(int keyCode) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        try {
            if (popup() != null) {
                View list = popup().getContentView().getRootView();
                list.dispatchKeyEvent(down);
                list.dispatchKeyEvent(up);
            } else if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(down);
                dialog.dispatchKeyEvent(up);
            } else {
                current().dispatchKeyEvent(down);
                current().dispatchKeyEvent(up);
            }
        } catch (SecurityException exit) {
            // System.exit, recorded in exited.
        }
        follow();
    }

    /** Draws the current screen, with a dialog shown over it centred, into a PNG. */
    public void screenshot(File png) throws Exception {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Ends the app as its process would end: the activities that are still open, the player's work. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isDestroyed()) {
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException ignored) {
                    // already past that state
                }
            }
        }
        stack.clear();
        SnAdManager.getInstance().destroy();
    }
}
