package ads.bridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.ui.widget.ColorBarState;
import app.ui.widget.ColorBarView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;
import com.socdm.d.adgeneration.AdBridgingObject;
import com.socdm.d.adgeneration.mediation.ADGNativeMediationController;
import com.socdm.d.adgeneration.nativead.ADGLink;
import com.socdm.d.adgeneration.nativead.ADGNativeAdController;

import java.util.Date;
import java.util.HashMap;

import jp.obnotia.sscore.adrequest.AdClient;
import jp.obnotia.sscore.adrequest.SSCoreAdRequest;
import jp.obnotia.sscore.cloudconfig.SSCoreCloudConfigLoadable;
import jp.obnotia.sscore.region.SSCoreRegionInfo;
import jp.obnotia.sscore.sequence.Completable;
import jp.obnotia.sscore.tracking.SSCoreTrackingEvent;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventCompletionListener;
import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;
import jp.obnotia.sscore.userconsent.SSCoreUserConsentManager;

/**
 * Carrier for several single-method callbacks. Each instance holds one target
 * object and one argument object, and {@code kind} selects which call is made.
 */
public final class CallbackDispatcher implements
        Optional.Consumer,
        AdBridgingObject.OnProgressListener,
        Continuation,
        SynchronizationGuard.CriticalSection,
        SSCoreCloudConfigLoadable.Completable,
        Result.Action,
        OnApplyWindowInsetsListener,
        CallbackToFutureAdapter.Resolver,
        SSCoreTrackingEventCompletionListener {

    /**
     * Selects the branch in accept, execute, onProgress and then; invoke and both onComplete
     * methods ignore it. The kind must match the types that target and argument are cast to, or
     * the call throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public CallbackDispatcher(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void accept(Object o) { // Consumer -> accept
        // Kind 0 expects a Context argument and a String value; every other kind expects a View
        // argument and an ADGLink value.
        switch (kind) {
            case 0:
                ((ADGNativeAdController) target).a((Context) argument, (String) o);
                return;
            default:
                ((ADGNativeAdController) target).a((View) argument,
                        (ADGLink) o);
        }
    }

    @Override
    public Object execute() { // CriticalSection -> execute
        // Kind 7 passes argument as an Iterable; any other kind needs a HashMap.
        switch (kind) {
            case 7:
                return Uploader.e((Uploader) target, (Iterable) argument);
            default:
                return Uploader.h((Uploader) target, (HashMap) argument);
        }
    }

    @Override
    public void invoke(Object o) {
        AdClient.a((Completable) target,
                (SSCoreAdRequest) argument, o); }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat
            windowInsetsCompat) { // OnApplyWindowInsetsListener ->
        // onApplyWindowInsets
        {
            View group = (ViewGroup) target;
            ColorBarView colorBar = (ColorBarView) argument;
            ViewGroup.LayoutParams layoutParams = group.getLayoutParams();
            // Margins are set only when the group's layout params support them; otherwise only the
            // bar below is updated.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                // Includes the IME inset, so the bottom margin lifts the group's content above the
                // keyboard.
                Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() |
                        WindowInsetsCompat.Type.displayCutout() |
                        WindowInsetsCompat.Type.ime());
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.setMargins(insets.left, insets.top, insets.right, insets.bottom);
                group.setLayoutParams(params);
            }
            ColorBarState state = colorBar.state;
            // The bar uses system bars and cutout only, so its bottom inset does not grow when the
            // keyboard opens.
            Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            // Throws NullPointerException if the bar has no state, before any inset is written.
            state.getClass();
            state.topInset = insets.top;
            state.bottomInset = insets.bottom;
            state.leftInset = insets.left;
            state.rightInset = insets.right;
            // Redraw so the bar paints with the new insets.
            colorBar.invalidate();
        }
        // Consumed insets are not passed on to child views, so they do not apply them a second
        // time.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onComplete(Optional optional) {
        AdBridgingObject.a((AdBridgingObject.OnProgressListener) target,
                (SSCoreTrackingEvent) argument, optional); }

    @Override
    public void onProgress(String key, Optional optional) { // OnProgressListener -> onProgress
        // Kind 2 routes to a native ad controller and any other kind to a mediation controller;
        // argument is a String in both.
        switch (kind) {
            case 2:
                ((ADGNativeAdController) target).a((String) argument,
                        key, optional);
                return;
            default:
                ((ADGNativeMediationController) target).a(
                        (String) argument, key,
                        optional);
        }
    }

    @Override
    public Object then(Task task) { // Continuation -> then
        // Kind 3 needs a Date argument, kind 4 a HashMap, and any other kind a Task.
        switch (kind) {
            case 3:
                return ConfigFetchHandler.c((ConfigFetchHandler) target,
                        (Date) argument, task);
            case 4:
                return ConfigFetchHandler.d((ConfigFetchHandler) target,
                        (HashMap) argument, task);
            default:
                return ConfigRealtimeHttpClient.a(
                        (ConfigRealtimeHttpClient) target, (Task) argument, task);
        }
    }

    @Override
    public void onComplete(Result result) {
        SSCoreUserConsentManager.a((SSCoreUserConsentManager) target,
                (SSCoreRegionInfo) argument, result); }
}
