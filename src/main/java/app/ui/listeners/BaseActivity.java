/*
 * Base for the app's screens. The base context is wrapped with the saved locale, and onCreate then
 * reads the target package from the "pkg" extra, loads its config, sets the layout, applies
 * edge-to-edge insets on API 35 and above, and picks a banner or full-screen ad manager. Lifecycle
 * methods keep shared state in step: onPause saves config and pauses ads, onStart and onStop keep
 * App's count of started screens, and deferRunnables decides whether postOrRun runs work now or
 * queues it. Subclasses supply getLayoutId() and override the empty hooks.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.socdm.d.adgeneration.ADG;

import app.ads.adg.AdHolder;
import app.dialog2.ActionClickListener;
import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.LocaleContextWrapper;
import menu.button.ItemComparator;
import app.menubutton.tasks.DispatchRunnable;
import app.ui.widget.ColorBarView;
import common.Refreshable;
import ads.bridge.CallbackDispatcher;
import app.accessibility.AccessHelperService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import elsaren.global.ads.AdManagerBase;
import elsaren.global.ads.NativeAdItem;
import elsaren.global.ads.BannerAds;
import elsaren.global.ads.FullScreenAds;
import elsaren.menubutton.App;
import elsaren.menubutton.R;
import elsaren.menubutton.service.MenuButtonService;

/**
 * 度毎Activityでもつ情報あれこれ
 */
public abstract class BaseActivity extends BaseAdActivity
{
	/** App実体 */
	public BaseApp app;
	/** LayoutInflater */
    public LayoutInflater inflater;
	/** 連想したパッケージ名 */
	public String pkgName;
	/** 広告マネージャ */
	public AdManagerBase adManager;

	public FileEventObserver fileObserver;

	/** insetsを適用するcontent直下のビュー */
	public View insetRootView;

	/**
	 *  レイアウトIDを得る.<br/>
	 *  これが0以外ならsetContentViewする
	 *  @return レイアウトID
	 */
	public abstract int getLayoutId();
	@Override
	public final void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleContextWrapper.fromSavedLocale(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        app = (BaseApp) getApplication();

        inflater = LayoutInflater.from(this);
        // pkgName stays null when the extra is missing. The title is only set for a non-empty
        // value, but loadConfig receives the value either way, null included.
        pkgName = getIntent().getStringExtra("pkg");
        if(!TextUtils.isEmpty(pkgName()))
            setTitle("#"+pkgName());
        
        app.loadConfig(pkgName());
        
        // getLayoutId() is called twice here and should return the same value both times; 0 skips
        // setContentView so the subclass can build its own content.
        if(0!=getLayoutId())
        		setContentView(getLayoutId());

		// insets handling
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			{
				final Window window = getWindow();
				final ViewGroup content = findViewById(android.R.id.content);
				if(content != null) {
					// Scans the children of android.R.id.content, and the last one whose layout
					// params carry margins becomes insetRootView. This runs before ColorBarView is
					// added, so the bar is never picked.
					for(int i = 0; i < content.getChildCount(); ++i) {
						View child = content.getChildAt(i);
						if(child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
							insetRootView = child;
						}
					}
				}

				final ViewGroup view = (ViewGroup) insetRootView;
				// When the window, content or root view is missing, the failure is only recorded
				// to Crashlytics and the window keeps its default system-bar fitting. Below API 35
				// none of this runs and insetRootView stays null.
				if(window == null || content == null || view == null) {
					try {
						FirebaseCrashlytics.getInstance().recordException(new Exception("// " + "inset root view not found"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With decor fitting off and both bars transparent without contrast
					// enforcement, content draws behind the bars. The CallbackDispatcher
					// registered below receives the insets together with the root view and the
					// ColorBarView.
					WindowCompat.setDecorFitsSystemWindows(window, false);
					window.setStatusBarColor(Color.TRANSPARENT);
					window.setNavigationBarColor(Color.TRANSPARENT);
					window.setStatusBarContrastEnforced(false);
					window.setNavigationBarContrastEnforced(false);

					final ColorBarView colorBar = new ColorBarView(this);
					content.addView(colorBar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
					ViewCompat.setOnApplyWindowInsetsListener(content, new CallbackDispatcher(view, colorBar, 11));
				}
			}
		}

		app.adsManager.cache.getAdManager().loadConfiguration();

		// Tries BannerAds first and falls back to FullScreenAds. A manager that does not report
		// isAttached() is dropped, which leaves adManager null and skips all ad work in this
		// class.
		adManager = new BannerAds(this);
		if(!adManager.isAttached()) {
			adManager = new FullScreenAds(this);
			if(!adManager.isAttached()) {
				adManager = null;
			}
		}
		if(adManager != null && adManager.isAttached()) {
			// Requests run only when the manager has no list yet. Shuffling before the sort
			// randomises the order of items the comparator ranks equal, because Collections.sort
			// is stable, e.g. three tied items end in a random order among themselves.
			if(adManager.pendingList == null) {
				adManager.pendingList = new ArrayList<>();
				adManager.requestAds();
				Collections.shuffle(adManager.pendingList);
				Collections.sort(adManager.pendingList, new ItemComparator(2));
			}
			adManager.updateLayout();
			adManager.postRefresh();
		}
	}
	
	public String pkgName(){
		return pkgName;
	}
	
	@Override
	public void onDestroy(){
		AppUtils.destroyIfPresent(adManager);
		super.onDestroy();
	}

    /**
     * Starts true, and this class only ever sets it true (in onPause, onStop and
     * onSaveInstanceState). While it is true, postOrRun appends work to pendingRunnables instead
     * of running it.
     */
    public boolean deferRunnables = true;
	public void onBeforeSettings(){}
	/** billing state changed (BillingManager.refreshClients) */
	public void onBeforePause(){}
	/** runs after each resume, once the deferred runnables have run */
	public void onAfterResume(){}
	/** an ad of this screen was shown (AppHelper.processAd) */
	public void onWindowFocusChange(boolean hasFocus){}
	public void onBeforeAdCheck(){}
	public void onIntent(Intent intent){}
	public void onPrepared(){}
	public void onReady(){}
	public void onStateChanged(boolean on){}
	@Override
	public final void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent() calls, such as the one in
		// restartActivity, see it. pkgName is not re-read here.
		setIntent(intent);
	}

	public final ArrayList<Runnable> pendingRunnables = new ArrayList<>();
	public final void postOrRun(Runnable r) {
		if(deferRunnables) {
			pendingRunnables.add(r);
		}
		else
			r.run();
	}

	/**
	 * Restarts with the current intent and suppresses animation on both sides: the flag covers the
	 * new start, and overridePendingTransition(0,0) is called around finish().
	 */
	public final void restartActivity(){
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		overridePendingTransition(0,0);
		finish();
		overridePendingTransition(0,0);
		startActivity(intent);
	}

    /**
     * Requires the Application to be App. Writes the common config and the config for pkgName,
     * then broadcasts the MI_CONFIG_RELOAD action of MenuButtonService.
     */
    public void saveState()
	{
		String pkg = pkgName();
		App menuApp = (App) app;
		menuApp.configCommon.saveInstance();
		menuApp.config.saveInstance(pkg);
		menuApp.sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_CONFIG_RELOAD));
	}

	@Override
	public void onPause()
	{
        deferRunnables = true;

        saveState();
        if(fileObserver != null)
			fileObserver.stopWatching();

		if(adManager != null && adManager.isAttached()) {
			AdManagerBase ms = adManager;
			{
				// The destroyables list is read under its own lock. Only holders with index 0
				// carry an ADG, which is stopped; other holders are left as they are.
				ArrayList taps = ms.destroyables;
				synchronized(taps) {
					Iterator i = taps.iterator();

					while(i.hasNext()) {
						AdHolder holder = (AdHolder) i.next();
						switch(holder.index) {
						case 0:
							((ADG) holder.target).stop();
							break;
						default:
							break;
						}
					}
				}
			}
			ArrayList beds = ms.pendingList;
			if(beds != null) {
				Iterator iterator = beds.iterator();

				while(iterator.hasNext()) {
					NativeAdItem bed = (NativeAdItem)iterator.next();
					bed.onStop();
				}
			}

			ms.pauseAll();
		}

		super.onPause();
		sendBroadcast(AccessHelperService.createEventIntent(2,getClass().getName().hashCode()));
	}
	
	@Override
	public final void onPostResume(){
		super.onPostResume();
		// onPostResume runs on the UI thread, so runOnUiThread executes postResumeAction at once,
		// before onAfterResume().
		runOnUiThread(postResumeAction);
		onAfterResume();
	}

	@Override
	public final void onResume(){
		try {
			// An exception from the framework's onResume is logged and swallowed instead of
			// crashing the screen.
			super.onResume();
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		((App) app).startedScreens++;
	}

	@Override
	public void onStop() {
		deferRunnables = true;
		super.onStop();
		// The last screen closed: the service loads the settings of the app in front.
		if(0 == --((App) app).startedScreens)
			sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_CONFIG_RELOAD));
	}

	@Override
	public final void onSaveInstanceState(Bundle outState){
		deferRunnables = true;
		try {
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

	/**
	 * A null requestCode starts the accessibility settings without a result; otherwise the result
	 * comes back under that code. If that start throws, general settings are tried and the
	 * gl_aas_not_found toast is shown whether or not that fallback succeeds, with each failure
	 * logged.
	 */
	public final void openAccessibilitySettings(Integer requestCode){
    	onBeforeSettings();
    	Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		try {
			if(requestCode==null)
				startActivity(intent);
			else
				startActivityForResult(intent,requestCode);
		} catch (Exception e) {
			AppUtils.logError(e);
			try{
				try {
					intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				} catch (Exception e2) {
					AppUtils.logError(e2);
				}
				app.showToast(R.string.gl_aas_not_found,Toast.LENGTH_LONG);
			}catch(Exception ex){
				AppUtils.logError(ex);
			}
		}
	}

	/** 現在の画面の向きで固定する */
	public final void lockOrientation()
	{
		// Maps the display rotation to a fixed orientation, e.g. ROTATION_90 locks LANDSCAPE and
		// ROTATION_270 locks REVERSE_LANDSCAPE; ROTATION_0 and any other value lock PORTRAIT.
		int rot = getWindowManager().getDefaultDisplay().getRotation();
		int res;
		switch(rot)
		{
		case Surface.ROTATION_90:
			res = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case Surface.ROTATION_180:
			res = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			break;
		case Surface.ROTATION_270:
			res = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			break;
		default:
			res = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		}

		setRequestedOrientation(res);
	}

	public final View inflateView(int res)
	{
		// Inflated with no parent, so the layout root's layout_ attributes are not applied until
		// the caller adds the view with its own params.
		return inflater.inflate(res, null);
	}

	public final void regBooleanPref(final View b)
	{
		bindCheckBox(b, null);
	}

	public final void reloadBooleanPref(final View b)
	{
		final CompoundButton cb = (CompoundButton)b;
		cb.setChecked(app.storeNavigator.getBooleanField(cb));
	}
    
    public final void bindCheckBox(View v, Refreshable rf){
		// The view must be a CompoundButton. Its listener is cleared, its state is loaded from
		// storeNavigator, and then an ActionClickListener is attached with rf, which may be null
		// as regBooleanPref passes it.
		final CompoundButton chk = (CompoundButton)v;
		chk.setOnClickListener(null);
		{
			boolean b = app.storeNavigator.getBooleanField(chk);
			chk.setChecked(b);
		}

		chk.setOnClickListener(new ActionClickListener(this,chk,rf,1));
    }

	public final boolean isFinishingOrDestroyed() {
		return isFinishing() || isDestroyed();
	}

	public final DispatchRunnable postResumeAction = new DispatchRunnable(this, 9);
}
