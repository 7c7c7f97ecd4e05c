package com.ixraren.ottplayer.app;

/**
 * Environment of the backends the library talks to.
 */
public class Constants {

    public enum ProductDataLevel {
        PRD
    }

    public static ProductDataLevel HOST_LEVEL = ProductDataLevel.PRD;
}
