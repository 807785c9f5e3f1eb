// Stand-in for the video-ad SDK (not served by any registry): the creative's opt-out page and call-to-action text and image.
package jp.obnotia.vamp.common.media;

import java.io.Serializable;

public final class AdCreative implements Serializable {
    private final String optOutUrl, ctaText;
    private final MediaSource ctaMedia;

    public AdCreative(final String optOutUrl, final String ctaText, final MediaSource ctaMedia) {
        this.optOutUrl = optOutUrl;
        this.ctaText = ctaText;
        this.ctaMedia = ctaMedia;
    }

    public String getOptOutUrl() {
        return optOutUrl;
    }

    public String getCtaText() {
        return ctaText;
    }

    public MediaSource getCtaMedia() {
        return ctaMedia;
    }
}
