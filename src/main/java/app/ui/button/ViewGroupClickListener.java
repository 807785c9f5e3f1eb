/*
 * Click listener that passes its stored group and the clicked view to a static handler picked by
 * action: 0 for a MaterialButtonGroup, 1 for a PauseOverlayView, any other value for a
 * SoundButton. The group must be of that type, since each branch casts it.
 */
package app.ui.button;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButtonGroup;

import jp.obnotia.sscore.video.base.PauseOverlayView;
import jp.obnotia.sscore.video.base.SoundButton;

public final class ViewGroupClickListener implements View.OnClickListener
{
	public final ViewGroup group;
	public final int action;

	public ViewGroupClickListener(final ViewGroup viewGroup, final int i)
	{
		action = i;
		group = viewGroup;
	}

	@Override
	public final void onClick(final View v)
	{
		switch(action)
		{
			case 0  -> MaterialButtonGroup.c((MaterialButtonGroup)group, v);
			case 1  -> PauseOverlayView.a((PauseOverlayView)group, v);
			default -> SoundButton.a((SoundButton)group, v);
		}
	}
}
