/*
 * Holds position, animation and visibility state for the buttons panel. At construction it creates
 * its SessionHelper and registers a display listener that reacts to rotation changes.
 */
package app.ui.widget;

import android.content.Context;
import android.hardware.display.DisplayManager;

import app.menu.SessionHelper;
import app.touch.ButtonsWindow;
import app.touch.PositionAccessor;

import common.Resettable;
import common.ValueProvider;

import platformcompat.SdkCompat;

public final class PanelController
{
	public final SessionHelper loader;
	public final ButtonMover host;

	public ValueProvider savedX = new SdkCompat(25);

	public ValueProvider savedY = new SdkCompat(25);

	public Resettable clearSavedX = new SdkCompat(26);

	public Resettable clearSavedY = new SdkCompat(26);

	public int pendingX = 0;

	public int pendingY = 0;

	public Runnable pendingTask = new SdkCompat(2);

	public ValueProvider slideInTransition = new SdkCompat(27);

	public ValueProvider slideOutTransition = new SdkCompat(27);

	public boolean animating = false;

	public boolean visible = false;

	public final int[] location = {0,0};

	public int activeSlot = -1;

	public int pendingSlot = -1;

	public boolean locked = false;
	public boolean dirty = false;

	/** Registered for the life of the buttons window; the service unregisters it at destroy. */
	public final DisplayRotationListener rotationListener;

	public PanelController(ButtonsWindow buttonsWindow,ButtonMover buttonMover,com.socdm.d.adgeneration.adresponse.CallbackDispatcher adResponse,PositionAccessor positionAccessor_)
	{
		this.host = buttonMover;
		// SessionHelper receives this controller; CachePutAction later reads its cache through
		// this loader field.
		this.loader = new SessionHelper(buttonsWindow,this,adResponse,positionAccessor_);
		DisplayManager dm = (DisplayManager)buttonsWindow.view.getContext().getSystemService(Context.DISPLAY_SERVICE);
		rotationListener = new DisplayRotationListener(buttonsWindow);
		// Callbacks are delivered on the app's main handler, so updateLayout runs on that
		// handler's thread.
		dm.registerDisplayListener(rotationListener,buttonsWindow.app.mainHandler);
	}
}
