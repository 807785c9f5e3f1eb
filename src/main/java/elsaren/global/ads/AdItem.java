package elsaren.global.ads;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;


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
	 * Slow-load report: run at once when a load result arrives, or after 60,000 ms while none has;
	 * rescheduled when a load starts.
	 */
	public final DispatchRunnable adKiller = new DispatchRunnable(this, 4);
	public final BaseApp app;
	public final AdControllerBase owner;
	public int maxLoadAttempts;
	public int retryCount;
	public boolean loaded;
	public boolean keepLoaded;
	public boolean ready;
	public boolean triedOnce;
	public boolean failed;
	public boolean clicked;
	public boolean awaitingResult;
	public long shownAt;
	/** Priority weight from AdLoader.loadAds; lower weights are tried first. */
	public int attemptCount;

	public AdItem(AdControllerBase owner) {
		this.owner = owner;
		this.app = owner.app;
		this.maxLoadAttempts = 2;
	}
	@Override
	public final void onBundle(Bundle b) {
		// Only the network and format names are saved, under the keys "net" and "fmt".
		b.putString("net", String.valueOf(getNet()));
		b.putString("fmt", String.valueOf(getFormat()));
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
	public final void handleClick() {
		clicked = true;
		final AdLoader adsManager = app.adsManager;
		adsManager.host.workerPrefs.logEvent2("jad_click", this);
		final AppHelper jAdCache = adsManager.cache;
		switch(getFormat()) {
		case ban :
			jAdCache.getAdManager().getCache(getNet(), JAdGDP.bc).record();
			jAdCache.processAd(this);
			break;
		case nat :
			jAdCache.getAdManager().getCache(getNet(), JAdGDP.nc).record();
			jAdCache.processAd(this);
			break;
		default :
			break;
		}
		owner.onReset();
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
				final AdLabelResolver configReader = app.adsManager.labels;
				final JAdNet jAdNetType = getNet();
				String verifyNets = configReader.buildKey("verify_nets");
				// A missing or empty verify_nets falls back to the fb network alone.
				if(TextUtils.isEmpty(verifyNets)) {
					verifyNets = JAdNet.fb.name();
				}
				// networks listed in verify_nets also need the install check
				boolean c = true;
				//遍历列表是否包含当前渠道
				if(verifyNets != null && verifyNets.contains(jAdNetType.name())) {
					c = AdInstallCheck.isInstalledFromStore(configReader.host);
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
		final AdLoader jAdsLoader = app.adsManager;
		final JAdNet jAdNetType = getNet();
		final BaseApp context = jAdsLoader.host;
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
	 * Whether a view or click limit holds this ad back.
	 */
	public final boolean isSuppressed() {
		return app.adsManager.cache.isSuppressed(this);
	}
	public final boolean sameAs(AdItem adItem) {
		return adItem != null && getFormat().equals(adItem.getFormat()) && getNet().equals(adItem.getNet());
	}
	/**
	 * 输入广告加载结果
	 */
	public final void onLoadResult(boolean isOK) {
		awaitingResult = false;
		// With keepLoaded set, the loaded flag keeps its earlier value.
		if(!keepLoaded) {
			loaded = isOK;
		}
		app.mainHandler.removeCallbacks(adKiller);
		adKiller.run();
		if(isOK) {
			failed = false;
			retryCount = 0;
			onComplete(true);
		} else {
			// retry up to maxLoadAttempts times
			if(retryCount++ < maxLoadAttempts) {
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
			final AdLoader adsManager = app.adsManager;
			final JAdNet aat = getNet();
			// 获取是否可加载
			if((adsManager.loadState & aat.mask) != 0 && canShow()) {
				try {
					result = showNow(owner.activity);
				} catch(Exception e) {
					AppUtils.logError(e);
				}
				if(result) {
					// While the result is pending, adKiller reports a slow load after 60,000 ms. The old
					// callback is removed first so only one is ever queued.
					awaitingResult = true;
					shownAt = System.currentTimeMillis();
					app.mainHandler.removeCallbacks(adKiller);
					app.mainHandler.postDelayed(adKiller, 1000 * 60);
				}
			}
		}
		return result;
	}
	public abstract JAdFormat getFormat();
	public abstract boolean canLoad(BaseActivity activity);
	public abstract JAdNet getNet();
	public abstract void show(BaseActivity activity);
	public abstract boolean showNow(BaseActivity activity);
	public abstract void onComplete(boolean success);
}
