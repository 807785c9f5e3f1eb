package app.ui.widget;

/**
 * Type of the listener NavigationBarMonitoringView reports size changes to.
 */
public interface OnScreenSizeChangedListener {
}
