/*
 * Contract with one method, destroy(), which takes no arguments and returns nothing.
 */
package common;

public interface Destroyable {
    void destroy();
}
