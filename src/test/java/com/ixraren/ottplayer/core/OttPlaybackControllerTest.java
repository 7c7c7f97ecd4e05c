/*
 * Checks the OTT playback controller under Robolectric, set up as an ad layout would set it, with
 * every status it reports captured in a list. Each test offers a Program whose url is a file path,
 * then idles the main looper between short sleeps until an awaited status appears or the rounds
 * run out. Robolectric's ShadowMediaPlayer opens the source: a media info provider lets it play, a
 * registered exception makes it fail.
 */
package com.ixraren.ottplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixraren.ottplayer.app.IFreshPlayStatusListener;
import com.ixraren.ottplayer.videoview.BaseVideoView;
import com.ixraren.protocols.iplayer.Program;
import com.ixraren.statistic.play.PlayModuleMessenger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class OttPlaybackControllerTest {

    /** A controller set up the way snadlib's VideoLayout does, whose statuses go to the list. */
    private BaseSceneController controllerReporting(Context app, List<Integer> statuses) {
        // A dynamic proxy implements the listener: only onStatus calls are recorded, by their
        // first argument; every other method call is ignored and returns null.
        IFreshPlayStatusListener listener = (IFreshPlayStatusListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IFreshPlayStatusListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onStatus")) {
                        statuses.add((Integer) args[0]);
                    }
                    return null;
                });
        BaseSceneController.init(app, new HashMap<>());
        BaseSceneController controller = ControllerProvider.createInstance();
        controller.setSurface(new BaseVideoView(app));
        controller.changeScale(BaseSceneController.SCALE_FULL);
        controller.register(new PlayModuleMessenger());
        controller.addPlayStatusListener(listener);
        controller.resume();
        return controller;
    }

    /** A local video offered the way snadlib's VideoLayout does is prepared and started by SystemPlayerImp. */
    @Test
    public void localVideoPlays() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "ad.mp4");
        // Eight bytes give the file something to hold; its playing length comes from the media
        // info provider below, not from its content.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        List<DataSource> sources = new CopyOnWriteArrayList<>();
        // Every data source the shadow player opens is recorded here; each gets 60000 ms of media
        // and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        BaseSceneController controller = controllerReporting(app, statuses);
        Program program = new Program();
        program.url = video.getPath();
        program.setSourceType(2);
        program.setUrlType(0);
        program.videoParams = new HashMap<>();
        program.videoParams.put("type", "tv.android");
        controller.offer(program, false);

        // At most 500 rounds of idling plus a 10 ms sleep, about 5 s of wall-clock time, in which
        // work posted to the main looper gets run.
        for (int i = 0; i < 500 && !statuses.contains(5); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("statuses " + statuses, statuses.contains(5));
        // The first source opened equals the file path, so the program's url reached the player as
        // it was.
        assertEquals(DataSource.toDataSource(video.getPath()), sources.get(0));
        controller.releaseController();
    }

    /** A video whose address cannot be opened is reported as an error (status 2), not left preparing. */
    @Test
    public void unreadableVideoReportsError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String path = new File(app.getFilesDir(), "missing.mp4").getPath();
        // Opening this path in the shadow player throws an IOException; the file itself is never
        // created.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreachable"));
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        BaseSceneController controller = controllerReporting(app, statuses);
        Program program = new Program();
        program.url = path;
        program.setSourceType(2);
        program.setUrlType(0);
        program.videoParams = new HashMap<>();
        controller.offer(program, false);

        // Up to 300 rounds, about 3 s, for the error status to arrive.
        for (int i = 0; i < 300 && !statuses.contains(2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("statuses " + statuses, statuses.contains(2));
        controller.releaseController();
    }
}
