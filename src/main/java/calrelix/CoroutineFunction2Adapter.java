/*
 * Function2 wrapper that forwards a pair of arguments to one of seven coroutine-context helpers
 * chosen by switching_field. In every case the second argument must be a CoroutineContext.Element,
 * while the first is cast to the type each helper takes.
 */
package calrelix;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class CoroutineFunction2Adapter implements Function2 {
    // selects which wrapped lambda body invoke() runs
    public final int switching_field;

    public CoroutineFunction2Adapter(int value) {
        this.switching_field = value;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // E.g. value 4 expects an Integer first and returns the helper's result, while values 6
        // and above take the default branch.
        switch(switching_field) {
            case 0:
                return CombinedContext.a((String) first, (CoroutineContext.Element) second);
            case 1:
                return CoroutineContext.DefaultImpls.a((CoroutineContext) first, (CoroutineContext.Element) second);
            case 2:
                return CoroutineContextKt.c((Boolean)first, (CoroutineContext.Element) second);
            case 3:
                return CoroutineContextKt.b((CoroutineContext) first, (CoroutineContext.Element) second);
            case 4:
                return SafeCollector.a((Integer) first, (CoroutineContext.Element) second);
            case 5:
                return ThreadContextKt.b(first, (CoroutineContext.Element) second);
            default:
                // The default branch requires a null first argument and otherwise throws
                // ClassCastException. After the call it always returns null.
                if (first != null) {
                    throw new ClassCastException();
                }

                ThreadContextKt.a((CoroutineContext.Element) second);
                return null;
        }
    }
}
