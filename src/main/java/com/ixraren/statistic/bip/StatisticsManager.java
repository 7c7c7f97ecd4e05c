package com.ixraren.statistic.bip;

/**
 * The play statistics' facts about the current program: whether it is paid for and where play was
 * started from (null while unknown).
 */
public class StatisticsManager {

    private static final StatisticsManager INSTANCE = new StatisticsManager();
    private static volatile String payable;
    private volatile String source;

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public static String getPayable() {
        return payable;
    }

    public String getSource() {
        return source;
    }
}
