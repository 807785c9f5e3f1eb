/*
 * Forwards audio focus changes to one of two static handlers on the stored manager, picked by the
 * action code fixed at construction: 0 calls b and any other value calls a.
 */
package app.audio;

import android.media.AudioManager;

import jp.obnotia.sscore.video.base.AudioFocusManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
	public final AudioFocusManager manager;
	public final int action;

	public AudioFocusListener(final AudioFocusManager audioFocusManager, final int i)
	{
		action = i;
		manager = audioFocusManager;
	}

	@Override
	public final void onAudioFocusChange(
			final int focusChange)
	{
		switch(action)
		{
			case 0  -> AudioFocusManager.b(manager, focusChange);
			default -> AudioFocusManager.a(manager, focusChange);
		}
	}
}
