/*
 * Stand-in for the Crashlytics/Answers/Fabric SDK (crash reports and analytics), which no reachable
 * registry serves. It has only the members the app calls and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
