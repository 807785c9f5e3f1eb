/*
 * Forwards two callback styles, each with the wrapped listener, to ViewableDisposableMeasurement's
 * static a overloads. Optional.Consumer.accept casts its value to Viewable, so a value of any
 * other type throws ClassCastException. onViewableChanged passes its flag and message through
 * unchanged.
 */
package app.viewable;

import com.socdm.d.adgeneration.viewable.OnViewableChangeListener;
import com.socdm.d.adgeneration.viewable.Viewable;
import com.socdm.d.adgeneration.viewable.ViewableDisposableMeasurement;

import jp.obnotia.sscore.type.Optional;

/**
 * 一連のコールバック呼び出しを担当する。
 */
public final class ViewableListenerAdapter
    implements OnViewableChangeListener, Optional.Consumer {

    public final OnViewableChangeListener listener;

    public ViewableListenerAdapter(final OnViewableChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Object viewable) {
        ViewableDisposableMeasurement.a(listener, (Viewable) viewable);
    }

    @Override
    public void onViewableChanged(final boolean isViewable, final String message) {
        ViewableDisposableMeasurement.a(listener, isViewable, message);
    }
}
