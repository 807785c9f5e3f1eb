package app.menubutton.tasks;

import common.SafeRunnable;

import elsaren.menubutton.App;
import elsaren.menubutton.service.MenuButtonService;

public final class MenuVisibilityTask extends SafeRunnable {
    public final MenuButtonService service;
    public final int kind;
    public MenuVisibilityTask(MenuButtonService service, int kind){
        super();
        this.kind=kind;
        this.service=service;
    }

    @Override
    public final void execute() {
        MenuButtonService ms;
        // Kinds 0 and 1 first dispatch the pending task. updateVisibility runs only when
        // autoHidden actually flips.
        switch(kind){
            case 0:
                ms = service;
                ms.dispatch(ms.pendingTask);
                // Auto-hiding happens only when the config enables it and the menu is not already
                // hidden.
                if (!ms.autoHidden)
                    if (((App) ms.app).config.hideAuto) {
                        ms.autoHidden = true;
                        ms.updateVisibility();
                    }
                break;
            case 1:
                ms = service;
                ms.dispatch(ms.pendingTask);
                if (ms.autoHidden) {
                    ms.autoHidden = false;
                    ms.updateVisibility();
                }
                break;
            // Any kind other than 0 or 1 only refreshes the overlay.
            default:
                ms = service;
                ms.overlay.refresh();
        }
    }
}
