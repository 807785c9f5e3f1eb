/*
 * Holds the views of one list row: the row itself, its icon, title, check box and divider.
 */
package app.menu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public View rowView;
    public ImageView iconView;
    public TextView titleView;
    public CheckBox checkBox;
    public View divider;
}
