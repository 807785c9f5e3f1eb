package app.dispatch;

import elsaren.menubutton.service.MenuButtonService;

/**
 * Deferred one-value call. id picks the call, and target is cast to its type only when run, so a
 * wrong type throws ClassCastException at that point.
 */
public final class LifecycleRunnable implements Runnable {

    public final int id;
    public final java.lang.Object target;

    /**
     * Argument order is target then id.
     */
    public LifecycleRunnable(java.lang.Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void run() {
        // The other ids of this merged class called obfuscated library internals that no package
        // serves; they stay out of the build, and any id but 13 does nothing.
        switch (id) {
            case 13:
                // Saves service.configService as it is when run, not when this object was built.
                MenuButtonService service = (MenuButtonService) target;
                service.saveConfig();
                return;
            default:
                return;
        }
    }
}
