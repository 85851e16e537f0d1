/*
 * Answers whether the device has a connected network, and whether that network is Wi-Fi, from the
 * active network's NetworkInfo.
 */
package com.mivorio.dev349673.app401066;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkUtils {
    private NetworkUtils() {}

    /**
     * Returns null for a null context or a missing ConnectivityManager, and both callers treat
     * null as not connected.
     */
    private static NetworkInfo activeNetwork(Context context) {
        final ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True while the device has a connected network. Callers pass no context, so the process's
     * application is asked.
     */
    static boolean isAvailable() {
        final NetworkInfo info = activeNetwork(ActivityThread.currentApplication());
        return info != null && info.isConnected();
    }

    static boolean isWifi(Context context) {
        final NetworkInfo info = activeNetwork(context);
        // Counts as Wi-Fi only when the active network is connected and of TYPE_WIFI; a connected
        // mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
