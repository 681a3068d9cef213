/*
 * Fans connectivity broadcasts out to a static set of listeners, passing each one the same
 * boolean. That boolean comes from the system's active network, not from the broadcast's extras.
 * isConnected can also be called directly and depends on ConnectivityClass having been created.
 */
package in.dorrilio.dorrilio.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the listeners when the network comes or goes, and answers whether it is there now.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * The set is package-private so ConnectivityClass can change it. Copy-on-write iteration means
     * a listener may add or remove itself inside its own callback without disturbing the loop in
     * onReceive.
     */
    static final Set<ConnectivityReceiverListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is computed once per broadcast, so every listener sees the same value even if
        // the network changes during the loop.
        boolean connected = isConnected();
        for (ConnectivityReceiverListener listener : listeners) {
            listener.onNetworkConnectionChanged(connected);
        }
    }

    public static boolean isConnected() {
        // This uses the application instance rather than a passed Context, so it must not run
        // before ConnectivityClass.onCreate.
        ConnectivityManager cm = (ConnectivityManager) ConnectivityClass.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // If there is no active network the result is false, and a network that is still
        // connecting already counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
