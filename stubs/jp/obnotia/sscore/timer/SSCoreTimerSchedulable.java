// Stand-in for the SSCore SDK (jp.obnotia.sscore.timer): a one-shot or repeating schedule that can
// be cancelled.
package jp.obnotia.sscore.timer;

import androidx.annotation.NonNull;

public interface SSCoreTimerSchedulable {
	boolean isScheduled();

	void cancelAndSchedule(long duration, boolean repeat, @NonNull Runnable callback);

	void cancelIfScheduled();
}
