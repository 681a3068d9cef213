/*
 * Keeps the running application in a static field so helpers without a Context can reach it. It
 * also creates one Volley request queue on first use and shares it across all callers.
 * Connectivity listeners are kept in ConnectivityReceiver's static set and are added or removed
 * through this object. The receiver is registered when the application is created, so broadcasts
 * reach listeners for as long as the process lives.
 */
package in.dorrilio.dorrilio.helper;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: keeps itself for static access, holds the one shared Volley queue and
 * listens for connectivity changes while the app runs.
 */
public class ConnectivityClass extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null to anything that calls it earlier.
     */
    private static ConnectivityClass mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the receiver is registered, because ConnectivityReceiver.isConnected reads
        // this instance when a broadcast arrives.
        mInstance = this;
        // Connectivity changes reach only receivers registered by a running app.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized ConnectivityClass getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created lazily on first request and built on the application context, so it
        // does not hold on to any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets callers cancel every request that shares it through Volley's
        // cancelAll(tag).
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The set ignores a listener that is already present, and a listener keeps getting
        // callbacks until it is removed here.
        ConnectivityReceiver.listeners.add(listener);
    }

    public void removeConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.listeners.remove(listener);
    }
}
