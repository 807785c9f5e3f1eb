/*
 * Function1 wrapper whose invoke() casts its argument to a coroutine context element. It passes
 * that element to the a method of CoroutineDispatcher.Key for value 0, or of
 * ExecutorCoroutineDispatcher.Key for any other value.
 */
package branevel;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class KeyLookupAdapter implements Function1 {
    // selects which wrapped lambda body invoke() runs
    public final int switching_field;

    public KeyLookupAdapter(int value) {
        this.switching_field = value;
    }

    @Override
    public final Object invoke(Object element) {
        // An argument that is not a CoroutineContext.Element throws ClassCastException before any
        // call is made.
        switch(switching_field) {
            case 0: {
                CoroutineContext.Element grabee = (CoroutineContext.Element) element;
                return ((CoroutineDispatcher.Key) null).a(grabee);
            }
            default:
                return ((ExecutorCoroutineDispatcher.Key) null).a((CoroutineContext.Element)element);
        }
    }
}
