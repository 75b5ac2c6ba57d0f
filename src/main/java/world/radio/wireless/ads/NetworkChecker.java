/*
 * Asks ConnectivityManager for the active network on each call, so the answer holds for the moment
 * of asking.
 */
package world.radio.wireless.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network is connected.
 */
public class NetworkChecker {
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the lookup gives null, which counts as offline.
        return network != null && network.isConnected();
    }
}
