// Stand-in for the video-ad SDK (not served by any registry): why the player stopped.
package jp.obnotia.vamp.player;

public enum VAMPPlayerError {
    UNSPECIFIED,
    FILE_NOT_FOUND
}
