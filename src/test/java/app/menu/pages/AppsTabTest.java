package app.menu.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import app.menu.AppInfo;
import elsaren.global.screen.AppSelectActivity;
import elsaren.global.screen.GLAppChoiceActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.keep.Config;
import elsaren.menubutton.service.MenuButtonService;

/** The apps tab and the per-app button settings. */
@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {
    private static final String ALPHA = "com.example.alpha", BETA = "com.example.beta";
    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        install(ALPHA, "Alpha");
        install(BETA, "Beta");
        // the installed apps are read on the calling thread; their rows come through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void install(String pkg, String label) {
        final ShadowPackageManager pm = shadowOf(app.getPackageManager());
        final PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        final ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int indexOf(ArrayList<?> items, String pkg) {
        for (int i = 0; i < items.size(); i++) {
            if (pkg.equals(((AppInfo) items.get(i)).packageName)) return i;
        }
        return -1;
    }

    private static void clickRow(ListView lv, int position) {
        shadowOf(lv).populateItems();
        final View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
    }

    /** Opens the add or remove screen by its button, checks pkg and confirms; it saves as it closes. */
    private AppSelectActivity select(AppListFragment tab, int fab, String pkg) {
        tab.view.findViewById(fab).performClick();
        final Intent intent = shadowOf(tab.activity).getNextStartedActivity();
        final ActivityController<AppSelectActivity> c = Robolectric.buildActivity(AppSelectActivity.class, intent).setup();
        idle();
        final AppSelectActivity a = c.get();
        assertEquals(View.VISIBLE, a.listView.getVisibility());
        final int pos = indexOf(a.items, pkg);
        assertTrue(pkg + " listed", pos >= 0);
        clickRow(a.listView, pos);
        a.okButton.performClick();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        return a;
    }

    /** Runs what the service's worker thread and the main thread have queued. */
    private static void settle(MenuButtonService service) {
        final Looper worker = ((HandlerThread) service.mainHandler.first).getLooper();
        for (int i = 0; i < 4; i++) {
            shadowOf(worker).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** What the service does when a window of pkg comes to the front. */
    private static void foreground(MenuButtonService service, String pkg) {
        service.updateForegroundApp(pkg, pkg);
        service.scheduleRefresh();
        settle(service);
    }

    private static AppListFragment appsTab(MainActivity main) {
        for (int i = 0; i < main.tabs.pendingTabs.size(); i++) {
            if (main.tabs.pendingTabs.get(i) instanceof AppListFragment) {
                main.tabs.selectTab(i);
                idle();
                return (AppListFragment) main.tabs.pendingTabs.get(i);
            }
        }
        throw new AssertionError("no apps tab");
    }

    @Test
    public void addedAppGetsItsOwnSettingsAndRemovingDropsIt() {
        final ActivityController<MainActivity> mainC = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mainC.get();
        final AppListFragment tab = appsTab(main);
        final AppSelectActivity add = select(tab, R.id.fabAdd, ALPHA);
        assertEquals(2, add.items.size());
        assertTrue(app.configCommon.apps.contains(ALPHA));
        // back on the apps tab, the list is read again
        mainC.pause().resume();
        idle();
        assertEquals(1, tab.appList.size());
        assertEquals("Alpha", ((AppInfo) tab.appList.get(0)).name);
        assertTrue(tab.disableNoAppSwitch.isEnabled());

        // a row opens the settings of that app
        final ListView lv = tab.view.findViewById(R.id.lv);
        clickRow(lv, 0);
        final Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MainChildActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ALPHA, open.getStringExtra("pkg"));
        // and its run button starts the app
        lv.getChildAt(0).findViewById(R.id.run).performClick();
        assertEquals(new ComponentName(ALPHA, ALPHA + ".Main"), shadowOf(main).getNextStartedActivity().getComponent());

        final boolean global = app.config.btnFit;
        mainC.pause().stop(); // the app's screen opens over the tabs
        final ActivityController<MainChildActivity> child = Robolectric.buildActivity(MainChildActivity.class, open).setup();
        idle();
        child.get().tabs.selectTab(0);
        idle();
        child.get().findViewById(R.id.btnFit).performClick();
        assertEquals(!global, app.config.btnFit);
        // they are for the service to use while that app is in front
        final CompoundButton useApp = child.get().findViewById(R.id.use_app);
        assertEquals(View.VISIBLE, useApp.getVisibility());
        useApp.performClick();
        idle();
        assertTrue(app.configCommon.appsUse.contains(ALPHA));
        child.pause().stop().destroy();

        assertEquals(!global, Config.getInstance(Config.openDB(app), ALPHA).btnFit);
        assertEquals("the global settings stay", global, Config.getInstance(Config.openDB(app), null).btnFit);

        // the service takes the settings of the app in front, where it has its own
        ShadowSettings.setCanDrawOverlays(true);
        final MenuButtonService service = Robolectric.setupService(MenuButtonService.class);
        settle(service);
        app.sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_START));
        settle(service);
        foreground(service, ALPHA);
        assertEquals(ALPHA, service.overridePackage);
        assertEquals(!global, app.config.btnFit);
        foreground(service, BETA);
        assertEquals(global, app.config.btnFit);
        mainC.restart().resume(); // back to the tabs

        // removing lists only the added apps, and drops the checked one
        final AppSelectActivity rem = select(tab, R.id.fabSub, ALPHA);
        assertEquals(1, rem.items.size());
        assertFalse(app.configCommon.apps.contains(ALPHA));
        mainC.pause().resume();
        idle();
        assertEquals(0, tab.appList.size());
        assertFalse(tab.disableNoAppSwitch.isEnabled());
    }

    @Test
    public void helpLeadsToTheAccessibilitySettings() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        appsTab(main).view.findViewById(R.id.fabQue).performClick();
        idle();
        assertTrue(main.themeHelper.isAdded());
        main.themeHelper.dialog.findViewById(R.id.btn_acs).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void choiceScreenReturnsThePackagesGivenAndPicked() {
        final Intent in = new Intent(app, GLAppChoiceActivity.class).putExtra("datas", new String[]{BETA});
        final GLAppChoiceActivity a = Robolectric.buildActivity(GLAppChoiceActivity.class, in).setup().get();
        idle();
        assertEquals("what was given is not offered again", -1, indexOf(a.items, BETA));
        clickRow(a.listView, indexOf(a.items, ALPHA));
        a.okButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        final String[] ret = shadowOf(a).getResultIntent().getStringArrayExtra("ret");
        Arrays.sort(ret);
        assertArrayEquals(new String[]{ALPHA, BETA}, ret);
    }
}
