package com.example.fileexplorerfinal.utils;

import android.net.wifi.WifiManager;

public class Constant {
    /**
     * The local-only hotspot that ShareFragment started, kept here so that whichever screen ends
     * the share (ShareFragment or HotspotReceivedFiles) can close it. Null until a hotspot starts.
     */
    public static WifiManager.LocalOnlyHotspotReservation hotspotReservation;
}
