package app.menu.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import app.dialog.ButtonSettingDialog;
import elsaren.menubutton.ActivityButtonSelect;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.constant.SysButton;
import elsaren.menubutton.keep.ButtonModel;
import elsaren.menubutton.keep.Config;
import menu.button.ActionOption;

/** Button tab: RecyclerFragment, ActivityButtonSelect and ButtonSettingDialog. */
@RunWith(RobolectricTestRunner.class)
public class ButtonTabTest {
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ArrayList<ButtonModel> stored(Activity a) {
		return Config.getInstance(Config.openDB(a), null).bsn;
	}

	/** Opens the selection screen from a floating button, ticks one row, confirms, returns. */
	static void select(ActivityController<MainChildActivity> main, int fab, int row) {
		main.get().findViewById(fab).performClick();
		ShadowActivity.IntentForResult next = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(3, next.requestCode);
		main.pause();
		ActivityController<ActivityButtonSelect> sel = Robolectric.buildActivity(ActivityButtonSelect.class, next.intent).setup();
		ListView lv = sel.get().findViewById(R.id.lv);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		sel.get().findViewById(R.id.ok).performClick();
		assertTrue(sel.get().isFinishing());
		sel.pause().stop().destroy();
		shadowOf(main.get()).receiveResult(next.intent, Activity.RESULT_OK, null);
		main.resume();
		idle();
	}

	@Test
	public void addThenRemoveAButton() {
		ActivityController<MainChildActivity> c = Robolectric.buildActivity(MainChildActivity.class).setup();
		MainChildActivity a = c.get();
		int n = a.listAdapter.getItemCount();
		assertFalse(ButtonModel.contain(a.buttonList, ButtonModel.getBySysId(a, SysButton.HIDE)));

		select(c, R.id.fabAdd, SysButton.getAllSupport().indexOf(SysButton.HIDE));
		assertEquals(n + 1, a.listAdapter.getItemCount());
		assertTrue(ButtonModel.equals(ButtonModel.getBySysId(a, SysButton.HIDE), a.buttonList.get(0)));
		assertEquals(n + 1, stored(a).size());

		select(c, R.id.fabSub, 0);
		assertEquals(n, a.listAdapter.getItemCount());
		assertFalse(ButtonModel.contain(stored(a), ButtonModel.getBySysId(a, SysButton.HIDE)));
	}

	@Test
	public void reorderedListIsKeptAfterReopening() {
		ActivityController<MainChildActivity> c = Robolectric.buildActivity(MainChildActivity.class).setup();
		MainChildActivity a = c.get();
		RecyclerView rv = a.findViewById(R.id.recyclerview);
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 2000);
		ButtonModel third = a.buttonList.get(2);
		// a drag of the third row's handle to the top, one row at a time as ItemTouchHelper moves it
		ItemMoveCallback drag = new ItemMoveCallback(a);
		drag.onMove(rv, rv.findViewHolderForAdapterPosition(2), rv.findViewHolderForAdapterPosition(1));
		rv.layout(0, 0, 480, 2000);
		drag.onMove(rv, rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(0));
		assertTrue(ButtonModel.equals(third, stored(a).get(0)));
		c.pause().stop().destroy();

		MainChildActivity again = Robolectric.buildActivity(MainChildActivity.class).setup().get();
		assertTrue(ButtonModel.equals(third, again.buttonList.get(0)));
	}

	@Test
	public void tapActionAndArgumentAreReadBackFromConfig() {
		ActivityController<MainChildActivity> c = Robolectric.buildActivity(MainChildActivity.class).setup();
		MainChildActivity a = c.get();
		RecyclerView rv = a.findViewById(R.id.recyclerview);
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 2000);
		((ButtonViewHolder) rv.findViewHolderForAdapterPosition(1)).lvButton.performClick();
		idle();
		ButtonSettingDialog d = a.dialog;
		assertNotNull(d.getDialog());

		// Key, then TAB from the option list
		d.rg_proc_id_tap.findViewById(R.id.rb_SEND_KEY).performClick();
		idle();
		ArrayList<ActionOption> keys = ActionOption.buildOptions(R.id.rb_SEND_KEY);
		int tab = 0;
		while (keys.get(tab).value != 61) tab++;
		ListView options = d.action.listView;
		options.performItemClick(null, tab, tab);
		assertEquals(ButtonAction.SEND_KEY.id(), a.selectedModel.tapA);
		assertEquals(61, a.selectedModel.tapC);

		// the argument typed in, then an empty one, which keeps the last number
		EditText arg = d.et_arg_tap;
		arg.setText("66");
		arg.setText("");
		assertEquals("ENTER", d.tv_param_name_tap.getText().toString());
		d.getDialog().dismiss();
		idle();

		ButtonModel saved = stored(a).get(1);
		assertEquals(ButtonAction.SEND_KEY.id(), saved.tapA);
		assertEquals(66, saved.tapC);
		c.pause().stop().destroy();
		MainChildActivity again = Robolectric.buildActivity(MainChildActivity.class).setup().get();
		RecyclerView rv2 = again.findViewById(R.id.recyclerview);
		rv2.measure(0, 0);
		rv2.layout(0, 0, 480, 2000);
		TextView label = ((ButtonViewHolder) rv2.findViewHolderForAdapterPosition(1)).tapText;
		assertEquals("ENTER", label.getText().toString());
	}
}
