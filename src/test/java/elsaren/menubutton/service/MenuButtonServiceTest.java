package elsaren.menubutton.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.Manifest;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.menu.pages.ButtonViewHolder;
import app.menu.pages.InputMethodUtils;
import app.touch.ButtonsWindow;
import app.ui.widget.BaseOverlay;
import elsaren.global.screen.JSplashActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.constant.OtherAction;
import elsaren.menubutton.constant.SysButton;
import elsaren.menubutton.keep.ButtonModel;
import elsaren.menubutton.keep.Config;

@RunWith(RobolectricTestRunner.class)
public class MenuButtonServiceTest {
    private App app;
    private MenuButtonService service;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        app = (App) RuntimeEnvironment.getApplication();
        // The saved config uses back and volume up.
        for (ButtonModel model : app.config.bsn) {
            model.use = false;
        }
        useButton(SysButton.BACK);
        useButton(SysButton.MUSIC_UP);
        app.config.saveInstance(null);

        service = Robolectric.setupService(MenuButtonService.class);
        settle();
        command(MenuButtonService.MI_START);
    }

    private void useButton(SysButton sysButton) {
        ButtonModel model = ButtonModel.getBySysId(app, sysButton);
        model.use = true;
        app.config.bsn.add(model);
    }

    /** Runs what the service's worker thread and the main thread have queued, animations included. */
    private void settle() {
        Looper worker = ((HandlerThread) service.mainHandler.first).getLooper();
        for (int i = 0; i < 4; i++) {
            shadowOf(worker).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private void command(int command) {
        app.sendBroadcast(MenuButtonService.createActionIntent(command));
        settle();
    }

    private boolean buttonsShown() {
        return attached(service.buttonsWindow.view);
    }

    private boolean attached(View view) {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) Shadow.extract(wm);
        return shadow.getViews().contains(view);
    }

    private View buttonFor(SysButton sysButton) {
        ButtonsWindow window = service.buttonsWindow;
        for (int i = 0; i < window.buttonLayout.getChildCount(); i++) {
            View child = window.buttonLayout.getChildAt(i);
            ButtonModel model = (ButtonModel) child.getTag();
            if (model != null && model.tapA == sysButton.tapA && model.tapC == sysButton.tapC) {
                return child;
            }
        }
        throw new AssertionError("no button for " + sysButton);
    }

    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    private int visibleButtons() {
        int visible = 0;
        for (int i = 0; i < service.buttonsWindow.buttonLayout.getChildCount(); i++) {
            if (service.buttonsWindow.buttonLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                visible++;
            }
        }
        return visible;
    }

    @Test
    public void startShowsOneViewPerUsedButton() {
        assertTrue(buttonsShown());
        assertEquals(2, visibleButtons());
        assertEquals(app.config.bsn.size(), service.buttonsWindow.buttonLayout.getChildCount());
    }

    @Test
    public void tapOnBackRunsGlobalBack() {
        // a press the system cancels is no tap
        View back = buttonFor(SysButton.BACK);
        long now = SystemClock.uptimeMillis();
        back.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        back.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        settle();
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());

        tap(back);
        assertTrue(shadowOf(service).getGlobalActionsPerformed()
                .contains(AccessibilityService.GLOBAL_ACTION_BACK));
    }

    @Test
    public void volumeButtonRaisesTheStreamVolume() {
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        tap(buttonFor(SysButton.MUSIC_UP));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void broadcastCommandsHideAndShowTheButtons() {
        command(MenuButtonService.MI_HIDE_MENUBUTTON);
        assertFalse(buttonsShown());
        // The running byte that the tile and the shortcut read follows the buttons.
        assertFalse(InputMethodUtils.readFlagFile(app.cacheFile));
        command(MenuButtonService.MI_START);
        assertTrue(buttonsShown());
        assertTrue(InputMethodUtils.readFlagFile(app.cacheFile));
    }

    @Test
    public void aStartWithEverythingReadyEndsWithTheButtonsShown() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MenuButtonService.class).flattenToString());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.configCommon.over1 = false;
        app.configCommon.saveInstance();
        command(MenuButtonService.MI_QUIT);
        assertFalse(buttonsShown());

        // the start-up checks pass: the progress dialog waits for the service's answer
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertTrue(buttonsShown());
        assertTrue(main.settings.isAdded());
        assertFalse(main.helperHolder.isAdded());
    }

    @Test
    public void aFreeUsersStartShowsTheSplashsInterstitialOnlyThenTheServiceState() {
        // ads on: interstitial after 8 s, then none for a day
        app.prefs.backend = new FirebaseRemoteConfig() {
            @Override public String getString(String key) { return key.contains("_lvad") ? "1,8,86400,ins" : ""; }
        };
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MenuButtonService.class).flattenToString());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.configCommon.over1 = false;
        app.configCommon.saveInstance();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(JSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(main.settings.isAdded());
    }

    @Test
    public void aSettingTickedOnTheGeneralTabReachesTheRunningService() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MenuButtonService.class).flattenToString());
        MainChildActivity screen = Robolectric.buildActivity(MainChildActivity.class).setup().get();
        assertFalse(service.hasFeature(1));
        // "Hide while the notification panel is open": the provider value and the REFRESH broadcast
        screen.findViewById(R.id.hideNof).performClick();
        settle();
        assertTrue(service.hasFeature(1));
        assertEquals(app.computeHideFlags(), service.featureFlags);
    }

    @Test
    public void editsOnThePerAppScreenWhileTheServiceRunsAreStoredAndDrawn() {
        final String pkg = "com.example.alpha";
        ActivityController<MainChildActivity> c = Robolectric.buildActivity(MainChildActivity.class,
                new Intent(app, MainChildActivity.class).putExtra("pkg", pkg)).setup();
        settle();
        RecyclerView rv = c.get().findViewById(R.id.recyclerview);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        // each change is saved and tells the service to reload (command 4)
        ((ButtonViewHolder) rv.findViewHolderForAdapterPosition(0)).chkBox.performClick();
        settle();
        assertEquals(3, visibleButtons());
        c.get().findViewById(R.id.btnFix).performClick();
        settle();
        Config stored = Config.getInstance(app.configStore, pkg);
        assertTrue(stored.bsn.get(0).use);
        assertTrue(stored.btnFix);
        assertFalse(Config.getInstance(app.configStore, null).btnFix);

        // the screen closed: the service draws the global settings again
        c.pause().stop().destroy();
        settle();
        assertEquals(2, visibleButtons());
        assertTrue(Config.getInstance(app.configStore, pkg).btnFix);
    }

    @Test
    public void aPerAppScreenOpenedWhileTheServiceIsBusyKeepsItsSettingsThroughAnEdit() {
        final String pkg = "com.example.alpha";
        Config own = Config.getInstance(app.configStore, pkg);
        own.bsn.get(0).use = true;
        own.saveInstance(pkg);
        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // the service handles the screens' broadcasts only after the change
        Looper worker = ((HandlerThread) service.mainHandler.first).getLooper();
        shadowOf(worker).pause();
        tabs.pause();
        ActivityController<MainChildActivity> c = Robolectric.buildActivity(MainChildActivity.class,
                new Intent(app, MainChildActivity.class).putExtra("pkg", pkg)).setup();
        tabs.stop();
        shadowOf(worker).unPause();
        settle();
        c.get().findViewById(R.id.btnFix).performClick();
        settle();
        Config stored = Config.getInstance(app.configStore, pkg);
        assertTrue(stored.bsn.get(0).use);
        assertTrue(stored.btnFix);
    }

    /** Polls of the full-screen state waiting on the service's thread, once it has run what is due. */
    private int pendingPolls() throws Exception {
        Looper worker = ((HandlerThread) service.mainHandler.first).getLooper();
        shadowOf(worker).idle();
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        int polls = 0;
        Message m = (Message) head.get(worker.getQueue());
        for (; m != null; m = (Message) next.get(m)) {
            if (m.getCallback() == service.fullscreenWindow.delayedCheck) polls++;
        }
        return polls;
    }

    @Test
    public void hideDuringFullScreenTickedWhileRunningFollowsTheSystemBars() throws Exception {
        // the probe window's metrics report the system bars as the test sets them
        final boolean[] fullscreen = {false};
        final WindowManager real = service.fullscreenWindow.windowManager;
        final WindowManager probe = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> !method.getName().equals("getCurrentWindowMetrics")
                        ? method.invoke(real, args)
                        : new WindowMetrics(new Rect(0, 0, 480, 800), new WindowInsets.Builder()
                                .setVisible(WindowInsets.Type.statusBars(), !fullscreen[0])
                                .setVisible(WindowInsets.Type.navigationBars(), !fullscreen[0]).build()));
        Field field = BaseOverlay.class.getField("windowManager");
        field.setAccessible(true);
        field.set(service.fullscreenWindow, probe);
        assertEquals(0, pendingPolls());

        // ticked on the General tab while the buttons run
        MainChildActivity screen = Robolectric.buildActivity(MainChildActivity.class).setup().get();
        screen.findViewById(R.id.hideFull).performClick();
        settle();
        fullscreen[0] = true;
        settle();
        assertFalse(buttonsShown());
        fullscreen[0] = false;
        settle();
        assertTrue(buttonsShown());

        command(MenuButtonService.MI_START);
        command(MenuButtonService.MI_START);
        assertEquals(1, pendingPolls());
        screen.findViewById(R.id.hideFull).performClick();
        settle();
        assertEquals(0, pendingPolls());
    }

    @Test
    public void theOngoingNotificationEndsWithTheService() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(nm).getNotification(114));
        service.onUnbind(new Intent());
        service.onDestroy();
        // the destroy path ends the service's thread
        ((HandlerThread) service.mainHandler.first).join(10000);
        assertNull(shadowOf(nm).getNotification(114));
        // nor does a rotation reach the ended service's buttons window
        shadowOf(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Surface.ROTATION_0, service.buttonsWindow.state.rotationListener.rotation);
    }

    @Test
    public void rotatePanelForcesTheOrientationUntilTheButtonsQuit() {
        service.runAction(ButtonAction.OTHER.id(), OtherAction.FORCING_ROTATE.id(), false);
        settle();
        View panel = service.rotateWindow.view;
        assertTrue(attached(panel));
        panel.findViewById(R.id.btn_rotate_1).performClick();
        settle();
        assertFalse(attached(panel));
        // the zero-size probe window carries the orientation, so it stays attached while forced
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, service.fullscreenWindow.params.screenOrientation);
        assertTrue(attached(service.fullscreenWindow.view));

        command(MenuButtonService.MI_QUIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, service.fullscreenWindow.params.screenOrientation);
        assertFalse(attached(service.fullscreenWindow.view));
    }
}
