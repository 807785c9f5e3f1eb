/*
 * Routes callbacks from several ad-SDK and device-info listener interfaces into static helpers,
 * using one stored target object and a kind code. Only accept() looks at kind. Each other callback
 * casts target to one fixed type, so an instance serves a single callback, and target must have
 * the type that callback expects or the cast throws ClassCastException.
 */
package adlisteners;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.view.inputmethod.InputConnectionCompat;

import com.google.android.material.internal.StaticLayoutBuilderConfigurer;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGDebugUtils;
import com.socdm.d.adgeneration.AdBridgingObject;
import com.socdm.d.adgeneration.adresponse.ResponseResult;
import com.socdm.d.adgeneration.mraid.MRAIDHandler;
import com.socdm.d.adgeneration.viewable.OnViewableChangeListener;
import com.socdm.d.adgeneration.viewable.ViewableDisposableMeasurement;

import jp.obnotia.sscore.device.SSCoreAppInfoProvidable;
import jp.obnotia.sscore.device.SSCoreDeviceProvidable;
import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

public final class AdListenerAdapter
    implements InputConnectionCompat.OnCommitContentListener,
    StaticLayoutBuilderConfigurer,
    OnViewableChangeListener,
    Optional.Consumer,
    SSCoreAppInfoProvidable.OnAppInfoProvidedListener,
    SSCoreDeviceProvidable.OnDeviceProvidedListener,
    Optional.FlatMapper {

    /**
     * Receiver handed to the helpers. Its required type depends on which callback fires, e.g. a
     * ViewGroup for accept() with kind 0 and a Context for onDeviceProvided().
     */
    public final Object target;
    public final int kind;

    public AdListenerAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object input) {
        // Kinds 3 and 4 hand an MRAIDHandler input to ADG.a with different target types. Every
        // other kind, including 0, adds the input WebView as a child of the target ViewGroup.
        switch(kind) {
            default:
                ((ViewGroup)target).addView((WebView)input);
                break;
            case 3:
                ViewableDisposableMeasurement viewableDisposable = (ViewableDisposableMeasurement) target;
                MRAIDHandler handler = (MRAIDHandler) input;
                ADG.a(viewableDisposable, handler);
                return;
            case 4:
                WebView view = (WebView) target;
                ADG.a(view, (MRAIDHandler) input);
                return;
        }
    }

    @Override
    public Optional map(Object input) {
        // Ignores kind: target is always treated as the source Optional and input as a
        // ResponseResult.
        Optional source = (Optional)target;
        return AdBridgingObject.a(
            source,
            (ResponseResult)input
        );
    }

    @Override
    public void onAppInfoProvided(Result state) {
        Result result = (Result) target;
        ADGDebugUtils.a(result, state);
    }

    @Override
    public void onDeviceProvided(Result state) {
        Context ctx = (Context) target;
        ADGDebugUtils.a(ctx, state);
    }

    @Override
    public void onViewableChanged(boolean isVisible, String reason) {
        MRAIDHandler handler = (MRAIDHandler) target;
        ADG.a(handler, isVisible, reason);
    }
}
