/*
 * Holds the two text views and the image view of one list row.
 */
package app.dialog2;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemHolder {
    public TextView title, subtitle;
    public ImageView image;
}
