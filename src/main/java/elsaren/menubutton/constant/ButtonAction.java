/*
 * Defines the top-level action categories a button can trigger, each with a stored integer id and
 * a minimum API level that canUse checks. NofAction and SysButton store these ids in their tapA
 * and lngA fields, and parse turns a stored id back into a constant. The two switch methods
 * translate between constants and radio-button view ids, and getColorId finds a color resource by
 * constant name.
 */
package elsaren.menubutton.constant;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;

import elsaren.menubutton.R;

@Keep
public enum ButtonAction implements IntAction {
	NONE           (0, 16),
	GLOBAL_ACTION  (1, 16),
	SEND_KEY       (2, 16),
	VOLUME         (3, 16),
	MEDIA          (4, 19),
	OTHER          (5, 16),
	UPGRADE        (6, 21),
	;

	private final int id;
	private final int minSdk;

	ButtonAction(int id, int minSdk) {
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

	/**
	 * Linear search over values(); an id that matches no constant, such as 9, yields NONE rather
	 * than null.
	 */
	public static ButtonAction parse(int i) {
		for(ButtonAction a : values()) if(i==a.id()) return a;
		return NONE;
	}

	public static int getColorId(Context context, ButtonAction action) {
		// Looks up a color resource named exactly like the constant, e.g. "MEDIA"; getIdentifier
		// returns 0 when there is none, so the result falls back to R.color.NONE.
		int r = context.getResources().getIdentifier(action.name(), "color", context.getPackageName());
		return r==0 ? R.color.NONE : r;
	}

	public static ButtonAction getActionById(int id) {
		switch(id) {
			case R.id.rb_GLOBAL_ACTION: return GLOBAL_ACTION;
			case R.id.rb_NONE: return NONE;
			case R.id.rb_SEND_KEY: return SEND_KEY;
			case R.id.rb_MEDIA: return MEDIA;
			case R.id.rb_OTHER: return OTHER;
			case R.id.rb_VOLUME: return VOLUME;
			case R.id.rb_UPGRADE: return UPGRADE;
			default: return NONE;
		}
	}

	/**
	 * Inverse of getActionById; NONE and any unlisted constant go to rb_NONE.
	 */
	static public int getIdByAction(ButtonAction action) {
		switch(action) {
			case GLOBAL_ACTION: return R.id.rb_GLOBAL_ACTION;
			case SEND_KEY: return R.id.rb_SEND_KEY;
			case MEDIA: return R.id.rb_MEDIA;
			case OTHER: return R.id.rb_OTHER;
			case VOLUME: return R.id.rb_VOLUME;
			case UPGRADE: return R.id.rb_UPGRADE;
			default: return R.id.rb_NONE;
		}
	}

	/**
	 * Compares the running API level with minSdk, so UPGRADE (21) is false on API 19.
	 */
	@Override
	public boolean canUse() {
		return Build.VERSION.SDK_INT>=minSdk;
	}
}
