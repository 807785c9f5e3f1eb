// Stand-in for the SSCore SDK (jp.obnotia.sscore.timer): a schedule that can also be paused and
// resumed.
package jp.obnotia.sscore.timer;

public interface SSCoreTimerResumable extends SSCoreTimerSchedulable {
	void pauseTimer();

	void resumeTimer();
}
