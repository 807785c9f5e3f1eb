/*
 * Maps the gs, fb, un, ag and am JAdNet ordinals to case numbers 1 through 5; every other
 * network's slot stays 0.
 */
package elsaren.global.ads;

public abstract class AdNetSwitchMapA {
	public static final int[] $SwitchMap$elsaren$global$ads$JAdNet = new int[JAdNet.values().length];

	static {
		// A constant absent at run time throws NoSuchFieldError, which is swallowed so the other
		// entries are still filled.
		try {
			$SwitchMap$elsaren$global$ads$JAdNet[JAdNet.gs.ordinal()] = 1;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$elsaren$global$ads$JAdNet[JAdNet.fb.ordinal()] = 2;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$elsaren$global$ads$JAdNet[JAdNet.un.ordinal()] = 3;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$elsaren$global$ads$JAdNet[JAdNet.ag.ordinal()] = 4;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$elsaren$global$ads$JAdNet[JAdNet.am.ordinal()] = 5;
		} catch(NoSuchFieldError e) {}
	}
}
