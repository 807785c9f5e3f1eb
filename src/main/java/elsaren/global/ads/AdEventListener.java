/*
 * No-op base listener; subclasses override only the callbacks they need.
 */
package elsaren.global.ads;

public abstract class AdEventListener {

	public void onEvent(int event) {}
	public void onToggle(boolean show) {}
}
