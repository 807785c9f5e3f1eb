/*
 * Completion callback that forwards the stored progress listener and tracking event, plus the
 * error Optional it receives, to a static method of a_2. Both fields are fixed at construction, so
 * one instance reports for one event.
 */
package ads.callback;

import com.socdm.d.adgeneration.impression.ImpressionTracking;

import jp.obnotia.sscore.tracking.SSCoreTrackingEvent;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventCompletionListener;
import jp.obnotia.sscore.type.Optional;

/**
 * トラッキングイベント完了時のリスナ。mode が 0 かそれ以外かで通知先を切り替える。
 */
public final class ImpressionCompleteListener implements SSCoreTrackingEventCompletionListener {
	public final int mode;
	public final ImpressionTracking.OnProgressListener listener;
	public final SSCoreTrackingEvent event;

	public ImpressionCompleteListener(final ImpressionTracking.OnProgressListener listener, final SSCoreTrackingEvent event, final int mode) {
		this.mode = mode;
		this.listener = listener;
		this.event = event;
	}

	@Override
	public void onComplete(final Optional error) {
		// Any mode other than 0, not only 1, takes the f path, and the error Optional is passed on
		// as received.
		switch (this.mode) {
			case 0:
				com.socdm.d.adgeneration.impression.a_2.g(this.listener, this.event, error);
				return;

			default:
				com.socdm.d.adgeneration.impression.a_2.f(this.listener, this.event, error);
				return;
		}
	}
}
