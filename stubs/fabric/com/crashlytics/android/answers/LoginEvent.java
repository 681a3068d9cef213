/*
 * Stand-in for the Crashlytics/Answers/Fabric SDK (crash reports and analytics), which no reachable
 * registry serves. It has only the members the app calls and sends nothing anywhere.
 */
package com.crashlytics.android.answers;

public class LoginEvent {

    private String method;
    private boolean success;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "Login " + method + " " + success;
    }
}
