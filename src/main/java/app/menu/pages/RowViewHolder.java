/*
 * Caches one history row's child views; HistoryAdapter keeps it in the row's tag so recycled rows
 * skip findViewById.
 */
package app.menu.pages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder {
	public View deleteButton;
	public TextView metaView;
	public TextView pathView;
	public View rowView;
	public View shareButton;
	public ImageView thumbView;
}
