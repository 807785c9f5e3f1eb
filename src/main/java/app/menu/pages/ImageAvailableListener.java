package app.menu.pages;

import android.media.ImageReader;

/**
 * Registered only so the reader has a listener. It never acquires or closes an image.
 */
public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener
{
	@Override
	public final void onImageAvailable(ImageReader imageReader)
	{
		// Images are pulled on demand in ScreenCapture.captureBitmap
	}
}
