/*
 * Test screen that registers one listener with the shared Downloader and shows each download event
 * as text in tvProgress. The listener is kept in a field, and the Downloader is released when the
 * screen is destroyed.
 */
package com.mivaro.snadplay.activity.test;

import android.os.Bundle;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.downloader.Downloader;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.base.BaseActivity;

public class DownloadTestActivity extends BaseActivity {
    private TextView tvProgress;
    /** Downloader holds its listeners weakly; the screen keeps its own while it is open. */
    private Downloader.OnDownloadListener downloadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_test);

        tvProgress = findViewById(R.id.tv_progress);
        Downloader.getInstance().addOnDownloadListener(downloadListener = new Downloader.OnDownloadListener() {
            @Override
            public void start(DownloadTask task) {
                tvProgress.setText("开始下载");
            }

            @Override
            public void cancel(DownloadTask task) {
                tvProgress.setText("下载取消");
            }

            @Override
            public void error(DownloadTask task, String realCause) {
                tvProgress.setText("下载错误");
            }

            @Override
            public void complete(DownloadTask task) {
                tvProgress.setText("下载完成");
            }

            @Override
            public void progress(DownloadTask task) {
                // The text says downloading first and is overwritten with a percentage once the
                // total length is known.
                tvProgress.setText("下载中");
                LogUtil.d("test","-----下载中-----");
                if (task.getInfo() != null && task.getInfo().getTotalLength() > 0) {
                    // The multiplication happens in long before the cast, so large files do not
                    // overflow. For example, 512 of 2048 bytes gives 512*100/2048 = 25. The length
                    // check above avoids dividing by zero while the size is unknown.
                    int percent = (int) (task.getInfo().getTotalOffset() * 100 / task.getInfo().getTotalLength());
                    tvProgress.setText(percent + "%");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Downloader.getInstance().release();
    }
}
