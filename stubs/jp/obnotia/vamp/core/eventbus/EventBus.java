// Stand-in for the video-ad SDK (not served by any registry): one process-wide bus; post calls every registered subscriber's @Subscribe method that takes
// the event's type, MAIN ones on the main thread, the others on the posting thread.
package jp.obnotia.vamp.core.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final ArrayList<Object> subscribers = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized boolean isRegistered(final Object subscriber) {
        return subscribers.contains(subscriber);
    }

    public synchronized void register(final Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public synchronized void unregister(final Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean hasSubscriberForEvent(final Class<?> eventClass) {
        for (final Object s : subscribers) {
            for (final Method m : s.getClass().getMethods()) {
                if (handles(m, eventClass)) return true;
            }
        }
        return false;
    }

    public void post(final Object event) {
        final ArrayList<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (final Object s : targets) {
            for (final Method m : s.getClass().getMethods()) {
                if (!handles(m, event.getClass())) continue;
                final Runnable call = () -> {
                    try {
                        m.invoke(s, event);
                    } catch (final Exception e) {
                        throw new RuntimeException(e);
                    }
                };
                if (m.getAnnotation(Subscribe.class).threadMode() == ThreadMode.MAIN
                        && Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(call);
                } else {
                    call.run();
                }
            }
        }
    }

    private static boolean handles(final Method m, final Class<?> eventClass) {
        return m.getAnnotation(Subscribe.class) != null && m.getParameterTypes().length == 1
                && m.getParameterTypes()[0].isAssignableFrom(eventClass);
    }
}
