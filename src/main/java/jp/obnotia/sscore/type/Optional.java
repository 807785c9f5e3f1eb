/*
 * Null-based optional value: a present value is any non-null reference, and empty is a wrapper
 * around null. Instance methods read, map or consume the wrapped value. The static helpers accept
 * any object: null counts as empty, an Optional by its own value, and any other object as present.
 */
package jp.obnotia.sscore.type;

import java.util.Objects;

public final class Optional<T extends Object> {
    public static final class NotPresentException extends Exception {}

    public interface Mapper<T extends Object, R extends Object> {
        R map(T x);
    }

    public interface FlatMapper<T extends Object, R extends Object> {
        Optional<R> map(T x);
    }

    public interface Consumer<T extends Object> {
        void accept(T x);
    }

    public interface Initializer<T> {
        T init();
    }

    public final T value;

    /**
     * The cast is unchecked, so a value of the wrong type fails only later, where it is used as T.
     */
    @SuppressWarnings("unchecked")
    public Optional(Object value) {
        this.value = (T) value;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Object> Optional<T> empty() {
        return (Optional<T>) new Optional<T>(null);
    }

    public static <T extends Object> Optional<T> of(T x) {
        return new Optional<T>(x);
    }

    /**
     * Runs the initializer and wraps its result. Any exception it throws yields empty instead of
     * propagating, and a null result also ends up empty.
     */
    public static <T1 extends Object> Optional<T1> of(Initializer<T1> init) {
        try {
            return Optional.of(init.init());
        } catch (Exception err) {
            return Optional.empty();
        }
    }

    public static boolean isEmpty(Object any) {
        return !isPresent(any);
    }

    /**
     * For example, isPresent("x") is true, isPresent(Optional.empty()) is false and
     * isPresent(null) is false.
     */
    public static boolean isPresent(Object any) {
        if (any == null) {
            return false;
        }
        if (any instanceof Optional<?>) {
            return ((Optional<?>) any).isPresent();
        }
        return true;
    }

    public T unwrap() throws NotPresentException {
        if (value == null) {
            throw new NotPresentException();
        }
        return value;
    }

    /**
     * Throws NullPointerException when empty, whereas unwrap throws the checked
     * NotPresentException.
     */
    public T forced() {
        return Objects.requireNonNull(value);
    }

    public T maybe() {
        return value;
    }

    public T orElse(T altValue) {
        return (value != null) ? value : altValue;
    }

    public boolean isEmpty() {
        return !isPresent();
    }

    public boolean isPresent() {
        return value != null;
    }

    public void ifPresent(Consumer<T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    public void ifPresentOrElse(Consumer<T> consumer, Runnable onEmpty) {
        if (value != null) {
            consumer.accept(value);
        } else {
            onEmpty.run();
        }
    }

    public <R extends Object> Optional<R> map(Mapper<T, R> mapper) {
        if (value == null) {
            return Optional.empty();
        }
        // A mapper returning null gives an empty result, because of wraps the null.
        return Optional.of(mapper.map(value));
    }

    public <R extends Object> Optional<R> flatMap(FlatMapper<T, R> mapper) {
        if (value == null) {
            return Optional.empty();
        }
        // NOTE: Can mapper returns null?
        Optional<R> r = mapper.map(value);
        // A null from the mapper becomes empty, so callers never receive null.
        return (r != null) ? r : Optional.empty();
    }

    @SuppressWarnings("unchecked")
    public static <T> T maybe(Object any) {
        if (any == null) {
            return null;
        }
        if (any instanceof Optional<?>) {
            // Only one level is unwrapped, so an Optional holding another Optional returns the
            // inner Optional.
            return ((Optional<T>) any).maybe();
        }
        return (T) any;
    }

    @SuppressWarnings("unchecked")
    public static <T> T unwrap(Object any) throws NotPresentException {
        if (any == null) {
            throw new NotPresentException();
        }
        if (any instanceof Optional<?>) {
            any = ((Optional<T>) any).unwrap();
        }
        return (T) any;
    }

    @SuppressWarnings("unchecked")
    public static <T> T forced(Object any) {
        // It's the same as `Objects.requireNonNull`.
        any.getClass();
        // A null argument throws NullPointerException from getClass before the type test; an empty
        // Optional throws it from forced.
        if (any instanceof Optional<?>) {
            any = ((Optional<T>) any).forced();
        }
        return (T) any;
    }

    @SuppressWarnings("unchecked")
    public static <T> T orElse(Object any, T altValue) {
        if (any == null) {
            return altValue;
        }
        if (any instanceof Optional<?>) {
            // For example, orElse(Optional.empty(), 5) is 5, orElse(3, 5) is 3 and orElse(null, 5)
            // is 5.
            any = ((Optional<T>) any).orElse(altValue);
        }
        return (T) any;
    }

    @Override
    public String toString() {
        if (value == null) {
            return "Optional.empty";
        } else {
            return "Optional(" + value + ")";
        }
    }
}
