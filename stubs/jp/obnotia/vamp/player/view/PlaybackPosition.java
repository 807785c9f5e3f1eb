// Stand-in for the video-ad SDK (not served by any registry): buffered position and length of the video, in ms.
package jp.obnotia.vamp.player.view;

public final class PlaybackPosition {
    private final int bufferedPosition, duration;

    public PlaybackPosition(final int bufferedPosition, final int duration) {
        this.bufferedPosition = bufferedPosition;
        this.duration = duration;
    }

    public int getBufferedPosition() {
        return bufferedPosition;
    }

    public int getDuration() {
        return duration;
    }
}
