/*
 * Enumerates the actions grouped under ButtonAction.OTHER, each with a stored id and a minimum API
 * level. parse maps a stored id back to a constant, and canLongTapRepeat marks which actions may
 * repeat while held.
 */
package elsaren.menubutton.constant;

import android.os.Build;

import androidx.annotation.Keep;

@Keep
public enum OtherAction implements IntAction {
	NONE            (0, 16),
	CONFIGURATION   (1, 16),
	HIDE_BUTTON     (2, 16),
	QUIT_APP        (3, 16),
	REVERT_KEYBOARD (4, 16),
	LOCK_NOW        (5, 16),
	COMPACT         (6, 16),
	FORCING_ROTATE  (7, 16),

	TEXT_COPY       (8, 18),
	TEXT_PASTE      (9, 18),
	TEXT_CUT        (10,18),
	TEXT_SELECT_ALL (11,18),

	CARET_PREV      (12,16),
	CARET_NEXT      (13,16),
	CARET_PREV_SELECT(14,18),
	CARET_NEXT_SELECT(15,18),
	/**
	 * Ids jump from 15 to 17, so parse(16) returns NONE.
	 */
	ADS             (17,16),
	STATUS_BAR_OPEN (18,16),
	STATUS_BAR_CLOSE(19,16),
	;
	private final int id;
	private final int minSdk;
	private OtherAction(int id, int minSdk) {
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

	public static OtherAction parse(int i) {
		for(OtherAction a : values()) if(i==a.id) return a;
		return NONE;
	}

	/**
	 * 長押しリピート可能か
	 */
	public boolean canLongTapRepeat() {
		// Only the four caret entries return true; in SysButton these are also the entries whose
		// long-press pair equals their tap pair.
		switch(this) {
			case CARET_PREV: return true;
			case CARET_NEXT: return true;
			case CARET_PREV_SELECT: return true;
			case CARET_NEXT_SELECT: return true;
			default: break;
		}
		return false;
	}

	@Override
	public boolean canUse() {
		return Build.VERSION.SDK_INT>=minSdk;
	}
}
