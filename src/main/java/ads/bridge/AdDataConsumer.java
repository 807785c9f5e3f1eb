/*
 * Adapts an ADGData to Optional.Consumer: kind 0 casts the received value to String and calls the
 * String overload of a, and any other kind passes it as a plain Object to a.
 */
package ads.bridge;

import com.socdm.d.adgeneration.nativead.ADGData;

import jp.obnotia.sscore.type.Optional;

public final class AdDataConsumer implements Optional.Consumer {
	public final int kind;
	public final ADGData data;

	public AdDataConsumer(final ADGData data, final int kind) {
		this.kind = kind;
		this.data = data;
	}

	@Override
	public void accept(final Object x) {
		switch (this.kind) {
			case 0:
				this.data.a((String) x);
				break;

			default:
				this.data.a(x);
				break;
		}
	}
}
