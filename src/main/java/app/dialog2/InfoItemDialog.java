/*
 * Shows one InfoItem's title, subtitle, message, date and icon in a cancelable dialog with a Close
 * button. The download button goes to ClickAction action 3 with this fragment and the app. The
 * owning activity must be a GLInfoActivity, as the cast at build time requires. On dismiss the
 * icon is cleared.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.ClickAction;
import infolist.InfoItem;

import elsaren.global.screen.GLInfoActivity;
import elsaren.menubutton.R;

public class InfoItemDialog extends BaseDialogFragment
{
	public AlertDialog dialog;
	public TextView titleView;
	public TextView subView;
	public TextView messageView;
	public TextView dateView;
	public ImageView iconView;
	public InfoItem info;
	public View areaView;
	public GLInfoActivity infoActivity;

	public InfoItemDialog()
	{
	}

	public InfoItemDialog(final int i)
	{
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		// Views are built once per activity. Every call refills them from info, so set info before
		// showing. A null info leaves the previous item's content on screen.
		if(dialog==null || dialog.getOwnerActivity()!=getActivity())
		{
			infoActivity = (GLInfoActivity)getActivity();
			final BaseApp app = (BaseApp)infoActivity.getApplication();
			final View inflate = infoActivity.inflateView(R.layout.gl_dlg_info_item);
			titleView = inflate.findViewById(R.id.title);
			subView = inflate.findViewById(R.id.sub);
			messageView = inflate.findViewById(R.id.msg);
			dateView = inflate.findViewById(R.id.date);
			iconView = inflate.findViewById(R.id.iv);
			areaView = inflate.findViewById(R.id.areaN);
			inflate.findViewById(R.id.dl_button).setOnClickListener(new ClickAction(this, app, 3));
			final AlertDialog.Builder builder = new AlertDialog.Builder(infoActivity);
			builder.setPositiveButton(R.string.close, null);
			dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setView(inflate);
		}
		if(info!=null)
		{
			titleView.setText(info.title);
			subView.setText(info.subtitle);
			messageView.setText(info.msg);
			dateView.setText(info.dateText);
			iconView.setImageResource(info.getIconRes());
			// The extra area shows only when bit 1 (value 2) of info.flags is set: flags 3 shows
			// it and flags 1 hides it.
			AppUtils.setVisible(areaView, (info.flags&2)!=0);
		}
		return dialog;
	}

	@Override
	public final void onDismiss(final DialogInterface dialogInterface)
	{
		super.onDismiss(dialogInterface);
		// Resource 0 clears the image, dropping the drawable while the retained fragment is
		// hidden.
		iconView.setImageResource(0);
	}
}
