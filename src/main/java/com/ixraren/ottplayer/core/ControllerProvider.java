/*
 * Factory that returns a new OttPlaybackController typed as the abstract controller; each call
 * starts its own three handler threads.
 */
package com.ixraren.ottplayer.core;

/**
 * 播放控制器提供者
 */
public class ControllerProvider {

    /**
     * 创建一个播放控制器
     * @return 播放控制器
     */
    public static BaseSceneController createInstance() {
        return new OttPlaybackController();
    }

}
