/*
 * Feeds an Optional's value into an ADGLink. Kinds 0 and 1 expect a List for a and b, kind 2 a
 * String for a, and any other kind calls a with the raw Object.
 */
package ads.bridge;

import com.socdm.d.adgeneration.nativead.ADGLink;

import java.util.List;

import jp.obnotia.sscore.type.Optional;

public final class LinkConsumer implements Optional.Consumer {
	public final int kind;
	public final ADGLink link;

	public LinkConsumer(final ADGLink link, final int kind) {
		this.kind = kind;
		this.link = link;
	}

	@Override
	public void accept(final Object x) {
		switch (this.kind) {
			case 0:
				this.link.a((List) x);
				break;

			case 1:
				this.link.b((List) x);
				break;

			case 2:
				this.link.a((String) x);
				break;

			default:
				this.link.a(x);
				break;
		}
	}
}
