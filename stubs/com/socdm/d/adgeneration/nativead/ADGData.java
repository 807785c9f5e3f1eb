// Stand-in for the ADG SDK (com.socdm.d.adgeneration.nativead): a native ad's text field.
package com.socdm.d.adgeneration.nativead;

public class ADGData {
	public String getValue() {
		return null;
	}
}
