/*
 * Enumerates the actions under ButtonAction.UPGRADE, all requiring API 21 like UPGRADE itself;
 * parse maps a stored id back to a constant, and unknown ids give NONE.
 */
package elsaren.menubutton.constant;

import android.os.Build;

import androidx.annotation.Keep;

@Keep
public enum UpgradeAction implements IntAction {
	NONE(0, 21),
	SCREEN_SHOT(1, 21),
	SCREEN_SHOT_TRIM(2, 21),
	SCREEN_SHOT_SETTING(3, 21),
	;
	private final int id;
	private final int minSdk;
	private UpgradeAction(int id, int minSdk) {
		this.id = id;
		this.minSdk = minSdk;
	}
	@Override
	public int id() {
		return id;
	}
	@Override
	public int minSdk() {
		return minSdk;
	}

	public static UpgradeAction parse(int i) {
		for(UpgradeAction a : values()) if(i==a.id) return a;
		return NONE;
	}

	@Override
	public boolean canUse() {
		return Build.VERSION.SDK_INT>=minSdk;
	}
}
