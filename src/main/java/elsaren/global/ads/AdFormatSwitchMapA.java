/*
 * Maps the ban, nat, ins and rew JAdFormat ordinals to case numbers 1 to 4; every other slot of
 * the array stays 0.
 */
package elsaren.global.ads;

public abstract class AdFormatSwitchMapA {
	public static final int[] $SwitchMap$elsaren$global$ads$JAdFormat = new int[JAdFormat.values().length];

	static {
		// A constant missing from the enum at run time throws NoSuchFieldError, which is swallowed
		// so the remaining entries still get filled.
		try {
			$SwitchMap$elsaren$global$ads$JAdFormat[JAdFormat.ban.ordinal()] = 1;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$elsaren$global$ads$JAdFormat[JAdFormat.nat.ordinal()] = 2;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$elsaren$global$ads$JAdFormat[JAdFormat.ins.ordinal()] = 3;
		} catch(NoSuchFieldError e) {}
		try {
			$SwitchMap$elsaren$global$ads$JAdFormat[JAdFormat.rew.ordinal()] = 4;
		} catch(NoSuchFieldError e) {}
	}
}
