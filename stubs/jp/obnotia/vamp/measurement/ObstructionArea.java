// Stand-in for the video-ad SDK (not served by any registry): overlay parts that cover the video on purpose.
package jp.obnotia.vamp.measurement;

public enum ObstructionArea {
    COUNT_DOWN_VIEW,
    CLOSE_BUTTON,
    IMARK_BUTTON,
    SOUND_BUTTON_AREA
}
