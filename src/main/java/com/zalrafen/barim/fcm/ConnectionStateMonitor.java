/*
 * Watches cellular and Wi-Fi networks. When connectivity no longer matches the offline-session
 * flag in ManagerPreferences, it broadcasts BarimBaseActivity.SHOW_RESTART_DIALOG with whether the
 * device is coming online. enable must run first, because it also sets the ConnectivityManager
 * that isConnected reads. disable unregisters the callback and drops the stored context.
 */
package com.zalrafen.barim.fcm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.view.activities.BarimBaseActivity;

import java.util.Objects;

public class ConnectionStateMonitor extends ConnectivityManager.NetworkCallback {

    final NetworkRequest networkRequest;
    private Context context;
    private ConnectivityManager connectivityManager;

    public ConnectionStateMonitor() {
        // A network carrying any one of the listed transports triggers the callbacks.
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
    }

    public void enable(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Objects.requireNonNull(connectivityManager).registerNetworkCallback(networkRequest, this);
    }

    public void disable(Context context) {
        // Because the context is cleared first, a callback arriving during or after unregistration
        // sends no broadcast.
        this.context = null;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Objects.requireNonNull(connectivityManager).unregisterNetworkCallback(this);

    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        // A lost network only counts when no other network is active, so losing Wi-Fi while
        // cellular remains does not flip an online session.
        if (!ManagerPreferences.getInstance().isOfflineSession() && !isConnected()) {
            sendShowDialog(false);
        }
    }

    @Override
    public void onAvailable(Network network) {
        // Reports only when the session is offline and a network is now up, signalling a switch
        // back to online.
        if (ManagerPreferences.getInstance().isOfflineSession() && isConnected()) {
            sendShowDialog(true);
        }
    }

    private void sendShowDialog(boolean isTurningOnline) {
        if (context != null) {
            Intent intent = new Intent(BarimBaseActivity.SHOW_RESTART_DIALOG);
            intent.putExtra(BarimBaseActivity.IS_TURNING_ONLINE, isTurningOnline);
            context.sendBroadcast(intent);
        }
    }

    public boolean isConnected() {
        // The active network decides, as in NetworkManager.isConnected, which set the session mode.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

}
