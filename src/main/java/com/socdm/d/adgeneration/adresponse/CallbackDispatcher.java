package com.socdm.d.adgeneration.adresponse;

import android.app.ApplicationExitInfo;
import android.graphics.Insets;
import android.view.ContentInfo;
import android.view.WindowInsets;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.socdm.d.adgeneration.video.ADGPlayerAdManager;
import com.unity3d.ads.adplayer.FullScreenWebViewDisplay;
import com.unity3d.services.ads.token.INativeTokenGeneratorListener;
import com.unity3d.services.ads.token.InMemoryTokenStorage;
import com.unity3d.services.core.webview.bridge.IInvocationCallbackInvoker;
import com.unity3d.services.core.webview.bridge.Invocation;
import com.unity3d.services.core.webview.bridge.SharedInstances;

import java.util.Map;

import common.ValueProvider;

import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;

import org.json.JSONObject;

/**
 * One class serves several single-method callbacks. mode selects behaviour only in map, accept and
 * onActivityResult, and the other callbacks ignore it.
 */
public final class CallbackDispatcher implements
        Optional.Mapper,
        Optional.Consumer,
        ActivityResultCallback,
        INativeTokenGeneratorListener,
        IInvocationCallbackInvoker,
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
     * Mode 0 expects a JSONObject, mode 1 a Double, and every other mode a Long. A mismatched
     * argument throws ClassCastException.
     */
    @Override
    public Object map(Object from) {
        if (this.mode == 0) return ResponseResult.parseSeat((JSONObject) from);

        if (this.mode == 1) return Trackers.AreaTime.clampArea((Double) from);

        return Trackers.AreaTime.clampMs((Long) from);
    }

    /**
     * Mode 3 destroys, mode 4 reports out of view, and any other mode reports in view. The
     * argument must be an ADGPlayerAdManager.
     */
    @Override
    public void accept(Object from) {
        ADGPlayerAdManager manager = (ADGPlayerAdManager) from;

        if (this.mode == 3) {
            manager.destroy();
        } else if (this.mode == 4) {
            manager.callWhenOutOfView();
        } else {
            manager.callWhenInView();
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // Mode 6 expects an ActivityResult. Other modes expect a Boolean and throw
        // ClassCastException otherwise.
        if (this.mode == 6)
            FullScreenWebViewDisplay.n((ActivityResult) result);
        else {
            // The permission result is not used.
            Boolean b = (Boolean) result;
        }
    }


    @Override
    public void onReady(String token) {
        InMemoryTokenStorage.a(token);
    }

    /**
     * Constant, independent of mode.
     */
    @Override
    public int getValue() {
        return 50;
    }

    @Override
    public void invokeCallback(Invocation invocation) {
        SharedInstances.a(invocation);
    }

    @Override
    public void onLog(
            SSCoreLogger.LogLevel logLevel, String tag, String message, Throwable throwable, Map attributes
    ) {

        SSCoreLogger.a(logLevel, tag, message, throwable, attributes);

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
