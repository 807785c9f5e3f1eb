package app.menu.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.dialog.MillisecondsDialog;
import app.dialog2.ColorPickerExtDialog;
import elsaren.global.screen.GLInfoActivity;
import elsaren.global.screen.InterAdActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.keep.Config;
import net.margaritov.preference.colorpicker.ColorPickerPanelView;
import net.margaritov.preference.colorpicker.ColorPickerView;

/** General tab: SettingsFragment on the main and the per-app screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void boundSwitchKeepsItsStateAcrossReopening() {
		ActivityController<MainChildActivity> c = Robolectric.buildActivity(MainChildActivity.class).setup();
		CheckBox fix = c.get().findViewById(R.id.btnFix);
		assertFalse(fix.isChecked());
		fix.performClick();
		idle();
		c.pause().stop().destroy();

		App app = (App) c.get().getApplication();
		assertTrue("stored in the config store", Config.getInstance(Config.openDB(app), null).btnFix);
		MainChildActivity again = Robolectric.buildActivity(MainChildActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.btnFix)).isChecked());
	}

	@Test
	public void millisecondsDialogStaysWithinItsBounds() {
		MainChildActivity a = Robolectric.buildActivity(MainChildActivity.class).setup().get();
		View row = a.findViewById(R.id.msVib);
		row.performClick();
		idle();
		MillisecondsDialog d = a.fileHolder;
		assertEquals(400, d.seekBar.getMax());
		assertEquals(30, d.seekBar.getProgress());

		d.seekBar.setProgress(400);
		d.dialog.findViewById(R.id.plus).performClick();
		assertEquals(400, ((App) a.app).config.msVib);
		d.seekBar.setProgress(0);
		d.dialog.findViewById(R.id.minus).performClick();
		d.dialog.findViewById(R.id.minus).performClick();
		assertEquals(0, ((App) a.app).config.msVib);
		assertEquals(0, Config.getInstance(Config.openDB(a.app), null).msVib);
		assertTrue(((TextView) row.findViewById(R.id.tv)).getText().toString().contains(": 0 "));
	}

	@Test
	public void perAppScreenHidesTheGlobalOptions() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[]{R.id.useNof, R.id.glDeepInput, R.id.light_mode, R.id.gl_fab_share, R.id.btn_restart_service})
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());

		Intent i = new Intent(main, MainChildActivity.class).putExtra("pkg", "com.example.app");
		MainChildActivity perApp = Robolectric.buildActivity(MainChildActivity.class, i).setup().get();
		for (int id : new int[]{R.id.useNof, R.id.glDeepInput, R.id.light_mode, R.id.gl_fab_share, R.id.btn_restart_service, R.id.noPick})
			assertEquals(View.GONE, perApp.findViewById(id).getVisibility());

		// what the per-app screen changes is kept for that app alone
		SeekBar alpha = perApp.findViewById(R.id.alpha);
		alpha.setProgress(17);
		shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
		assertEquals(17, Config.getInstance(Config.openDB(perApp.app), "com.example.app").alpha);
		assertEquals(204, Config.getInstance(Config.openDB(perApp.app), null).alpha);
	}

	@Test
	public void pickedColourIsKeptAndCancelRestoresTheOldOne() {
		ActivityController<MainChildActivity> c = Robolectric.buildActivity(MainChildActivity.class).setup();
		ColorPickerPanelView colorF = c.get().findViewById(R.id.colorF);
		int old = colorF.getColor();
		colorF.performClick();
		idle();
		ColorPickerExtDialog d = (ColorPickerExtDialog) c.get().colorDialog;
		ColorPickerView field = d.findViewById(R.id.color_picker_view);
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, field.getHeight() - 1, 0));
		int picked = colorF.getColor();
		assertTrue(picked != old);
		field.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals("a layout pass keeps the pick", picked, colorF.getColor());
		d.cancel();
		assertEquals(old, colorF.getColor());

		colorF.performClick();
		idle();
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, field.getHeight() - 1, 0));
		d.findViewById(R.id.new_color_panel).performClick();
		c.pause().stop().destroy();
		MainChildActivity again = Robolectric.buildActivity(MainChildActivity.class).setup().get();
		assertEquals(picked, ((ColorPickerPanelView) again.findViewById(R.id.colorF)).getColor());
	}

	@Test
	public void linkButtonsOpenTheirPages() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] expected = {"market://details?id=" + a.getPackageName(), "https://video.example/channel/example-channel",
				"https://social.example/example-developer", GLInfoActivity.class.getName(), InterAdActivity.class.getName()};
		int[] ids = {R.id.gl_fab_google, R.id.gl_fab_youtube, R.id.gl_fab_twitter, R.id.gl_fab_info, R.id.gl_fab_ads};
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			Intent started = shadowOf(a.getApplication()).getNextStartedActivity();
			assertEquals(expected[i], started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString());
		}
	}
}
