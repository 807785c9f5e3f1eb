// Stand-in for the video-ad SDK (not served by any registry): hands the ad's video file to the listener once it is on the device (null when it is not).
package jp.obnotia.vamp.common.media;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

public final class MediaLoader implements Serializable {
    public interface MediaLoadListener {
        void onLoaded(String filePath);
    }

    private final String mediaFile;

    public MediaLoader(final String mediaFile) {
        this.mediaFile = mediaFile;
    }

    public void load(final Context context, final MediaLoadListener listener) {
        listener.onLoaded(mediaFile != null && new File(mediaFile).exists() ? mediaFile : null);
    }

    public String getMediaFile() {
        return mediaFile;
    }
}
