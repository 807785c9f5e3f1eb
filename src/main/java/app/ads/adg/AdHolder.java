/*
 * Holds an ad object with an integer index; AdgNativeAdProvider stores one per started native
 * request.
 */
package app.ads.adg;

public final class AdHolder
{
	public final int index;
	public final Object target;

	public AdHolder(Object target, int index)
	{
		this.index = index;
		this.target = target;
	}

	public final void open()
	{
	}

	private void reset()
	{
	}

	public final void close()
	{
	}
}
