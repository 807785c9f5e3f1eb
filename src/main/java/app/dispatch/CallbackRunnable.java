/*
 * Packs one deferred call into a Runnable: the constructor stores a target, an argument and a case
 * id, and run() uses the id to pick one fixed method, casting both stored objects to that method's
 * parameter types. Ids 0 through 19 each select their own call, and every other id, negative or
 * larger, falls to the default branch. The fields are final and set once, so running the same
 * object again repeats the same call with the same objects.
 */
package app.dispatch;

public final class CallbackRunnable implements Runnable {

    /**
     * Selects the branch in run(); it is not checked at construction, so an unknown id shows up
     * only as the default call when run.
     */
    public final int id;
    /**
     * Either the instance the method is called on or the first argument of a static call,
     * depending on the case.
     */
    public final java.lang.Object target;
    public final java.lang.Object argument;

    /**
     * Parameter order (target, argument, id) differs from field order, so callers must pass the id
     * last.
     */
    public CallbackRunnable(java.lang.Object target, java.lang.Object argument, int id) {
        this.id = id;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each case casts before calling, so a target or argument of the wrong type for the chosen
        // id throws ClassCastException only when run, not when constructed. For example, id 1 with
        // a ViewGroup argument calls a on the target ad manager with that view group.
        switch (id) {
            case 0:
                androidx.activity.ComponentActivity.b((androidx.activity.ComponentActivity) target, (androidx.activity.OnBackPressedDispatcher) argument);
                return;
            case 1:
                ((com.socdm.d.adgeneration.video.ADGPlayerAdManager) target).a((android.view.ViewGroup) argument);
                return;
            case 2:
                ((com.socdm.d.adgeneration.video.ADGPlayerAdManager) target).a((com.socdm.d.adgeneration.video.ADGPlayerError) argument);
                return;
            case 3:
                com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck.a((com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck) target, (com.google.firebase.appcheck.AppCheckToken) argument);
                return;
            case 4:
                com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck.g((com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck) target, (com.google.android.gms.tasks.TaskCompletionSource) argument);
                return;
            case 5:
                com.google.firebase.crashlytics.internal.metadata.UserMetadata.b((com.google.firebase.crashlytics.internal.metadata.UserMetadata) target, (java.util.List) argument);
                return;
            case 6:
                com.unity3d.services.ads.UnityAdsImplementation.c((com.unity3d.ads.IUnityAdsLoadListener) target, (java.lang.String) argument);
                return;
            case 7:
                com.unity3d.services.ads.gmascar.managers.BiddingBaseManager.a((com.unity3d.services.ads.gmascar.managers.BiddingBaseManager) target, (com.unity3d.services.ads.gmascar.models.BiddingSignals) argument);
                return;
            case 8:
                com.unity3d.services.ads.gmascar.managers.BiddingBaseManager.b((com.unity3d.services.ads.gmascar.managers.BiddingBaseManager) target, (java.lang.String) argument);
                return;
            case 9:
                com.unity3d.services.ads.operation.show.ShowOperationState.b((com.unity3d.services.ads.operation.show.ShowOperationState) target, (java.lang.String) argument);
                return;
            case 10:
                com.unity3d.services.ads.operation.show.ShowOperationState.d((com.unity3d.services.ads.operation.show.ShowOperationState) target, (com.unity3d.ads.UnityAds.UnityAdsShowCompletionState) argument);
                return;
            case 11:
                com.unity3d.services.core.properties.SdkProperties.c((com.unity3d.ads.InitializationListener) target, (java.lang.String) argument);
                return;
            case 12:
                com.unity3d.services.core.properties.SdkProperties.b((com.unity3d.ads.IUnityAdsInitializationListener) target, (java.lang.String) argument);
                return;
            case 13:
                // Here the target is a boxed Integer rather than an object that owns the method.
                com.unity3d.services.store.core.api.Store.a((Integer) target, (java.lang.String) argument);
                return;
            case 14:
                com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService.a((com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService) target, (android.app.job.JobParameters) argument);
                return;
            case 15:
                jp.obnotia.sscore.device.SSCoreAppInfoProvider.a((jp.obnotia.sscore.device.SSCoreAppInfoProvider) target, (jp.obnotia.sscore.device.SSCoreAppInfoProvidable.OnAppInfoProvidedListener) argument);
                return;
            case 16:
                jp.obnotia.sscore.device.SSCoreDeviceProvider.a((jp.obnotia.sscore.device.SSCoreDeviceProvider) target, (jp.obnotia.sscore.device.SSCoreDeviceProvidable.OnDeviceProvidedListener) argument);
                return;
            case 17:
                androidx.core.content.res.ResourcesCompat.FontCallback.a((androidx.core.content.res.ResourcesCompat.FontCallback) target, (android.graphics.Typeface) argument);
                return;
            case 18:
                com.google.android.material.button.MaterialButton.e((com.google.android.material.button.MaterialButton) target, (java.lang.Runnable) argument);
                return;
            case 19:
                // Here the target is a String passed as the first argument.
                androidx.fragment.app.strictmode.FragmentStrictMode.a((java.lang.String)target, (androidx.fragment.app.strictmode.Violation) argument);
                return;
            // Reached for any id outside 0 to 19, such as 20 or -1, which then requires the target
            // to be an ADG and the argument a Result.
            default:
                ((com.socdm.d.adgeneration.ADG)target).a((jp.obnotia.sscore.type.Result) argument);
        }
    }
}
