// Stand-in for the video-ad SDK (not served by any registry): the playback events reported to the measurement tracker.
package jp.obnotia.vamp.measurement;

public enum TrackingEvent {
    IMPRESSION,
    START,
    FIRST_QUARTILE,
    MIDPOINT,
    THIRD_QUARTILE,
    COMPLETE,
    PAUSE,
    SKIPPED,
    FINISH,
    BUFFER_START,
    BUFFER_END,
    VOLUME_CHANGE_ON,
    VOLUME_CHANGE_OFF,
    USER_INTERACTION_CLICK,
    USER_CLICK_INTERACTION_INVITATIONACCEPTED
}
