// Stand-in for the video-ad SDK (not served by any registry): hands the ad's video file to the listener once it is on the device (null when it is not),
// asynchronously as the SDK does: the answer comes on the main thread after load returns.
package jp.obnotia.vamp.common.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
        final String found = mediaFile != null && new File(mediaFile).exists() ? mediaFile : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoaded(found));
    }

    public String getMediaFile() {
        return mediaFile;
    }
}
