package elsaren.global.ads;

import android.text.TextUtils;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.menu.BaseApp;
import app.menu.AppRegistry;
import app.dialog.AppHelper;

/**
 * Manages click statistics for every ad provider and organic ad type while enforcing display limits.
 */
public final class AdCacheManager {

	/** Number of known ad providers. */
	public final int providerCount = JAdNet.values().length;

	/** Number of known organic ad types. */
	public final int organicTypeCount = JAdGDP.values().length;

	/** Persistent cache for each provider/type combination. */
	public final FrequencyCache[][] caches;

	/** Maximum allowed clicks per provider/type. */
	public final int[][] maxOrganicClicks;

	/** Time window for click recording per provider/type. */
	public final long[][] recordWindows;

	/** Base directory where cache files are stored. */
	public final File cacheDir;
	/**
	 * The last applied rule strings, used to skip reparsing when the configuration is unchanged.
	 */
	public String lastGDPText = "";
	public String lastNetText = "";

	/** 应用实例 */
	public final BaseApp app;
	/**
	 * Creates a new manager and loads the limit configuration.
	 *
	 * @param baseApp 应用实例
	 * @param helper holds the directory used to persist cache files
	 */
	public AdCacheManager(BaseApp baseApp, AppHelper helper) {
		app = baseApp;
		cacheDir = (File)helper.store;
		maxOrganicClicks = new int[providerCount][organicTypeCount];
		recordWindows = new long[providerCount][organicTypeCount];
		caches = new FrequencyCache[providerCount][organicTypeCount];
		loadConfiguration();
	}

	/**
	 * Returns the cache for the given provider/type combination creating it when necessary.
	 */
	public final FrequencyCache getCache(JAdNet providerId, JAdGDP typeId) {
		int net = providerId.ordinal();
		int type = typeId.ordinal();
		FrequencyCache cache = caches[net][type];
		if(cache == null) {
			cache = new FrequencyCache(cacheDir, providerId, typeId, maxOrganicClicks[net][type], recordWindows[net][type]);
			caches[net][type] = cache;
		}
		return cache;
	}

	/**
	 * Checks if the given ad may be shown according to previously recorded organic clicks.
	 * When suppressed, the controller is told how long remains until the oldest click leaves the window.
	 *
	 * @param ad the ad about to be shown
	 * @param type the organic ad type
	 * @return {@code true} if the ad should not be displayed
	 */
	public final boolean checkThrottle(AdItem ad, JAdGDP type) {
		FrequencyCache cache = getCache(ad.getNet(), type);
		long window = cache.windowMillis;
		ByteBuffer buffer = cache.timestamps;
		if(cache.slots > 0) {
			((Buffer)buffer).position(0);
			long current = System.currentTimeMillis();
			do {
				if((buffer.limit() - buffer.position()) < 8) {
					long remaining = window - (current - buffer.getLong(buffer.limit() - 8));
					ad.owner.onAdEvent(ad, true, remaining);
					return true;
				}
			} while((current - buffer.getLong()) <= window);
		}
		return false;
	}

	/**
	 * Reloads the limit configuration and drops caches whose limits changed.
	 */
	public final void loadConfiguration() {
		final AdLabelResolver props = app.adsManager.labels;
		{
			String gdp = "";
			// Lookup order is the current mode's value, then the global key, then the built-in
			// default.
			if(TextUtils.isEmpty(gdp))
				gdp = props.buildKey(AppRegistry.menuService.apCode.name(), "gdp_ex");
			if(TextUtils.isEmpty(gdp))
				gdp = props.buildKey("gdp_ex");
			if(TextUtils.isEmpty(gdp))
				gdp = ",,,,,,1/6H,1/6H,1/1H,1/1H,1/1H,1/1H,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,";
			if(gdp == null)
				gdp = "";
			String net = "";
			if(TextUtils.isEmpty(net))
				net = props.buildKey(AppRegistry.menuService.apCode.name(), "gdp_def");
			if(TextUtils.isEmpty(net))
				net = props.buildKey("gdp_def");
			if(TextUtils.isEmpty(net))
				net ="8/24H,8/24H,,,8/24H,8/24H";
			if(net == null)
				net = "";

			// Limits are reparsed only when either rule string differs from the last applied one.
			boolean changed = !TextUtils.equals(lastGDPText, gdp) || !TextUtils.equals(lastNetText, net);
			if(changed) {
				this.lastGDPText = gdp;
				this.lastNetText = net;

				// First apply the default rules for every provider.
				String[] defs = net.split(",");
				for(int tid = 0; tid < Math.min(defs.length, organicTypeCount); ++tid) {
					for(int pid = 0; pid < providerCount; ++pid) {
						parseRule(pid, tid, defs[tid]);
					}
				}

				// Then apply explicit per provider/type overrides.
				String[] pts = gdp.split(",");
				for(int i = 0; i < pts.length; ++i) {
					int providerId = i / organicTypeCount;
					int typeId = i % organicTypeCount;
					if(providerId < providerCount && typeId < organicTypeCount) {
						parseRule(providerId, typeId, pts[i]);
					}
				}
				// Drop caches whose configuration changed so they will be re-created with new limits.
				for(int pid = 0; pid < providerCount; ++pid) {
					for(int tid = 0; tid < organicTypeCount; ++tid) {
						FrequencyCache cache = caches[pid][tid];
						if(cache != null) {
							int max = maxOrganicClicks[pid][tid];
							long window = recordWindows[pid][tid];
							if(max != cache.slots || window != cache.windowMillis) {
								caches[pid][tid] = null;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Parses a single rule string of format "max/duration" where the duration ends in H, M or S.
	 * Values that fail to parse become 0.
	 *
	 * @param type organic ad type index
	 */
	public final void parseRule(int provider, int type, String rule) {
		if(TextUtils.isEmpty(rule))
			return;
		String[] p = rule.split("/");
		if(p.length < 2)
			return;// invalid format
		try {
			maxOrganicClicks[provider][type] = Integer.parseInt(p[0]);
		} catch(Exception e) {
			maxOrganicClicks[provider][type] = 0;
		}
		try {
			if(p[1].endsWith("H")) {
				recordWindows[provider][type] = Long.parseLong(p[1].substring(0, p[1].length() - 1)) * 60 * 60 * 1000L;
			} else if(p[1].endsWith("M")) {
				recordWindows[provider][type] = Long.parseLong(p[1].substring(0, p[1].length() - 1)) * 60 * 1000L;
			} else if(p[1].endsWith("S")) {
				recordWindows[provider][type] = Long.parseLong(p[1].substring(0, p[1].length() - 1)) * 1000L;
			}
		} catch(Exception e) {
			recordWindows[provider][type] = 0;
		}
	}
}
