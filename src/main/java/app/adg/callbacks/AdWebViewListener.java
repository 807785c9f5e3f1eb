/*
 * Connects an ADG instance to two callback sources. As an Optional consumer it passes a delivered
 * WebView to ADG.b for kind 1 and to ADG.a otherwise. As a native-ad template listener it forwards
 * every ad click to ADG.e, whatever the kind.
 */
package app.adg.callbacks;

import android.webkit.WebView;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.nativead.template.ADGNativeAdTemplateListener;

import jp.obnotia.sscore.type.Optional;

public final class AdWebViewListener implements ADGNativeAdTemplateListener, Optional.Consumer {
    public final int kind;
    public final ADG adg;
    public AdWebViewListener(ADG adg, int kind) {
        this.kind = kind;
        this.adg = adg;
    }
    @Override
    public void accept(Object v) { switch(kind) {
        case 1: adg.b((WebView) v); break;
        default: adg.a((WebView) v); break;
    } }
    @Override
    public void onClickAd() {
        adg.e();
    }
}
