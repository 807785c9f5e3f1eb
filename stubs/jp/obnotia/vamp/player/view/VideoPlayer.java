// Stand-in for the video-ad SDK (not served by any registry): plays the ad's video file in a VideoView and reports its steps to the listener.
package jp.obnotia.vamp.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import jp.obnotia.vamp.VAMPVideoConfiguration;
import jp.obnotia.vamp.player.VAMPPlayerError;

public final class VideoPlayer extends VideoView
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public interface VideoPlayerListener {
        void onCtlClickEvent(String buttonName);
        void onCloseRequested();
        void onPaused(int currentPos, int duration);
        void onError(VAMPPlayerError error);
        void onOptOutClick();
        void onCompletion(int currentPos);
        void onProgress(int currentPosition, int duration);
        void onMuted();
        void onRestored();
        void onUnmuted();
        void onPrepared();
        void onBuffering(int position);
    }

    public final String secondaryPath;
    public final VAMPVideoConfiguration options;
    public final PlayerOverlay overlay;
    public int audioContentType, audioStreamType, remainingSeconds;
    public String endCardPath;
    private VideoPlayerListener listener;
    private MediaPlayer mediaPlayer;
    private boolean muted;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null && isPlaying()) listener.onProgress(getCurrentPosition(), getDuration());
            postDelayed(this, 250);
        }
    };

    public VideoPlayer(final Context context, final String path, final String secondaryPath,
            final VAMPVideoConfiguration options, final PlayerOverlay overlay) {
        super(context);
        this.secondaryPath = secondaryPath;
        this.options = options;
        this.overlay = overlay;
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        setVideoPath(path);
    }

    public void setListener(final VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setAudioContentType(final int type) {
        audioContentType = type;
    }

    public void setAudioStreamType(final int type) {
        audioStreamType = type;
    }

    public void setMuted(final boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
    }

    public void setRemainingSeconds(final int seconds) {
        remainingSeconds = seconds;
    }

    public PlaybackPosition getPlaybackPosition() {
        return new PlaybackPosition(getBufferPercentage() * getDuration() / 100, getDuration());
    }

    public void showEndCard(final Context context, final String path) {
        endCardPath = path;
    }

    @Override
    public void start() {
        super.start();
        removeCallbacks(progressTask);
        post(progressTask);
    }

    @Override
    public void pause() {
        final boolean wasPlaying = isPlaying();
        super.pause();
        removeCallbacks(progressTask);
        if (wasPlaying && listener != null) listener.onPaused(getCurrentPosition(), getDuration());
    }

    public void release() {
        removeCallbacks(progressTask);
        stopPlayback();
        mediaPlayer = null;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        mediaPlayer = mp;
        setMuted(muted);
        if (listener != null) listener.onPrepared();
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        removeCallbacks(progressTask);
        if (listener != null) listener.onCompletion(getCurrentPosition());
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        if (listener != null) listener.onError(VAMPPlayerError.UNSPECIFIED);
        return true;
    }
}
