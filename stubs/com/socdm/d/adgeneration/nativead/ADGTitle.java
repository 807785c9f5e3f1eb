// Stand-in for the ADG SDK (com.socdm.d.adgeneration.nativead): a native ad's title.
package com.socdm.d.adgeneration.nativead;

public class ADGTitle {
	public String getText() {
		return null;
	}
}
