/*
 * Kotlin Function0 whose invoke() returns the result of one no-argument static method chosen by
 * id; ids other than 0 and 1 use the default.
 */
package app.dispatch;

public final class ValueSupplier implements kotlin.jvm.functions.Function0 {

    public final int id;

    public ValueSupplier(int id) {
        this.id = id;
    }

    @Override
    public final java.lang.Object invoke() {
        switch (id) {
            case 0: return androidx.activity.ImmLeaksCleaner.a();
            case 1: return androidx.activity.result.ActivityResultRegistry.a();
            default: return com.socdm.d.adgeneration.adloader.b.b();
        }
    }
}
