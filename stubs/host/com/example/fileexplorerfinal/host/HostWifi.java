// Stand-in for the device's Wi-Fi (a shadow of android.net.wifi.WifiManager, put in force for every
// test and the start by robolectric.properties "shadows="). The other phone is this machine, so the
// connection's IP and the DHCP server's address (the hotspot owner, as a joined phone sees it) are
// 127.0.0.1. startLocalOnlyHotspot starts a hotspot with a made-up SSID and key and hands its
// reservation to onStarted; closing the reservation stops it. getWifiApState tells of the tethering
// hotspot, which a local-only hotspot leaves disabled, as on Android 11 and later.
package com.example.fileexplorerfinal.host;

import static org.robolectric.Shadows.shadowOf;

import android.net.DhcpInfo;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.util.Random;

@Implements(WifiManager.class)
public class HostWifi extends ShadowWifiManager {
    /** 127.0.0.1 as Android keeps an IPv4 address in an int (first byte lowest). */
    static final int LOOPBACK = 0x0100007f;
    @RealObject WifiManager realWifi;
    public boolean hotspotOn;

    @Implementation
    protected DhcpInfo getDhcpInfo() {
        DhcpInfo info = new DhcpInfo();
        info.serverAddress = LOOPBACK;
        return info;
    }

    @Implementation
    protected WifiInfo getConnectionInfo() {
        WifiInfo info = super.getConnectionInfo();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        return info;
    }

    @Implementation
    protected int getWifiApState() {
        return WifiManager.WIFI_AP_STATE_DISABLED;
    }

    @Implementation
    protected void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
        Random random = new Random();
        SoftApConfiguration config = new SoftApConfiguration.Builder()
                .setSsid("AndroidShare_" + (1000 + random.nextInt(9000)))
                .setPassphrase(Long.toString(random.nextLong() >>> 2 | 1L << 61, 36), SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
                .build();
        hotspotOn = true;
        WifiManager.LocalOnlyHotspotReservation reservation = realWifi.new LocalOnlyHotspotReservation(config);
        (handler == null ? new Handler() : handler).post(() -> callback.onStarted(reservation));
    }

    @Implementation
    protected void stopLocalOnlyHotspot() {
        hotspotOn = false;
    }
}
