/*
 * Styles a GradientDrawable as a button background from a shape code, a border flag, a radius and
 * a border colour. The stroke width is read once from the btn_stroke dimension when the styler is
 * built.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import elsaren.menubutton.R;

public final class ButtonShapeStyler {
    public final int strokeWidth;

    public ButtonShapeStyler(Context context) {
        this.strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.btn_stroke);
    }

    public final void applyStyle(GradientDrawable drawable, int shape, boolean hasBorder, int radius, int borderColor) {
        if (hasBorder) {
            drawable.setStroke(this.strokeWidth, borderColor);
        } else {
            // A zero-width stroke clears a border set by an earlier call, so a reused drawable
            // loses it.
            drawable.setStroke(0, 0);
        }

        // Shape 1 gives a rectangle with rounded corners of radius/10; for example, 40 gives 4.0
        // px. Shape 2 gives a square-cornered rectangle, and any other value gives an oval.
        if (shape != 1) {
            if (shape != 2) {
                // In GradientDrawable, shape 1 is OVAL and shape 0 is RECTANGLE.
                drawable.setShape(1);
                drawable.setCornerRadius(0.0f);
            } else {
                drawable.setShape(0);
                drawable.setCornerRadius(0.0f);
            }
        } else {
            drawable.setShape(0);
            float f = radius;
            drawable.setCornerRadius(f / 10.0f);
        }
    }
}
