/*
 * Lists selectable single-tap actions. Each one carries its own stored id, a minimum API level,
 * and a tap action given as a ButtonAction category id plus a code whose meaning depends on that
 * category. It also carries a string and a drawable resource for display. parse restores a
 * constant from its stored id, and getAllSupport filters the set by the running API level into a
 * list the caller supplies.
 */
package elsaren.menubutton.constant;

import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.Keep;

import java.util.List;

import elsaren.global.ads.AdHelper;
import elsaren.menubutton.R;

@Keep
public enum NofAction implements IntAction {
	NONE             (0, 16, ButtonAction.NONE.id()      , 0, R.string.syb_none, R.drawable.none),
	ADS              (1, 16, ButtonAction.OTHER.id()     , OtherAction.ADS.id(), R.string.syb_ads, R.drawable.ads3),

	/**
	 * The GLOBAL_ACTION codes 1, 2, 3 and 6 are the same numbers SysButton uses for BACK, HOME,
	 * RECENTS and the long press of TURN_OFF_SCREEN.
	 */
	BACK             (2, 16, ButtonAction.GLOBAL_ACTION.id(), 1, R.string.syb_back, R.drawable.ic_sysbar_back_21),
	HOME             (3, 16, ButtonAction.GLOBAL_ACTION.id(), 2, R.string.syb_home, R.drawable.ic_sysbar_home_21),
	RECENTS          (4, 16, ButtonAction.GLOBAL_ACTION.id(), 3, R.string.syb_recents, R.drawable.ic_sysbar_recent_21),
	MENU             (5, 16, ButtonAction.SEND_KEY.id(), 82, R.string.syb_menu, R.drawable.ic_sysbar_menu_19),
	SCREEN_SHOT      (6, 21, ButtonAction.UPGRADE.id(), UpgradeAction.SCREEN_SHOT.id(), R.string.syb_screen_shot, R.drawable.screenshot),
	SCREEN_SHOT_TRIM (7, 21, ButtonAction.UPGRADE.id(), UpgradeAction.SCREEN_SHOT_TRIM.id(), R.string.syb_screen_shot_trim, R.drawable.screenshot_trim),
	SCREEN_SHOT_SETTING(8, 21, ButtonAction.UPGRADE.id(), UpgradeAction.SCREEN_SHOT_SETTING.id(), R.string.syb_screen_shot_setting, R.drawable.screen_shot_setting),
	POWER_MENU       (9, 21, ButtonAction.GLOBAL_ACTION.id(), 6, R.string.syb_power_menu, R.drawable.power),
	TURN_OFF_SCREEN  (10,16, ButtonAction.OTHER.id(), OtherAction.LOCK_NOW.id(), R.string.syb_turn_off_screen, R.drawable.power2),
	FORCING_ROTATE   (11,16, ButtonAction.OTHER.id(), OtherAction.FORCING_ROTATE.id(), R.string.syb_forcing_rotate, R.drawable.auto_rotate),

	/**
	 * The code comes from AdHelper.sign with the music stream and 100; SysButton.MUSIC_MUTE uses
	 * the same expression, so both carry equal codes.
	 */
	MUSIC_MUTE       (12,16, ButtonAction.VOLUME.id(), AdHelper.sign(AudioManager.STREAM_MUSIC, 100), R.string.syb_music_mute, R.drawable.volume_mute),

	TAB              (13,16, ButtonAction.SEND_KEY.id(), 61, R.string.syb_tab, R.drawable.tab),
	ENTER            (14,16, ButtonAction.SEND_KEY.id(), 66, R.string.syb_enter, R.drawable.enter),
	SPACE            (15,16, ButtonAction.SEND_KEY.id(), 62, R.string.syb_space, R.drawable.space),
	;

	public final int id;
	public final int minSdk;
	/**
	 * ButtonAction id that decides how tapC is read: as an OtherAction or UpgradeAction id, as a
	 * raw key code for SEND_KEY, or as a plain number for GLOBAL_ACTION.
	 */
	public final int tapA;
	public final int tapC;
	public final int msg;
	public final int img;

	NofAction(int id, int minSdk, int actionId, int pref, int stringId, int drawId) {
		this.id = id;
		this.minSdk = minSdk;
		tapA = actionId;
		tapC = pref;
		msg = stringId;
		img = drawId;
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
	 * Unknown ids fall back to NONE rather than null.
	 */
	public static NofAction parse(int i) {
		for(NofAction a : values()) if(i==a.id) return a;
		return NONE;
	}

	/**
	 * Clears and refills the caller's list in declaration order and returns that same list, so one
	 * instance can be reused; on API 19 the four API-21 entries (ids 6 to 9) are dropped, leaving
	 * 12 of 16.
	 */
	public static List<NofAction> getAllSupport(List<NofAction> list) {
		list.clear();
		final int v = Build.VERSION.SDK_INT;
		for(NofAction a : NofAction.values()) {
			if(v>=a.minSdk()) list.add(a);
		}
		return list;
	}

	@Override
	public boolean canUse() {
		return Build.VERSION.SDK_INT>=minSdk;
	}
}
