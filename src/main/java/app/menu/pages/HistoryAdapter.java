/*
 * Builds one history row per ShotEntry for ScreenshotPanel's list, showing the saved path, the
 * size summary and the source app's icon. Each row's tap areas get RowActionListener instances
 * with type 0 to open, 1 to share and 2 to delete the entry.
 */
package app.menu.pages;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.menu.BaseApp;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

public final class HistoryAdapter extends ArrayAdapter {
	public final ScreenshotPanel owner;

	public HistoryAdapter(ScreenshotPanel owner, MainChildActivity activity, ArrayList list) {
		// Resource id 0 is passed because getView inflates its own row layout.
		super(activity, 0, list);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ScreenshotPanel panel = owner;
		BaseApp app = panel.app;
		MainChildActivity activity = panel.activity;
		RowViewHolder holder;
		// A new row is inflated and its children are cached in a RowViewHolder on the view's tag;
		// recycled rows reuse that holder without further lookups.
		if (view == null) {
			view = activity.inflateView(R.layout.row_ss_data);
			holder = new RowViewHolder();
			holder.shareButton = view.findViewById(R.id.ib_share);
			holder.rowView = view.findViewById(R.id.row_ss);
			holder.deleteButton = view.findViewById(R.id.ib_delete);
			holder.metaView = (TextView) view.findViewById(R.id.tv_meta);
			holder.pathView = (TextView) view.findViewById(R.id.tv_path);
			holder.thumbView = (ImageView) view.findViewById(R.id.iv);
			view.setTag(holder);
		} else {
			holder = (RowViewHolder) view.getTag();
		}

		ShotEntry item = (ShotEntry) getItem(position);
		if (item != null) {
			// Show the path relative to the save folder
			String prefix = ((App) app).config.ssDir + "/";
			String path = item.path;
			// With ssDir /sdcard/Shots, the path /sdcard/Shots/a.png shows as a.png, while a path
			// outside that folder is shown in full.
			String shownPath = path.startsWith(prefix) ? path.substring(prefix.length()) : path;
			holder.pathView.setText(shownPath);
			holder.metaView.setText(item.summary);
			// The same open listener serves both the whole row and the thumbnail.
			RowActionListener openListener = new RowActionListener(this, item, 0);
			if (activity.iconsHidden) {
				holder.thumbView.setVisibility(View.GONE);
			} else {
				PackageInfo info = ((App) app).mainPrefs.getPackageInfo2(item.pkg);
				Drawable icon;
				// No icon is shown when the package info for item.pkg is unavailable; the
				// thumbnail is then hidden.
				if (info != null) {
					icon = info.applicationInfo.loadIcon((PackageManager) ((App) app).mainPrefs.backend);
				} else {
					icon = null;
				}
				holder.thumbView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
				holder.thumbView.setImageDrawable(icon);
				holder.thumbView.setOnClickListener(openListener);
			}
			holder.rowView.setOnClickListener(openListener);
			holder.shareButton.setOnClickListener(new RowActionListener(this, item, 1));
			holder.deleteButton.setOnClickListener(new RowActionListener(this, item, 2));
		}
		return view;
	}
}
