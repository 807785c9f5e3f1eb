/*
 * Holds one process-wide notice sink in a static field; notice calls forward to it when it is set
 * and do nothing while it is null. AndroidLogger is the provided sink, writing each notice to
 * Logcat at warning level between two lines of asterisks.
 */
package jp.obnotia.sscore.logger;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 設定されたロガーへ通知ログを転送する静的ロガーです。
 * SSCoreLoggerとは独立して動作します。
 */
public final class SSCoreNoticeLogger {
  /**
   * 独自ロガーが実装するインタフェースです。
   */
  public interface Logger {
    void notice(@NonNull Object message, @Nullable Throwable exception);
  }

  /**
   * Logcatへ警告レベルで出力するロガーです。
   */
  public static final class AndroidLogger implements Logger {
    @NonNull public final String tag;

    // ------------------------
    // @name [Constructor]
    // ------------------------

    public AndroidLogger(@NonNull final String tag) {
      this.tag = tag;
    }

    // ------------------------
    // @name [Logger Implements]
    // ------------------------

    @Override
    public void notice(@NonNull final Object message, @Nullable final Throwable throwable) {
      // A null message, despite the annotation, becomes an empty line between the two banner
      // lines.
      final String messageString = "**********************************\n"
              + (message == null ? "" : message.toString())
              + "\n**********************************";

      // With no throwable the two-argument Log.w is used, so no stack trace is appended.
      if (throwable != null){
        Log.w(tag, messageString, throwable);
      } else {
        Log.w(tag, messageString);
      }
    }
  }

  // -----------------------------------------------------------------------------------------------
  // @name SSCoreNoticeLogger Static Methods
  // -----------------------------------------------------------------------------------------------

  // ------------------------
  // @name Default Logger
  // ------------------------

  @Nullable public static Logger logger;

  public static synchronized void setLogger(@Nullable Logger logger) {
    SSCoreNoticeLogger.logger = logger;
  }

  // ------------------------
  // @name Notice Method
  // ------------------------

  public static void notice(@NonNull final Object message) {
    notice(message, null);
  }

  public static void notice(@NonNull final Object message, @Nullable Throwable throwable) {
    // Reading the field once into a local means the null check and the call use the same sink even
    // if setLogger replaces it in between.
    final Logger logger = SSCoreNoticeLogger.logger;
    if (logger != null) logger.notice(message, throwable);
  }
}
