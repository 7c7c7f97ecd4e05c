package com.mivaro.snadplay.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.mivaro.snadlib.utils.FileUtil;
import com.mivaro.snadplay.AppHost;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.cache.CacheData;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTestActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startServer("stubs/data/demo.json");
    }

    /** The screen, opened by its intent, shows the player's material download from the stand-in: its progress, then done. */
    @Test
    public void showsDownloadProgress() {
        // A device that has not downloaded the poster yet (an earlier test in this JVM may have).
        File[] downloaded = new File(FileUtil.DOWNLOAD_PATH).listFiles();
        for (File file : downloaded == null ? new File[0] : downloaded) {
            file.delete();
        }
        // A slow link, so that the download takes a while and reports its progress on the way.
        AppHost.server.edit(state -> state.addProperty("fileRate", 1000));
        // The device the stand-in holds at position A001-02 (a poster), saved as a login saves it.
        CacheData.setStoreCode("A001");
        CacheData.setPositionId("A001-02");
        CacheData.setDeviceId("D-OTHER-1");
        CacheData.setScreenType("2");

        DownloadTestActivity screen = (DownloadTestActivity) host.start(new Intent(AppHost.app(), DownloadTestActivity.class));
        TextView progress = screen.findViewById(R.id.tv_progress);
        List<String> shown = new CopyOnWriteArrayList<>();
        progress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // The runtime may collect garbage while the screen is open; it must keep getting the progress.
        System.gc();
        host.launch();

        assertTrue("shown " + shown, host.until(() -> shown.contains("下载完成"), 15000));
        int started = shown.lastIndexOf("开始下载");
        assertTrue("shown " + shown, shown.subList(started, shown.size()).stream().anyMatch(text -> text.endsWith("%")));
        assertEquals("下载完成", progress.getText().toString());
    }
}
