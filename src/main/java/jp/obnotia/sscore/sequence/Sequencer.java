/*
 * Runs a chain of asynchronous steps held in one queue. The constructor enqueues the start
 * handler, then and catchError append steps, and run feeds a success result into proceed. proceed
 * removes steps from the front, skipping catch steps after a success and then steps after a
 * failure, and each handler's callback calls proceed again with its own result. When no matching
 * step remains, the last result goes to the completable.
 */
package jp.obnotia.sscore.sequence;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import jp.obnotia.sscore.type.Result;

final public class Sequencer {

  public static final class Step {
    public ThenHandler thenHandler;
    public CatchHandler catchHandler;
  }

  @NonNull public final ArrayList<Step> steps;

  // ===============================================================================================
  // Constructor
  // ===============================================================================================

  public Sequencer(final StartHandler startHandler) {
    // インスタンス初期化
    steps = new ArrayList<Step>();

    // 初動を登録
    final Step first = new Step();
    // The start handler ignores the incoming data and receives only the callback that continues
    // the chain.
    first.thenHandler = (data, completable) -> {
      startHandler.run(completable);
    };
    steps.add(first);
  }


  // ===============================================================================================
  // Public Property
  // ===============================================================================================


  public Sequencer then(@NonNull final ThenHandler handler) {
    // ステップを作成
    final Step step = new Step();
    step.thenHandler = handler;

    // ステップを追加
    steps.add(step);
    return this;
  }

  public Sequencer catchError(@NonNull final CatchHandler handler) {
    // ステップを作成
    final Step step = new Step();
    step.catchHandler = handler;

    // ステップを追加
    steps.add(step);
    return this;
  }

  /**
   * Steps are removed as the chain advances, so a second run resumes with whatever remains rather
   * than starting over.
   */
  public void run(@Nullable final Completable completable) {
    proceed(completable, Result.success());
  }

  // ===============================================================================================
  // Step Processing
  // ===============================================================================================

  public void proceed(@Nullable final Completable completable, @NonNull final Result result) {
    // 次のステップを取得
    if (!result.isSuccess()) {
      // catchステップがある場合は実行
      final Step catchStep = nextCatchStep();
      if (catchStep != null) {
        // 妥当性チェック
        assert catchStep.catchHandler != null;

        // 失敗結果を渡し次に進行
        catchStep.catchHandler.run(result.error.forced(),
                (nextResult) -> this.proceed(completable, nextResult));
        return;
      }

      // catchステップがない場合は、完了を引き渡す
      if (completable != null) completable.onComplete(result);
    } else {
      // thenステップがある場合は実行
      final Step thenStep = nextThenStep();
      // With then A, catchError C, then B: a failure from A removes and runs C, and C's success
      // then reaches B; a success from A skips C and runs B.
      if (thenStep != null) {
        // 妥当性チェック
        assert thenStep.thenHandler != null;

        // 完了結果を渡し次に進行
        thenStep.thenHandler.run(result.data,
                (nextResult) -> this.proceed(completable, nextResult));
        return;
      }

      // thenステップがない場合は完了を引き渡す
      if (completable != null) completable.onComplete(result);
    }
  }

  @Nullable
  public Step nextCatchStep() {
    // 展開可能なステップの有無をチェック
    if (steps.isEmpty()) return null;

    // Dequeステップを取得し、catchHandlerを持つならそのまま展開
    // いないなら、nextCatchStep()を再帰的に再実行
    Step step = steps.remove(0);
    // Each non-matching step is removed and discarded, so a failure drops every then step up to
    // the next catch step.
    return step.catchHandler != null ? step : nextCatchStep();
  }

  @Nullable
  public Step nextThenStep() {
    // 展開可能なステップの有無をチェック
    if (steps.isEmpty()) return null;

    // Dequeステップを取得し、catchHandlerを持たないならそのまま展開
    // もっているなら、nextThenStep()を再帰的に再実行
    Step step = steps.remove(0);
    return step.catchHandler == null ? step : nextThenStep();
  }
}
