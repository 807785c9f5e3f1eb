/*
 * Wraps another tracking event so that it is sent at most once through this wrapper. getUrl comes
 * from the delegate, and the two shorter fire overloads pass this wrapper to TrackingEvents. The
 * three-argument fire checks and sets this wrapper's own fired flag before forwarding to the
 * delegate.
 */
package jp.obnotia.sscore.tracking;

import tracking.TrackingEvents;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.obnotia.sscore.http.SSCoreHttpRequest;

public final class SSCoreSingleFireTracker implements SSCoreTrackingEvent {
    public final SSCoreTrackingEvent delegate;

    /**
     * This flag is separate from the delegate's own, and isFired reports only this one.
     */
    public final AtomicBoolean fired = new AtomicBoolean(false);

    public SSCoreSingleFireTracker(SSCoreTrackingEvent tracker) {
        delegate = tracker;
    }

    @Override
    public String getUrl() {
        return delegate.getUrl();
    }

    @Override
    public boolean isFired() {
        return fired.get();
    }

    @Override
    public void fire(SSCoreTrackingEventSendable sendable) {
        TrackingEvents.fireEvent(this, sendable);
    }

    @Override
    public void fire(SSCoreTrackingEventSendable sendable, SSCoreTrackingEventCompletionListener completionListener) {
        TrackingEvents.fireEventWithListener(this, sendable, completionListener);
    }

    @Override
    public void fire(
            SSCoreTrackingEventSendable sendable,
            SSCoreHttpRequest.Method method,
            SSCoreTrackingEventCompletionListener completionListener) {
        // Fires the wrapped event only once.
        if (fired.get()) return;
        // The flag is set before forwarding, so any later call returns early even if the
        // delegate's send fails.
        fired.set(true);
        delegate.fire(sendable, method, completionListener);
    }
}
