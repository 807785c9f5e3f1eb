package elsaren.global.ads;

/**
 * Kinds of recorded ad events, each with its own FrequencyCache per network: banner view and
 * click, native view and click, interstitial view, rewarded view. Their order is the order of the
 * rules in gdp_def and of each network's six rules in gdp_ex.
 */
public enum JAdGDP {
	bv, bc, nv, nc, iv, rv
}
