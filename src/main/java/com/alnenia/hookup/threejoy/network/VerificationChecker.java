package com.alnenia.hookup.threejoy.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's network. The network is verified while one is connected and no VPN is
 * active; the server treats requests over a VPN apart (they carry v_d=1). Callbacks hear when a
 * network comes up or goes away, so the message service can follow it.
 */
public class VerificationChecker {

    public interface Callback {
        void onServiceStart();

        void onServiceStop();
    }

    private static VerificationChecker instance;

    private final Context context;
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    private VerificationChecker(Context context) {
        this.context = context;
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        getConnectivityManager(context).registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            private final Set<Network> networks = new HashSet<>();

            @Override
            public void onAvailable(Network network) {
                networks.add(network);
                for (Callback callback : callbacks) {
                    callback.onServiceStart();
                }
            }

            @Override
            public void onLost(Network network) {
                networks.remove(network);
                if (!networks.isEmpty()) {
                    return;
                }
                for (Callback callback : callbacks) {
                    callback.onServiceStop();
                }
            }
        });
    }

    /**
     * Called once by the Application; a later call starts watching for the new context.
     */
    public static void init(Context context) {
        instance = new VerificationChecker(context.getApplicationContext());
    }

    public static VerificationChecker getInstance() {
        return instance;
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isVpnActive(Context context) {
        NetworkInfo vpn = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return vpn != null && vpn.isConnected();
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public boolean isNetworkAvailable() {
        NetworkInfo active = getConnectivityManager(context).getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    public boolean isVerified() {
        return isNetworkAvailable() && !isVpnActive(context);
    }
}
