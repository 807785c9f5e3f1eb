// Stand-in for the video-ad SDK (not served by any registry): an error report of the player, logged.
package jp.obnotia.vamp.player;

import jp.obnotia.vamp.common.log.AdLog;

public final class VAMPPlayerReport {
    public final Throwable cause;
    public final VAMPPlayerError error;
    public final String message;

    public VAMPPlayerReport(final Throwable cause, final VAMPPlayerError error, final String message) {
        this.cause = cause;
        this.error = error;
        this.message = message;
    }

    public static void send(final VAMPPlayerReport report) {
        AdLog.error(report.error + ": " + report.message);
    }
}
