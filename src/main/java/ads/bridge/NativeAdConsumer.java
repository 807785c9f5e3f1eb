/*
 * Hands the value of an Optional to one overload of an ADGNativeAd chosen by kind, where the cast
 * in each case decides which overload of a, b, c, d, e or f the compiler binds.
 */
package ads.bridge;

import com.socdm.d.adgeneration.nativead.ADGData;
import com.socdm.d.adgeneration.nativead.ADGImage;
import com.socdm.d.adgeneration.nativead.ADGLink;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;
import com.socdm.d.adgeneration.nativead.ADGTitle;
import com.socdm.d.adgeneration.nativead.ADGVideo;

import jp.obnotia.sscore.type.Optional;

/** kind に応じて ADGNativeAd に値を渡す */
public final class NativeAdConsumer implements Optional.Consumer {
	public final int kind;
	public final com.socdm.d.adgeneration.nativead.ADGNativeAd nativeAd;

	public NativeAdConsumer(final ADGNativeAd nativeAd, final int kind) {
		this.kind = kind;
		this.nativeAd = nativeAd;
	}

	@Override
	public void accept(final Object x) {
		// Kinds 0 to 14 are listed and every other value, negative ones included, is cast to
		// ADGVideo; case 11's cast to Object binds the Object overload of a rather than the String
		// one of case 10, and case 8 likewise binds b(Object).
		switch (this.kind) {
			case 0:
				this.nativeAd.b((ADGLink) x);
				break;
			case 1:
				this.nativeAd.b((ADGData) x);
				break;
			case 2:
				this.nativeAd.a((ADGData) x);
				break;
			case 3:
				this.nativeAd.f((ADGData) x);
				break;
			case 4:
				this.nativeAd.b((ADGImage) x);
				break;
			case 5:
				this.nativeAd.a((ADGImage) x);
				break;
			case 6:
				this.nativeAd.a((ADGTitle) x);
				break;
			case 7:
				this.nativeAd.b((String) x);
				break;
			case 8:
				this.nativeAd.b(x);
				break;
			case 9:
				this.nativeAd.a((ADGLink) x);
				break;
			case 10:
				this.nativeAd.a((String) x);
				break;
			case 11:
				this.nativeAd.a((Object) x);
				break;
			case 12:
				this.nativeAd.e((ADGData) x);
				break;
			case 13:
				this.nativeAd.d((ADGData) x);
				break;
			case 14:
				this.nativeAd.c((ADGData) x);
				break;
			default:
				this.nativeAd.a((ADGVideo) x);
				break;
		}
	}
}
