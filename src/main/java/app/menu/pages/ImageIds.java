package app.menu.pages;

import elsaren.menubutton.R;

/**
 * The app's button images offered by the icon picker (ImageAdapter). Each field is named like its
 * drawable, because the picked field name is stored as ButtonModel.img.
 */
public final class ImageIds {
	public static final int
			ic_sysbar_back_23 = R.drawable.ic_sysbar_back_23,
			ic_sysbar_home_23 = R.drawable.ic_sysbar_home_23,
			ic_sysbar_recent_23 = R.drawable.ic_sysbar_recent_23,
			ic_sysbar_menu_23 = R.drawable.ic_sysbar_menu_23,
			ic_sysbar_back_21 = R.drawable.ic_sysbar_back_21,
			ic_sysbar_home_21 = R.drawable.ic_sysbar_home_21,
			ic_sysbar_recent_21 = R.drawable.ic_sysbar_recent_21,
			ic_sysbar_menu_21 = R.drawable.ic_sysbar_menu_21,
			ic_sysbar_back_19 = R.drawable.ic_sysbar_back_19,
			ic_sysbar_home_19 = R.drawable.ic_sysbar_home_19,
			ic_sysbar_recent_19 = R.drawable.ic_sysbar_recent_19,
			ic_sysbar_menu_19 = R.drawable.ic_sysbar_menu_19,
			none = R.drawable.none,
			ads3 = R.drawable.ads3,
			compact = R.drawable.compact,
			setting = R.drawable.setting,
			zzz_gui_simple_hidegui = R.drawable.zzz_gui_simple_hidegui,
			close = R.drawable.close,
			screenshot = R.drawable.screenshot,
			screenshot_trim = R.drawable.screenshot_trim,
			screen_shot_setting = R.drawable.screen_shot_setting,
			power = R.drawable.power,
			power2 = R.drawable.power2,
			status_open = R.drawable.status_open,
			auto_rotate = R.drawable.auto_rotate,
			volume_up = R.drawable.volume_up,
			volume_down = R.drawable.volume_down,
			volume_mute = R.drawable.volume_mute,
			text_copy = R.drawable.text_copy,
			text_paste = R.drawable.text_paste,
			text_cut = R.drawable.text_cut,
			text_select_all = R.drawable.text_select_all,
			caret_prev = R.drawable.caret_prev,
			caret_next = R.drawable.caret_next,
			caret_prev_select = R.drawable.caret_prev_select,
			caret_next_select = R.drawable.caret_next_select,
			tab = R.drawable.tab,
			enter = R.drawable.enter,
			space = R.drawable.space,
			icon_arrow_up_w = R.drawable.icon_arrow_up_w,
			icon_arrow_down_w = R.drawable.icon_arrow_down_w,
			icon_arrow_left_w = R.drawable.icon_arrow_left_w,
			icon_arrow_right_w = R.drawable.icon_arrow_right_w,
			jump_up = R.drawable.jump_up,
			jump_down = R.drawable.jump_down;
}
