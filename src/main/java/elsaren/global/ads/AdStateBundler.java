/*
 * Writes the stored diff value, and whether the dispatch task's target ad has loaded, into a
 * Bundle under the keys "diff" and "ok".
 */
package elsaren.global.ads;

import android.os.Bundle;

import app.menubutton.tasks.DispatchRunnable;
import common.BundleCallback;

public final class AdStateBundler implements BundleCallback
{
    public final DispatchRunnable owner;
    public final int diff;
    public AdStateBundler(DispatchRunnable w, int ds)
    {
        owner = w;
        diff = ds;
    }

    @Override public final void onBundle(Bundle b)
    {
        b.putInt("diff", diff);
        b.putBoolean("ok", ((AdItem)owner.target).isLoaded());
    }
}
