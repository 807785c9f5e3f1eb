/*
 * Runs one callback once after a delay, with pause and resume, leaving the actual waiting to a
 * scheduler. Scheduling records an absolute due time and the callback. Pausing records the pause
 * time and cancels the scheduler but keeps both. Resuming runs the callback at once if the due
 * time has passed, or otherwise reschedules for the time left. State is cleared before the
 * callback runs, both on expiry and on a late resume.
 */
package jp.obnotia.sscore.timer;

import androidx.annotation.NonNull;

import jp.obnotia.sscore.type.Optional;

// ===================================================================================
// SSCoreScheduledTimer
// 一時停止・再開が可能な、任意のコールバックを一度だけ実行するタイマー
// -----------------------------------------------------------------------------------
// 実際のスケジューリングはSSCoreTimerSchedulableに委譲する。
// ===================================================================================
final public class SSCoreScheduledTimer implements SSCoreTimerResumable {

  @NonNull public final SSCoreTimerSchedulable scheduler;

  // Timer Interface
  @NonNull public Optional<Long>     dueTime    = Optional.empty();
  @NonNull public Optional<Long>     pausedAt   = Optional.empty();

  // Callback
  @NonNull public Optional<Runnable> callback   = Optional.empty();

  // ==============================================================================================
  // Constructor
  // ==============================================================================================

  public SSCoreScheduledTimer() {
    // The default scheduler is the java.util.Timer based Scheduler.
    this(new Scheduler());
  }

  public SSCoreScheduledTimer(@NonNull final SSCoreTimerSchedulable scheduler) {
    this.scheduler = scheduler;
  }

  // ==============================================================================================
  // Public Property
  // ==============================================================================================


  @Override
  public void cancelAndSchedule(long duration, boolean repeat, @NonNull Runnable callback) {
    // reentrant対応
    this.cancelIfScheduled();

    // プロパティへの設定
    this.dueTime = Optional.of(System.currentTimeMillis() + duration);
    // dueTime is an absolute wall-clock time; scheduling 5000 ms at time 1000 stores 6000.
    this.callback = Optional.of(callback);

    // repeatは考慮せず、一度だけ実行する
    // タイマーの始動を行う
    this.scheduleAfter(duration);
  }

  @Override
  public void cancelIfScheduled() {
    this.scheduler.cancelIfScheduled();

    // Timer Interface
    this.dueTime    = Optional.empty();
    // Clearing pausedAt and callback as well makes a later resumeTimer a no-op.
    this.pausedAt   = Optional.empty();
    this.callback   = Optional.empty();
  }

  @Override
  public boolean isScheduled() {
    return this.scheduler.isScheduled();
  }

  // ===============================================================================================
  // Private Methods
  // ===============================================================================================

  private void runCallback() {
    // コールバックの実行
    final Optional<Runnable> callback = this.callback;

    // Timer Interface
    this.dueTime    = Optional.empty();
    this.pausedAt   = Optional.empty();
    // Clearing before the run lets the callback schedule this timer again without its new state
    // being wiped afterwards.
    this.callback   = Optional.empty();

    try {
      // An empty callback runs nothing. State is cleared before the callback runs.
      callback.unwrap().run();
    } catch (final Optional.NotPresentException ignored) {}
  }

  public void scheduleAfter(long duration) {
    // 期限到達時にコールバックを実行する
    this.scheduler.cancelAndSchedule(duration, false, () -> {
      // Runs on the scheduler's thread, which for the default Scheduler is its Timer's background
      // thread.
      this.runCallback();
    });
  }

  // ==============================================================================================
  // SSCoreTimerResumable Implements
  // ==============================================================================================
  
  @Override
  public void pauseTimer() {
    // スケジューリングされていない場合は何もしない
    if (!this.scheduler.isScheduled()) {
      // Pausing while idle leaves pausedAt empty, so a later resume does nothing.
      return;
    }

    // 現タイムスタンプを記録し、Schedulerを停止
    this.pausedAt = Optional.of(System.currentTimeMillis());
    // dueTime is left as it is, so time spent paused still counts toward expiry.
    this.scheduler.cancelIfScheduled();
  }

  @Override
  public void resumeTimer() {
    // 未設定の値がある場合は何もしない
    if (!this.dueTime.isPresent() || !this.pausedAt.isPresent() || !this.callback.isPresent()) {
      // Resuming without a prior pause, or after cancellation or expiry, returns here.
      return;
    }

    try {
      // Scheduled for 5000 ms at time 0, paused at 2000 and resumed at 3000, this gives dueTime
      // 5000 and a reschedule of 2000 ms; resumed at 6000 instead, the callback runs at once on
      // the calling thread.
      final long dueTime = this.dueTime.unwrap();
      final Runnable callback = this.callback.unwrap();

      // 現在時刻を取得
      final long remainder = System.currentTimeMillis();

      // 既に期限を過ぎている場合は直ちにコールバックを実行する
      if (remainder >= dueTime) {
        // 内部状態をリセット
        this.dueTime = Optional.empty();
        this.pausedAt = Optional.empty();
        this.callback = Optional.empty();

        // 直ちにコールバックを実行
        callback.run();
      }
      else {
        // 一時停止状態を解除
        this.pausedAt = Optional.empty();

        // 期限までの残り時間で再スケジューリング
        this.scheduleAfter(dueTime - remainder);
      }
    }
    catch (final Optional.NotPresentException ignored) {
      // 事前に存在を確認済みのため発生しない
    }
  }
}
