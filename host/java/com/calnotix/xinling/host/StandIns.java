package com.calnotix.xinling.host;

/**
 * Host part: starts every stand-in of stubs/ once per JVM, on loopback, outside the Robolectric
 * sandbox, and sets the system properties the app reads for its server addresses.
 */
public class StandIns {

    private static boolean started;

    public static synchronized void startAll() {
        if (started) {
            return;
        }
        started = true;
        try {
            com.calnotix.xinling.stubs.XinLingServerStandIn.start();
            com.calnotix.xinling.stubs.ChannelApiStandIn.start();
            com.calnotix.xinling.stubs.MusicSdkStandIn.start();
            com.calnotix.xinling.stubs.DoresoStandIn.start();
            com.calnotix.xinling.stubs.UDiskDeviceStandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }
}
