/*
 * Runnable that hands a stored button and drawable to one of two static methods on MaterialButton,
 * picked by the action code set at construction: 0 calls c and any other value calls a.
 */
package app.ui.button;

import android.graphics.drawable.Drawable;

import com.google.android.material.button.MaterialButton;

public final class MaterialButtonTask implements Runnable
{
	public final MaterialButton materialButton;
	public final Drawable drawable;
	public final int action;

	public MaterialButtonTask(final MaterialButton materialButton, final Drawable drawable, final int i)
	{
		action        = i;
		this.materialButton = materialButton;
		this.drawable = drawable;
	}

	@Override
	public void run()
	{
		switch(action)
		{
			case 0 ->
					MaterialButton.c(materialButton, drawable);
			default ->
					MaterialButton.a(materialButton, drawable);
		}
	}
}
