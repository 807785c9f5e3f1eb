package ads.bridge;

import com.socdm.d.adgeneration.AdBridgingObject;
import com.socdm.d.adgeneration.nativead.ADGNativeAdController;
import com.socdm.d.adgeneration.nativead.ADGNativeAdLoader;

import jp.obnotia.sscore.type.Result;

/**
 * Routing listeners for a {@link ADGNativeAdLoader}: {@link #onLoaded(Result)} forwards
 * to the loader's static {@code a(loader, Result)} and {@link #onNativeAdExpired()} to
 * {@code b(loader)}.
 */
public final class NativeAdLoaderCallback
        implements ADGNativeAdController.OnExpirationListener,
        AdBridgingObject.OnLoadResourcesListener {
    public final ADGNativeAdLoader loader;

    public NativeAdLoaderCallback(ADGNativeAdLoader loader) {
        this.loader = loader;
    }

    /**
     * Passes the result unchanged to the loader's static a; the loader is fixed at construction
     * and never replaced.
     */
    @Override
    public void onLoaded(final Result result) {
        ADGNativeAdLoader.a(loader, result);
    }

    @Override
    public void onNativeAdExpired() {
        ADGNativeAdLoader.b(loader);
    }
}
