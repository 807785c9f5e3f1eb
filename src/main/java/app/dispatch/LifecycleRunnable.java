package app.dispatch;

import elsaren.menubutton.service.MenuButtonService;

/**
 * Deferred one-value call. id picks the call, and target is cast to its type only when run, so a
 * wrong type throws ClassCastException at that point.
 */
public final class LifecycleRunnable implements Runnable {

    public final int id;
    public final java.lang.Object target;

    /**
     * Argument order is target then id.
     */
    public LifecycleRunnable(java.lang.Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case returns after one call, and no case falls through to the next.
        switch (id) {
            case 0:
                androidx.activity.ComponentDialog.b((androidx.activity.ComponentDialog) target);
                return;
            case 1:
                androidx.activity.FullyDrawnReporter.a((androidx.activity.FullyDrawnReporter) target);
                return;
            case 2:
                androidx.lifecycle.ProcessLifecycleOwner.a((androidx.lifecycle.ProcessLifecycleOwner) target);
                return;
            case 3:
                ((com.socdm.d.adgeneration.nativead.ADGNativeAdController) target).b();
                return;
            case 4:
                com.socdm.d.adgeneration.nativead.ADGNativeAdLoader.a((com.socdm.d.adgeneration.nativead.ADGNativeAdLoader) target);
                return;
            case 5:
                com.google.firebase.appcheck.internal.DefaultTokenRefresher.b((com.google.firebase.appcheck.internal.DefaultTokenRefresher) target);
                return;
            case 6:
                com.google.firebase.installations.FirebaseInstallations.d((com.google.firebase.installations.FirebaseInstallations) target);
                return;
            case 7:
                // Target here is a listener rather than an instance of the class whose static is
                // called.
                com.unity3d.services.ads.UnityAdsImplementation.b((com.unity3d.ads.core.domain.InternalLoadListener) target);
                return;
            case 8:
                com.unity3d.services.ads.gmascar.managers.BiddingBaseManager.c((com.unity3d.services.ads.gmascar.managers.BiddingBaseManager) target);
                return;
            case 9:
                com.unity3d.services.ads.operation.show.ShowOperationState.a((com.unity3d.services.ads.operation.show.ShowOperationState) target);
                return;
            case 10:
                com.unity3d.services.banners.BannerView.a((com.unity3d.services.banners.BannerView) target);
                return;
            case 11:
                com.unity3d.services.banners.view.ScarBannerContainer.a((com.unity3d.services.banners.view.ScarBannerContainer) target);
                return;
            case 12:
                com.unity3d.services.core.properties.SdkProperties.e((com.unity3d.ads.InitializationListener) target);
                return;
            case 13:
                // This is the only case with inline logic. It reads service.instance when run, not
                // when this object was built, so whatever instance holds at that moment is what
                // gets saved.
                MenuButtonService service = (MenuButtonService) target;
                service.instanceStore.saveInstance(service.instance);
                return;
            case 14:
                // Target is cast to the platform Activity type, so any activity subclass fits.
                androidx.core.app.ActivityCompat.a((android.app.Activity) target);
                return;
            case 15:
                com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer.b((com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer) target);
                return;
            case 16:
                // Target is a function object, passed as the only value.
                jp.obnotia.sscore.adrequest.AdClient.b((kotlin.jvm.functions.Function0) target);
                return;
            case 17:
                jp.obnotia.sscore.timer.SSCoreScheduledTimer.a((jp.obnotia.sscore.timer.SSCoreScheduledTimer) target);
                return;
            case 18:
                jp.obnotia.sscore.vast.VastLoader.a((jp.obnotia.sscore.vast.VastLoadable.OnVastLoadListener) target);
                return;
            case 19:
                jp.obnotia.sscore.video.adg.SSCoreVideoPlayerView.a((jp.obnotia.sscore.video.adg.SSCoreVideoPlayerView) target);
                return;
            case 20:
                com.google.android.material.button.MaterialButton.b((com.google.android.material.button.MaterialButton) target);
                return;
            case 21:
                com.google.android.material.carousel.CarouselLayoutManager.a((com.google.android.material.carousel.CarouselLayoutManager) target);
                return;
            case 22:
                androidx.dynamicanimation.animation.AnimationHandler.a((androidx.dynamicanimation.animation.AnimationHandler) target);
                return;
            // Any id outside 0 to 22, including negatives, ends here.
            default:
                com.google.android.material.textfield.TextInputLayout.a((com.google.android.material.textfield.TextInputLayout) target);
        }
    }
}
