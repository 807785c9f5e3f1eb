/*
 * Runs as the accessibility service shared by a family of cooperating apps listed in AppRegistry.
 * It elects one running instance to handle events, and the others relay commands to it by
 * broadcast. onCreate builds the overlay windows and posts a handler task for the rest of startup.
 * reloadSettings then uses per-app event counts and times to decide whether this instance is
 * active, and which feature bits and accessibility event types it needs. While active, handleEvent
 * tracks focused editable nodes, remembered window IDs and the foreground app, and scheduleRefresh
 * recomputes stateFlags through updateWindowState; every node action shares the single actionArgs
 * bundle.
 */
package app.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.Button;

import com.facebook.ads.AudienceNetworkActivity;
import com.unity3d.ads.adplayer.FullScreenWebViewDisplay;
import com.unity3d.services.ads.adunit.AdUnitActivity;
import com.unity3d.services.ads.adunit.AdUnitSoftwareActivity;
import com.unity3d.services.ads.adunit.AdUnitTransparentActivity;
import com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity;

import app.handler.DefaultHandler;
import app.menu.AppRegistry;
import app.menu.AppEntry;
import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.CacheStore;
import app.menu.ClickAction;
import app.menubutton.tasks.SettingsObserver;
import app.settings.SettingsProviderClient;
import app.touch.ButtonsWindow;
import app.touch.FullscreenWindow;
import app.touch.OutsideWindow;
import app.touch.TrimWindow;
import app.touch.WindowAction;
import app.ui.widget.ButtonMover;
import common.SafeRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import elsaren.global.ads.AdHelper;
import elsaren.global.screen.AppSelectActivity;
import elsaren.global.screen.InterAdActivity;
import elsaren.global.screen.JSubsActivity;
import elsaren.global.screen.JSubsBeforeActivity;
import elsaren.global.screen.RewardActivity;
import elsaren.global.screen.TrialActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.R;
import elsaren.menubutton.service.MenuButtonService;

public abstract class AccessHelperService extends AccessibilityService {
	/**
	 * Registry entries in fixed order; an app's position here is its index into eventTimes,
	 * eventCounts and the bit masks built in reloadSettings.
	 */
	public static final AppEntry[] appEntries = AppRegistry.allServices;
	public static final int appCount = appEntries.length;
	/**
	 * Package names in registry order, so indexOf returns the same index as appEntries; the static
	 * block below fills it once.
	 */
	public static final ArrayList packageNames = new ArrayList(appCount);
	static {
		final int length = appEntries.length;
		for (int i = 0; i < length; i++) {
			packageNames.add(appEntries[i].packageName);
		}
	}
	public final HashSet spareSet = new HashSet();
	/**
	 * Per-app timestamp and event count used for the election; onCreate fills times with
	 * Long.MAX_VALUE and counts with 0, so an app that has reported nothing never outranks this
	 * one.
	 */
	public final long[] eventTimes = new long[appCount];
	public final int[] eventCounts = new int[appCount];
	public String ownPackage;
	public int ownIndex;
	public ContentResolver resolver;
	public SettingsObserver settingsObserver;
	/**
	 * IDs recorded by rememberWindow; updateWindowState sets bit 1 while any of them is still on
	 * screen, and reloadSettings clears the set when light mode or features change.
	 */
	public final HashSet windowIds = new HashSet();
	/**
	 * Fully qualified class names whose windows are remembered when feature 128 is on and the
	 * event comes from a registry package.
	 */
	public final HashSet activityNames = new HashSet();
	/**
	 * Stays true through startup; while it is set, reloadSettings skips the overlay refresh at its
	 * end.
	 */
	public boolean initializing = true;
	public BaseApp app;
	/**
	 * Last editable node seen in an application window; currentEditNode returns it only while
	 * refresh() still succeeds.
	 */
	public AccessibilityNodeInfo focusedNode;
	public ClipboardManager clipboard;
	/**
	 * Reused broadcast intent; prepareEvent strips the optional extras before each send, so values
	 * from an earlier event do not leak into the next.
	 */
	public final Intent eventIntent = new Intent();
	public final Intent resetIntent = new Intent();
	/**
	 * Shared argument bundle for every performActionOn call; each caller clears or overwrites it
	 * before acting.
	 */
	public final Bundle actionArgs = new Bundle();
	/**
	 * Selection endpoints last set by moveByGranularity, kept so a backwards selection can be
	 * restored when the node reports it normalized.
	 */
	public int selStart, selEnd;
	/**
	 * True only while this instance won the election in reloadSettings and light mode is off;
	 * gates handleEvent and local handling of commands.
	 */
	public boolean active;
	public String tempPackage;
	public String lastPackage;
	public String overridePackage;
	public SettingsProviderClient settings;
	public boolean lightMode;
	public String currentPackage;
	public boolean samePackage;
	/**
	 * Bit set built by updateWindowState: 1 means a remembered window is visible, 2 the
	 * notification panel is shown, 4 an input method window is present, and 8 a focused editor was
	 * found.
	 */
	public int stateFlags;
	/**
	 * OR of the svcEv values of all enabled registry apps when this instance is active, otherwise
	 * 0; tested through hasFeature.
	 */
	public int featureFlags;
	public int orientation;
	public CacheStore mainHandler;
	public final DefaultHandler defaultHandler = new DefaultHandler();
	public final ServiceBroadcaster alternateHandler = new ServiceBroadcaster(this);
	public ControlReceiver receiver;
	/**
	 * The single instance that scheduleRefresh removes and reposts, so a burst of events leaves at
	 * most one pending refresh; other maintenance tasks use fresh instances.
	 */
	public final ServiceMaintenanceTask refreshTask = new ServiceMaintenanceTask(this, 2);
	/**
	 * Receives foreground notifications; reloadSettings swaps in alternateHandler when this
	 * instance is active and another registry service is also enabled.
	 */
	public DefaultHandler currentHandler = defaultHandler;
	private static final String EVENT_PREFIX = "SWS.";

	/**
	 * Maps a registry package and its version to a tier from 0 to 3; unknown packages and versions
	 * above the listed limits fall through to 3. For example, elsaren.easyscroll at 3.0 fails the
	 * 2.1 check, matches 3.1 and returns 1, while elsaren.copyhistory never yields 0 because its
	 * lowest band returns 1.
	 */
	public static int getTier(final String packageName, double version) {
		switch (packageName) {
			case "elsaren.menubutton":
				if (version <= 3.4) {
					return 0;
				} else if (version <= 4.0) {
					return 1;
				} else if (version <= 4.7) {
					return 2;
				}
				break;
			case "elsaren.copyhistory":
				if (version <= 1.6) {
					return 1;
				} else if (version <= 2.2) {
					return 2;
				}
				break;
			case "elsaren.easyscroll":
				if (version <= 2.1) {
					return 0;
				} else if (version <= 3.1) {
					return 1;
				} else if (version <= 3.7) {
					return 2;
				}
				break;
		}
		return 3;
	}

	// 値を順に c1, c2, ... として格納したイベントを作る
	public static Intent createEventIntent(int... values) {
		// With no values the intent carries only its action; createEventIntent(5, 9) gives c1=5
		// and c2=9.
		Intent intent = new Intent("elsaren.global.events");
		for (int i = 0; i < values.length; i++) {
			intent.putExtra("c" + (i + 1), values[i]);
		}
		return intent;
	}

	/**
	 * Sets fixed state synchronously and builds the overlay windows, then posts ServiceStartupTask
	 * for the remaining startup; the casts to MenuButtonService require the concrete service to be
	 * that subclass.
	 */
	@Override
	public final void onCreate() {
		super.onCreate();
		initializing = true;
		app = (BaseApp) getApplication();
		ownPackage = "elsaren.menubutton";
		ownIndex = packageNames.indexOf(ownPackage);

		mainHandler = new CacheStore(3);

		settings = new SettingsProviderClient(this, 1);
		// Light mode is on only when the stored value parses to exactly 1; a missing or
		// non-numeric value lands in the catch and leaves it off.
		String mode = settings.queryValue("lightMode", settings.uris);
		int modeValue = 0;
		try {
			modeValue = Integer.parseInt(mode);
		} catch (Exception e) {
			// 数値でなければ通常モード
		}
		lightMode = modeValue == 1;

		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// Both intents broadcast with action "SWS." plus the own package and carry ve=3.
		final String eventPrefix = EVENT_PREFIX + ownPackage;
		eventIntent.setAction(eventPrefix);
		eventIntent.putExtra("ve", 3);
		resetIntent.setAction(eventPrefix);
		resetIntent.putExtra("ve", 3);
		Arrays.fill(eventTimes, Long.MAX_VALUE);
		Arrays.fill(eventCounts, 0);
		// Own slot gets the current time and count 0, so onAccessibilityEvent can detect the first
		// event and stamp the time again.
		eventTimes[ownIndex] = System.currentTimeMillis();
		eventCounts[ownIndex] = 0;

		tempPackage = lastPackage = currentPackage = overridePackage = null;
		samePackage = false;
		stateFlags = 0;
		orientation = Configuration.ORIENTATION_UNDEFINED;

		windowIds.clear();

		// ウィンドウIDを記録する画面クラス
		activityNames.clear();
		activityNames.add("elsaren.menubutton.UpgradeTransActivity");
		activityNames.add("elsaren.menubutton.ResultActivity");
		activityNames.add("elsaren.menubutton.ActivityButtonSelect");
		activityNames.add("elsaren.menubutton.ImePickActivity");
		activityNames.add("elsaren.menubutton.ScreenShotTrialActivity");
		activityNames.add("elsaren.menubutton.ExPowGetActivity");
		activityNames.add("elsaren.copyhistory.screen.ScreenTextActivity");
		activityNames.add("elsaren.copyhistory.screen.ScreenTextListActivity");
		activityNames.add("elsaren.copyhistory.screen.InfoActivity");
		activityNames.add("elsaren.copyhistory.screen.DataLimitActivity");
		activityNames.add("elsaren.copyhistory.screen.ChoiceAppActivity");
		activityNames.add("elsaren.copyhistory.screen.ChoiceAppActivitySvc");
		activityNames.add("elsaren.copyhistory.screen.TransResultActivity");
		activityNames.add("elsaren.copyhistory.screen.TransResultActivitySvc");
		activityNames.add("elsaren.copyhistory.screen.EditActivity");
		activityNames.add("elsaren.copyhistory.screen.EditActivitySvc");
		activityNames.add("elsaren.easyscroll.screen.ButtonSelectActivity");
		activityNames.add("elsaren.easyscroll.screen.LimitSmoothActivity");
		// Class names from the ad and screen classes are read inside a try, so an exception there
		// is logged instead of aborting onCreate.
		try {
			activityNames.add(AlertDialog.class.getName());
			activityNames.add(InterAdActivity.class.getName());
			activityNames.add(RewardActivity.class.getName());
			activityNames.add(AppSelectActivity.class.getName());
			activityNames.add(TrialActivity.class.getName());
			activityNames.add(JSubsActivity.class.getName());
			activityNames.add(JSubsBeforeActivity.class.getName());
			activityNames.add(AudienceNetworkActivity.class.getName());
			activityNames.add(AdUnitActivity.class.getName());
			activityNames.add(AdUnitTransparentActivity.class.getName());
			activityNames.add(AdUnitTransparentSoftwareActivity.class.getName());
			activityNames.add(AdUnitSoftwareActivity.class.getName());
			activityNames.add(FullScreenWebViewDisplay.class.getName());
		} catch (Exception e) {
			AppUtils.logError(e);
		}

		final MenuButtonService service = (MenuButtonService) this;
		// The button mover is created first because the buttons window takes it as a constructor
		// argument.
		ButtonMover buttonMover = service.buttonMover = new ButtonMover(service, new DisplayMetrics());
		service.buttonsWindow = new ButtonsWindow(service, buttonMover);
		service.fullscreenWindow = new FullscreenWindow(service);
		service.outsideWindow = new OutsideWindow(service);

		// 回転操作ウィンドウ
		OutsideWindow rotateWindow = new OutsideWindow(service, R.layout.vo_cmd_rotate, -1, -1);
		rotateWindow.params.flags = 40;  // FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL
		View rotateView = rotateWindow.view;
		// The auto-rotate button is kept as the window payload, and all nine rotate buttons share
		// one ClickAction.
		rotateWindow.payload = (Button) rotateView.findViewById(R.id.btn_rotate_auto);
		ClickAction listener = new ClickAction(rotateWindow, service, 1);

		rotateView.findViewById(R.id.btn_rotate_t).setOnClickListener(listener);
		rotateView.findViewById(R.id.btn_rotate_b).setOnClickListener(listener);
		rotateView.findViewById(R.id.btn_rotate_l).setOnClickListener(listener);
		rotateView.findViewById(R.id.btn_rotate_r).setOnClickListener(listener);
		rotateView.findViewById(R.id.btn_rotate_0).setOnClickListener(listener);
		rotateView.findViewById(R.id.btn_rotate_1).setOnClickListener(listener);
		rotateView.findViewById(R.id.btn_rotate_2).setOnClickListener(listener);
		rotateView.findViewById(R.id.btn_rotate_3).setOnClickListener(listener);

		rotateView.findViewById(R.id.btn_rotate_auto).setOnClickListener(listener);
		service.rotateWindow = rotateWindow;

		service.trimWindow = new TrimWindow(service);

		// 初期化のメイン部分を遅らせる
		postToHandler(new ServiceStartupTask(this, eventPrefix));
	}

	/**
	 * Posts maintenance task 0 rather than acting inline, so it runs on the same handler queue
	 * after the startup task posted in onCreate.
	 */
	@Override
	public final void onServiceConnected() {
		super.onServiceConnected();
		postToHandler(new ServiceMaintenanceTask(this, 0));
	}

	/**
	 * Unregisters the receiver, the settings observer and the display listener inside one try, so
	 * an exception skips the remaining steps and is only logged; cleanup task 3 is posted before
	 * super.onDestroy.
	 */
	@Override
	public final void onDestroy() {
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
			}
			if ((resolver != null) && (settingsObserver != null)) {
				resolver.unregisterContentObserver(settingsObserver);
				resolver = null;
				settingsObserver = null;
			}
			// the buttons window's rotation listener holds this service, so it ends with it
			((DisplayManager) getSystemService(DISPLAY_SERVICE)).unregisterDisplayListener(((MenuButtonService) this).buttonsWindow.state.rotationListener);
		} catch (Exception e) {
			AppUtils.logError(e);
		}
		postToHandler(new ServiceMaintenanceTask(this, 3));
		super.onDestroy();
	}

	@Override
	public final void onInterrupt() {
	}

	/**
	 * Posts a WindowAction only when the orientation actually changes; repeated configuration
	 * changes with the same orientation are ignored.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final int newOrientation = newConfig.orientation;
		if (orientation != newOrientation) {
			orientation = newOrientation;
			postToHandler(new WindowAction(this, newOrientation, 2));
		}
	}

	/**
	 * Any Throwable from the framework is swallowed and reported as no root, so callers must
	 * handle null.
	 */
	@Override
	public final AccessibilityNodeInfo getRootInActiveWindow() {
		try {
			return super.getRootInActiveWindow();
		} catch (Throwable throwable) {
			return null;
		}
	}

	/**
	 * Never returns null: a failure and a null result both become an immutable empty list.
	 */
	@Override
	public final List<AccessibilityWindowInfo> getWindows() {
		List<AccessibilityWindowInfo> windows = null;
		try {
			windows = super.getWindows();
		} catch (Throwable throwable) {
			// 取得できなければ空として扱う
		}
		return windows == null ? Collections.<AccessibilityWindowInfo>emptyList() : windows;
	}

	public final boolean hasFeature(int flag) {
		return (featureFlags & flag) != 0;
	}

	/**
	 * Leaves the reused intent with only the event id plus the ve extra from onCreate; callers add
	 * their own extras afterwards.
	 */
	public final void prepareEvent(int id) {
		eventIntent.removeExtra("i1");
		eventIntent.removeExtra("vf");
		eventIntent.removeExtra("ms");
		eventIntent.removeExtra("sg");
		eventIntent.putExtra("ev", id);
	}

	/**
	 * All work goes to the Handler held in mainHandler.second, which keeps startup, maintenance
	 * and refresh tasks on one queue in posting order.
	 */
	public final void postToHandler(SafeRunnable task) {
		((Handler) mainHandler.second).post(task);
	}

	public final void removeFromHandler(SafeRunnable task) {
		((Handler) mainHandler.second).removeCallbacks(task);
	}

	/**
	 * Event 4 carries both election arrays, so receivers can compare counts and times for every
	 * app.
	 */
	public final void broadcastState() {
		prepareEvent(4);
		eventIntent.putExtra("ms", eventTimes);
		eventIntent.putExtra("sg", eventCounts);
		sendBroadcast(eventIntent);
	}

	/**
	 * Re-reads light mode, elects whether this instance is active, updates the accessibility event
	 * types, and refreshes overlays when something changed after startup.
	 */
	public final void reloadSettings() {
		// Kept to detect a feature change at the end of the method.
		final int currentFeatures = this.featureFlags;
		String mode = settings.queryValue("lightMode", settings.uris);
		int modeValue = 0;
		try {
			modeValue = Integer.parseInt(mode);
		} catch (Exception e) {
			// 数値でなければ通常モード
		}
		final boolean newLightMode = modeValue == 1;
		final boolean lightModeChanged = (newLightMode != lightMode);
		lightMode = newLightMode;

		final DefaultHandler defaultCallback = defaultHandler;

		// ライトモードなら状態をリセット
		if (lightMode) {
			// Light mode clears all state and marks the package as same, so no event is handled
			// and updateWindowState reports 0.
			active = false;
			currentHandler = defaultCallback;
			currentPackage = overridePackage = null;
			samePackage = true;
			stateFlags = 0;
			featureFlags = 0;
		} else {
			final int selfIndex = ownIndex;
			// The own bit is always set, so packageMask equals 1 << selfIndex exactly when no
			// other registry service is enabled.
			int packageMask = 1 << selfIndex;
			int ownCount = eventCounts[selfIndex];
			long ownTime = eventTimes[selfIndex];

			// This instance stays active unless an enabled peer has a higher count, or an equal
			// count and an earlier time. Example: own count 1 at time 2000 against a peer with
			// count 1 at time 1500 gives ownTime greater, so this instance yields; a peer at count
			// 0 against own count 1 never wins.
			boolean isLatest = true;
			int accumulator = 0;
			final int length = eventTimes.length;

			for (int i = 0; i < length; i++) {
				final AppEntry currentService = appEntries[i];
				final String serviceClass = currentService.serviceClass;
				final String packageName = currentService.packageName;

				// A peer counts as running only if its entry names a service class and that
				// service is enabled in system settings.
				boolean isEnabled = ((!TextUtils.isEmpty(serviceClass)) && (AppUtils.isAccessibilityServiceEnabled(this, new ComponentName(packageName,
					serviceClass))));

				// 動作中のアプリ一覧
				if (isEnabled) {
					packageMask |= 1 << i;

					// アプリの機能一覧
					Uri providerUri = currentService.providerUri;
					// The provider URI is built once from the package name and cached on the entry
					// for later reloads.
					if (providerUri == null) {
						providerUri = Uri.parse("content://" + packageName + ".sha2prv/share");
						currentService.providerUri = providerUri;
					}
					// A missing or non-numeric value contributes no feature bits.
					String events = settings.queryValue("svcEv", providerUri);
					int eventValue = 0;
					try {
						eventValue = Integer.parseInt(events);
					} catch (Exception e) {
						// 数値でなければ機能なし
					}
					accumulator |= eventValue;
				}

				// 有効化されていたら優先順位をチェック
				if ((i != selfIndex) && (isEnabled) && (ownCount < eventCounts[i] ||
					ownCount == eventCounts[i] && ownTime > eventTimes[i])) {
					isLatest = false;
				}
			}

			// Only the winner takes over the feature bits; a losing instance keeps 0 and relays
			// commands through sendCommand.
			this.featureFlags = isLatest ? accumulator : 0;
			this.active = (isLatest);

			// The alternate handler is used only when this instance is active and at least one
			// other registry service is enabled.
			boolean globalHandling = (isLatest) && ((1 << selfIndex != packageMask));
			this.currentHandler = globalHandling ? alternateHandler : defaultCallback;
		}

		// 必要なイベントを指定
		final int globalFlags = AdHelper.computeWindowFlags(featureFlags);
		try {
			AccessibilityServiceInfo info = getServiceInfo();
			if ((info != null) &&
				(info.eventTypes != globalFlags)) {
				info.eventTypes = globalFlags;
				setServiceInfo(info);
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		}

		// No refresh happens during startup; afterwards remembered windows are dropped and state
		// is recomputed only when light mode or the features changed.
		if ((!initializing) && (lightModeChanged || currentFeatures != featureFlags)) {
			windowIds.clear();
			updateWindowState();
			((MenuButtonService) this).refreshOverlays();
		}
	}

	/**
	 * The first event ever received raises the own count from 0 to 1 with a fresh time and posts
	 * maintenance task 1. Events are then processed only while active, with exceptions logged.
	 */
	@Override
	public final void onAccessibilityEvent(AccessibilityEvent event) {
		try {
			if (eventCounts[ownIndex] == 0) {
				eventCounts[ownIndex] = 1;
				eventTimes[ownIndex] = System.currentTimeMillis();
				postToHandler(new ServiceMaintenanceTask(this, 1));
			}
			if (active) {
				handleEvent(event);
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

	/**
	 * Click and focus events on editable nodes in application windows (type 1) update focusedNode
	 * when feature 64 is set. Window-state events feed remembered windows and the foreground app.
	 * Click, window-state and windows-changed events schedule a refresh; focus events do not.
	 */
	public final void handleEvent(AccessibilityEvent event) {
		final int eventType = event.getEventType();
		AccessibilityWindowInfo accessWindow;
		switch (eventType) {
			case AccessibilityEvent.TYPE_VIEW_CLICKED:
				if (hasFeature(64)) {
					AccessibilityNodeInfo source = event.getSource();
					if ((source != null) && (source.isEditable())) {
						accessWindow = safeGetNodeWindow(source);
						if ((accessWindow != null) && (accessWindow.getType() == 1)) {
							focusedNode = source;
						}
					}
				}
				scheduleRefresh();
				break;
			case AccessibilityEvent.TYPE_VIEW_FOCUSED:
				if (hasFeature(64)) {
					AccessibilityNodeInfo source = event.getSource();
					if ((source != null) && (source.isEditable())) {
						accessWindow = safeGetNodeWindow(source);
						if ((accessWindow != null) && (accessWindow.getType() == 1)) {
							focusedNode = source;
						}
					}
				}
				break;
			case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
				if ((hasFeature(8)) || (hasFeature(128))) {
					AccessibilityNodeInfo sourceNode = null;
					// Fetching the source is guarded because it can throw; without a source the
					// event is skipped but a refresh is still scheduled.
					try {
						sourceNode = event.getSource();
					} catch (Throwable ignored) {
					}
					if (sourceNode != null) {
						accessWindow = safeGetNodeWindow(sourceNode);
						if ((accessWindow != null) && (accessWindow.getType() == 1)) {
							// String.valueOf turns a null package into "null", so the empty check
							// filters only an empty name.
							final String eventPackage = String.valueOf(event.getPackageName());
							if (!TextUtils.isEmpty(eventPackage)) {
								// 課金ウィンドウを特別追跡
								if ((hasFeature(128)) && (TextUtils.equals("com.android.vending", eventPackage)) &&
									(TextUtils.equals("com.google.android.finsky.billing.acquire.PhoenixAcquireActivity", event.getClassName()))) {
									rememberWindow(event.getWindowId());
								}

								// 対象パッケージ
								if (packageNames.contains(eventPackage)) {
									// 除外クラスリストに入っている場合
									if ((hasFeature(128)) && ((activityNames.contains(event.getClassName())))) {
										// Unlike the billing check above, this applies only to
										// registry packages whose class is listed in
										// activityNames.
										rememberWindow(event.getWindowId());
									}
									// 全画面モードの場合はそれなりの処理
									if ((hasFeature(8)) && (event.isFullScreen())) {
										// For fullscreen events from registry apps, a first text
										// item starting with # supplies a class name; otherwise
										// the package name is used. Example: text "#EditActivity"
										// yields EditActivity, while text "Edit" or no text yields
										// the package.
										String eventClass = "";
										if (event.getText().size() > 0) {
											eventClass = String.valueOf(event.getText().get(0));
										}
										if (eventClass.startsWith("#")) {
											eventClass = eventClass.substring(1);
										} else {
											eventClass = eventPackage;
										}

										// 他アプリに最後に出たアプリを伝える
										updateForegroundApp(eventPackage, eventClass);

										currentHandler.notifyForeground(eventPackage, eventClass);
									}
								} else if ((hasFeature(8))) {
									// Packages outside the registry pass the package name as both
									// arguments.
									updateForegroundApp(eventPackage, eventPackage);
									currentHandler.notifyForeground(eventPackage, eventPackage);
								}
							}
						}
					}
				}
				scheduleRefresh();
				break;
			case AccessibilityEvent.TYPE_WINDOWS_CHANGED:
				scheduleRefresh();
				break;
		}
	}

	// 特殊なウィンドウIDは記録しない
	public final void rememberWindow(final int id) {
		if ((id != -3) &&
			(id != -2) &&
			(id != -1) &&
			(id != Integer.MAX_VALUE)) {
			windowIds.add(id);
		}
	}

	/**
	 * samePackage is true for this app or any class listed in configCommon.apps. overridePackage
	 * is set only when that class is also in appsUse, and currentPackage always gets the class
	 * name.
	 */
	public final void updateForegroundApp(String packageName, String className) {
		final boolean isAdditionalApp = ((App) app).configCommon.apps.contains(className);
		samePackage = ((TextUtils.equals(ownPackage, packageName)) || (isAdditionalApp));
		overridePackage = ((isAdditionalApp) && (((App) app).configCommon.appsUse.contains(className)) ? className : null);
		currentPackage = className;
	}

	// 優先されていなければ他アプリにブロードキャスト
	public final boolean sendCommand(int cmd, int value) {
		// Only an inactive instance outside light mode relays; the active instance gets false and
		// handles the command itself. A value of -1 means no i1 extra is added.
		if ((!active) && (!lightMode)) {
			prepareEvent(cmd);
			if (value != -1) {
				eventIntent.putExtra("i1", value);
			}
			sendBroadcast(eventIntent);
			return true;
		}
		return false;
	}

	/**
	 * Relays event 6, or else tries the copy action on the tracked editor, then the input focus,
	 * then the deep-search result. If none accepts it, the selected or full text of those same
	 * nodes goes to the clipboard; the method returns false only when every step fails.
	 */
	public final boolean tryBackAction() {
		if (!sendCommand(6, -1)) {
			// Each lookup runs once, so the clipboard fallback reuses these nodes instead of
			// searching again.
			AccessibilityNodeInfo editNode = currentEditNode();
			if (!collapseNode(editNode)) {
				AccessibilityNodeInfo inputNode = findInputFocus();
				if (!collapseNode(inputNode)) {
					AccessibilityNodeInfo deepNode = findDeepFocusedNode();
					if (!collapseNode(deepNode)
						&& !copyTextToClipboard(editNode)
						&& !copyTextToClipboard(inputNode)
						&& !copyTextToClipboard(deepNode)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * disableSelf exists only from API 24, so on older devices this does nothing.
	 */
	public final void disableService() {
		if (Build.VERSION.SDK_INT >= 24) {
			try {
				disableSelf();
			} catch (Exception e) {
				AppUtils.logError(e);
			}
		}
	}

	/**
	 * The window lookup can throw for stale nodes; both null input and exceptions give null.
	 */
	private static AccessibilityWindowInfo safeGetNodeWindow(AccessibilityNodeInfo info) {
		try {
			return info != null ? info.getWindow() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Clears the shared arguments and issues the paste action; the result is true only when the
	 * node accepted it.
	 */
	public final boolean expandNode(AccessibilityNodeInfo node) {
		if (node != null) {
			actionArgs.clear();
			if (performActionOn(node, AccessibilityNodeInfo.ACTION_PASTE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * After a successful copy, moveCursorToEnd collapses the selection to its end.
	 */
	public final boolean collapseNode(AccessibilityNodeInfo node) {
		if (node != null) {
			actionArgs.clear();
			if (performActionOn(node, AccessibilityNodeInfo.ACTION_COPY)) {
				moveCursorToEnd(node);
				return true;
			}
		}
		return false;
	}

	/**
	 * Issues the cut action with empty arguments.
	 */
	public final boolean clearText(AccessibilityNodeInfo node) {
		if (node != null) {
			actionArgs.clear();
			if (performActionOn(node, AccessibilityNodeInfo.ACTION_CUT)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For character-wise extension on nodes that offer HTML element navigation, the selection is
	 * set explicitly from the remembered endpoints. Every other case uses the next or previous
	 * granularity actions.
	 */
	public final boolean moveByGranularity(AccessibilityNodeInfo node, boolean byLine, boolean extendSelection, boolean forward) {
		if (node == null) {
			return false;
		}
		final Bundle b = actionArgs;
		if ((extendSelection) && (!byLine)) {
			List<AccessibilityNodeInfo.AccessibilityAction> actions = node.getActionList();
			if ((actions != null) && ((actions.contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_HTML_ELEMENT)) ||
				(actions.contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_HTML_ELEMENT)))) {
				int start = node.getTextSelectionStart();
				int end = node.getTextSelectionEnd();
				// If the node reports the last selection swapped, the remembered direction is
				// restored. Example: selStart 10 and selEnd 5 with the node reporting 5..10 give
				// start 10 and end 5, and moving forward then gives end 6.
				if ((selStart > selEnd) && (start == selEnd) && (end == selStart)) {
					start = selStart;
					end = selEnd;
				}
				int newEnd = end + (forward ? 1 : -1);
				CharSequence txt = node.getText();
				String text = txt == null ? "" : String.valueOf(txt);
				int length = text.length();
				// Both ends are clamped into 0..text length, so moving back from 0 stays at 0, and
				// a null text clamps everything to 0.
				start = AppUtils.clamp(start, 0, length);
				newEnd = AppUtils.clamp(newEnd, 0, length);
				selStart = start;
				selEnd = newEnd;
				b.putInt("ACTION_ARGUMENT_SELECTION_START_INT", start);
				b.putInt("ACTION_ARGUMENT_SELECTION_END_INT", newEnd);
				b.putBoolean("ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN", true);
				if (performActionOn(node, AccessibilityNodeInfo.ACTION_SET_SELECTION)) {
					return true;
				}
				return false;
			}
		}
		// Leftover selection keys are cleared before the granularity arguments are filled.
		b.clear();
		final int action2 = forward ? AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY : AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY;
		b.putInt("ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT", byLine ? AccessibilityNodeInfo.MOVEMENT_GRANULARITY_LINE : AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER);
		b.putBoolean("ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN", extendSelection);
		return performActionOn(node, action2);
	}

	/**
	 * Toggles the selection: when the whole text is already selected it collapses to 0..0,
	 * otherwise it becomes 0..length. With "abc", 0..3 becomes 0..0 and 1..2 becomes 0..3; empty
	 * text at 0..0 counts as fully selected.
	 */
	public final boolean selectAllText(AccessibilityNodeInfo node) {
		if (node != null) {
			final Bundle b = actionArgs;
			b.clear();
			String text = (node.getText() == null) ? "" : String.valueOf(node.getText());
			int start = node.getTextSelectionStart();
			int end = node.getTextSelectionEnd();
			if ((start == 0) && (end == text.length())) {
				b.putInt("ACTION_ARGUMENT_SELECTION_START_INT", 0);
				b.putInt("ACTION_ARGUMENT_SELECTION_END_INT", 0);
				b.putBoolean("ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN", false);
			} else {
				b.putInt("ACTION_ARGUMENT_SELECTION_START_INT", 0);
				b.putInt("ACTION_ARGUMENT_SELECTION_END_INT", text.length());
				b.putBoolean("ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN", true);
			}
			if (performActionOn(node, AccessibilityNodeInfo.ACTION_SET_SELECTION)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * On API 24 and later, collapses the selection to its current end; a reported -1 for no
	 * selection becomes 0.
	 */
	public final void moveCursorToEnd(AccessibilityNodeInfo node) {
		if ((node != null) && (Build.VERSION.SDK_INT >= 24)) {
			actionArgs.clear();
			int selectionEnd = node.getTextSelectionEnd();
			if (selectionEnd < 0) {
				selectionEnd = 0;
			}
			actionArgs.putInt("ACTION_ARGUMENT_SELECTION_START_INT", selectionEnd);
			actionArgs.putInt("ACTION_ARGUMENT_SELECTION_END_INT", selectionEnd);
			performActionOn(node, AccessibilityNodeInfo.ACTION_SET_SELECTION);
		}
	}

	/**
	 * Copies the selected range, or the whole text when either selection index is negative; min
	 * and max put reversed indices in order. Example: "hello" with selection 3..1 copies "el",
	 * while an empty selection gives empty text and returns false.
	 */
	public final boolean copyTextToClipboard(AccessibilityNodeInfo node) {
		if (node != null) {
			CharSequence text = node.getText();
			if (text != null) {
				int start = node.getTextSelectionStart();
				int end = node.getTextSelectionEnd();
				if ((start >= 0) && (end >= 0)) {
					text = text.subSequence(Math.min(start, end), Math.max(start, end));
				}
			}
			if ((clipboard != null) && (!TextUtils.isEmpty(text))) {
				ClipboardManager clipboardManager = clipboard;
				CharSequence textValue = (text == null) ? "" : text;
				try {
					clipboardManager.setPrimaryClip(ClipData.newPlainText("", textValue));
				} catch (Exception e) {
					AppUtils.logError(e);
					return false;
				}
				// The cursor moves only after the clip was set; a clipboard exception returns
				// false without moving it.
				moveCursorToEnd(node);
				return true;
			}
		}
		return false;
	}

	/**
	 * Passes actionArgs as they stand, so the caller decides which keys are present.
	 */
	public final boolean performActionOn(AccessibilityNodeInfo node, int action) {
		return (node != null) && (node.performAction(action, actionArgs));
	}

	/**
	 * Short-circuit chain: relay event 7, or else paste into the tracked editor, then the input
	 * focus, then the deep-search result; later lookups run only if earlier steps fail.
	 */
	public final boolean tryExpandAll() {
		return (((sendCommand(7, -1)))
			|| ((expandNode(currentEditNode())))
			|| ((expandNode(findInputFocus())))
			|| (expandNode(findDeepFocusedNode())));
	}

	/**
	 * Same chain with event 8 and the cut action.
	 */
	public final boolean tryCollapseAll() {
		return (((sendCommand(8, -1)))
			|| ((clearText(currentEditNode())))
			|| ((clearText(findInputFocus())))
			|| (clearText(findDeepFocusedNode())));
	}

	/**
	 * Same chain with event 9 and the select-all toggle.
	 */
	public final boolean trySelectAll() {
		return (((sendCommand(9, -1)))
			|| ((selectAllText(currentEditNode())))
			|| ((selectAllText(findInputFocus())))
			|| (selectAllText(findDeepFocusedNode())));
	}

	public final void moveSelection(boolean byLine, boolean extendSelection, boolean forward) {
		// Packed for the relay as bit 1 for by line, bit 2 for extend and bit 4 for forward.
		// Example: extending forward by character sends 2 | 4 = 6.
		int flags = (byLine ? 1 : 0) | (extendSelection ? 2 : 0);
		if (sendCommand(12, forward ? flags | 4 : flags)) {
			return;
		}
		if (moveByGranularity(currentEditNode(), byLine, extendSelection, forward)) {
			return;
		} else if (moveByGranularity(findInputFocus(), byLine, extendSelection, forward)) {
			return;
		}
		moveByGranularity(findDeepFocusedNode(), byLine, extendSelection, forward);
	}

	/**
	 * Searches the tree only when glDeepInput is on, and returns null when the active window
	 * belongs to elsaren.copyhistory. The search gets an 8 second budget, and a stack overflow
	 * counts as not found.
	 */
	public final AccessibilityNodeInfo findDeepFocusedNode() {
		if (((App) app).configCommon.glDeepInput) {
			AccessibilityNodeInfo root;
			try {
				root = super.getRootInActiveWindow();
			} catch (Throwable throwable) {
				root = null;
			}
			if (root != null && TextUtils.equals("elsaren.copyhistory", root.getPackageName())) {
				return null;
			} else {
				// The root is fetched again from the framework directly, bypassing the overriding
				// getRootInActiveWindow.
				try {
					root = super.getRootInActiveWindow();
				} catch (Throwable throwable) {
					root = null;
				}
				try {
					return findEditableNode(root, System.currentTimeMillis() + 8000);
				} catch (Exception e) {
					AppUtils.logError(e);
				} catch (StackOverflowError error) {
					// 階層が深すぎる場合は見つからない扱い
				}
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Asks the active window root for the node with input focus; any failure is logged and gives
	 * null.
	 */
	public final AccessibilityNodeInfo findInputFocus() {
		AccessibilityNodeInfo info;
		AccessibilityNodeInfo focused = null;
		try {
			info = super.getRootInActiveWindow();
		} catch (Throwable throwable) {
			info = null;
		}
		if (info != null) {
			try {
				focused = info.findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
			} catch (Throwable throwable) {
				AppUtils.logError(throwable);
			}
		}
		return focused;
	}

	/**
	 * refresh() fails for a node that has gone away, so a stale tracked editor reads as absent
	 * without the field being cleared.
	 */
	public final AccessibilityNodeInfo currentEditNode() {
		return ((focusedNode != null) && ((focusedNode.refresh()))) ? focusedNode : null;
	}

	/**
	 * Searches depth-first, parent before children; the first focused editable node is stored in
	 * focusedNode and returned. The deadline is checked at each node, so once it passes every
	 * remaining branch returns null.
	 */
	public final AccessibilityNodeInfo findEditableNode(AccessibilityNodeInfo node, long deadline) {
		if ((node != null) && (System.currentTimeMillis() <= deadline)) {
			if (node.isFocused() && node.isEditable()) {
				focusedNode = node;
				return node;
			}
			final int count = node.getChildCount();
			for (int i = 0; i < count; i++) {
				AccessibilityNodeInfo result = findEditableNode(node.getChild(i), deadline);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	// 予約済みの更新を取り消してから改めて予約する
	public final void scheduleRefresh() {
		((Handler) mainHandler.second).removeCallbacks(refreshTask);
		((Handler) mainHandler.second).post(refreshTask);
	}

	/**
	 * Stops when attempts is zero or less. A successful paste chain broadcasts event 11; otherwise
	 * a RetryTask is posted 100 ms later as long as the deadline has not passed.
	 */
	public final void retryDelayed(int attempts, long deadline) {
		if (attempts <= 0) {
			return;
		}
		if (tryExpandAll()) {
			// 見つかった場合にブロードキャスト
			prepareEvent(11);
			sendBroadcast(eventIntent);
		} else if (System.currentTimeMillis() <= deadline) {
			// 見つからない場合でも時間内でさらに遅らせて再チャレンジ
			((Handler) mainHandler.second).postDelayed(new RetryTask(this, attempts, deadline), 100L);
		}
	}

	/**
	 * Recomputes stateFlags from the current windows and focus; light mode always yields 0.
	 */
	public final void updateWindowState() {
		int flags = 0;
		if ((lightMode)) {
			stateFlags = flags;
			return;
		}
		final List<AccessibilityWindowInfo> windows = getWindows();
		for (AccessibilityWindowInfo window : windows) {
			if ((window != null)) {
				// Skips the set lookup once bit 1 is already set.
				if ((hasFeature(128)) && ((flags & 1) == 0) && ((windowIds.contains(window.getId())))) {
					flags |= 1;
				}
				final int windowType = window.getType();
				// Window type 2 is an input method window and type 3 a system window. System
				// windows are searched for the notification panel only with feature 1, and only
				// until bit 2 is set.
				if ((windowType == 2)) {
					flags |= 4;
				} else if ((windowType == 3) && ((flags & 2) == 0) && ((hasFeature(1)))) {
					AccessibilityNodeInfo rootNode = null;
					try {
						rootNode = window.getRoot();
					} catch (Throwable ignored) {
					}
					// Only a root from the system UI package is searched, and a failed lookup
					// counts as no panel.
					if ((rootNode != null) && (TextUtils.equals("com.android.systemui", rootNode.getPackageName()))) {
						List<AccessibilityNodeInfo> panels = null;
						try {
							panels = rootNode.findAccessibilityNodeInfosByViewId("com.android.systemui:id/notification_panel");
						} catch (Throwable ignored) {
						}
						if (panels == null) {
							panels = Collections.EMPTY_LIST;
						}
						if (panels != null && panels.size() > 0) {
							flags |= 2;
						}
					}
				}
			}
		}
		// Bit 8 needs a focused editable node with a non-zero input type, checked first on the
		// tracked editor and then on the input focus.
		if (hasFeature(2)) {
			AccessibilityNodeInfo node = currentEditNode();
			boolean hasEditor = node != null && node.getInputType() != 0 && node.isEditable() && node.isFocused();
			if (!hasEditor) {
				node = findInputFocus();
				hasEditor = node != null && node.getInputType() != 0 && node.isEditable() && node.isFocused();
			}
			if (hasEditor) {
				flags |= 8;
			}
		}
		if (stateFlags != flags) {
			stateFlags = flags;
		}
	}

	public abstract void handleIntent(Intent intent);
}
