/*
 * Implements many callback interfaces from the ad SDK, Firebase, Google Tasks, AndroidX and the
 * sscore library in one class. Each instance holds one target object and an int kind, and each
 * callback casts obj to the type that kind implies and forwards to one fixed method. Methods with
 * a switch pick the target by kind, with default catching every unlisted value; the others ignore
 * kind. Kind and obj must be paired correctly, since a mismatch only shows as a ClassCastException
 * when the callback fires.
 */
package ads.bridge;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.firebase.appcheck.AppCheckToken;
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.socdm.d.adgeneration.adresponse.Native;
import com.socdm.d.adgeneration.mediation.VASTMediation;
import com.socdm.d.adgeneration.nativead.ADGImage;
import com.socdm.d.adgeneration.nativead.ADGMediaView;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;
import com.socdm.d.adgeneration.nativead.ADGTitle;
import com.socdm.d.adgeneration.video.ADGPlayerAdManager;
import com.unity3d.ads.adplayer.AndroidWebViewContainer;
import com.unity3d.services.core.webview.WebView;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import app.menubutton.tasks.ViewActionRunnable;

import jp.obnotia.sscore.adrequest.AdClient;
import jp.obnotia.sscore.cloudlogger.SSCoreDefaultCloudLogger;
import jp.obnotia.sscore.region.SSCoreRegionInfo;
import jp.obnotia.sscore.region.SSCoreRegionProviderCompletionListener;
import jp.obnotia.sscore.sequence.Completable;
import jp.obnotia.sscore.sequence.Sequencer;
import jp.obnotia.sscore.sequence.StartHandler;
import jp.obnotia.sscore.sequence.ThenHandler;
import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;
import jp.obnotia.sscore.userconsent.SSCoreUserConsentManager;
import jp.obnotia.sscore.vast.VastLoadable;
import jp.obnotia.sscore.vast.VastLoader;
import jp.obnotia.sscore.vast.VastParseListener;
import jp.obnotia.sscore.vast.parser.Parser;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;

/** kind と保持するオブジェクトで呼び出し先を切り替える各種コールバック */
public final class MultiTypeConsumer
implements Optional.Consumer
, ADGNativeAd.OnShowVideoAdListener
, SuccessContinuation
, Deferred.DeferredHandler
, Continuation
, Transformer
, OnApplyWindowInsetsListener
, SynchronizationGuard.CriticalSection
, SSCoreRegionProviderCompletionListener
, Result.Action
, Completable
, ThenHandler
, VastLoadable.OnVastLoadListener
, MaterialShapeDrawable.OnCornerSizeChangeListener
{
	/**
	 * One value can be meaningful to one callback method and fall to the default branch of
	 * another, so kind only makes sense together with the interface the instance is registered as.
	 */
	public final int kind;
	/**
	 * Cast per kind at call time: for example kind 7 expects a CountDownLatch, kind 17 a Handler
	 * and kind 13 an ArrayList.
	 */
	public final Object obj;

	public MultiTypeConsumer(final Object o, final int kind) {
		this.kind = kind;
		this.obj = o;
	}

	/**
	 * SuccessContinuation form: kind 3 hands obj and the AppCheckToken to
	 * DefaultFirebaseAppCheck.c, and any other kind treats obj as a FetchResponse and the value as
	 * a ConfigContainer.
	 */
	@Override
	public Task then(final Object o) {
		switch (this.kind) {
			case 3:
				return DefaultFirebaseAppCheck.c((DefaultFirebaseAppCheck) this.obj, (AppCheckToken) o);
			default:
				return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) this.obj, (ConfigContainer) o);
		}
	}

	/**
	 * Kind 4 gives the resolved Provider to the native-component proxy with obj; any other kind
	 * needs obj to be a CrashlyticsRemoteConfigListener.
	 */
	@Override
	public void handle(final Provider provider) {
		switch (this.kind) {
			case 4:
				CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) this.obj, provider);
				return;
			default:
				RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) this.obj, provider);
		}
	}

	/**
	 * Kinds 15 and 16 return whatever the two web view containers return; any other kind treats
	 * obj as a LinearLayout and handles navigation bar insets here.
	 */
	@Override
	public WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat windowInsetsCompat) {
		switch (this.kind) {
			case 15:
				return AndroidWebViewContainer.b((AndroidWebViewContainer) this.obj, view, windowInsetsCompat);
			case 16:
				return WebView.a((WebView) this.obj, view, windowInsetsCompat);

			default: {
				final LinearLayout screenView = (LinearLayout) this.obj;

		        // Every exit of this branch returns CONSUMED, so the insets are not passed on to
		        // child views, even when there was nothing to read.
		        if (windowInsetsCompat == null) {
		            return WindowInsetsCompat.CONSUMED;
		        }

		        final Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars());
		        if (insets == null) {
		            return WindowInsetsCompat.CONSUMED;
		        }

		        // ナビゲーションバーの高さをビューに反映する処理を投げる
		        screenView.post(new ViewActionRunnable(screenView, insets.bottom, 0));

		        // The view work was only posted and runs later on the view's message queue; for a
		        // 48-pixel bottom bar the runnable was given 48 and 0, and this return happens
		        // before it runs.
		        return WindowInsetsCompat.CONSUMED;
			}
		}
	}

	/**
	 * Kind 13 collects each accepted asset into the list held as obj, so the list's owner sees
	 * them after the Optional chain ends; kind 17 runs the value on the Handler's thread rather
	 * than the caller's; the default expects raw bytes.
	 */
	@Override
	public void accept(final Object o) {
		switch (this.kind) {
			case 0:
				((ADGImage) this.obj).a(o);
				return;

			case 2:
				((ADGTitle) this.obj).a(o);
				return;

			case 13:
				((ArrayList) this.obj).add((Native.Asset) o);
				return;

			case 14:
				VASTMediation.a((FrameLayout) this.obj, (ADGPlayerAdManager) o);
				return;

			case 17:
				((Handler) this.obj).post((Runnable) o);
				return;

			default:
				VastLoader.a((VastLoadable.OnVastLoadListener) this.obj, (byte[]) o);
		}
	}

	@Override
	public Object apply(final Object o) {
		return EventGDTLogger.a((EventGDTLogger) this.obj, (SessionEvent) o);
	}

	/**
	 * Critical-section body: kinds 20 and 21 call the store methods directly, while 19 and any
	 * other kind go through static helpers on Uploader and WorkInitializer; the result is returned
	 * unchanged.
	 */
	@Override
	public Object execute() {
		switch (this.kind) {
			case 19:
				return Uploader.c((Uploader) this.obj);

			case 20:
				return ((ClientHealthMetricsStore) this.obj).loadClientMetrics();

			case 21:
				return ((EventStore) this.obj).cleanUp();

			default:
				return WorkInitializer.a((WorkInitializer) this.obj);
		}
	}

	/**
	 * Ignores kind, as apply above and each method below without a switch do; obj must be an
	 * SSCoreDefaultCloudLogger.
	 */
	@Override
	public void onComplete(final Result result) {
		((SSCoreDefaultCloudLogger) this.obj).a(result);
	}

	@Override
	public ViewGroup onShowVideoAd() {
		return ((ADGMediaView) this.obj).a();
	}

	@Override
	public void onComplete(final SSCoreRegionInfo regionInfo) {
		SSCoreUserConsentManager.a((SSCoreUserConsentManager) this.obj, regionInfo);
	}

	@Override
	public void onVastLoaded(final Result result) {
		Parser.Companion.a((VastParseListener) this.obj, result);
	}

	@Override
	public void invoke(final Object o) {
		AdClient.a((Function1) this.obj, o);
	}

	@Override
	public void run(final Optional result, final Completable next) {
		Sequencer.a((StartHandler) this.obj, result, next);
	}

	/**
	 * Continuation form, called with the finished Task: kinds 6 to 9 forward to Crashlytics
	 * helpers with obj cast as each expects, and any other kind treats obj as a second Task; an
	 * exception thrown here fails the continuation's resulting Task.
	 */
	@Override
	public Object then(final Task task) throws InterruptedException, ExecutionException, JSONException {
		switch (this.kind) {
			case 6:
				return SessionReportingCoordinator.b((SessionReportingCoordinator) this.obj, task);
			case 7:
				return Utils.a((CountDownLatch) this.obj, task);
			case 8:
				return CrashlyticsWorker.d((Runnable) this.obj, task);
			case 9:
				return CrashlyticsWorker.e((SuccessContinuation) this.obj, task);
			default:
				return FirebaseRemoteConfig.e((Task) this.obj, task);
		}
	}
}
