/*
 * Abstract generic base holding a private string and a value of type T, with a nested checked
 * exception type.
 */
package com.google.android.gms.dynamic;

public abstract class zzf<T> {
    private String zzaRL;
    private T zzaRM;

    /**
     * Checked exception that carries a message and, through the second constructor, an optional
     * cause.
     */
    public static class zza extends Exception {
        public zza(String message) {
            super(message);
        }

        public zza(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
