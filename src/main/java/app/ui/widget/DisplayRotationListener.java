/*
 * Tracks the overlay's rotation, starting from its value at construction, and calls updateLayout
 * only when a display change reports a rotation different from the last one seen.
 */
package app.ui.widget;

import android.hardware.display.DisplayManager;

public final class DisplayRotationListener implements DisplayManager.DisplayListener
{
	public final BaseOverlay owner;
	public int rotation;

	public DisplayRotationListener(BaseOverlay buttonsWindow)
	{
		super();
		owner = buttonsWindow;
		rotation = buttonsWindow.getRotation2();
	}

	@Override
	public void onDisplayAdded(int displayId)
	{
		// 使用しない
	}

	@Override
	public void onDisplayChanged(int displayId)
	{
		final BaseOverlay w = owner;
		int next = w.getRotation2();
		if(this.rotation!=next)
		{
			this.rotation = next;
			w.updateLayout();
		}
	}

	@Override
	public void onDisplayRemoved(int displayId)
	{
		// 使用しない
	}
}
