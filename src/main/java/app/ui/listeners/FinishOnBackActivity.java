/*
 * Plain Activity whose back press always finishes it; the method is final, so subclasses cannot
 * change this.
 */
package app.ui.listeners;

import android.app.Activity;

/**
 * バックキーでfinishするActivityに対して使う
 */
public abstract class FinishOnBackActivity extends Activity {

	@Override
	public final void onBackPressed() {
		finish();
	}

}
