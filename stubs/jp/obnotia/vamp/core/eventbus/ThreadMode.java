// Stand-in for the video-ad SDK (not served by any registry): the threads a subscriber asks to be called on.
package jp.obnotia.vamp.core.eventbus;

public enum ThreadMode {
    POSTING,
    MAIN,
    BACKGROUND
}
