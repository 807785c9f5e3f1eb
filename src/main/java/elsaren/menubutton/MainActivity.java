/*
 * The main settings screen builds the tabbed pages, reacts to an integer "ex" mode on the
 * launching intent, and handles the options menu. Callers start it through startWithMode, which
 * stores the mode as an extra. onIntent reads the mode, selects a page or starts a task, then
 * removes the extra. onBeforeSettings registers one content observer per setting URI held by
 * relaunchTask, and onDestroy clears the watching flag and unregisters them. onCreate builds the
 * session and settings helpers before the superclass runs, and each resume refreshes a count and
 * calls launchSplash again.
 */
package elsaren.menubutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.lang.reflect.Field;

import app.dialog.DialogClickListener;
import app.dialog.HelpDialog;
import app.dialog.NofAdDialog;
import app.dialog2.AlertMessageDialog;
import app.dialog2.LanguageDialog;
import app.menu.AppUtils;
import app.menu.RestartObserver;
import app.menu.SessionHelper;
import app.menu.pages.AccessibilityState;
import app.menu.pages.AppListFragment;
import app.menu.pages.InputMethodUtils;
import app.menu.pages.RecyclerFragment;
import app.menu.pages.SettingsFragment;
import app.menu.pages.TrialFragment;
import app.menubutton.tasks.DispatchRunnable;
import app.settings.SettingsProviderClient;
import childpage.ChildPageBase;
import elsaren.global.screen.GLInfoActivity;
import infolist.InfoLoader;

public class MainActivity extends MainChildActivity {
	/** "ex" の値: サービスが応答しない通知から開いた */
	public static final int INTENT_TYPE = 4;

	private final LanguageDialog languageSelector = new LanguageDialog();
	public SessionHelper sessionHelper;
	public SettingsProviderClient settingsClient;
	public final NofAdDialog customAdDialog = new NofAdDialog();
	public final AlertMessageDialog alertDialog = new AlertMessageDialog();
	public final HelpDialog themeHelper = new HelpDialog();
	/**
	 * While the accessibility settings are open, a change of them restarts this screen with mode 6
	 * (RestartObserver), which onIntent turns into a service check.
	 */
	final AccessibilityState relaunchTask = new AccessibilityState(this);
	
	/**
	 * Stores the mode under the "ex" key that onIntent switches on. Modes with no case there, such
	 * as 3 or 5, fall to default and do nothing.
	 */
	public static void putExtraMode(Intent intent, int mode) {
		intent.putExtra("ex", mode);
	}

	public static void startDefault(Context context) {
		startWithMode(context, 0);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, as JTileService does
	 * with mode 1 when premium is missing and mode 2 when the input method is not ready.
	 */
	public static void startWithMode(Context context, int mode) {
		final Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		putExtraMode(intent, mode);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}
	
	@Override
	public void onIntent(Intent intent) {
		// Returning here skips removeExtra, so the mode stays on the intent when the tabs are not
		// built yet.
		if (intent == null || tabs == null)
			return;
		// A missing extra reads as 0, which only removes nothing and returns.
		switch(intent.getIntExtra("ex", 0)) {
		default:	// default fall
		case 0:	break;
		case 1: selectPage(TrialFragment.class);
			app.showToast(R.string.gl_plz_ena_prem, Toast.LENGTH_SHORT);
			break;
		case 2: selectPage(SettingsFragment.class);
			app.showToast(R.string.plz_comp_init, Toast.LENGTH_SHORT);
			break;
		case 4:
			captureHolder.show(this);
			controller.startMonitoring(0);
			break;
		case 6:	postOrRun(refreshTask); break;
		case 7:
			settings.dismiss();
			app.showToast(R.string.press_btn_again, Toast.LENGTH_SHORT);
			break;
		}
		// With the key gone, handling the same intent again falls to case 0.
		intent.removeExtra("ex");
	}
	/** 指定の種類のページを選ぶ */
	private void selectPage(Class<? extends ChildPageBase> page) {
		// selectTab is called for each matching page in order. A class with no matching tab leaves
		// the selection unchanged.
		for (int i = 0; i < tabs.pendingTabs.size(); i++)
			if (page.isInstance(tabs.pendingTabs.get(i)))
				tabs.selectTab(i);
	}
	@Override
	protected void setupMenu() {
		// The app list page exists only from Lollipop on, so tab positions differ between the
		// branches. selectPage matches by class, which works for either order.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			tabs.addTab(new SettingsFragment(this), R.string.setting_general);
			tabs.addTab(new RecyclerFragment(this), R.string.setting_button);
			tabs.addTab(new AppListFragment(this), R.string.apps);
			tabs.addTab(new TrialFragment(this), R.string.gl_prd_premium);
		} else {
			tabs.addTab(new SettingsFragment(this), R.string.setting_general);
			tabs.addTab(new RecyclerFragment(this), R.string.setting_button);
			tabs.addTab(new TrialFragment(this), R.string.gl_prd_premium);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// the general page reads both when its view is made
		sessionHelper = new SessionHelper(this, new InfoLoader(this));
		settingsClient = new SettingsProviderClient(this, 1);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.app_name) + " 7.4");
		startupChecks.run();
		app.adHelper.launchSplash(this, InputMethodUtils.isReady(this));
	}
    @Override
	public boolean onCreateOptionsMenu(final Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// make the system treat the device as having no menu key, so the overflow menu shows
    	try {
	        final ViewConfiguration config = ViewConfiguration.get(this);
	        // The field is looked up by name. If it is absent, getDeclaredField throws, the catch
	        // only logs, and the menu is still inflated.
	        final Field f = ViewConfiguration.class
	        		.getDeclaredField("sHasPermanentMenuKey");
	        if (f != null) {
	        	f.setAccessible(true);
	        	f.setBoolean(config, false);
	        }
    	} catch(Exception ex)  {
    		AppUtils.logError(ex);
    	}
        getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
    @Override
	public void onDestroy() {
    	// Unregistering first keeps a relaunch from firing for this destroyed instance.
    	relaunchTask.watching = false;
    	// These are the RestartObserver instances that scheduleRelaunch registered, cast back for
    	// unregistering.
    	for (Object observer : relaunchTask.servicesList)
    		getContentResolver().unregisterContentObserver((ContentObserver) observer);
		super.onDestroy();
	}
	@SuppressLint("NonConstantResourceId")
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_language:
			languageSelector.show(this);
			break;
		case R.id.menu_ime: startActivity(new Intent(this, ImePickActivity.class)); break;
		case R.id.menu_review:
			((App) app).configCommon.rated = 3;
			app.navigator.openAppStore();
			break;
		case R.id.menu_reset:
			// The reset wipes the stored settings, reloads them and restarts this screen.
			alertDialog.icon = R.drawable.warn;
			alertDialog.titleRes = R.string.reset_pref;
			alertDialog.title = null;
			alertDialog.message = getString(R.string.reset_msg);
			alertDialog.positiveListener = new DialogClickListener(this, 4);
			alertDialog.show(this);
			break;
		case R.id.menu_info:
			startActivity(new Intent(this, GLInfoActivity.class));
			break;
		case R.id.menu_dev_app:
			stateHolder.show(this);
			break;
		case R.id.menu_svc:
			// The flag is set first, and then refreshTask runs directly on this thread, whereas
			// mode 6 goes through postOrRun.
			settings.enabledFlag = true;
			refreshTask.run();
			break;
		default:
			return true;
		}
		return true;
	}
	@Override
	public void onBeforeSettings() {
		scheduleRelaunch();
	}
	/** A billing sequence started or ended (BillingManager.refreshClients): pages and ads follow. */
	@Override
	public void onBeforePause() {
		// Posting DispatchRunnable code 12 through runOnUiThread makes its work run on the UI
		// thread whichever thread calls this.
		runOnUiThread(new DispatchRunnable(this, 12));
	}
	protected void scheduleRelaunch() {
		// Watching is switched on at every call. The isEmpty check keeps a second call from
		// registering duplicate observers for the same URIs.
		relaunchTask.watching = true;
		if (!relaunchTask.servicesList.isEmpty())
			return;
		for (Uri uri : relaunchTask.settingUris) {
			final RestartObserver observer = new RestartObserver(relaunchTask, app.mainHandler, uri);
			relaunchTask.servicesList.add(observer);
			// Passing false for notifyForDescendants means only changes to exactly this URI are
			// reported.
			getContentResolver().registerContentObserver(uri, false, observer);
		}
	}
	@Override
	public void onAfterResume() {
		super.onAfterResume();
		if (sessionHelper != null)
			((InfoLoader) sessionHelper.settings).updateCount();
		// Readiness is read again at each resume, so launchSplash sees the state after the user
		// comes back from setup.
		app.adHelper.launchSplash(this, InputMethodUtils.isReady(this));
	}
}
