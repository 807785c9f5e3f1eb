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
        // Kinds 0 and 1 first cancel the pending hide. refreshButtons runs only when hidden
        // actually flips.
        switch(kind){
            case 0:
                ms = service;
                ms.cancelTask(ms.hideTask);
                // Auto-hiding happens only when the config enables it and the menu is not already
                // hidden.
                if (!ms.hidden)
                    if (((App) ms.app).config.hideAuto) {
                        ms.hidden = true;
                        ms.refreshButtons();
                    }
                break;
            case 1:
                ms = service;
                ms.cancelTask(ms.hideTask);
                if (ms.hidden) {
                    ms.hidden = false;
                    ms.refreshButtons();
                }
                break;
            // Any kind other than 0 or 1 toggles the compact selection of the buttons window.
            default:
                ms = service;
                ms.buttonsWindow.snapToSelected();
        }
    }
}
