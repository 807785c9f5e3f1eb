/*
 * Forwards each click, with the stored CompletionView, to one of its two static handlers: action 0
 * calls a and any other value calls b.
 */
package app.video.ad;

import android.view.View;

import jp.obnotia.sscore.video.adg.CompletionView;

public final class CompletionClickListener implements View.OnClickListener
{
	public final CompletionView view;
	public final int action;

	public CompletionClickListener(final CompletionView completionView, final int i)
	{
		action = i;
		view = completionView;
	}

	@Override
	public final void onClick(final View v)
	{
		switch(action)
		{
			case 0  -> CompletionView.a(view, v);
			default -> CompletionView.b(view, v);
		}
	}
}
