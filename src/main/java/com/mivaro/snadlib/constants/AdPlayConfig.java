package com.mivaro.snadlib.constants;

/**
 * Global play settings. isUseOAMP picks the OAMP backend instead of WCMS.
 */
public class AdPlayConfig {

    private static boolean isUseOAMP = false;

    private AdPlayConfig() {
    }

    public static boolean isIsUseOAMP() {
        return isUseOAMP;
    }

    public static void setIsUseOAMP(boolean useOAMP) {
        isUseOAMP = useOAMP;
    }
}
