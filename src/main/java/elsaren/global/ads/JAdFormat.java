package elsaren.global.ads;

/**
 * Ad formats: banner, native, interstitial, rewarded. Their order is the order of the four
 * weights in each group of AdLoader's priority list.
 */
public enum JAdFormat {
	ban, nat, ins, rew;

	public final int mask() {
		return 1 << ordinal();
	}
}
