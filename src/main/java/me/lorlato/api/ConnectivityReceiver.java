package me.lorlato.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the app's data when the network comes back during a session.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    private final Kiip kiip;

    ConnectivityReceiver(Kiip kiip) {
        this.kiip = kiip;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kiip.isNetworkConnected() && kiip.isAuthenticated()) {
            Kiip.refreshData(kiip);
        }
    }
}
