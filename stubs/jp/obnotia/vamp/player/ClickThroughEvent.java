// Stand-in for the video-ad SDK (not served by any registry): the result of a click-through request.
package jp.obnotia.vamp.player;

import jp.obnotia.vamp.common.error.ErrorInfo;
import jp.obnotia.vamp.common.http.ClickResponse;

public final class ClickThroughEvent {
    private final ClickResponse response;
    private final ErrorInfo error;

    public ClickThroughEvent(final ClickResponse response, final ErrorInfo error) {
        this.response = response;
        this.error = error;
    }

    public ClickResponse getResponse() {
        return response;
    }

    public ErrorInfo getError() {
        return error;
    }
}
