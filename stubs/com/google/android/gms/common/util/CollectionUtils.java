// Stand-in for com.google.android.gms.common.util (Google Play services, not on Maven Central): the
// collection check the video-ad player calls.
package com.google.android.gms.common.util;

import java.util.Collection;

public final class CollectionUtils {
    public static boolean isEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
