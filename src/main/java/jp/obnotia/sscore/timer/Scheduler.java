/*
 * Implements the scheduler contract with java.util.Timer, holding at most one Timer and its
 * TimerTask at a time. Each schedule first cancels both and then creates a new Timer.
 */
package jp.obnotia.sscore.timer;

import androidx.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;

import jp.obnotia.sscore.type.Optional;

// ===================================================================================
// Scheduler
// java.util.Timerを用いたSSCoreTimerSchedulableの実装
// ===================================================================================

final class Scheduler implements SSCoreTimerSchedulable {

  @NonNull public Optional<Timer> timer;
  @NonNull public Optional<TimerTask> timerTask;

  // ==============================================================================================
  // Constructor
  // ==============================================================================================

  public Scheduler() {
    timer = Optional.empty();
    timerTask = Optional.empty();
  }

  // ==============================================================================================
  // Public Property
  // ==============================================================================================

  @Override
  public boolean isScheduled() {
    // Only the Timer's presence is reported, and only cancelIfScheduled clears it.
    return timer.isPresent();
  }

  @Override
  public void cancelAndSchedule(
      long duration, boolean repeat, @NonNull Runnable runnable
  ) {
    cancelIfScheduled();

    final TimerTask task = new TimerTask() {
      @Override
      public void run() {
        runnable.run();
      }
    };
    this.timerTask = Optional.of(task);
    // A new Timer is made each time because a cancelled java.util.Timer rejects further tasks.
    this.timer = Optional.of(new Timer());
    if (repeat) {
      // Repeating runs start after duration and recur every duration, so 1000 ms gives runs near
      // 1000, 2000 and 3000 ms.
      timer.forced().schedule(task, duration, duration);
    } else {
      timer.forced().schedule(task, duration);
    }
  }

  @Override
  public void cancelIfScheduled() {
    try {
      timer.unwrap().cancel();
      timer = Optional.empty();
    } catch (final Optional.NotPresentException e) {
      // 未設定の場合は何もしない
    }
    // The two cancellations sit in separate try blocks so that an absent Timer does not stop the
    // task from being cancelled.
    try {
      timerTask.unwrap().cancel();
      timerTask = Optional.empty();
    } catch (final Optional.NotPresentException e) {
      // 未設定の場合は何もしない
    }
  }
}
