/*
 * Runs a history row's actions: type 0 opens the screenshot in a viewer, type 1 sends it to a
 * share chooser, and any other type deletes it, first asking through the panel's confirm dialog
 * when config.ssDelChk is on. Both intents get the file's Uri from App.getFileUri, using the
 * entry's uri and path.
 */
package app.menu.pages;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.dialog.DialogClickListener;
import app.dialog2.AlertMessageDialog;
import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.BitmapLoader;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

public final class RowActionListener implements View.OnClickListener {
	public final HistoryAdapter adapter;
	public final ShotEntry data;
	public final int type;

	public RowActionListener(HistoryAdapter adapter, ShotEntry data, int type) {
		this.type = type;
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		ScreenshotPanel panel = adapter.owner;

		switch (type) {
			case 0: {
				try {
					BaseApp baseApp = panel.app;
					String uri = data.uri;
					String path = data.path;
					Uri imageUri = ((App) baseApp).getFileUri(uri, path);
					Activity activity = panel.activity;
					Intent viewIntent = new Intent("android.intent.action.VIEW");
					// Flags 1 and 2 grant the receiving app read and write access to the Uri.
					viewIntent.addFlags(1);
					viewIntent.addFlags(2);
					// This local type holds the MIME type and hides the field of the same name
					// inside this block.
					String type = BitmapLoader.getMimeType(activity, imageUri);
					viewIntent.setDataAndType(imageUri, type);
					viewIntent.putExtra("android.intent.extra.STREAM", imageUri);
					activity.startActivity(viewIntent);
				} catch (Exception e) {
					AppUtils.logError(e);
				}
			}
			break;

			case 1: {
				try {
					BaseApp baseApp = panel.app;
					String uri = data.uri;
					String path = data.path;
					Uri contentUri = ((App) baseApp).getFileUri(uri, path);
					MainChildActivity activity = panel.activity;
					Intent shareIntent = new Intent("android.intent.action.SEND");
					shareIntent.addFlags(1);
					shareIntent.addFlags(2);
					String type = BitmapLoader.getMimeType(activity, contentUri);
					shareIntent.setDataAndType(contentUri, type);
					shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
					activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
				} catch (Exception e) {
					AppUtils.logError(e);
				}
			}
			break;

			default: {
				boolean confirmDelete = ((App) panel.app).config.ssDelChk;
				if (confirmDelete) {
					// The panel has one dialog, refilled on every delete; its positive button gets
					// a DialogClickListener built with this listener and code 6.
					AlertMessageDialog dlg = panel.confirmDialog;
					String message = data.path + "\n" + data.summary;
					DialogClickListener listener = new DialogClickListener(this, 6);
					dlg.icon = R.drawable.warn;
					dlg.titleRes = R.string.sure_del_file;
					dlg.title = null;
					dlg.message = message;
					dlg.positiveListener = listener;
					panel.confirmDialog.show(panel.activity);
					break;
				} else {
					// With confirmation off, the entry is deleted at once.
					ScreenshotPanel.deleteEntry(panel, data);
					break;
				}
			}
		}
	}
}
