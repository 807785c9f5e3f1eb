package elsaren.global.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog2.PostNotificationDialog;
import app.settings.SettingsProviderClient;
import elsaren.global.view.ClickSwitch;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;
import infolist.InfoItem;

/** Light mode, the info list, the start-up dialogs and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lightModeWrittenByTheSwitchIsReadBackThroughTheProvider() {
        final App app = (App) RuntimeEnvironment.getApplication();
        LightModeActivity screen = Robolectric.buildActivity(LightModeActivity.class).setup().get();
        ClickSwitch sw = screen.findViewById(R.id.sw);
        assertFalse(sw.isChecked());

        sw.performClick();
        idle();
        // this app's own provider holds the value, and the service is told to refresh
        SettingsProviderClient own = new SettingsProviderClient(app, 0);
        assertEquals("1", own.queryValue("lightMode", own.uris));
        final Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("elsaren.global.REFRESH", last.getAction());

        screen = Robolectric.buildActivity(LightModeActivity.class).setup().get();
        assertTrue(((ClickSwitch) screen.findViewById(R.id.sw)).isChecked());
        // one installed app of the family (this one) gives one row, so no "other apps" heading
        assertEquals(1, ((android.view.ViewGroup) screen.findViewById(R.id.gl_apps)).getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.other_apps).getVisibility());
    }

    @Test
    public void infoListShowsTheShippedRowsNewestFirstAndOpensOne() {
        GLInfoActivity screen = Robolectric.buildActivity(GLInfoActivity.class).setup().get();
        idle();
        final ArrayList<String> titles = new ArrayList<>();
        for (Object o : screen.items) {
            if (o instanceof InfoItem) titles.add(((InfoItem) o).title);
        }
        assertEquals("[Other apps, Light mode, Welcome]", titles.toString());
        // not premium: an ad slot heads the list
        assertFalse(screen.items.get(0) instanceof InfoItem);
        InfoItem third = (InfoItem) screen.items.get(1);
        assertEquals("2024/05/15", third.dateText);
        assertEquals("elsaren.menubutton", third.packageName);

        RecyclerView list = screen.recyclerView;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.progressView.getVisibility());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Other apps", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.gl_new).getVisibility());
        assertEquals(3, screen.cache.countUnread());

        row.performClick();
        idle();
        assertTrue(screen.itemDialog.isAdded());
        AlertDialog dialog = (AlertDialog) screen.itemDialog.getDialog();
        assertEquals("Open the store page of the app below.",
                ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        // flag 2: the download area shows
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.areaN).getVisibility());
        assertEquals(2, screen.cache.countUnread());
    }

    @Test
    public void startUpAsksForNotificationsBeforeTheOverlay() {
        final App app = (App) RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        PostNotificationDialog notif = (PostNotificationDialog) main.startupChecks.target;
        assertTrue(notif.isAdded());
        assertFalse(main.dataCache.isAdded());

        // OK asks for the permission through the dialog's launcher
        ((AlertDialog) notif.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        notif.dismiss();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        main.startupChecks.run();
        idle();
        assertTrue(main.dataCache.isAdded());
    }

    @Test
    public void rateYesAndNoSetTheRatedCounter() {
        final App app = (App) RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.statusHolder.show(main);
        idle();
        AlertDialog dialog = (AlertDialog) main.statusHolder.getDialog();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        dialog.findViewById(R.id.rate_yes).performClick();
        idle();
        assertEquals(2, app.configCommon.rated);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=elsaren.menubutton", store.getDataString());
        assertFalse(main.statusHolder.isAdded());

        main.statusHolder.show(main);
        idle();
        ((AlertDialog) main.statusHolder.getDialog()).findViewById(R.id.rate_no).performClick();
        idle();
        assertEquals(-1, app.configCommon.rated);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
