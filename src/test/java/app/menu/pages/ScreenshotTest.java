package app.menu.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.touch.CropApplyTask;
import app.touch.TrimWindow;
import database.AppDatabaseHelper;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.ResultActivity;
import elsaren.menubutton.ScreenShotActivity;
import elsaren.menubutton.ScreenShotTrialActivity;
import elsaren.menubutton.constant.UpgradeAction;
import elsaren.menubutton.service.MenuButtonService;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
    private App app;
    private MenuButtonService service;
    private File dir;
    private final List<Intent> startedIntents = new ArrayList<>();

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "shots");
        app.config.ssDir = dir.getPath();
        app.config.saveInstance(null);
        service = Robolectric.buildService(MenuButtonService.class).create().get();
        idle();
    }

    /** Runs what is queued on the main thread and on the service's own handler thread. */
    private void idle() {
        for (int i = 0; i < 2; i++) {
            shadowOf(((Handler) service.mainHandler.second).getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen image: grey, with a red block in the middle half, where the crop frame starts. */
    private static Bitmap screen() {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        for (int x = 50; x < 150; x++) {
            for (int y = 25; y < 75; y++) b.setPixel(x, y, Color.RED);
        }
        return b;
    }

    private int historyRows() {
        SQLiteDatabase db = new AppDatabaseHelper(app).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT * FROM ss_hist", null)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    private ListView history() {
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        idle();
        return activity.findViewById(R.id.lv_ss_history);
    }

    /** The activities started so far, in any order; type Intent stands for a chooser. */
    private Intent started(Class<?> type) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) startedIntents.add(i);
        for (Intent s : startedIntents) {
            if (type == Intent.class ? Intent.ACTION_CHOOSER.equals(s.getAction())
                    : s.getComponent() != null && type.getName().equals(s.getComponent().getClassName())) return s;
        }
        throw new AssertionError("not started: " + type.getName());
    }

    @Test
    public void cropSavesPngListsAndShares() throws Exception {
        app.config.ssShare = true;
        TrimWindow trim = service.trimWindow;
        // what trimAndSave does with a captured screen for the crop action
        trim.screenBitmap = screen();
        new CropApplyTask(trim, true, null).execute();
        trim.view.findViewById(R.id.btn_save).performClick();
        idle();

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        File saved = files[0];
        byte[] head = Arrays.copyOf(Files.readAllBytes(saved.toPath()), 4);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        BufferedImage image = ImageIO.read(saved);
        assertEquals(100, image.getWidth());
        assertEquals(50, image.getHeight());
        assertEquals(Color.RED, image.getRGB(0, 0));
        assertEquals(Color.RED, image.getRGB(99, 49));
        assertEquals(1, historyRows());

        Intent chooser = started(Intent.class);
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("elsaren.menubutton.fileprovider", shared.getAuthority());
        // no screenshot product: the trial screen follows the save
        started(ScreenShotTrialActivity.class);

        ListView list = history();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(saved.getPath(), ((ShotEntry) list.getAdapter().getItem(0)).path);
    }

    @Test
    public void deleteRemovesFileAndRow() {
        service.screenCapture.saveBitmap(screen());
        File saved = dir.listFiles()[0];
        ListView list = history();
        assertEquals(1, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.ib_delete).performClick();

        assertFalse(saved.exists());
        assertEquals(0, historyRows());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void settingsReopenOnTheirTabAfterTheScreenshotScreen() {
        app.config.tabIdx = 2;
        app.config.saveInstance(null);
        Robolectric.buildActivity(ScreenShotActivity.class).setup().pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, main.tabs.pager.getCurrentItem());
    }

    @Test
    public void startTrimAsksForPermissionThenProjection() {
        TrimWindow trim = service.trimWindow;
        int shot = UpgradeAction.SCREEN_SHOT.id();
        // storage permissions are asked below API 33 only, and none is granted here
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            trim.startTrim(shot);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        idle();
        started(ScreenShotActivity.class);
        assertEquals(app.getString(R.string.plz_select_save_dir), ShadowToast.getTextOfLatestToast());
        assertNull(trim.screenBitmap);

        // with permission but no projection yet, the projection is asked for, keeping the action
        trim.startTrim(shot);
        Intent ask = started(ResultActivity.class);
        assertEquals(1, ask.getIntExtra("ex", 0));
        assertEquals(shot, ask.getIntExtra("next", 0));
    }
}
