package elsaren.global;

import android.text.style.URLSpan;
import android.view.View;

import app.menu.AppUtils;

/**
 * URLSpan whose click is logged instead of crashing when no app can open the link.
 */
public class DefensiveURLSpan extends URLSpan {
    public DefensiveURLSpan(final String url) {
        super(url);
    }

    @Override
    public void onClick(final View widget) {
        try {
            super.onClick(widget);
        } catch (final Exception e) {
            AppUtils.logError(e);
        }
    }
}
