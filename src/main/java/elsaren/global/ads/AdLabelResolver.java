/*
 * Resolves display strings from remote preferences by keys built from name parts, with a string
 * resource as the fallback for menu-button labels.
 */
package elsaren.global.ads;

import android.text.TextUtils;

import app.menu.BaseApp;

public final class AdLabelResolver
{
    public static final JAdNet[] nets = new JAdNet[0];
    public static final boolean hasNets = nets.length > 0;
    public final BaseApp host;
    public AdLabelResolver(BaseApp host)
    {
        this.host = host;
    }
    /**
     * Looks up key "menubutton_<net>_<format>"; an empty or missing remote value falls back to the
     * resource menuId.
     */
    public final String getLabel(AdItem ad, int menuId)
    {
        String result = buildKey("menubutton", ad.getNet().name(), ad.getFormat().name());
        return TextUtils.isEmpty(result) ? host.getString(menuId) : result;
    }
    // joins the non-empty parts with '_' and returns the stored value for that key
    public final String buildKey(String... paths)
    {
        // Example: parts ("a", "", "b") give the key "a_b".
        final StringBuilder builder = new StringBuilder();
        for(final String path : paths)
            if(TextUtils.isEmpty(path))
                continue;
            else if(builder.length() == 0)
                builder.append(path);
            else
                builder.append('_').append(path);
        return host.prefs.getRemoteString(builder.toString());
    }
}
