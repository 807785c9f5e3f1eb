package elsaren.menubutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.dialog2.ServiceStateDialog;
import app.menu.pages.AppListFragment;
import app.menu.pages.RecyclerFragment;
import app.menu.pages.SettingsFragment;
import app.menu.pages.TrialFragment;
import app.ui.widget.TabViewHolder;
import childpage.ChildPageBase;
import elsaren.menubutton.keep.ButtonModel;
import elsaren.menubutton.keep.Config;
import elsaren.menubutton.keep.ConfigCommon;
import elsaren.menubutton.service.MenuButtonIMEService;
import elsaren.menubutton.service.MenuButtonService;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The app's own input method is installed, as it is on a device. */
    @Before
    public void installIme() {
        final App app = (App) RuntimeEnvironment.getApplication();
        Shadows.shadowOf((InputMethodManager) app.getSystemService(InputMethodManager.class))
                .setInputMethodInfoList(java.util.List.of(new InputMethodInfo(app.getPackageName(),
                        MenuButtonIMEService.class.getName(), "ime", null)));
    }

    private static MainActivity start(Integer ex) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (ex != null) intent.putExtra("ex", ex);
        final MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static ChildPageBase currentPage(MainActivity a) {
        return a.tabs.pendingTabs.get(a.tabs.pager.getCurrentItem());
    }

    /** App starts whole, and MainActivity shows its four tabs, each of which opens. */
    @Test
    public void startShowsFourTabs() {
        final App app = (App) RuntimeEnvironment.getApplication();
        // onCreate ran to its end: settings loaded and marked with this version
        assertEquals(114, app.configCommon.verBase);
        assertFalse(app.config.bsn.isEmpty());
        assertTrue(new File(app.getFilesDir(), "locale_def.txt").exists());

        final MainActivity a = start(null);
        final TabLayout tabLayout = a.findViewById(R.id.tabLayout);
        assertEquals(4, tabLayout.getTabCount());
        final int[] titles = {R.string.setting_general, R.string.setting_button, R.string.apps, R.string.gl_prd_premium};
        final Class<?>[] pages = {SettingsFragment.class, RecyclerFragment.class, AppListFragment.class, TrialFragment.class};
        for (int i = 0; i < 4; i++) {
            tabLayout.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            final TabViewHolder title = (TabViewHolder) tabLayout.getTabAt(i).getCustomView().getTag();
            assertEquals(a.getString(titles[i]), title.label.getText().toString());
            assertTrue(pages[i].isInstance(currentPage(a)));
            assertTrue(currentPage(a).isViewReady());
        }
    }

    /** The "ex" extra: 1 premium tab, 2 general tab (each with its toast), 4 no-response notice,
     *  6 a service check, 7 the service dialog closed; a handled mode is removed. */
    @Test
    public void exProtocol() {
        MainActivity a = start(1);
        assertTrue(currentPage(a) instanceof TrialFragment);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.gl_plz_ena_prem)));
        assertFalse(a.getIntent().hasExtra("ex"));

        a = start(2);
        assertTrue(currentPage(a) instanceof SettingsFragment);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.plz_comp_init)));

        // with the service on: the notice stays while its answer is awaited, and the check asks
        // the service to answer (command 12) and waits in mode 1
        final App app = (App) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MenuButtonService.class).flattenToString());
        a = start(4);
        assertTrue(a.captureHolder.isAdded());
        assertEquals(0, start(null).controller.pendingMode);
        a = start(6);
        assertEquals(1, a.controller.pendingMode);

        a = start(null);
        final ServiceStateDialog dialog = a.settings;
        dialog.show(a);
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isAdded());
        a.setIntent(new Intent(a, MainActivity.class).putExtra("ex", 7));
        a.onIntent(a.getIntent());
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
        assertTrue(ShadowToast.showedToast(a.getString(R.string.press_btn_again)));
    }

    /** "Do not notify" in the no-response dialog: the marker file, and no notification 3 when the
     *  next check gets no answer (the monitor's package reads Robolectric's clock, so it times out). */
    @Test
    @org.robolectric.annotation.Config(instrumentedPackages = "app.menu")
    public void doNotNotifyStopsTheNoResponseNotification() {
        final App app = (App) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MenuButtonService.class).flattenToString());
        final MainActivity a = start(MainActivity.INTENT_TYPE);
        a.captureHolder.checkBox.performClick();
        assertTrue(a.controller.notifFile.exists());

        a.controller.startMonitoring(0);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        final NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertNull(Shadows.shadowOf(nm).getNotification(3));
    }

    /** A per-app Config with its buttons, and the common settings, read back from the
     *  store; the shared Config is not touched by the per-app one. */
    @Test
    public void settingsRoundTripThroughStore() {
        final App app = (App) RuntimeEnvironment.getApplication();
        final Config c = app.config;
        c.btnSize = 77;
        c.hideNof = true;
        final ButtonModel b = c.bsn.get(0);
        b.img = "power";
        b.tapC = 3;
        c.saveInstance("com.example.app");
        app.configCommon.appsUse.add("com.example.app");
        app.configCommon.saveInstance();

        final Config loaded = Config.getInstance(Config.openDB(app), "com.example.app");
        assertEquals(77, loaded.btnSize);
        assertTrue(loaded.hideNof);
        assertEquals(c.bsn.size(), loaded.bsn.size());
        assertEquals("power", loaded.bsn.get(0).img);
        assertEquals(3, loaded.bsn.get(0).tapC);
        assertNotEquals(77, Config.getInstance(Config.openDB(app), null).btnSize);
        assertTrue(ConfigCommon.getInstance(app).appsUse.contains("com.example.app"));
    }
}
