package common;

/**
 * Single-method reset hook, so it can be supplied as a lambda.
 */
public interface Resettable {
    void reset();
}
