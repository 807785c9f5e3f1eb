/*
 * A plain View that adds nothing beyond the constructor used for XML inflation.
 */
package elsaren.global.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Focus1View extends View {
    public Focus1View(final Context context_, final AttributeSet attrs) {
        super(context_, attrs);
    }
}
