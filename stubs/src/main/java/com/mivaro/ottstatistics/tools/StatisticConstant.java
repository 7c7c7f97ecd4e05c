/*
 * Stand-in for the closed play statistics SDK's constants (com.mivaro.ottstatistics.tools.
 * StatisticConstant): the kinds of report. Own code, called members only.
 */
package com.mivaro.ottstatistics.tools;

public class StatisticConstant {
    public enum DataType {
        PLAY, PLAYONLINE, EXPOSURE, CLICK
    }
}
