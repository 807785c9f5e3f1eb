// Stand-in for the video-ad SDK (not served by any registry): the host's request to the player.
package jp.obnotia.vamp.player;

public final class PlayerEvent {
    private final boolean finish;

    public PlayerEvent(final boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
