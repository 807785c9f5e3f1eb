package app.coroutine.adapters;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.sync.MutexImpl;

public final class CoroutineCallbackAdapter implements Function3 {
    public final int kind;
    public final Object target;
    public final Object argument;

    public CoroutineCallbackAdapter(Object target, Object argument, int kind){
        this.kind=kind;
        this.target=target;
        this.argument=argument;
    }
    public CoroutineCallbackAdapter(Object argument,BufferedChannel target){
        this.kind = 1;
        this.argument=argument;
        this.target=target;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                Function1 function1 = (Function1) this.target;
                Throwable th = (Throwable) obj;
                Object obj4 = this.argument;
                return BufferedChannel.c(function1, obj4, th, obj2, (CoroutineContext) obj3);
            case 1:
                BufferedChannel bufferedChannel = (BufferedChannel) this.target;
                Throwable th2 = (Throwable) obj;
                Object obj5 = this.argument;
                return BufferedChannel.a(obj5, bufferedChannel, th2, obj2, (CoroutineContext) obj3);
            default:
                MutexImpl mutexImpl = (MutexImpl) this.target;
                Throwable th3 = (Throwable) obj;
                Object obj6 = this.argument;
                return MutexImpl.b(mutexImpl, obj6, th3, obj2, (CoroutineContext) obj3);
        }
    }

}
