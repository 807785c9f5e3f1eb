package com.socdm.d.adgeneration.adresponse;

import android.app.ApplicationExitInfo;
import android.graphics.Insets;
import android.view.ContentInfo;
import android.view.WindowInsets;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import common.ValueProvider;

import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;

/**
 * One class serves several single-method callbacks. mode selects behaviour only in map, and the
 * other callbacks ignore it. Its roles that called obfuscated or left-out SDK internals (map's
 * mode 0, the consumer, onActivityResult's mode 6, the token and invocation callbacks) stay out of
 * the build.
 */
public final class CallbackDispatcher implements
        Optional.Mapper,
        ActivityResultCallback,
        ValueProvider,
        SSCoreLogger.OnLogListener {

    /**
     * Selects which callback this instance performs.
     */
    public final int mode;

    public CallbackDispatcher(int mode) {
        this.mode = mode;
    }

    /**
     * Mode 1 expects a Double, and every other mode a Long. A mismatched argument throws
     * ClassCastException.
     */
    @Override
    public Object map(Object from) {
        if (this.mode == 1) return Trackers.AreaTime.clampArea((Double) from);

        return Trackers.AreaTime.clampMs((Long) from);
    }

    @Override
    public void onActivityResult(Object result) {
        // Expects a Boolean and throws ClassCastException otherwise.
        // The permission result is not used.
        Boolean b = (Boolean) result;
    }

    /**
     * Constant, independent of mode.
     */
    @Override
    public int getValue() {
        return 50;
    }

    @Override
    public void onLog(
            SSCoreLogger.LogLevel logLevel, String tag, String message, Throwable throwable, Map attributes
    ) {

        SSCoreLogger.print(logLevel, tag, message, throwable, attributes);

    }

    public static WindowInsets consumedWindowInsets() {
        return WindowInsets.CONSUMED;
    }

    public static int getLeftInset(Insets insets) {
        return insets.left;
    }

    public static int getTopInset(Insets insets) {
        return insets.top;
    }

    public static int getRightInset(Insets insets) {
        return insets.right;
    }

    public static int getBottomInset(Insets insets) {
        return insets.bottom;
    }

    /**
     * Unchecked casts; a wrong type throws ClassCastException.
     */
    public static ContentInfo toContentInfo(Object object) {
        return (ContentInfo) object;
    }

    public static ApplicationExitInfo toExitInfo(Object object) {
        return (ApplicationExitInfo) object;
    }
}
