// Stand-in for the ADG SDK (com.socdm.d.adgeneration.nativead): a native ad's image.
package com.socdm.d.adgeneration.nativead;

public class ADGImage {
	public String getUrl() {
		return null;
	}
}
