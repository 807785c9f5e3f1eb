/*
 * Defines the configurable buttons and their default behaviour. Each constant pairs a tap action
 * with a long-press action, each given as a ButtonAction category id plus a category-specific
 * code. Each also has a minimum API level, string and drawable resources, and a def value of 0, 1
 * or 2. Unlike the other enums it has no stored id and does not implement IntAction. getAllSupport
 * returns the entries usable on the running API level.
 */
package elsaren.menubutton.constant;

import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import elsaren.global.ads.AdHelper;
import elsaren.menubutton.R;

@Keep
public enum SysButton {
	/**
	 * Entries that give ButtonAction.NONE and 0 as their long-press pair, as here, reuse the same
	 * empty pair this constant has for its tap.
	 */
	NONE(
			16,
			ButtonAction.NONE.id(),
			0,
			ButtonAction.NONE.id(),
			0,
			R.string.syb_none,
			R.drawable.none,
			0
	),

	/**
	 * Tap runs OtherAction.COMPACT and long press runs CONFIGURATION, the same long-press target
	 * MENU and SETTING use.
	 */
	COMPACT(
			16,
			ButtonAction.OTHER.id(),
			OtherAction.COMPACT.id(),
			ButtonAction.OTHER.id(),
			OtherAction.CONFIGURATION.id(),
			R.string.syb_compact,
			R.drawable.compact,
			1
	),
	/**
	 * BACK, HOME, RECENTS and MENU are the only entries with def 2; their GLOBAL_ACTION codes 1, 2
	 * and 3 match NofAction's BACK, HOME and RECENTS.
	 */
	BACK(
			16,
			ButtonAction.GLOBAL_ACTION.id(),
			1,
			ButtonAction.NONE.id(),
			0,
			R.string.syb_back,
			R.drawable.ic_sysbar_back_21,
			2
	),
	HOME(
			16,
			ButtonAction.GLOBAL_ACTION.id(),
			2,
			ButtonAction.NONE.id(),
			0,
			R.string.syb_home,
			R.drawable.ic_sysbar_home_21,
			2
	),
	RECENTS(
			16,
			ButtonAction.GLOBAL_ACTION.id(),
			3,
			ButtonAction.NONE.id(),
			0,
			R.string.syb_recents,
			R.drawable.ic_sysbar_recent_21,
			2
	),
	/**
	 * Tap sends raw key code 82 through SEND_KEY, while long press switches category to OTHER with
	 * CONFIGURATION.
	 */
	MENU(
			16, ButtonAction.SEND_KEY.id(),
			82,
			ButtonAction.OTHER.id(),
			OtherAction.CONFIGURATION.id(),
			R.string.syb_menu,
			R.drawable.ic_sysbar_menu_19,
			2
	),
	/**
	 * Both screen-shot entries need API 21, matching UPGRADE, and share
	 * UpgradeAction.SCREEN_SHOT_SETTING as their long-press code.
	 */
	SCREEN_SHOT(
			21,
			ButtonAction.UPGRADE.id(),
			UpgradeAction.SCREEN_SHOT.id(),
			ButtonAction.UPGRADE.id(),
			UpgradeAction.SCREEN_SHOT_SETTING.id(),
			R.string.syb_screen_shot,
			R.drawable.screenshot,
			1
	),
	SCREEN_SHOT_TRIM(
			21,
			ButtonAction.UPGRADE.id(),
			UpgradeAction.SCREEN_SHOT_TRIM.id(),
			ButtonAction.UPGRADE.id(),
			UpgradeAction.SCREEN_SHOT_SETTING.id(),
			R.string.syb_screen_shot_trim,
			R.drawable.screenshot_trim,
			1
	),
	/**
	 * Tap and long press use different categories: OTHER with LOCK_NOW, then GLOBAL_ACTION with
	 * code 6, the code NofAction.POWER_MENU taps with.
	 */
	TURN_OFF_SCREEN(
			16,
			ButtonAction.OTHER.id(),
			OtherAction.LOCK_NOW.id(),
			ButtonAction.GLOBAL_ACTION.id(),
			6,
			R.string.syb_turn_off_screen,
			R.drawable.power2,
			1
	),
	/**
	 * The long press pairs the opposite action, STATUS_BAR_CLOSE.
	 */
	STATUS_BAR_OPEN(
			16,
			ButtonAction.OTHER.id(),
			OtherAction.STATUS_BAR_OPEN.id(),
			ButtonAction.OTHER.id(),
			OtherAction.STATUS_BAR_CLOSE.id(),
			R.string.syb_status_open,
			R.drawable.status_open,
			1
	),
	FORCING_ROTATE(
			16,
			ButtonAction.OTHER.id(),
			OtherAction.FORCING_ROTATE.id(),
			ButtonAction.NONE.id(),
			0,
			R.string.syb_forcing_rotate,
			R.drawable.auto_rotate,
			1
	),

	// 設定系
	SETTING(
			16,
			ButtonAction.OTHER.id(),
			OtherAction.CONFIGURATION.id(),
			ButtonAction.OTHER.id(),
			OtherAction.CONFIGURATION.id(),
			R.string.syb_setting,
			R.drawable.setting,
			1
	),
	/**
	 * HIDE, QUIT_APP and NONE are the only entries with def 0; every entry other than these and
	 * the four def-2 ones has def 1.
	 */
	HIDE(
			16,
			ButtonAction.OTHER.id(),
			OtherAction.HIDE_BUTTON.id(),
			ButtonAction.NONE.id(),
			0,
			R.string.syb_hide,
			R.drawable.zzz_gui_simple_hidegui,
			0
	),

	QUIT_APP(
			16,
			ButtonAction.OTHER.id(),
			OtherAction.QUIT_APP.id(),
			ButtonAction.NONE.id(),
			0,
			R.string.syb_quit_app,
			R.drawable.close,
			0
	),

	/**
	 * The three music entries store AdHelper.sign of the music stream and 1, -1 or 100 as their
	 * tap code; MUSIC_MUTE's expression matches NofAction.MUSIC_MUTE.
	 */
	MUSIC_UP(16,
		ButtonAction.VOLUME.id(),
		AdHelper.sign(AudioManager.STREAM_MUSIC, 1),
		ButtonAction.NONE.id(),
		0,
		R.string.syb_music_up,
		R.drawable.volume_up,
		1
	),
	MUSIC_DOWN(16,
		ButtonAction.VOLUME.id(),
		AdHelper.sign(AudioManager.STREAM_MUSIC, -1),
		ButtonAction.NONE.id(),
		0,
		R.string.syb_music_down,
		R.drawable.volume_down,
		1
	),
	MUSIC_MUTE(16,
		ButtonAction.VOLUME.id(),
		AdHelper.sign(AudioManager.STREAM_MUSIC, 100),
		ButtonAction.NONE.id(),
		0,
		R.string.syb_music_mute,
		R.drawable.volume_mute,
		1
	),

	/**
	 * The four text-editing entries need API 18, the same minimum their OtherAction counterparts
	 * declare.
	 */
	TEXT_COPY(
			18,
			ButtonAction.OTHER.id(),
			OtherAction.TEXT_COPY.id(),
			ButtonAction.NONE.id(),
			0,
			R.string.syb_text_copy,
			R.drawable.text_copy,
			1
	),
	TEXT_PASTE(
			18,
			ButtonAction.OTHER.id(),
			OtherAction.TEXT_PASTE.id(),
			ButtonAction.NONE.id(),
			0,
			R.string.syb_text_paste,
			R.drawable.text_paste,
			1
	),
	TEXT_CUT(
			18,
			ButtonAction.OTHER.id(),
			OtherAction.TEXT_CUT.id(),
			ButtonAction.NONE.id(),
			0,
			R.string.syb_text_cut,
			R.drawable.text_cut,
			1
	),
	TEXT_SELECT_ALL(
			18,
			ButtonAction.OTHER.id(),
			OtherAction.TEXT_SELECT_ALL.id(),
			ButtonAction.NONE.id(),
			0,
			R.string.syb_text_select_all,
			R.drawable.text_select_all,
			1
	),
	/**
	 * For the four caret entries the long-press pair repeats the tap pair, and
	 * OtherAction.canLongTapRepeat returns true exactly for these actions.
	 */
	CARET_PREV(
			16,
			ButtonAction.OTHER.id(),
			OtherAction.CARET_PREV.id(),
			ButtonAction.OTHER.id(),
			OtherAction.CARET_PREV.id(),
			R.string.syb_caret_prev,
			R.drawable.caret_prev,
			1
	),
	CARET_NEXT(
			16,
			ButtonAction.OTHER.id(),
			OtherAction.CARET_NEXT.id(),
			ButtonAction.OTHER.id(),
			OtherAction.CARET_NEXT.id(),
			R.string.syb_caret_next,
			R.drawable.caret_next,
			1
	),
	CARET_PREV_SELECT(
			18,
			ButtonAction.OTHER.id(),
			OtherAction.CARET_PREV_SELECT.id(),
			ButtonAction.OTHER.id(),
			OtherAction.CARET_PREV_SELECT.id(),
			R.string.syb_caret_prev_select,
			R.drawable.caret_prev_select,
			1
	),
	CARET_NEXT_SELECT(
			18,
			ButtonAction.OTHER.id(),
			OtherAction.CARET_NEXT_SELECT.id(),
			ButtonAction.OTHER.id(),
			OtherAction.CARET_NEXT_SELECT.id(),
			R.string.syb_caret_next_select,
			R.drawable.caret_next_select,
			1
	),

	/**
	 * SEND_KEY entries put a raw key code in tapC and have the empty NONE long-press pair.
	 */
	TAB( 16, ButtonAction.SEND_KEY.id(), 61, ButtonAction.NONE.id(), 0, R.string.syb_tab, R.drawable.tab, 1),
	ENTER( 16, ButtonAction.SEND_KEY.id(), 66, ButtonAction.NONE.id(), 0, R.string.syb_enter, R.drawable.enter, 1),
	SPACE( 16, ButtonAction.SEND_KEY.id(), 62, ButtonAction.NONE.id(), 0, R.string.syb_space, R.drawable.space, 1),

	DPAD_UP( 16, ButtonAction.SEND_KEY.id(), 19, ButtonAction.NONE.id(), 0, R.string.syb_dpad_up, R.drawable.icon_arrow_up_w, 1),
	DPAD_DOWN( 16, ButtonAction.SEND_KEY.id(), 20, ButtonAction.NONE.id(), 0, R.string.syb_dpad_down, R.drawable.icon_arrow_down_w, 1),
	DPAD_LEFT( 16, ButtonAction.SEND_KEY.id(), 21, ButtonAction.NONE.id(), 0, R.string.syb_dpad_left, R.drawable.icon_arrow_left_w, 1),
	DPAD_RIGHT( 16, ButtonAction.SEND_KEY.id(), 22, ButtonAction.NONE.id(), 0, R.string.syb_dpad_right, R.drawable.icon_arrow_right_w, 1),
	PAGE_UP( 16, ButtonAction.SEND_KEY.id(), 92, ButtonAction.NONE.id(), 0, R.string.syb_page_up, R.drawable.jump_up, 1),
	PAGE_DOWN( 16, ButtonAction.SEND_KEY.id(), 93, ButtonAction.NONE.id(), 0, R.string.syb_page_down, R.drawable.jump_down, 1),
	 ;

	/**
	 * Minimum API level that getAllSupport compares with Build.VERSION.SDK_INT.
	 */
	public final int minSdk;
	/**
	 * ButtonAction id for a tap; tapC holds the code that is read according to that category.
	 */
	public final int tapA;
	public final int tapC;
	/**
	 * Long-press counterpart of tapA and tapC.
	 */
	public final int lngA;
	public final int lngC;
	public final int msg;
	public final int img;
	public final int def;

	SysButton(int minSdk, int tapA, int tapC, int lngA, int lngC, int stringId, int drawId, int def) {
		this.minSdk = minSdk;
		this.tapA = tapA;
		this.tapC = tapC;
		this.lngA = lngA;
		this.lngC = lngC;
		msg = stringId;
		img = drawId;
		this.def = def;
	}

	public int minSdk() {
		return minSdk;
	}

	/**
	 * Builds a new list on each call, in declaration order. Of the 34 entries, API 19 drops the
	 * two screen-shot ones (32 left), and API 17 also drops the six API-18 entries (26 left).
	 */
	public static List<SysButton> getAllSupport() {
		List<SysButton> list = new ArrayList<>();
		final int v = Build.VERSION.SDK_INT;
		for(SysButton a : values()) {
			if(v>=a.minSdk()) list.add(a);
		}
		return list;
	}
}
