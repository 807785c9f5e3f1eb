// Stand-in for the video-ad SDK (not served by any registry): whether viewability measurement is on (off unless set).
package jp.obnotia.vamp.measurement;

public final class FeatureFlags {
    private static final FeatureFlags INSTANCE = new FeatureFlags();
    public boolean enabled;

    public static FeatureFlags getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
