/*
 * Routes log calls through a per-instance level filter to a replaceable listener, which by default
 * writes to Logcat via print. Each public debug, warn and error call returns at once if the
 * instance is a development logger or if isSuppressed rejects its level. Otherwise it captures the
 * caller's class, method, line and thread with captureCallerInfo. That caller map feeds both
 * formatMessage, which builds the prefixed text, and buildLogMap, which copies the map and adds
 * level, tag, message, exception and a timestamp, before the listener receives both. The shared
 * DEFAULT and DEVELOPMENT instances can be changed through their public level and listener fields.
 */
package jp.obnotia.sscore.logger;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SSCore独自のロガークラスです。
 *
 * 各呼び出しに対して、呼び出し元クラス名、メソッド名、行番号、スレッド名を記録します。
 *
 * DEFAULTロガーとDEVELOPMENTロガーの二種類が存在し、DEVELOPMENTロガーはログを出力しません。
 */
public final class SSCoreLogger {
  /**
   * 任意のログイベントに対するリスナーインタフェースです。
   */
  public interface OnLogListener {
    /**
     * ログイベント発生時に呼び出されるメソッドです。
     * @param level   呼び出し時に選択されたログレベル
     * @param tag     システム依存のログ出力機能に渡されるタグ
     * @param message 呼び出し時に渡されたメッセージ
     * @param error   呼び出し時に渡されたエラーオブジェクト(null許容)
     * @param map     上記の値に呼び出し元情報を合わせた辞書表現
     */
    void onLog(
            @NonNull final LogLevel level,
            @NonNull final String tag,
            @NonNull final String message,
            @Nullable final Throwable error,
            @NonNull final Map<String, String> map
    );
  }

  /**
   * 標準のLogcatへログを出力します。デフォルトのリスナーとして使用されます。
   */
  public static void print(
          @NonNull final LogLevel level,
          @NonNull final String tag,
          @NonNull final String message,
          @Nullable final Throwable error,
          @NonNull final Map<String, String> map
  ) {
    // Only the three output levels map to Logcat calls; OFF falls to the default branch, so a
    // listener call carrying OFF writes nothing.
    switch (level) {
      default:break;

      case DEBUG: {
        Log.d(tag, message, error);break;
      }

      case WARN: {
        Log.w(tag, message, error);break;
      }

      case ERROR: {
        Log.e(tag, message, error);break;
      }
    }
  }

  // -----------------------------------------------------------------------------------------------
  // @name SSCoreLogger Types
  // -----------------------------------------------------------------------------------------------

  public enum LogLevel {
    /**
     * Declaration order is the severity order that isSuppressed reads through ordinal(): DEBUG 0,
     * WARN 1, ERROR 2, OFF 3, so reordering these constants changes which calls are filtered.
     */
    DEBUG,
    WARN,
    ERROR,
    OFF
  }

  // -----------------------------------------------------------------------------------------------
  // @name SSCoreLogger Fields
  // -----------------------------------------------------------------------------------------------

  @NonNull public static final SSCoreLogger DEFAULT      = new SSCoreLogger("SSCore");
  /**
   * The true flag makes every debug, warn and error call on this instance return at once, whatever
   * its level or listener.
   */
  @NonNull public static final SSCoreLogger DEVELOPMENT  = new SSCoreLogger("SSCore-Dev", true);

  // -----------------------------------------------------------------------------------------------
  // @name SSCoreLogger Properties
  // -----------------------------------------------------------------------------------------------

  public final boolean isDevelopment;
  /**
   * Passed unchanged to the listener as the Logcat tag and stored under "tag" in each log map.
   */
  @NonNull public final String tag;

  /**
   * OFF has ordinal 3, so every output level has a lower ordinal and isSuppressed is true for all
   * of them; a new logger emits nothing until this is lowered.
   */
  public LogLevel level = LogLevel.OFF;
  // Android環境では標準のLogcatへのルーティングを行う
  @NonNull public OnLogListener listener = SSCoreLogger::print;

  // ------------------------------------------------
  // @name SSCoreLogger Constructors
  // ------------------------------------------------

  public SSCoreLogger(@NonNull String tag) {
    // Delegates with the development flag false, so loggers built this way honour their level and
    // listener.
    this(tag, false);
  }

  public SSCoreLogger(@NonNull String tag, boolean debug) {
    this.tag  = tag;
    this.isDevelopment = debug;
  }

  // ------------------------------------------------
  // @name SSCoreLogger DEBUG Logger
  // ------------------------------------------------

  /**
   * デバッグレベルのログを出力します。
   * levelがLogLevel.DEBUGの場合のみ有効です。
   *
   * @param message 出力メッセージ
   */
  public void debug(@NonNull Object message) {
    // 開発ロガーの場合は処理をスキップする
    if (this.isDevelopment) return;
    // 出力対象外のレベルの場合はスキップする
    if (this.isSuppressed(LogLevel.DEBUG)) return;

    // コール情報の取得
    final HashMap<String, String> $ = captureCallerInfo();
    // ロガーへの転送
    this.listener.onLog(
            LogLevel.DEBUG,
            this.tag,
            formatMessage(message, $),
            null,
            this.buildLogMap(LogLevel.DEBUG, message, null, $)
    );
  }

  /**
   * デバッグレベルのログを出力します。
   * levelがLogLevel.DEBUGの場合のみ有効です。
   *
   * @param message 出力メッセージ
   * @param error エラーオブジェクト
   */
  public void debug(@NonNull Object message, @Nullable Throwable error) {
    // 開発ロガーの場合は処理をスキップする
    if (this.isDevelopment) return;
    // 出力対象外のレベルの場合はスキップする
    if (this.isSuppressed(LogLevel.DEBUG)) return;

    // コール情報の取得
    final HashMap<String, String> $ = captureCallerInfo();
    // ロガーへの転送
    this.listener.onLog(
            LogLevel.DEBUG,
            this.tag,
            formatMessage(message, $),
            error,
            this.buildLogMap(LogLevel.DEBUG, message, error, $)
    );
  }

  // ------------------------------------------------
  // @name SSCoreLogger WARN Logger
  // ------------------------------------------------

  /**
   * 警告レベルのログを出力します。
   * levelがLogLevel.WARN以下の場合のみ有効です。
   *
   * @param message 出力メッセージ
   */
  public void warn(@NonNull Object message) {
    // 開発ロガーの場合は処理をスキップする
    if (this.isDevelopment) return;
    // 出力対象外のレベルの場合はスキップする
    if (this.isSuppressed(LogLevel.WARN)) return;

    // コール情報の取得
    final HashMap<String, String> $ = captureCallerInfo();
    // ロガーへの転送
    this.listener.onLog(
            LogLevel.WARN,
            this.tag,
            formatMessage(message, $),
            null,
            this.buildLogMap(LogLevel.WARN, message, null, $)
    );
  }

  /**
   * 警告レベルのログを出力します。
   * levelがLogLevel.WARN以下の場合のみ有効です。
   *
   * @param message 出力メッセージ
   * @param error エラーオブジェクト
   */
  public void warn(@NonNull Object message, @Nullable Throwable error) {
    // 開発ロガーの場合は処理をスキップする
    if (this.isDevelopment) return;
    // 出力対象外のレベルの場合はスキップする
    if (this.isSuppressed(LogLevel.WARN)) return;

    // コール情報の取得
    final HashMap<String, String> $ = captureCallerInfo();
    // ロガーへの転送
    this.listener.onLog(
            LogLevel.WARN,
            this.tag,
            formatMessage(message, $),
            error,
            this.buildLogMap(LogLevel.WARN, message, error, $)
    );
  }

  // ------------------------------------------------
  // @name SSCoreLogger ERROR Logger
  // ------------------------------------------------

  /**
   * エラーレベルのログを出力します。
   * levelがLogLevel.ERROR以下の場合のみ有効です。
   *
   * @param message 出力メッセージ
   */
  public void error(@NonNull Object message) {
    // 開発ロガーの場合は処理をスキップする
    if (this.isDevelopment) return;
    // 出力対象外のレベルの場合はスキップする
    if (this.isSuppressed(LogLevel.ERROR)) return;

    // コール情報の取得
    final HashMap<String, String> $ = captureCallerInfo();
    // ロガーへの転送
    this.listener.onLog(
            LogLevel.ERROR,
            this.tag,
            formatMessage(message, $),
            null,
            this.buildLogMap(LogLevel.ERROR, message, null, $)
    );
  }

  /**
   * エラーレベルのログを出力します。
   * levelがLogLevel.ERROR以下の場合のみ有効です。
   *
   * @param message 出力メッセージ
   * @param error エラーオブジェクト
   */
  public void error(@NonNull Object message, @Nullable Throwable error) {
    // 開発ロガーの場合は処理をスキップする
    if (this.isDevelopment) return;
    // 出力対象外のレベルの場合はスキップする
    if (this.isSuppressed(LogLevel.ERROR)) return;

    // コール情報の取得
    final HashMap<String, String> $ = captureCallerInfo();
    // ロガーへの転送
    this.listener.onLog(
            LogLevel.ERROR,
            this.tag,
            formatMessage(message, $),
            error,
            this.buildLogMap(LogLevel.ERROR, message, error, $)
    );
  }

  // ------------------------------------------------
  // @name SSCoreLogger Inner Methods
  // ------------------------------------------------

  /**
   * 指定ログレベルのログが現在の設定に対して出力対象外かを返します。
   *
   * 指定ログレベルが設定レベルより下位の場合のみtrueを返します。
   *
   * @param level ログを出力したいログレベル
   * @return 指定ログレベルのログが出力対象外であればtrue
   */
  public final boolean isSuppressed(LogLevel level) {
    // A call passes when its level is at or above the configured one; with level WARN (1), DEBUG
    // (0) is suppressed while WARN (1) and ERROR (2) pass.
    return level.ordinal() < this.level.ordinal();
  }

  /**
   * メッセージを下流ロガーの入力にふさわしい形にフォーマットします。
   * @param message     任意のオブジェクト
   * @param capturedMap SSCoreLogger.captureCallerInfo()の戻り値
   * @return 任意のオブジェクトを文字列化したものの先頭にコール情報を付与した文字列
   */
  @NonNull
  public static String formatMessage(
          @Nullable Object message,
          @NonNull HashMap<String, String> capturedMap
  ) {
    // For className Foo, methodName bar, lineNumber 42, threadName main and message "hi" the
    // result is "[Foo#bar:42][main] hi"; a null message leaves an empty tail, and a missing key
    // formats as "null".
    return String.format(Locale.getDefault(), "[%s#%s:%s][%s] %s",
            capturedMap.get("className"),
            capturedMap.get("methodName"),
            capturedMap.get("lineNumber"),
            capturedMap.get("threadName"),
            message == null ? "" : message.toString()
    );
  }

  /**
   * ロガーの呼び出し元のコール情報を取得します。
   *
   * 戻り値には className、methodName、lineNumber、threadName が含まれます。
   * 呼び出し元が取得できない場合は "unknown" が入ります。
   * @return 呼び出し元情報を含むマップ
   */
  @NonNull
  public static HashMap<String, String> captureCallerInfo() {
    // 現在のスレッドのスタックトレースを取得
    final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

    // 呼び出し元のフレームが存在する場合のみ情報を取得する
    if (stackTrace.length > 4) {
      // ロガーの呼び出し元のフレームを取得
      final StackTraceElement $ = stackTrace[4];

      // クラス名からパッケージ名を除去する
      final String className = $.getClassName();
      // Keeps only the text after the last dot, so a.b.Foo becomes Foo; with no dot lastIndexOf
      // gives -1, so the whole name is kept, and a nested class keeps its Outer$Inner form.
      final String calleeName = className.substring(className.lastIndexOf(".") + 1);

      // Index 4 is a fixed depth from the stack top, so which frame it names depends on how many
      // calls lie in between; adding a wrapper between a public logging method and
      // captureCallerInfo, or calling it from elsewhere, shifts the reported caller.
      return new HashMap<String, String>() {{
        put("className",  calleeName);
        put("methodName", $.getMethodName());
        // getLineNumber gives a negative number when no line is known, and that number is stored
        // as text rather than "unknown".
        put("lineNumber", String.format("%s", $.getLineNumber()));
        // Capture runs synchronously inside the logging call, so this is the name of the thread
        // that called the logger.
        put("threadName", Thread.currentThread().getName());
      }};
    }
    else return new HashMap<String, String>() {{
      // A short stack gives "unknown" for the three caller fields but still records the real
      // thread name, so formatMessage yields "[unknown#unknown:unknown][main] ..." on thread main.
      put("className",  "unknown");
      put("methodName", "unknown");
      put("lineNumber", "unknown");
      put("threadName", Thread.currentThread().getName());
    }};
  }

  /**
   * ログレベルに対応するログ辞書の構築を行います。
   * 辞書にはコール情報に加え、ログレベル、タグ、メッセージ、現在時刻、例外が含まれます。
   * @param level 任意のLogLevel
   * @param message ログメッセージ
   * @param exception エラーオブジェクト(null許容)
   * @param info     コール情報
   * @return 構築されたログ辞書
   */
  @NonNull
  public final HashMap<String, String> buildLogMap(
          @NonNull LogLevel level,
          @Nullable Object message,
          @Nullable Throwable exception,
          @NonNull HashMap<String, String> info
  ) {
    // 元のコール情報に各要素をpushする
    final HashMap<String, String> $ = new HashMap<>(info);

    // ログレベルストリング
    $.put("level", level.name());
    // ロガーのタグ
    $.put("tag", tag);
    // 転送メッセージストリング
    $.put("message", message == null ? "" : message.toString());

    // 例外文字列
    $.put("exception", exception != null ? exception.toString() : "");

    // 現在時刻取得
    final Calendar c = Calendar.getInstance();
    // All parts are read from one Calendar instance, so they describe the same instant in the
    // default time zone.
    final int year = c.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for the formatted month.
    final int month = c.get(Calendar.MONTH) + 1;
    final int day = c.get(Calendar.DATE);
    // HOUR_OF_DAY runs from 0 to 23, giving a 24-hour clock in the timestamp.
    final int hour = c.get(Calendar.HOUR_OF_DAY);
    final int min = c.get(Calendar.MINUTE);
    final int sec = c.get(Calendar.SECOND);
    // The format pads each part, so hour 9, minute 5, second 3 and millisecond 7 print as
    // "09:05:03.007".
    final int millis = c.get(Calendar.MILLISECOND);

    // "YYYY-mm-dd HH:MM:ss.SSS" 形式に表記をあわせる
    $.put("timestamp", String.format(Locale.getDefault(), "%04d-%02d-%02d %02d:%02d:%02d.%03d", year, month, day, hour, min, sec, millis));

    // The returned map is a new copy, so the caller's info map is unchanged, but any level, tag,
    // message, exception or timestamp keys copied from it have been overwritten.
    return $;
  }
}
