/*
 * Holds the app's custom permission name as a string constant.
 */
package in.dorrilio.dorrilio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "in.dorrilio.dorrilio.permission.C2D_MESSAGE";
    }
}
