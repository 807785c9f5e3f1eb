/*
 * An input method whose only view is one button that switches back to another keyboard, and which
 * can send one saved key code to the focused app. When the interface initializes and the input
 * method is ready, the key in app.savedId is sent at once. Otherwise pendingState gathers the
 * interface bit and the app-ready bit from onAppReady. Once both bits are set, a DispatchRunnable
 * is posted 200 ms later. The service registers itself on the App in onCreate, and the destroyed
 * flag makes sendPendingKey skip after teardown.
 */
package elsaren.menubutton.service;

import android.app.Dialog;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.ActionClickListener;
import app.menu.AppUtils;
import app.menu.pages.InputMethodUtils;
import app.menubutton.tasks.DispatchRunnable;
import elsaren.menubutton.App;
import elsaren.menubutton.R;

public class MenuButtonIMEService extends InputMethodService {
	private App app;
	// bit 1: interface initialized, bit 2: app ready, bit 4: delayed send posted
	private int pendingState = 0;

	public boolean destroyed;
	private void scheduleRevert() {
		// Only the value 3 (bits 1 and 2 set, bit 4 clear) posts. Afterwards the state is 7, so
		// this instance never posts a second time.
		if (pendingState == 3) {
			pendingState |= 4;
			app.handler.postDelayed(new DispatchRunnable(this, 0), 200);
		}
	}
	public void sendPendingKey() {
		// savedId is boxed and may be null. It is cleared after sendKey even when sendKey found no
		// input connection, so a key is never retried.
		if (destroyed || app.savedId == null)
			return;

		sendKey(app.savedId);
		app.savedId = null;
	}

	public void onAppReady() {
		pendingState |= 0x02;
		scheduleRevert();
	}
	public void sendKey(int keyCode) {
		final InputConnection con = getCurrentInputConnection();
		if (con == null) {
			app.showToast(R.string.input_not_found, Toast.LENGTH_SHORT);
			return;
		}
		// A down and an up event with the same code give the receiving app a complete key press.
		con.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		con.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private CharSequence getImeLabel(String ime) {
		if (ime != null)
			for (InputMethodInfo imi : app.inputMethodManager.getInputMethodList())
				if (ime.equals(imi.getId()))
					return imi.loadLabel(getPackageManager());
		// This label is used when no id is stored or no installed input method has that id.
		return "???";
	}

	@Override
	public void onCreate() {
		super.onCreate();

		app = (App)getApplication();
		app.imeService = this;
		destroyed = false;

		keyboardView = new LinearLayout(this);
		keyboardView.setBackgroundColor(Color.argb(255, 0x88, 0x88, 0x88));

		revertButton = new Button(this);
		revertButton.setTextColor(Color.argb(255, 0xEE, 0xEE, 0xEE));
		revertButton.setBackgroundResource(R.drawable.button_ime);
		final int height = getResources().getDimensionPixelSize(R.dimen.ime_height);
		revertButton.setMinHeight(height);
		revertButton.setOnClickListener(new ActionClickListener(this, 2));
		keyboardView.addView(revertButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	@Override
	public View onCreateCandidatesView() {
		return super.onCreateCandidatesView();
	}
	private LinearLayout keyboardView;
	private Button revertButton;
	@Override
	public View onCreateInputView() {
		CharSequence ls = getImeLabel(app.configCommon.otherIme());
		// The label is looked up each time the input view is created, so it follows later changes
		// to the stored other keyboard.
		revertButton.setText(String.format("%s (%s)", getString(R.string.revert_keyborad), ls));
		return keyboardView;
	}
	@Override
	public void onDestroy() {
		destroyed = true;
		// A failure in the superclass teardown is caught. The window dialog is dismissed if still
		// showing, and errors from that step are logged rather than thrown.
		try {
			super.onDestroy();
		} catch (Exception e) {
			try {
				Dialog dialog = getWindow();
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				AppUtils.logError(e);
			} catch (Exception ex) {
				AppUtils.logError(ex);
			}
		}
	}
	@Override
	public void onInitializeInterface() {
		super.onInitializeInterface();
		pendingState |= 0x01;
		if (InputMethodUtils.isReady(app))
			sendPendingKey();
		else
			scheduleRevert();
	}
	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		// With restoreIme on, this keyboard switches back to the other one each time its input
		// view starts.
		if (app.config.restoreIme)
			revertKeyboard();
	}
	@Override
	public void showWindow(boolean showInput) {
		try {
			super.showWindow(showInput);
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}
	public void revertKeyboard() {
		final String tid = app.configCommon.otherIme();
		// With no other keyboard stored, or when switchInputMethod throws, the system picker lets
		// the user choose instead.
		if (TextUtils.isEmpty(tid)) {
			app.inputMethodManager.showInputMethodPicker();
			return;
		}
		try {
			switchInputMethod(tid);
		} catch (Exception e) {
			app.inputMethodManager.showInputMethodPicker();
		}
	}
}
