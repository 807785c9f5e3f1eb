package menu.button;

import app.menu.AppInfo;

import java.util.Comparator;

import elsaren.global.ads.AdItem;

/** ソート用の比較関数。kind で比較する対象を切り替える */
public final class ItemComparator implements Comparator {

	/**
	 * 0 compares ActionOption values, 1 AppInfo labels, and any other value AdItem attempt counts.
	 * Both arguments must be of that type.
	 */
	public final int kind;
	public ItemComparator(final int kind) {
		this.kind = kind;
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		switch (this.kind) {
		    case 0:
				final ActionOption ao1 = (ActionOption) o1;
				final ActionOption ao2 = (ActionOption) o2;
				// An explicit three-way test, because subtraction could overflow when the values
				// are far apart.
				return ao1.value < ao2.value ? -1 : ao1.value == ao2.value ? 0 : 1;
		    case 1:
		    	final AppInfo ai1 = (AppInfo) o1;
		    	final AppInfo ai2 = (AppInfo) o2;
		    	// String.compareTo is case-sensitive, and a null name on the left throws.
		    	return ai1.name.compareTo(ai2.name);

		    default:
				final AdItem ad0 = (AdItem) o1;
				final AdItem ad1 = (AdItem) o2;
				return Integer.compare(ad0.attemptCount, ad1.attemptCount);
		}
    }
}
