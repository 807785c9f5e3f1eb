/*
 * Holds the label and icon views of one command row for reuse.
 */
package app.dialog;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowHolder {
	public TextView label;
	public ImageView icon;
}
