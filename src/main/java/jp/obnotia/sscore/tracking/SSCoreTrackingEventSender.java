/*
 * Sends tracking events as HTTP requests and reports the outcome. sendEvent builds a request for
 * the URL with the given method and a 15-second read timeout, then hands it to the HTTP client. On
 * completion it logs and calls the listener with an empty Optional on success or the error on
 * failure. A request that cannot be built is reported the same way, with no request made.
 */
package jp.obnotia.sscore.tracking;

import java.net.MalformedURLException;

import jp.obnotia.sscore.http.SSCoreHttp;
import jp.obnotia.sscore.http.SSCoreHttpClient;
import jp.obnotia.sscore.http.SSCoreHttpRequest;
import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;

public final class SSCoreTrackingEventSender implements SSCoreTrackingEventSendable {
    public final SSCoreHttpClient httpClient;

    public final SSCoreLogger logger;

    public SSCoreTrackingEventSender() {
        this(null, null);
    }

    public SSCoreTrackingEventSender(SSCoreLogger logger) {
        this(null, logger);
    }

    public SSCoreTrackingEventSender(SSCoreHttpClient httpClient, SSCoreLogger logger) {
        // A null client is replaced by a new default one from SSCoreHttp, so httpClient is never
        // null. The logger may stay null, and every log call checks it.
        this.httpClient = (httpClient != null) ? httpClient : SSCoreHttp.newClient();
        this.logger = logger;
    }

    @Override
    public void sendEvent(
            final String url,
            SSCoreHttpRequest.Method method,
            final SSCoreTrackingEventCompletionListener listener) {
        try {
            final SSCoreHttpRequest request =
                    new SSCoreHttpRequest.Builder(url).withMethod(method)
                            .withReadTimeout(SSCoreHttpRequest.Timeout.inSeconds(15)).build();

            httpClient.request(request, rawResult -> {
                if (rawResult.isSuccess()) {
                    if (logger != null) {
                        logger.debug("Tracking event succeeded: " + url);
                    }
                    if (listener != null) {
                        listener.onComplete(Optional.empty());
                    }
                } else {
                    // forced throws NullPointerException if a failed result carries no error.
                    Exception error = ((Exception) rawResult.error.forced());
                    if (logger != null) {
                        logger.error("Tracking event failed: " + url, error);
                    }
                    if (listener != null) {
                        listener.onComplete(Optional.of(error));
                    }
                }
            });
        } catch (MalformedURLException | SSCoreHttpRequest.InvalidRequestParameterException e) {
            // A malformed URL or invalid parameter is caught before any request is handed to the
            // client. It reaches the listener as an Optional holding the exception.
            if (logger != null) {
                logger.error("Tracking event failed: " + url, e);
            }
            if (listener != null) {
                listener.onComplete(Optional.of(e));
            }
        }
    }
}
