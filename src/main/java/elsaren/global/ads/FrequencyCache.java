package elsaren.global.ads;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.apache.commons.io.IOUtils;

import app.menu.AppUtils;

/**
 * Records recent ad-click timestamps, newest first. The cache is backed by a file so that
 * limits persist across app restarts.
 */
public final class FrequencyCache {

	/** Maximum number of timestamps to store. */
	public final int slots;
	/** Time window in milliseconds within which clicks are counted. */
	public final long windowMillis;
	/** Buffer containing up to {@link #slots} timestamps. */
	public final ByteBuffer timestamps;
	/** The backing file used to persist timestamps. */
	public final File file;

	/**
	 * Creates a new cache instance. If the underlying file exists, existing timestamps are loaded.
	 *
	 * @param root the directory where the cache file will be stored
	 * @param provider the ad network this cache belongs to
	 * @param type the organic ad type
	 * @param slots maximum number of timestamps to track
	 * @param windowMillis time window in milliseconds
	 */
	public FrequencyCache(File root, JAdNet provider, JAdGDP type, int slots, long windowMillis) {
		this.slots = slots;
		this.windowMillis = windowMillis;
		timestamps = ByteBuffer.allocate(slots * 8);
		file = new File(root, provider + "_" + type);
		FileInputStream in = null;
		try {
			// A file shorter than the buffer fills only the leading slots. The rest stay 0.
			if(file.exists()) {
				in = new FileInputStream(file);
				IOUtils.read(in, timestamps.array());
			}
		} catch(Exception e) {
			AppUtils.logError(e);
		} finally {
			AppUtils.closeQuietly(in);
		}
	}

	/**
	 * Records a new click using the current system time.
	 */
	public final void record() {
		if(timestamps.limit() >= 8) {
			for(int i = timestamps.limit() / 8 - 2; i >= 0; --i) {
				System.arraycopy(timestamps.array(), i * 8, timestamps.array(), (i + 1) * 8, 8);
			}
			timestamps.putLong(0, System.currentTimeMillis());
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				IOUtils.write(timestamps.array(), out);
			} catch(Exception e) {
				AppUtils.logError(e);
			} finally {
				AppUtils.closeQuietly(out);
			}
		}
	}
}
