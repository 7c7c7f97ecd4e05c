package com.ixraren.statistic.play;

import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.statistic.VideoProps;

/**
 * Times (ms, -1 while not reached) of one play's steps, with its video props.
 */
class PlayStatistics {
    long consumingStartTime = -1;
    long infoSuccessTime = -1;
    long preparedTime = -1;
    long firstFrameTime = -1;
    long p2pPrepareCostMs = -1;
    final VideoProps videoProps;

    PlayStatistics(VideoProps videoProps) {
        this.videoProps = videoProps;
    }

    PlayStatistics fromPlayInfo(MediaPlayInfo info) {
        videoProps.fromPlayInfo(info);
        return this;
    }
}
