package ads.bridge;

import android.view.View;

import com.socdm.d.adgeneration.nativead.ADGNativeAdController;

/**
 * Empty handlers for native ad controller listener events.
 */
public abstract class NativeAdEvents {
    /**
     * These do nothing with the listener or view, so routing an event here has no effect.
     */
    public static void notifyAdReady(
            final ADGNativeAdController.OnNativeAdControllerListener listener) {
        // intentionally empty
    }

    public static void notifyAdImpression(
            final ADGNativeAdController.OnNativeAdControllerListener listener,
            final View view) {
        // intentionally empty
    }

    public static void notifyAdClicked(
            final ADGNativeAdController.OnNativeAdControllerListener listener,
            final View view) {
        // intentionally empty
    }
}
