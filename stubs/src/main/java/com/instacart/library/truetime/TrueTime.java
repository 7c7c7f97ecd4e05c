/*
 * Stand-in for the TrueTime library (network time by SNTP), which no registry serves. It asks
 * the NTP host once through commons-net's NTPUDPClient, with a short timeout, and keeps the
 * offset of the network clock from the device clock.
 */
package com.instacart.library.truetime;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;

public class TrueTime {

    private static final int TIMEOUT_MILLIS = 3000;
    private static final TrueTime INSTANCE = new TrueTime();

    private static volatile Long offsetMillis;

    private String ntpHost = "pool.ntp.org";

    private TrueTime() {
    }

    public static TrueTime build() {
        return INSTANCE;
    }

    public TrueTime withNtpHost(String host) {
        ntpHost = host;
        return this;
    }

    public void initialize() throws IOException {
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(TIMEOUT_MILLIS);
        try {
            client.open();
            TimeInfo info = client.getTime(InetAddress.getByName(ntpHost));
            info.computeDetails();
            Long offset = info.getOffset();
            if (offset == null) {
                throw new IOException("No time offset from " + ntpHost);
            }
            offsetMillis = offset;
        } finally {
            client.close();
        }
    }

    /**
     * The network time; throws IllegalStateException until initialize has succeeded.
     */
    public static Date now() {
        Long offset = offsetMillis;
        if (offset == null) {
            throw new IllegalStateException("TrueTime was not initialized");
        }
        return new Date(System.currentTimeMillis() + offset);
    }
}
