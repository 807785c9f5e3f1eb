/*
 * Builds ad items for a requesting manager from a comma-separated priority table, and records ad
 * displays. loadAds reads the table from remote keys tried from most to least specific, falling
 * back to a built-in string. It then filters each network by a locale rule and, for each format
 * bit in the mask, creates an item through the owner the EventHandler names, storing the parsed
 * weight in attemptCount. showAd logs a display and records it in the per-network frequency cache
 * that hasFreshCache reads.
 */
package elsaren.global.ads;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import app.dialog.AppHelper;
import app.menu.AppRegistry;
import app.menu.BaseApp;
import app.menu.EventHandler;

public final class AdLoader
{
    public final BaseApp host;
    public final AdLabelResolver labels;
    public int retries;
    public final AppHelper cache;
    public AdLoader(BaseApp a)
    {
        host = a;
        labels = new AdLabelResolver(host);
        cache = new AppHelper(a, 4);
    }

    public AdSlot currentSlot;
    /** Bits (JAdNet.mask) of the networks whose SDK has been initialized. */
    public int loadState;

    public static boolean isValid(String unitId)
    {
        return !"dummy".equals(unitId) && !TextUtils.isEmpty(unitId);
    }

    public final void loadAds(int mask, EventHandler result)
    {
        final AdLabelResolver lbl = labels;
        final BaseApp ctx = lbl.host;
        String data = null;
        if(data == null)
        {
            if(TextUtils.isEmpty(data))
            {
                final String language = ctx.locale == null ? null : ctx.locale.getLanguage();
                // With an empty language, buildKey drops that part, so this key equals the next
                // one; for language "en" the tries are "<apCode>_ad_prio_1_en",
                // "<apCode>_ad_prio_1", then "<apCode>_ad_prio".
                data = lbl.buildKey(AppRegistry.menuService.apCode.name(), "ad_prio", String.valueOf(1),
                        language == null ? "" : language);
            }
            if(TextUtils.isEmpty(data))
                data = lbl.buildKey(AppRegistry.menuService.apCode.name(), "ad_prio", String.valueOf(1));
            if(TextUtils.isEmpty(data))
                data = lbl.buildKey(AppRegistry.menuService.apCode.name(), "ad_prio");
            // Used only when none of the remote keys has a value; non-numeric entries such as "-"
            // leave a format unloaded.
            if(TextUtils.isEmpty(data))
                data = "gs,-,-,-,-,fb,w,1,1,-,al,4,-,4,4,nd,3,3,3,2,am,3,-,3,-,ag,2,1,2,2,un,1,-,1,1,im,3,3,2,2,af,3,-,3,3,"
                        + "in,4,4,4,4,as,3,2,2,2,zk,2,2,2,-,mp,-,-,-,-";
        }

        // With the empty nets array shown, hasNets is false; when it is true, enabled networks get
        // weight 1 for every format and the others get "d", which is skipped.
        if(AdLabelResolver.hasNets)
        {
            final ArrayList<String> list = new ArrayList<String>();
            final List<JAdNet> netEnabled = Arrays.asList(AdLabelResolver.nets);
            for(JAdNet net : JAdNet.values())
                list.add(net.name() + (netEnabled.contains(net) ? ",1,1,1,1" : ",d,d,d,d"));
            data = StringUtils.join(list, ",");
        }

        // five entries per network in JAdNet order: its name, then one weight per ad format
        final String[] items = (data == null ? "" : data).split(",");
        final JAdNet[] nets = JAdNet.values();

        // The name entry of each group is never read; only min(networks, groups) groups are
        // processed, so a short table leaves later networks without items.
        int p = items.length / 5;
        final JAdFormat[] formats = JAdFormat.values();
        for(int i = 0, ie = Math.min(nets.length, p); i < ie; ++i)
        {
            final JAdNet net = nets[i];

            boolean enabled = true;
            String l = null;
            if(l == null)
            {
                if(TextUtils.isEmpty(l))
                    l = lbl.buildKey(AppRegistry.menuService.apCode.name(), "match_locale", net.name());
                if(TextUtils.isEmpty(l))
                    l = lbl.buildKey("match_locale", net.name());
                if(TextUtils.isEmpty(l))
                    l = net.match_locale();
            }

            if(!AdLabelResolver.hasNets)
                if(l != null && !TextUtils.isEmpty(l) && ctx.locale != null)
                {
                    final String lang = ctx.locale.getLanguage() == null ? "" : ctx.locale.getLanguage();
                    // "!xx" enables the network for every language except xx, and any other value
                    // enables it only for exactly that language; e.g. "!de" with "fr" enables it,
                    // while "de" with "fr" disables it.
                    enabled = l.startsWith("!") ? !l.replace("!", "").equals(lang) : l.equals(lang);
                }
            if(enabled)
            {
                for(int j = 0; j < formats.length; ++j)
                {
                    final JAdFormat t = formats[j];

                    if((mask & t.mask()) == 0)
                        continue;
                    // Column j+1 of group i holds format j's weight, e.g. i=1, j=2 reads items[8].
                    final String str = items[i * 5 + j + 1];
                    int weight = -1;
                    // A non-numeric entry leaves weight at -1 and the format is skipped; a literal
                    // "-1" is skipped the same way.
                    try { weight = Integer.parseInt(str); } catch(Exception quiet){}

                    if(weight == -1)
                        continue;

                    AdItem iad = null;
                    // Kind 2 is a banner manager and kind 3 a video controller; any other kind is
                    // taken as a full-screen manager whose items stay loaded. A null item is
                    // neither added nor weighted.
                    switch(result.kind)
                    {
                        default:
                        {
                            final AdManagerBase mgr = (FullScreenAds)result.owner;
                            iad = AdHelper.createNetLoader(net, mgr);
                            if(iad != null)
                            {
                                iad.keepLoaded = true;
                                mgr.pendingList.add(iad);
                            }
                            break;
                        }
                        case 2:
                        {
                            final BannerAds mgr = (BannerAds)result.owner;
                            // The native format gets a loader item; other formats get a direct
                            // network ad.
                            if(t.equals(JAdFormat.nat))
                            {
                                iad = AdHelper.createNetLoader(net, mgr);
                                if(iad != null)
                                    mgr.pendingList.add(iad);
                            }
                            else
                            {
                                iad = AdHelper.createNetAd(net, mgr);
                                if(iad != null)
                                    mgr.pendingList.add(iad);
                            }
                            break;
                        }
                        case 3:
                        {
                            iad = ((VideoAdController)result.owner).createAd(net);
                            if(iad != null)
                                ((VideoAdController)result.owner).ads.add((FullscreenAd)iad);
                            break;
                        }
                    }
                    if(iad != null)
                        iad.attemptCount = weight;
                }
            }
        }
    }

    // true when every stored timestamp still lies within the time window
    public final boolean hasFreshCache(JAdNet net, JAdGDP gdpType)
    {
        final FrequencyCache state = cache.getAdManager().getCache(net, gdpType);
        final ByteBuffer bb = state.timestamps;
        // With no slots the result is false without reading the buffer.
        if(state.slots > 0)
        {
            // Rewinds the cache's own buffer, so afterwards its position rests after the last
            // entry read.
            bb.position(0);
            for(long cur = System.currentTimeMillis(); true; )
            {
                final long remaining = bb.limit() - bb.position();
                if(remaining < 8)
                    return true;
                final long ts = bb.getLong();
                // Example: with a window of 60000 ms and now at 100000, a stored 30000 is 70000
                // old, so the result is false.
                if(cur - ts > state.windowMillis)
                    break;
            }
        }
        return false;
    }

    public final void showAd(final AdItem ad)
    {
        host.workerPrefs.logEvent2("jad_show", ad);
        AppHelper h = cache;
        // Each listed format records into its own cache type (nat to nv, rew to rv, ins to iv, ban
        // to bv) before processing; any other format is only logged.
        switch(ad.getFormat())
        {
            case nat:
            {
                h.getAdManager().getCache(ad.getNet(), JAdGDP.nv).record();
                h.processAd(ad);
                break;
            }
            case rew:
            {
                h.getAdManager().getCache(ad.getNet(), JAdGDP.rv).record();
                h.processAd(ad);
                break;
            }
            case ins:
            {
                h.getAdManager().getCache(ad.getNet(), JAdGDP.iv).record();
                h.processAd(ad);
                break;
            }
            case ban:
            {
                h.getAdManager().getCache(ad.getNet(), JAdGDP.bv).record();
                h.processAd(ad);
                break;
            }
        }
    }
}
