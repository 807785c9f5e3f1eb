package elsaren.global.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Switch whose change is handled by its click listener, with the two-argument constructor used
 * when inflating from XML.
 */
public class ClickSwitch extends SwitchCompat {
    public ClickSwitch(final Context context_, final AttributeSet attrs) {
        super(context_, attrs);
    }
}
