/*
 * Callback with one method that hands a Bundle to the implementer.
 */
package common;

import android.os.Bundle;

public interface BundleCallback {
    void onBundle(Bundle bundle);
}
