package com.ixraren.ottplayer.ad.entity;

/**
 * What the app is told about one ad program: its statistics, click url and position.
 */
public class FreshAdBean {
    public AdStatisticsFields adStatisticsFields;
    public String clickThroughUrl;
    public String positionId;
}
