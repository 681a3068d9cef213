/*
 * Stand-in for the Crashlytics/Answers/Fabric SDK (crash reports and analytics), which no reachable
 * registry serves. It has only the members the app calls and sends nothing anywhere.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }

    public void logLogin(LoginEvent event) {
        Log.d("Answers", event.toString());
    }
}
