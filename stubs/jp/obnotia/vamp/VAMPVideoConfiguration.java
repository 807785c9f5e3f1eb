// Stand-in for the video-ad SDK (not served by any registry): whether the player may be closed early, and the texts of its close dialog.
package jp.obnotia.vamp;

import java.io.Serializable;

public final class VAMPVideoConfiguration implements Serializable {
    private final boolean playerCancelable;
    private final String alertTitle, alertBody, closeText, continueText;

    public VAMPVideoConfiguration(final boolean playerCancelable, final String alertTitle, final String alertBody,
            final String closeText, final String continueText) {
        this.playerCancelable = playerCancelable;
        this.alertTitle = alertTitle;
        this.alertBody = alertBody;
        this.closeText = closeText;
        this.continueText = continueText;
    }

    public boolean isPlayerCancelable() {
        return playerCancelable;
    }

    public String getPlayerAlertTitleText() {
        return alertTitle;
    }

    public String getPlayerAlertBodyText() {
        return alertBody;
    }

    public String getPlayerAlertCloseButtonText() {
        return closeText;
    }

    public String getPlayerAlertContinueButtonText() {
        return continueText;
    }
}
