/*
 * UnityAdLoader subclass that also keeps a final reference to its owning BaseApp.
 */
package app.menu;

import app.unityads.UnityAdLoader;

public final class AppRef extends UnityAdLoader {
    public final BaseApp app;

    public AppRef(BaseApp app) {
        super();
        this.app = app;
    }

}
