/*
 * Holds only an int kind and no target object, so every callback forwards its argument to a fixed
 * static method or constructor, with kind choosing among them where a method switches. Each
 * interface method reads kind on its own: MultiCallback(5) used as a converter builds an ADGTitle,
 * but its then(Task) falls to the default DefaultFirebaseAppCheck.f. A few static helpers beside
 * the callbacks reach platform members directly.
 */
package ads.callback;

import android.content.Context;
import android.content.res.Configuration;
import android.window.OnBackInvokedDispatcher;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.socdm.d.adgeneration.adresponse.CreativeParams;
import com.socdm.d.adgeneration.adresponse.Native;
import com.socdm.d.adgeneration.adresponse.ResponseResult;
import com.socdm.d.adgeneration.impression.LegacyImpressionTracker;
import com.socdm.d.adgeneration.nativead.ADGData;
import com.socdm.d.adgeneration.nativead.ADGImage;
import com.socdm.d.adgeneration.nativead.ADGLink;
import com.socdm.d.adgeneration.nativead.ADGTitle;
import com.socdm.d.adgeneration.nativead.ADGVideo;

import j$.util.stream.IntStream;
import j$.util.stream.IntStream$VivifiedWrapper;

import jp.obnotia.sscore.type.Optional;

import org.json.JSONObject;

/** kind で呼び出し先を切り替える各種コールバック */
public final class MultiCallback
implements Optional.FlatMapper
, Optional.Mapper
, LibraryVersionComponent.VersionExtractor
, Continuation
, Transformer
, SuccessContinuation
{
	public final int kind;
	public MultiCallback(final int kind) {
		this.kind = kind;
	}

	/**
	 * Configuration.colorMode exists from API 26, so callers of this getter and of setColorMode
	 * must check the SDK level first.
	 */
	public static int getColorMode(final Configuration configuration) {
		return configuration.colorMode;
	}

	/**
	 * Plain cast: null passes through, and any object that is not a dispatcher throws
	 * ClassCastException.
	 */
	public static OnBackInvokedDispatcher toOnBackInvokedDispatcher(final Object o) {
		return (OnBackInvokedDispatcher) o;
	}

	/** コードポイントのストリームを desugar 版 IntStream に変換して返す */
	public static IntStream codePoints(final CharSequence sequence) {
		return IntStream$VivifiedWrapper.convert(sequence.codePoints());
	}

	public static void setColorMode(final Configuration configuration, final int colorMode) {
		configuration.colorMode = colorMode;
	}

	/** 文字のストリームを desugar 版 IntStream に変換して返す */
	public static IntStream chars(final CharSequence sequence) {
		return IntStream$VivifiedWrapper.convert(sequence.chars());
	}

	@Override
	public Object then(final Task task) {
		switch (this.kind) {
			case 21:
				return DefaultFirebaseAppCheck.b(task);
			default:
				return DefaultFirebaseAppCheck.f(task);
		}
	}

	/**
	 * The argument must be a Context; kinds 17 to 19 pick c, b and d of FirebaseCommonRegistrar
	 * and any other kind a.
	 */
	@Override
	public String extract(final Object o) {
		final Context context = (Context) o;
		switch (this.kind) {
			case 17:
				return FirebaseCommonRegistrar.c(context);
			case 18:
				return FirebaseCommonRegistrar.b(context);
			case 19:
				return FirebaseCommonRegistrar.d(context);
			default:
				return FirebaseCommonRegistrar.a(context);
		}
	}

	/**
	 * Kinds 4 to 8 wrap one piece of a Native response in the matching ADG class; 27, 28 and every
	 * unlisted kind parse a JSONObject through ResponseResult, so an unlisted kind expects JSON.
	 */
	@Override
	public Object convert(Object o) {
		switch (this.kind) {
			case 4:
				return new ADGLink((Native.Link) o);
			case 5:
				return new ADGTitle((Native.Asset.Title) o);
			case 6:
				return new ADGImage((Native.Asset.Image) o);
			case 7:
				return new ADGData((Native.Asset.NativeData) o);
			case 8:
				return new ADGVideo((Native.Asset.Video) o);
			case 27:
				return ResponseResult.b((JSONObject) o);
			case 28:
				return ResponseResult.a((JSONObject) o);
			default:
				return ResponseResult.d((JSONObject) o);
		}
	}

	/**
	 * SuccessContinuation form: kind 24 and the default take a FetchResponse, and only 25 takes a
	 * ConfigContainer.
	 */
	@Override
	public Task then(final Object o) {
		switch (this.kind) {
			case 24:
				return FirebaseRemoteConfig.g((ConfigFetchHandler.FetchResponse) o);
			case 25:
				return FirebaseRemoteConfig.d((ConfigContainer) o);
			default:
				return FirebaseRemoteConfig.f((ConfigFetchHandler.FetchResponse) o);
		}
	}

	/**
	 * Ignores kind; map and apply each forward to the one helper they have.
	 */
	@Override
	public Optional map(final Object cp) {
		return LegacyImpressionTracker.a((CreativeParams) cp);
	}

	@Override
	public Object apply(final Object o) {
		return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) o);
	}
}
