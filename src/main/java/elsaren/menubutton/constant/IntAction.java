/*
 * Common contract for the action enums: stored id, minimum API level and availability.
 */
package elsaren.menubutton.constant;

import androidx.annotation.Keep;

@Keep
public interface IntAction
{
	int id();
	int minSdk();
	boolean canUse();
}
