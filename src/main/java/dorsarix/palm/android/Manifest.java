/*
 * Holds the app's custom permission name strings in a nested permission class for use in code.
 */
package dorsarix.palm.android;

public final class Manifest {
    public static final class permission {
        public static final String broadcast = "dorsarix.palm.android.broadcast";
        public static final String MIPUSH_RECEIVE = "dorsarix.palm.android.permission.MIPUSH_RECEIVE";
    }
}
