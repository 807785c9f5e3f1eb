/*
 * Tracking event bound to a single URL, which the constructor rejects with SSCoreTrackerException
 * when it is null or empty. The shorter fire overloads pass this event to TrackingEvents. The
 * three-argument fire marks the event fired and has the given sendable send the URL with the
 * method and listener.
 */
package jp.obnotia.sscore.tracking;

import tracking.TrackingEvents;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.obnotia.sscore.http.SSCoreHttpRequest;

public final class SSCoreTracker implements SSCoreTrackingEvent {
    public final String url;

    public final AtomicBoolean fired = new AtomicBoolean(false);

    public SSCoreTracker(String url) throws SSCoreTrackerException {
        if (url == null) {
            throw new SSCoreTrackerException("url is null.");
        }
        if (url.isEmpty()) {
            throw new SSCoreTrackerException("url is empty.");
        }
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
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
        // No check is made here, so every call sends again. The flag only records that at least
        // one send was started.
        fired.set(true);
        sendable.sendEvent(url, method, completionListener);
    }
}
