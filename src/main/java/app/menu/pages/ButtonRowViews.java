/*
 * Plain container for one row's checkbox, button and three labels; it has no behavior, and every
 * field starts null until assigned.
 */
package app.menu.pages;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

public final class ButtonRowViews {
    public CheckBox checkBox;
    public ImageButton button;
    public TextView tapLabel;
    public TextView lngLabel;
    public TextView subLabel;
}
