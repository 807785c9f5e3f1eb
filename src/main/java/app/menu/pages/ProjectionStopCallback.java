/*
 * When the media projection stops, closes the owner's ImageReader and releases its VirtualDisplay
 * where each exists, then clears all three capture fields on the ScreenCapture.
 */
package app.menu.pages;

import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;

public final class ProjectionStopCallback extends MediaProjection.Callback {
	public final ScreenCapture owner;

	public ProjectionStopCallback(ScreenCapture owner) {
		this.owner = owner;
	}

	@Override
	public void onStop() {
		ImageReader reader = owner.imageReader;
		if (reader != null) {
			reader.close();
		}
		VirtualDisplay display = owner.virtualDisplay;
		if (display != null) {
			display.release();
		}
		owner.imageReader = null;
		owner.virtualDisplay = null;
		owner.mediaProjection = null;
	}
}
