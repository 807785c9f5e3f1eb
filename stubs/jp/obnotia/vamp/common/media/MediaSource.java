// Stand-in for the video-ad SDK (not served by any registry): a media file of an ad, kept as a local path.
package jp.obnotia.vamp.common.media;

import android.content.Context;

import java.io.Serializable;

public final class MediaSource implements Serializable {
    private final String path;

    public MediaSource(final String path) {
        this.path = path;
    }

    public String getFilePath(final Context context) {
        return path;
    }
}
