// Stand-in for the ADG SDK (com.socdm.d.adgeneration): error codes of a failed request.
package com.socdm.d.adgeneration;

public final class ADGConsts {
	public enum ADGErrorCode { EXCEED_LIMIT, NEED_CONNECTION, NO_AD }

	private ADGConsts() {}
}
