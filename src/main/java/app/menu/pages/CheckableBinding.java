/*
 * Ties a settings key to a row view and to either a text label or a checkable widget, depending on
 * which constructor built it. The TrialFragment constructor moves taps from the checkbox to the
 * whole row through a ShareClickListener, and sync sets the checked state from stored data and the
 * subscription.
 */
package app.menu.pages;

import android.view.View;
import android.widget.CompoundButton;

import app.dialog2.ShareClickListener;
import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.EventHandler;
import childpage.ChildPageBase;
import elsaren.menubutton.App;

public final class CheckableBinding {
	public final Object checkBox;
	public final String key;
	public final ChildPageBase host;
	public final View view;

	public CheckableBinding(SettingsFragment host, View view, String key, String label) {
		this.host = host;
		this.view = view;
		this.key = key;
		this.checkBox = label;
	}

	public CheckableBinding(TrialFragment host, View view, String key, EventHandler handler) {
		this.host = host;
		this.view = view;
		this.key = key;

		// The row's own CompoundButton is made inert, so only the row's listener reacts to taps
		// and sync alone decides its state.
		CompoundButton findCompoundButton = (CompoundButton) AppUtils.findCompoundButton(view);
		this.checkBox = findCompoundButton;
		findCompoundButton.setOnClickListener(null);
		((View) checkBox).setClickable(false);
		((View) checkBox).setFocusable(false);
		((View) checkBox).setFocusableInTouchMode(false);
		sync();

		ShareClickListener listener = new ShareClickListener(this, key, view, handler);
		view.setOnClickListener(listener);
	}

	/** Synchronizes the checkable state. */
	public void sync() {
		// Needs the TrialFragment constructor: for an instance built with a label, the host cast
		// and the CompoundButton cast both fail.
		TrialFragment trial = (TrialFragment) host;
		BaseApp app = trial.app;
		((CompoundButton) ((View) checkBox)).setChecked(((App) app).storeNavigator.getBooleanField(view) && ((App) app).hasSubscriptionFor(key));
	}

	/**
	 * Needs the SettingsFragment constructor, where checkBox holds the label string; key k, level
	 * 2 and label Show give "k : 2 Show".
	 */
	public String label(int level) {
		return key + " : " + level + " " + (String) checkBox;
	}
}
