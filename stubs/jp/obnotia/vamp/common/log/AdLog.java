// Stand-in for the video-ad SDK (not served by any registry): log lines of the SDK, to Logcat.
package jp.obnotia.vamp.common.log;

import android.util.Log;

public final class AdLog {
    public static void debug(final String message) {
        Log.d("VAMP", message);
    }

    public static void error(final String message) {
        Log.e("VAMP", message);
    }
}
