/*
 * Holds the name label and four icon views of one theme row for reuse.
 */
package app.dialog;

import android.widget.ImageView;
import android.widget.TextView;

public final class ThemeRowHolder {
	public TextView label;
	public ImageView icon1;
	public ImageView icon2;
	public ImageView icon3;
	public ImageView icon4;
}
