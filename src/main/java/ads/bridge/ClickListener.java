/*
 * Click listener that picks its target by kind. Kind 0 casts obj to ADGLink and arg to
 * ADGNativeAdOnClickListener and calls a with the clicked view. Any other kind hands obj, arg and
 * view to SSCoreCommentDialog.b. A wrong pairing of kind and objects shows up only as a
 * ClassCastException at click time.
 */
package ads.bridge;

import android.app.AlertDialog;
import android.view.View;

import com.socdm.d.adgeneration.nativead.ADGLink;
import com.socdm.d.adgeneration.nativead.ADGNativeAdOnClickListener;

import jp.obnotia.sscore.adreport.view.SSCoreCommentDialog;

public final class ClickListener implements View.OnClickListener {
	public final int kind;
	public final Object obj;
	public final Object arg;

	public ClickListener(final Object obj, final Object arg, final int kind) {
		this.kind = kind;
		this.obj = obj;
		this.arg = arg;
	}

	@Override
	public void onClick(final android.view.View view) {
		switch (this.kind) {
			case 0:
				((ADGLink) this.obj).a((ADGNativeAdOnClickListener) this.arg, view);
				return;

			default:
				SSCoreCommentDialog.b((SSCoreCommentDialog) this.obj, (AlertDialog) this.arg, view);
				return;
		}
	}
}
