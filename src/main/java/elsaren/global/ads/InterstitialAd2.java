/*
 * Fullscreen ad base fixing the format to ins; subclasses supply network-specific behaviour.
 */
package elsaren.global.ads;

/**
 * abstract class for InterstitialAd implementations.
 */
public abstract class InterstitialAd2 extends FullscreenAd {

	public InterstitialAd2(AdControllerBase adsLoader) {
		super(adsLoader);
	}
	@Override
	public final JAdFormat getFormat() {
		return JAdFormat.ins;
	}
}
