/*
 * Defers one call that takes a target, an int index and an argument: run() picks the method by id,
 * casting target and argument as that method needs, and any id other than 0 to 3 goes to the
 * default call.
 */
package app.dispatch;

public final class IndexedCallRunnable implements Runnable {

    public final int id;
    public final java.lang.Object target;
    public final java.lang.Object argument;
    public final int index;

    /**
     * The constructor takes (target, index, id, argument), while run() passes target, index and
     * argument in that order.
     */
    public IndexedCallRunnable(java.lang.Object target, int index, int id, java.lang.Object argument) {
        this.id = id;
        this.target = target;
        this.index = index;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                androidx.activity.ComponentActivity$activityResultRegistry$1.d((androidx.activity.ComponentActivity$activityResultRegistry$1) target, index, (androidx.activity.result.contract.ActivityResultContract.SynchronousResult) argument);
                return;
            case 1:
                androidx.activity.ComponentActivity$activityResultRegistry$1.c((androidx.activity.ComponentActivity$activityResultRegistry$1) target, index, (android.content.IntentSender.SendIntentException) argument);
                return;
            case 2:
                com.unity3d.services.core.properties.SdkProperties.d((com.unity3d.ads.InitializationListener) target, index, (java.lang.String) argument);
                return;
            case 3:
                // Case 3 and the default pass the argument as a plain Object without a cast, so
                // only the target is type-checked.
                androidx.profileinstaller.DeviceProfileWriter.a((androidx.profileinstaller.DeviceProfileWriter) target, index, argument);
                return;
            default:
                androidx.profileinstaller.ProfileInstaller.a((androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback) target, index, argument);
        }
    }
}
