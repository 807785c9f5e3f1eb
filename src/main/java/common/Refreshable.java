package common;

/**
 * Single-method refresh hook, run after a bound setting changes.
 */
public interface Refreshable {
    void onRefresh();
}
