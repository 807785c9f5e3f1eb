package elsaren.global.ads;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;

import java.nio.charset.Charset;

import common.BundleCallback;
import common.Destroyable;
import app.menu.AppUtils;
import app.menu.BaseApp;
import app.dialog.AppHelper;
import app.menubutton.tasks.DispatchRunnable;
import app.ui.listeners.BaseActivity;

/**
 * 广告抽象层：统一各类广告的规则、统计、载入、展示、重试、记录与回调
 */
public abstract class AdItem implements BundleCallback, Destroyable {

	/**
	 * Timeout task that is cancelled and rerun when a load result arrives, and rescheduled when a
	 * load starts.
	 */
	public final DispatchRunnable adKiller = new DispatchRunnable(this, 4);
	public final BaseApp app;
	public final AdControllerBase controller;
	public int maxLoadAttempts;
	public int loadAttempts;
	public boolean loaded;
	public boolean allowDuplicateLoads;
	public boolean ready;
	public boolean triedOnce;
	public boolean failed;
	public boolean shown;
	public boolean awaitingResult;
	public long lastShownTime;
	public int position;

	public AdItem(AdControllerBase controller) {
		this.controller = controller;
		this.app = controller.app;
		this.maxLoadAttempts = 2;
	}
	@Override
	public final void saveToBundle(Bundle b) {
		// Only the network and format names are saved, under the keys "net" and "fmt".
		b.putString("net", String.valueOf(provider()));
		b.putString("fmt", String.valueOf(formatType()));
	}
	/**
	 * 是否适合显示
	 */
	public boolean canShow() {
		return !isLoaded() && !awaitingResult;
	}
	/**
	 * 获取广告是否可以使用
	 */
	public boolean buildable() {
		return true;
	}
	/**
	 * 估计点击了广告
	 */
	public final void recordClick() {
		shown = true;
		final AdsManager adsManager = app.adsManager;
		adsManager.app.analytics.logEvent("jad_click", this);
		final AppHelper jAdCache = adsManager.jAdCache;
		switch(formatType()) {
		case ban :
			jAdCache.getCacheManager().getCache(provider(), JAdGDP.bc).record();
			jAdCache.onAdClicked(this);
			break;
		case nat :
			jAdCache.getCacheManager().getCache(provider(), JAdGDP.nc).record();
			jAdCache.onAdClicked(this);
			break;
		default :
			break;
		}
		controller.reloadAd();
	}
	@Override
	public void destroy() {}
	/**
	 * 首次尝试：校验渠道并初始化
	 */
	public final boolean tryLoad(BaseActivity activity) {
		// Runs only on the first call. Later calls return false without checking again.
		if(!triedOnce) {
			triedOnce = true;

			try {
				final AdLabelResolver configReader = app.adsManager.configReader;
				final JAdNet jAdNetType = provider();
				String verifyNets = configReader.readString("verify_nets");
				final Charset charset = AppUtils.CHARSET;
				// A missing or empty verify_nets falls back to the fb network alone.
				if(TextUtils.isEmpty(verifyNets)) {
					verifyNets = JAdNet.fb.name();
				}
				// networks listed in verify_nets also need the install check
				boolean c = true;
				//遍历列表是否包含当前渠道
				if(verifyNets != null && verifyNets.contains(jAdNetType.name())) {
					c = AdInstallCheck.isInstalledFromStore(configReader.app);
				}
				ready = c && buildable();//判断是否可用
				if(ready) {
					ready = canLoad(activity);//次级判断
				}
				if(ready) {
					initAd();
					show(activity);
					return true;
				} else {
					failed = true;
				}
			} catch(Exception e) {
				AppUtils.logError(e);
				ready = false;
				failed = true;
			}
		}
		return false;
	}
	public boolean isLoaded() {
		return loaded;
	}
	/**
	 * 初始化广告 初始化不同渠道
	 */
	public final void initAd() {
		// initialize provider SDK once per loadState bit
		final AdsManager jAdsLoader = app.adsManager;
		final JAdNet jAdNetType = provider();
		final BaseApp context = jAdsLoader.app;
		try {
			if((jAdNetType.mask & jAdsLoader.loadState) == 0) {// 尚未初始化该渠道
				switch(jAdNetType) {
				case fb :
					AudienceNetworkAds.initialize(context);
					break;
				case un :
					context.appRef.initialize();
					break;
				default :
					break;
				}
				// The bit is set even for networks with no case above.
				jAdsLoader.loadState |= jAdNetType.mask;
			}
		} catch(Exception e) {
			AppUtils.logError(e);
		}
	}
	/**
	 * 是否允许展示
	 */
	public final boolean isReady() {
		return app.adsManager.jAdCache.canShowAd(this);
	}
	public final boolean sameAs(AdItem adItem) {
		return adItem != null && formatType().equals(adItem.formatType()) && provider().equals(adItem.provider());
	}
	/**
	 * 输入广告加载结果
	 */
	public final void loaded(boolean isOK) {
		awaitingResult = false;
		// With allowDuplicateLoads set, the loaded flag keeps its earlier value.
		if(!allowDuplicateLoads) {
			loaded = isOK;
		}
		app.mainHandler.removeCallbacks(adKiller);
		adKiller.run();
		if(isOK) {
			failed = false;
			loadAttempts = 0;
			onComplete(true);
		} else {
			// retry up to maxLoadAttempts times
			if(loadAttempts++ < maxLoadAttempts) {
				if(load()) {
					return;
				}
			}
			failed = true;
			onComplete(false);
		}
	}
	public void onStart() {}
	public void onStop() {}
	/**
	 * 开始加载广告
	 */
	public final boolean load() {
		boolean result = false;
		// Loads only after tryLoad succeeded, the network SDK is initialized, and canShow allows
		// it.
		if(triedOnce && ready) {
			final BaseApp app = this.app;
			final AdsManager adsManager = app.adsManager;
			final JAdNet aat = provider();
			// 获取是否可加载
			if((adsManager.loadState & aat.mask) != 0 && canShow()) {
				try {
					result = showAd(controller.activity);
				} catch(Exception e) {
					AppUtils.logError(e);
				}
				if(result) {
					// While the result is pending, adKiller acts as a 60,000 ms timeout. The old
					// callback is removed first so only one is ever queued.
					awaitingResult = true;
					lastShownTime = System.currentTimeMillis();
					app.mainHandler.removeCallbacks(adKiller);
					app.mainHandler.postDelayed(adKiller, 1000 * 60);
				}
			}
		}
		return result;
	}
	public abstract JAdFormat formatType();
	public abstract boolean canLoad(BaseActivity activity);
	public abstract JAdNet provider();
	public abstract void show(BaseActivity activity);
	public abstract boolean showAd(BaseActivity activity);
	public abstract void onComplete(boolean success);
}
