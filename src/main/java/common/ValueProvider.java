/*
 * Interface with one method that returns an int value.
 */
package common;

public interface ValueProvider {
    int getValue();
}
