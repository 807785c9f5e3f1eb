/*
 * Mode 0 syncs the light-mode switch and opens LightModeActivity. Mode 1 broadcasts the
 * orientation action to MenuButtonService, mode 2 shows the activity's stateHolder dialog, and any
 * other mode acts on the accessibility service state.
 */
package app.menu.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;

import app.menu.AppUtils;
import app.settings.SettingsProviderClient;
import elsaren.global.screen.LightModeActivity;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.service.MenuButtonService;

/**
 * Click listener for the settings page; the mode selects which action runs.
 */
public final class ToggleClickListener implements View.OnClickListener {
	/** Settings fragment instance that triggered the configured button click. */
	public final SettingsFragment host;
	/** Action identifier that chooses the actual behavior in the listener callback. */
	public final int mode;

	public ToggleClickListener(SettingsFragment host, int mode) {
		this.mode = mode;
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		switch (mode) {
			case 0: {
				SettingsFragment frag = host;
				MainActivity main = frag.mainActivity;
				// Does nothing when the fragment has no MainActivity, because the settings client
				// is read from it.
				if (main == null) {
					break;
				}
				CompoundButton toggle = frag.lightModeToggle;
				SettingsProviderClient client = main.settingsClient;
				String lightModeValue = client.queryValue("lightMode", client.uris);
				// lightMode stays 0 when the stored value is missing or not a number, so a stored
				// 1 checks the switch while null or "abc" leaves it unchecked.
				int lightMode = 0;
				try {
					lightMode = Integer.parseInt(lightModeValue);
				} catch (Exception e) {
				} // ignore parse errors
				toggle.setChecked(lightMode == 1);
				Intent intent = new Intent(main, LightModeActivity.class);
				main.startActivity(intent);
				break;
			}

			case 1: {
				Context ctx = host.activity;
				Intent i = MenuButtonService.createActionIntent(MenuButtonService.MI_ORIENTATION);
				ctx.sendBroadcast(i);
				break;
			}

			case 2: {
				MainChildActivity hostActivity = host.activity;
				hostActivity.stateHolder.show(hostActivity);
				break;
			}

			default: {
				SettingsFragment fragment = host;
				MainChildActivity base = fragment.activity;
				// The switch is set to the service's actual state before anything else is done.
				boolean serviceEnabled = AppUtils.isServiceEnabled(base);
				fragment.restartServiceSwitch.setChecked(serviceEnabled);

				if (serviceEnabled) {
					// With the service on, API 24 and later get a restart broadcast, while older
					// versions open accessibility settings with code 5; with the service off, the
					// enable dialog is shown.
					if (Build.VERSION.SDK_INT >= 24) {
						base.sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_RESTART));
					} else {
						base.openAccessibilitySettings(5);
					}
				} else {
					base.showEnableDialog();
				}
			}
		}
	}
}
