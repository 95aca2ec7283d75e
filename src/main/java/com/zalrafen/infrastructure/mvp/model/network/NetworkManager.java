package com.zalrafen.infrastructure.mvp.model.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

/**
 * Answers whether the device has a connected network. init must be called once with a Context
 * (the application keeps it) before getInstance is used.
 */
public class NetworkManager {

    private static volatile NetworkManager sInstance;

    private final Context mContext;

    private NetworkManager(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        sInstance = new NetworkManager(appContext != null ? appContext : context);
    }

    public static NetworkManager getInstance() {
        NetworkManager instance = sInstance;
        if (instance == null) {
            throw new IllegalStateException("NetworkManager.init(Context) was not called");
        }
        return instance;
    }

    /**
     * True when the active network is connected; false when there is none or the service is
     * missing.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Thrown by the API layer before a request goes out when there is no network. Presenters test
     * for this type to switch to their offline branches.
     */
    public static class NoConnectivityException extends IOException {
        public NoConnectivityException() {
            super("No network connectivity");
        }
    }
}
