/*
 * Builds the settings page and keeps it in step with the app. createView binds most switches to
 * stored preferences through regBooleanPref or bindCheckBox, and binds seek bars, the shape radio
 * group, timeout rows and colour panels to storeNavigator values, attaching listener objects that
 * carry this fragment and an action number. Controls that need MainActivity are hidden or left
 * unwired under another host, and the footer buttons are bound to that activity's sessionHelper.
 * refresh and onHide call refreshState to resync the service switch and premium-dependent views;
 * refresh also reads lightMode from settingsClient.
 */
package app.menu.pages;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.ClickAction;
import app.menu.MenuClickListener;
import app.menu.LongClickListener;
import app.menu.SessionHelper;
import childpage.ChildPageBase;
import infolist.InfoLoader;
import elsaren.global.view.ClickSwitch;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

import net.margaritov.preference.colorpicker.ColorPickerPanelView;

public final class SettingsFragment extends ChildPageBase
{
	public ClickSwitch restartServiceSwitch;
	public CompoundButton lightModeToggle;
	public View noPickView;
	public ViewGroup autoHideArea;
	/**
	 * Set in createView to the host when it is a MainActivity, else null; the MainActivity-only
	 * paths check it before use.
	 */
	public MainActivity mainActivity;
	@Override
	public final View createView(final ViewGroup container)
	{
		// 設定 - settings
		View v = activity.inflater.inflate(R.layout.fragment1, container, false);
		mainActivity = activity instanceof MainActivity ? (MainActivity)activity : null;
		final View useNof = v.findViewById(R.id.useNof);
		View glDeepInput = v.findViewById(R.id.glDeepInput);
		activity.regBooleanPref(useNof);
		activity.regBooleanPref(glDeepInput);
		// The notification and deep-input switches are registered either way but shown only under
		// MainActivity.
		AppUtils.setVisible(useNof, mainActivity != null);
		AppUtils.setVisible(glDeepInput, mainActivity != null);
		noPickView = v.findViewById(R.id.noPick);
		activity.regBooleanPref(noPickView);
		activity.regBooleanPref(v.findViewById(R.id.restoreIme));
		activity.regBooleanPref(v.findViewById(R.id.btnFit));
		activity.regBooleanPref(v.findViewById(R.id.hideFull));
		activity.regBooleanPref(v.findViewById(R.id.btnFix));
		activity.regBooleanPref(v.findViewById(R.id.sysLayer));
		activity.regBooleanPref(v.findViewById(R.id.moveEnd));
		activity.regBooleanPref(v.findViewById(R.id.hideTouch));
		activity.regBooleanPref(v.findViewById(R.id.hidePress));
		activity.regBooleanPref(v.findViewById(R.id.showTouch));
		activity.regBooleanPref(v.findViewById(R.id.btnGrad));
		activity.regBooleanPref(v.findViewById(R.id.btnLine));

		final View moveExp = v.findViewById(R.id.moveExp);
		activity.regBooleanPref(moveExp);
		// Registered on every version but visible only from API 26.
		AppUtils.setVisible(moveExp, Build.VERSION.SDK_INT >= 26);

		View hideNof = v.findViewById(R.id.hideNof);
		View hideInp = v.findViewById(R.id.hideInp);
		View hideCar = v.findViewById(R.id.hideCar);
		View hideSys = v.findViewById(R.id.hideSys);
		// One ActionCallback with action 0 serves all four hide checkboxes; bindCheckBox receives
		// it for each view.
		ActionCallback cl = new ActionCallback(this, 0);
		activity.bindCheckBox(hideNof, cl);
		activity.bindCheckBox(hideInp, cl);
		activity.bindCheckBox(hideCar, cl);
		activity.bindCheckBox(hideSys, cl);

		AppUtils.setVisible(hideNof, true);
		AppUtils.setVisible(hideInp, true);
		AppUtils.setVisible(hideCar, true);
		AppUtils.setVisible(hideSys, true);

		lightModeToggle = v.findViewById(R.id.light_mode);
		AppUtils.setVisible(lightModeToggle, mainActivity != null);
		lightModeToggle.setOnClickListener(new ToggleClickListener(this, 0));

		setupTimeoutOption(v.findViewById(R.id.msAnim), R.string.animation, 1000);
		setupTimeoutOption(v.findViewById(R.id.msVib), R.string.vibrator, 400);
		setupTimeoutOption(v.findViewById(R.id.msHide), R.string.hide_no_operate_sec, 5000);

		v.findViewById(R.id.iv_rotate).setOnClickListener(new ToggleClickListener(this, 1));

		autoHideArea = v.findViewById(R.id.ll_auto_hide_area);
		// Without MainActivity the six footer buttons are hidden and get no listeners.
		if (mainActivity == null)
		{
			SessionHelper.hideView(v, R.id.gl_fab_ads);
			SessionHelper.hideView(v, R.id.gl_fab_info);
			SessionHelper.hideView(v, R.id.gl_fab_share);
			SessionHelper.hideView(v, R.id.gl_fab_google);
			SessionHelper.hideView(v, R.id.gl_fab_youtube);
			SessionHelper.hideView(v, R.id.gl_fab_twitter);
		}
		else
		{
			SessionHelper sh = mainActivity.sessionHelper;
			if (sh != null)
			{
				// The loader gets the count label and fills it at once, before the page is first
				// shown.
				InfoLoader loader = (InfoLoader)sh.settings;
				if (loader != null)
				{
					loader.countView = (TextView)v.findViewById(R.id.gl_info_count);
					loader.updateCount();
				}
				// adsFab and infoFab are stored on the helper because refreshState later shows or
				// hides them by premium state.
				sh.adsFab = v.findViewById(R.id.gl_fab_ads);
				sh.infoFab = v.findViewById(R.id.gl_fab_info);
				View shareFab = v.findViewById(R.id.gl_fab_share);
				View googleFab = v.findViewById(R.id.gl_fab_google);
				View youtubeFab = v.findViewById(R.id.gl_fab_youtube);
				View twitterFab = v.findViewById(R.id.gl_fab_twitter);
				if (shareFab != null)
				{
					shareFab.setOnClickListener(new ClickAction(sh));
				}
				if (googleFab != null)
				{
					// MenuClickListener actions 0 to 4 go to google, ads, info, youtube and
					// twitter in that order; only google also gets a long-click action.
					googleFab.setOnClickListener(new MenuClickListener(sh, 0));
					googleFab.setOnLongClickListener(new LongClickListener(sh, 0));
				}
				View adsFab = (View)sh.adsFab;
				if (adsFab != null)
				{
					adsFab.setOnClickListener(new MenuClickListener(sh, 1));
				}
				View infoFab = (View)sh.infoFab;
				if (infoFab != null)
				{
					infoFab.setOnClickListener(new MenuClickListener(sh, 2));
				}
				if (youtubeFab != null)
				{
					youtubeFab.setOnClickListener(new MenuClickListener(sh, 3));
				}
				if (twitterFab != null)
				{
					twitterFab.setOnClickListener(new MenuClickListener(sh, 4));
				}
			}
		}

		activity.bindCheckBox((ClickSwitch)v.findViewById(R.id.hideAuto), new ActionCallback(this, 1));
		// The auto-hide area starts enabled or disabled from config.hideAuto.
		AppUtils.setEnabledRecursive(autoHideArea, ((App)app).config.hideAuto);

		CheckBox sysLayer = v.findViewById(R.id.sysLayer);
		sysLayer.setText(activity.getString(R.string.over_sys_ui) + " (Android 4.x)");
		sysLayer.setEnabled(false);
		sysLayer.setVisibility(View.GONE);

		{
			SeekBar seekBar = v.findViewById(R.id.alpha);
			// 255 is the top of an 8-bit alpha range.
			seekBar.setMax(255);
			seekBar.setProgress(((App)app).storeNavigator.getIntField(seekBar));
			seekBar.setOnSeekBarChangeListener(new SeekBarStopListener(this, seekBar));
		}
		{
			SeekBar seekBar = v.findViewById(R.id.btnSize);
			// The size bar's maximum comes from the button_size_max dimension in pixels, so it
			// depends on screen density.
			int max = activity.getResources().getDimensionPixelSize(R.dimen.button_size_max);

			seekBar.setMax(max);
			seekBar.setProgress(((App)app).storeNavigator.getIntField(seekBar));
			seekBar.setOnSeekBarChangeListener(new SeekBarStopListener(this, seekBar));
		}
		{
			RadioGroup rg = v.findViewById(R.id.btnShape);
			// The stored shape index is clamped to 0..childCount-1 before a child is picked, so an
			// out-of-range value can't index past the group; e.g. 7 with three buttons selects the
			// third.
			rg.check(rg.getChildAt(AppUtils.clamp(((App)app).storeNavigator.getIntField(rg), 0, rg.getChildCount() - 1)).getId());
			// One ClickAction with action 6 is shared by every radio button.
			ClickAction l = new ClickAction(this, rg, 6);
			for (int i = 0; i < rg.getChildCount(); i++) ((RadioButton)rg.getChildAt(i)).setOnClickListener(l);
		}

		v.findViewById(R.id.btn_other_app).setOnClickListener(new ToggleClickListener(this, 2));
		restartServiceSwitch = v.findViewById(R.id.btn_restart_service);
		// Only one of the restart-service switch and use_app is visible: restart when hasSubApp is
		// false, use_app when it is true.
		restartServiceSwitch.setVisibility(activity.hasSubApp ? View.GONE : View.VISIBLE);
		restartServiceSwitch.setChecked(AppUtils.isServiceEnabled(activity));
		restartServiceSwitch.setOnClickListener(new ToggleClickListener(this, 3));
		// In the settings of one app: whether the service uses them while that app is in front.
		final CompoundButton useApp = v.findViewById(R.id.use_app);
		useApp.setVisibility(activity.hasSubApp ? View.VISIBLE : View.GONE);
		// Checked when configCommon.appsUse contains this activity's app key.
		useApp.setChecked(((App)app).configCommon.appsUse.contains(activity.getAppKey()));
		useApp.setOnCheckedChangeListener(new AutoStartCheckListener(activity));

		setupColorPicker((ColorPickerPanelView)v.findViewById(R.id.colorB));
		setupColorPicker((ColorPickerPanelView)v.findViewById(R.id.colorF));
		setupColorPicker((ColorPickerPanelView)v.findViewById(R.id.colorW));

		return v;
	}

	@Override
	public final void refresh()
	{
		refreshState();
		if (mainActivity != null && lightModeToggle != null)
		{
			String query = mainActivity.settingsClient.queryValue("lightMode", mainActivity.settingsClient.uris);
			int n;
			// A missing or non-numeric lightMode value counts as 0, so the toggle is checked only
			// for exactly 1.
			try { n = Integer.parseInt(query); } catch (Exception ignored) { n = 0; }
			lightModeToggle.setChecked(n == 1);
		}
	}

	@Override
	public final void onHide()
	{
		refreshState();
	}

	public final void refreshState()
	{
		// Skipped once the activity is finishing or destroyed; nothing else happens before
		// createView has set restartServiceSwitch.
		if (activity.isFinishingOrDestroyed()) return;
		if (restartServiceSwitch != null)
		{
			restartServiceSwitch.setChecked(AppUtils.isServiceEnabled(activity));
			if (mainActivity != null)
			{
				SessionHelper sh = mainActivity.sessionHelper;
				if (sh != null && !((MainActivity)sh.context).isFinishingOrDestroyed())
				{
					// 購入済みなら広告ボタンを隠す
					boolean premium = ((BaseApp)sh.application).isPremium();
					View adsFab = (View)sh.adsFab;
					// The ads button is hidden for premium users; the info button is always made
					// visible.
					if (adsFab != null) AppUtils.setVisible(adsFab, !premium);
					View infoFab = (View)sh.infoFab;
					if (infoFab != null) AppUtils.setVisible(infoFab, true);
				}
			}
			if (noPickView != null)
				AppUtils.setVisible(noPickView, mainActivity != null && ((App)app).isPremium());
		}
	}

	/**
	 * Shows a row's stored millisecond value and hands maxValue to the click listener; the three
	 * callers pass 1000, 400 and 5000.
	 */
	public final void setupTimeoutOption(View v, int labelId, int maxValue)
	{
		TextView textView = v.findViewById(R.id.tv);
		Context context = activity;
		CheckableBinding b = new CheckableBinding(this, v, context.getString(labelId), context.getString(R.string.milliseconds));
		textView.setText(b.label(((App)app).storeNavigator.getIntField(v)));
		v.setOnClickListener(new app.menu.pages.MenuClickListener(this, maxValue, textView, b));
	}
	/**
	 * Starts the panel at its stored colour; ColorClickListener handles edits.
	 */
	public final void setupColorPicker(ColorPickerPanelView v)
	{
		v.setColor(((App)app).storeNavigator.getIntField(v));
		v.setOnClickListener(new ColorClickListener(this, v));
	}

	public SettingsFragment(MainChildActivity activity)
	{
		super(activity);
	}

}
