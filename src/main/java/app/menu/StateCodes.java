/*
 * Integer codes for the service check states, 1 to 4; toIndex shifts a code to a 0-based index and
 * isState compares two codes.
 */
package app.menu;

public abstract class StateCodes {

    public static final int NOTIFY_DENIED = 1;
    public static final int NOTIFY_ACCESSIBLE_CHECKING = 2;
    public static final int SERVICE_RESPONDING = 3;
    public static final int NOTIFY_UNREADABLE = 4;

    public static boolean isState(int s, int ref) {
        return ref == s;
    }

    public static int toIndex(int s) {
        return s - 1;
    }
}
