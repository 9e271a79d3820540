// Stand-in for the device's network joining (a shadow of android.net.ConnectivityManager, put in
// force by robolectric.properties "shadows="): a network the app requests, such as the other
// phone's hotspot, is joined and reported available to the request's callback, as the device does
// once the user accepts the join.
package com.example.fileexplorerfinal.host;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

@Implements(ConnectivityManager.class)
public class HostConnectivity extends ShadowConnectivityManager {
    private static int nextNetId = 100;

    @Implementation
    protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
        super.requestNetwork(request, callback);
        int netId = nextNetId++;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getNetworkCallbacks().contains(callback)) callback.onAvailable(ShadowNetwork.newInstance(netId));
        });
    }
}
