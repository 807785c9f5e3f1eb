// Stand-in for the video-ad SDK (not served by any registry): what the player tells its host: 1 opened, 2 finished (skipped or not), 64 closed, 128 error.
package jp.obnotia.vamp.player;

public final class VideoEvent {
    public final int type;
    public final VAMPPlayerError error;
    public boolean skipped;

    public VideoEvent(final int type, final VAMPPlayerError error) {
        this.type = type;
        this.error = error;
    }

    public static VideoEvent finished(final boolean skipped) {
        final VideoEvent e = new VideoEvent(2, null);
        e.skipped = skipped;
        return e;
    }
}
