// Stand-in for the video-ad SDK (not served by any registry): empties a view tree the player built.
package jp.obnotia.vamp.player.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {
    public static void releaseViews(final ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            final View child = group.getChildAt(i);
            if (child instanceof ViewGroup) releaseViews((ViewGroup) child);
        }
        group.removeAllViews();
    }
}
