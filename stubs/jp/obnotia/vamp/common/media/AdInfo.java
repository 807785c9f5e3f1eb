// Stand-in for the video-ad SDK (not served by any registry): the measurement verifications of an ad and its end card.
package jp.obnotia.vamp.common.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class AdInfo implements Serializable {
    private final ArrayList<String> verifications = new ArrayList<>();
    private final MediaSource endCard;

    public AdInfo(final MediaSource endCard) {
        this.endCard = endCard;
    }

    public List<String> getVerifications() {
        return verifications;
    }

    public MediaSource getEndCard() {
        return endCard;
    }
}
