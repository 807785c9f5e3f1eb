/*
 * Wraps a 320×50 Unity Ads banner for the banner placement. show creates the view and publishes it
 * as adView, showNow starts its load, and destroy releases it before the base cleanup. Load
 * outcomes come back through BannerEventListener as onLoadResult.
 */
package app.unityads;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import app.ui.listeners.BaseActivity;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.AdManagerBase;
import elsaren.global.ads.NativeAdItem;
import elsaren.global.ads.JAdNet;
import elsaren.menubutton.R;

public final class UnityBannerAd extends NativeAdItem {
    public BannerView banner;

    @Override
    public void destroy() {
        BannerView view = this.banner;
        if(view != null) {
            view.destroy();
        }

        super.destroy();
    }

    @Override
    public boolean canLoad(BaseActivity activity) {
        return UnityAds.isSupported() && AdLoader.isValid(activity.getString(R.string.GL_AD_UNITY_GAME_ID));
    }

    @Override
    public JAdNet getNet() {
        return JAdNet.un;
    }

    @Override
    public void show(BaseActivity activity) {
        BannerView bannerView = new BannerView(activity, "banner", new UnityBannerSize(320, 50));
        this.banner = bannerView;
        bannerView.setListener(new BannerEventListener(this));
        this.adView = this.banner;
    }

    @Override
    public boolean showNow(BaseActivity activity) {
        BannerView view = this.banner;
        // If showNow runs before show has created the view, it returns false and loads nothing.
        if(view != null) {
            view.load();
            return true;
        }
        return false;
    }

    public UnityBannerAd(AdManagerBase manager, int index) {
        super(manager, index);
    }
}
