package elsaren.global.ads;

/**
 * Ad networks, in the order of the groups of AdLoader's priority list. mask is the network's bit
 * in AdLoader.loadState and VideoAdController.loadState.
 */
public enum JAdNet {
	gs, fb, al, nd, am, ag, un, im, af, in, as, zk, mp;

	public final int mask = 1 << ordinal();

	/**
	 * The network's own locale rule, used when no match_locale value is stored. No network has
	 * one, so without a stored rule every network stays enabled.
	 */
	public final String match_locale() {
		return null;
	}
}
