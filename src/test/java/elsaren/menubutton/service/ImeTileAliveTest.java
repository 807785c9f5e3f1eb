package elsaren.menubutton.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowSettings;

import elsaren.menubutton.App;
import elsaren.menubutton.ImeEnableActivity;
import elsaren.menubutton.ImePickActivity;
import elsaren.menubutton.JAliveReceiverImpl;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;

/** The input method, the quick settings tile and the liveness check. */
@RunWith(RobolectricTestRunner.class)
public class ImeTileAliveTest {
    private static final String OTHER_IME = "com.example.kbd/.Keyboard";
    private App app;

    /** An input connection of a text field that records the keys it gets. */
    static final class Field extends InputConnectionWrapper {
        final List<KeyEvent> keys = new ArrayList<>();
        Field() { super(null, false); }
        @Override public boolean sendKeyEvent(KeyEvent event) { keys.add(event); return true; }
    }

    /** The system's part of "switch to that input method" is recorded. */
    public static final class RecordingIme extends MenuButtonIMEService {
        String switchedTo;
        @Override public void switchInputMethod(String id) { switchedTo = id; }
    }

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private void enableService() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MenuButtonService.class).flattenToString());
    }

    /** The last command broadcast to the service. */
    private int lastCommand() {
        final String action = MenuButtonService.createActionIntent(0).getAction();
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i).getIntExtra("c1", -1);
        }
        return -1;
    }

    @Test
    public void imeSendsTheKeyTheServiceAsksForThenRevertsToTheSavedKeyboard() {
        enableService();
        final MenuButtonService service = Robolectric.buildService(MenuButtonService.class).create().get();
        // a key button while this keyboard is off: the screen that turns it on opens
        service.handleWindowAction(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(ImeEnableActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // on, but another keyboard in use: that one is remembered and the picker opens
        final InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        final InputMethodInfo own = new InputMethodInfo(app.getPackageName(), MenuButtonIMEService.class.getName(), "MenuButton", null);
        final InputMethodInfo other = new InputMethodInfo("com.example.kbd", "com.example.kbd.Keyboard", "Example keyboard", null);
        shadowOf(imm).setInputMethodInfoList(Arrays.asList(own, other));
        shadowOf(imm).setEnabledInputMethodInfoList(Arrays.asList(own, other));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, OTHER_IME);
        service.handleWindowAction(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(ImePickActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(OTHER_IME, app.configCommon.otherIme());

        // the user picks this keyboard: the system starts it on the focused field, and it sends the key
        final RecordingIme ime = Robolectric.setupService(RecordingIme.class);
        assertSame(ime, app.imeService);
        final Field field = new Field();
        ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface()).startInput(field, new EditorInfo());
        assertEquals(2, field.keys.size());
        assertEquals(KeyEvent.ACTION_DOWN, field.keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, field.keys.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, field.keys.get(1).getKeyCode());
        assertNull("sent once", app.savedId);

        // its one button goes back to the keyboard in use before
        final ViewGroup view = (ViewGroup) ime.onCreateInputView();
        final View revert = view.getChildAt(0);
        assertEquals(ime.getString(R.string.revert_keyborad) + " (Example keyboard)", ((TextView) revert).getText().toString());
        revert.performClick();
        assertEquals(OTHER_IME, ime.switchedTo);
    }

    @Test
    public void enableScreenLeadsBackOnceTheImeIsOn() {
        final ActivityController<ImeEnableActivity> c = Robolectric.buildActivity(ImeEnableActivity.class).setup();
        final ImeEnableActivity a = c.get();
        assertEquals("the service is told the screen is up", 13, lastCommand());
        a.findViewById(R.id.btn).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // the user turns the keyboard on, and the system reports the changed setting
        final InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        final InputMethodInfo own = new InputMethodInfo(app.getPackageName(), MenuButtonIMEService.class.getName(), "MenuButton", null);
        shadowOf(imm).setInputMethodInfoList(Arrays.asList(own));
        shadowOf(imm).setEnabledInputMethodInfoList(Arrays.asList(own));
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor("enabled_input_methods"), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        assertEquals("and that it is gone", 14, lastCommand());
        final Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(7, back.getIntExtra("ex", 0));
    }

    /** The system's input method picker, counted where it is shown. */
    @Implements(InputMethodManager.class)
    public static final class PickerShadow extends ShadowInputMethodManager {
        static int shown;
        @Implementation protected void showInputMethodPicker() { shown++; }
    }

    @Test
    @Config(shadows = PickerShadow.class)
    public void pickScreenShowsThePickerUntilTheFocusComesBack() {
        PickerShadow.shown = 0;
        final ActivityController<ImePickActivity> c = Robolectric.buildActivity(ImePickActivity.class).setup();
        c.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, PickerShadow.shown);
        assertFalse(c.get().isFinishing());
        // the picker closes and this screen has the focus again
        c.windowFocusChanged(true);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void tileTogglesTheButtonsOrOpensSetup() {
        final JTileService tile = Robolectric.setupService(JTileService.class);
        // not set up: the general tab opens
        tile.onClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("ex", 0));

        // set up without premium: the premium tab opens
        enableService();
        tile.onClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("ex", 0));

        // set up with premium: the tile follows the running byte of the service
        app.configCommon.pur.add(app.encrypt("remove_bottom_ads"));
        tile.onClick();
        assertEquals(MenuButtonService.MI_START, lastCommand());
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertNull(shadowOf(app).getNextStartedActivity());

        writeRunningByte(1);
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        tile.onClick();
        assertEquals(MenuButtonService.MI_QUIT, lastCommand());
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }

    private void writeRunningByte(int b) {
        try {
            FileUtils.writeByteArrayToFile(app.cacheFile, new byte[]{(byte) b});
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @Config(instrumentedPackages = "app.menu") // its clock follows the looper's
    public void livenessCheckReportsNoResponse() {
        enableService();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new JAliveReceiverImpl().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("the service is asked to answer", 12, lastCommand());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("still waiting", shadowOf(nm).getNotification(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final Notification n = shadowOf(nm).getNotification(3);
        assertNotNull(n);
        assertEquals(app.getString(R.string.gl_svc_nores), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        final Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("ex", 0));
    }

    @Test
    @Config(instrumentedPackages = "app.menu") // its clock follows the looper's
    public void livenessCheckStaysQuietWhenAnsweredOrSilenced() {
        enableService();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new JAliveReceiverImpl().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // the service answers command 12 by writing its running byte
        writeRunningByte(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(nm).getNotification(3));

        // "do not tell me again" (the nof file): no check is started at all
        final File nof = new File(app.getFilesDir(), "svc_state/nof");
        try {
            FileUtils.touch(nof);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        final int before = shadowOf(app).getBroadcastIntents().size();
        new JAliveReceiverImpl().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(before, shadowOf(app).getBroadcastIntents().size());
        assertNull(shadowOf(nm).getNotification(3));
    }
}
