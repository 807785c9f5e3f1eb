// Stand-in for the video-ad SDK (not served by any registry): the answer to a click-through request.
package jp.obnotia.vamp.common.http;

public final class ClickResponse {
    private final int statusCode;

    public ClickResponse(final int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
