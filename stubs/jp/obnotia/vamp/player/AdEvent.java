// Stand-in for the video-ad SDK (not served by any registry): a playback step of the ad, posted by VAMPPlayerAd.
package jp.obnotia.vamp.player;

public final class AdEvent {
    public static final int RESUME = 1, PAUSE = 2, START = 3, FIRST_QUARTILE = 4, MIDPOINT = 5,
            THIRD_QUARTILE = 6, COMPLETE = 7;
    public final int kind;

    public AdEvent(final int kind) {
        this.kind = kind;
    }

    public boolean isResume() {
        return kind == RESUME;
    }

    public boolean isPause() {
        return kind == PAUSE;
    }

    public boolean isStart() {
        return kind == START;
    }

    public boolean isFirstQuartile() {
        return kind == FIRST_QUARTILE;
    }

    public boolean isMidpoint() {
        return kind == MIDPOINT;
    }

    public boolean isThirdQuartile() {
        return kind == THIRD_QUARTILE;
    }

    public boolean isComplete() {
        return kind == COMPLETE;
    }
}
