package elsaren.menubutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

import elsaren.global.AppHelper;
import elsaren.global.BugReport;
import elsaren.global.DelayedTask;
import elsaren.global.Logger;
import elsaren.global.r0.ActivityRegistry;
import elsaren.global.screen.GLInfoActivity;
import elsaren.global.shared.SharedPrefs;
import elsaren.global.t0.LanguageSelector;
import elsaren.global.t0.StartupChecker;
import elsaren.global.u0.HelperOptions;
import elsaren.global.v0.VersionListener;
import elsaren.global.view.PageMenu;
import elsaren.global.y0.WindowUtil;
import elsaren.menubutton.constant.SysButton;
import elsaren.menubutton.keep.ButtonModel;
import elsaren.menubutton.p.ButtonStore;
import elsaren.menubutton.p.ModelStore;

public class MainActivity extends MainChildActivity {
	private final LanguageSelector languageSelector = new LanguageSelector();
	private final StartupChecker startupChecker = new StartupChecker();
	public final ButtonStore buttonStore = new ButtonStore();
	public final ModelStore modelStore = new ModelStore();	
	AppHelper appHelper;
	SharedPrefs sharedPrefs;
	/**
	 * This arrives via runOnUiThread from refreshUi, so it may run after the activity began
	 * closing; then it does nothing.
	 */
	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if (isClosing())
				return;
			
			if (sideMenu != null)
				sideMenu.refresh();
			updateViews();
		}
	};
	/**
	 * This restarts the activity with mode 6, which handleIntent turns into runWhenReady(allApps).
	 * Transitions are zeroed around close and start so the swap shows no animation.
	 */
	final DelayedTask relaunchTask = new DelayedTask.Simple() {
		@Override
		protected void execute() {
			if (MainActivity.this.isClosing())
				return;

			MainActivity me = MainActivity.this;

			me.getActivity();
			final Intent intent = new Intent(me, MainActivity.class);
			intent.putExtra("ex", 6);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MainActivity.this.overridePendingTransition(0, 0);
			MainActivity.this.close();
			MainActivity.this.overridePendingTransition(0, 0);
			MainActivity.this.startActivity(intent);
		}
	};
	
	public static void putExtraMode(Intent intent, int mode) {
		intent.putExtra("ex", mode);
	}

	public static void startDefault(Context context) {
		startWithMode(context, 0);
	}

	public static void startWithMode(Context context, int mode) {
		final Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK lets callers without an Activity context, such as the tile service, start this
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		putExtraMode(intent, mode);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}
	
	@Override
	public String getSubtitle() {
		return null;
	}
	@Override
	protected void handleIntent(Intent intent) {
		// Returning early leaves the "ex" extra in place; only handled intents lose it.
		if (intent == null || sideMenu == null)
			return;
		// Mode 0 and any unlisted value, such as 3 or 5, do nothing.
		switch(intent.getIntExtra("ex", 0)) {
		default:	// default fall
		case 0:	break;
		case 1: sideMenu.selectPage(PremiumPage.class);
			app.toast(R.string.gl_plz_ena_prem);
			break;
		case 2: sideMenu.selectPage(GeneralPage.class);
			app.toast(R.string.plz_comp_init);
			break;
		case 4:
			noticeDialog.show(this);
			statusView.refresh();
			break;
		case 6:	runWhenReady(allApps); break;
		case 7:
			serviceDialog.dismiss();
			app.toast(R.string.press_btn_again);
			break;
		}
		// Removing the mode makes a second call with the same Intent do nothing.
		intent.removeExtra("ex");
	}
	@Override
	protected void setupMenu() {
		// The Apps page exists only on Lollipop and later; the other pages keep the same order.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			sideMenu = new PageMenu(this);
			sideMenu.addPage(new GeneralPage(this), R.string.setting_general);
			sideMenu.addPage(new ButtonPage(this), R.string.setting_button);
			sideMenu.addPage(new AppsPage(this), R.string.apps);
			sideMenu.addPage(new PremiumPage(this), R.string.gl_prd_premium);
		} else {
			sideMenu = new PageMenu(this);
			sideMenu.addPage(new GeneralPage(this), R.string.setting_general);
			sideMenu.addPage(new ButtonPage(this), R.string.setting_button);
			sideMenu.addPage(new PremiumPage(this), R.string.gl_prd_premium);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.app_name) + " 6.5");
		sharedPrefs = new SharedPrefs(this);
		ActivityRegistry registry = app.getActivityRegistry();
		getActivity();
		registry.register(this);
		appHelper = new AppHelper(this, new HelperOptions(this));
		startupChecker.check(this, false);
		((App) app).initTask.start();		
		checkVersion(new VersionListener() {
			@Override
			public void onVersionChanged(int prevVersion, int newVersion) {
				// versions before 67 lack the status bar button in the list
				if (prevVersion < 67) {
					ButtonModel sb = ButtonModel.getBySysId(app, SysButton.STATUS_BAR_OPEN);
					boolean noBtn = true;
					// The status bar button is prepended only when no equal entry exists, so it is
					// never duplicated.
					for (ButtonModel mb : ((App) app).getConfig().bsn)
						if (ButtonModel.equals(sb, mb)) {
							noBtn = false;
							break;
						}
					if (noBtn)
						((App) app).getConfig().bsn.add(0, sb);
				}
			}
		});
		getActivity();
		getActivity();
		((App) app).ads.refresh(this, AppUtil.isSetupDone(this));
	}
    @Override
	public boolean onCreateOptionsMenu(final Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// make the system treat the device as having no menu key, so the overflow menu shows
    	try {
	        final ViewConfiguration config = ViewConfiguration.get(this);
	        // A missing field throws and is only logged; the menu is still inflated below.
	        final Field f = ViewConfiguration.class
	        		.getDeclaredField("sHasPermanentMenuKey");
	        if (f != null) {
	        	f.setAccessible(true);
	        	f.setBoolean(config, false);
	        }
    	} catch(Exception ex)  {
    		Logger.error(ex);
    	}
        getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
    @Override
	protected void onDestroy() {
    	// Cancelling first keeps a scheduled relaunch from firing for this destroyed instance.
    	relaunchTask.cancel();
    	ActivityRegistry registry = app.getActivityRegistry();
    	getActivity();
    	// This pairs with register in onCreate.
    	registry.unregister(this);
		super.onDestroy();
	}
	@SuppressLint("NonConstantResourceId")
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_language:
			languageSelector.show(this);
			break;
		case R.id.menu_ime: app.showImePicker(); break;
		case R.id.menu_review:
			app.getPrefs().rated = 3;
			((App) app).market.openReview();
			break;
		case R.id.menu_policy: ((App) app).market.showPolicy(); break;
		case R.id.menu_report: BugReport.send(app); break;
		case R.id.menu_reset:
			confirmDialog.set(R.drawable.warn, R.string.reset_pref
					, getString(R.string.reset_msg)
					, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((App) app).resetPrefs();
							// Settings are reloaded before views are rebuilt so the new views show
							// the reset values.
							reloadSettings();
							recreateViews();
						}
					});
			confirmDialog.show(this);
			break;
		case R.id.menu_info:
			getActivity();
			startActivity(new Intent(this, GLInfoActivity.class));
			break;
		case R.id.menu_dev_app:
			devApps.show(this);
			break;
		case R.id.menu_svc:
			serviceDialog.prepare();
			allApps.run();
			break;
		default:
			return true;
		}
		return true;
	}
	@Override
	protected void onPause() {
		((App) app).storage.save(((App) app).getState());
		super.onPause();
	}
	@Override
	public void refreshUi() {
		// Hopping to the UI thread lets callers on any thread request a refresh.
		runOnUiThread(refreshTask);
	}
	@Override
	protected void scheduleRelaunch() {
		relaunchTask.schedule(app);
	}
	@Override
	protected void onResumeSetup() {
		super.onResumeSetup();
		WindowUtil.update(this);
		getActivity();
		app.setCurrentActivity(this);
		if (appHelper != null)
			appHelper.resume();
		
		((App) app).storage.save(((App) app).getState());
		getActivity();
		getActivity();
		((App) app).ads.refresh(this, AppUtil.isSetupDone(this));
	}
}
