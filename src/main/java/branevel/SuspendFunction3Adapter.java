/*
 * Function3 wrapper that forwards its three arguments, together with a stored target, to a
 * CancellableContinuationImpl, BufferedChannel, MutexImpl or SemaphoreAndMutexImpl helper chosen
 * by switching_field. Each argument is cast to the type its helper takes, so a mismatch throws
 * ClassCastException.
 */
package branevel;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.sync.MutexImpl;
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl;

public final class SuspendFunction3Adapter implements Function3 {
    // selects which wrapped lambda body invoke() runs
    public final int switching_field;
    /**
     * A Function1 for case 0, and the channel, mutex or semaphore instance for the other cases.
     */
    public final Object target;

    public SuspendFunction3Adapter(Object target, int value) {
        this.switching_field = value;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        switch(switching_field) {
            case 0:
                return CancellableContinuationImpl.a((Function1) target, (Throwable) first, second, (CoroutineContext) third);
            case 1: {
                BufferedChannel channel = (BufferedChannel) target;
                // Cases 1 and 2 require a null first argument; any other value throws
                // ClassCastException. Only second and third reach the helper.
                if (first != null) {
                    throw new ClassCastException();
                }

                return BufferedChannel.b(channel, second, third);
            }
            case 2: {
                MutexImpl mutexImpl = (MutexImpl) target;
                if (first != null) {
                    throw new ClassCastException();
                }

                return MutexImpl.c(mutexImpl, second, third);
            }
            // Any value outside 0 to 2 lands here, with first cast to Throwable and second cast to
            // Unit.
            default:
                return SemaphoreAndMutexImpl.a(
                    (SemaphoreAndMutexImpl) target,
                    (Throwable) first,
                    (Unit) second,
                    (CoroutineContext) third
                );
        }
    }
}
