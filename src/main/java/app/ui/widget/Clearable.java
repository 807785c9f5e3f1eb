package app.ui.widget;

/**
 * A holder whose contents can be emptied at once.
 */
public interface Clearable {
    void clearAll();
}
