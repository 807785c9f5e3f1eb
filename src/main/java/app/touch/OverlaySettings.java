package app.touch;

/**
 * Settings of an overlay that a panel reads when it places the overlay the first time.
 */
public interface OverlaySettings {
    /** Whether the overlay is laid out over the whole screen, system bars included. */
    boolean isFullScreen();
}
