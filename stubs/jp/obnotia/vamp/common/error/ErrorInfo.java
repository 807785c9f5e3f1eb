// Stand-in for the video-ad SDK (not served by any registry): the error of a failed click-through request.
package jp.obnotia.vamp.common.error;

public final class ErrorInfo {
    private final String message;

    public ErrorInfo(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
