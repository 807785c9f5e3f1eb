package platformcompat;

import common.Resettable;
import common.ValueProvider;

/**
 * Default values of a panel's position hooks, selected by mode: 25 gives the unset offset
 * -99999, 27 places the panel at the right edge (100 percent), and a reset or a run does nothing.
 */
public final class SdkCompat implements ValueProvider, Resettable, Runnable {
    public final int mode;

    public SdkCompat(int mode) {
        this.mode = mode;
    }

    @Override
    public int getValue() {
        switch (mode) {
            case 27:
                return 100;
            default:
                return -99999;
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void run() {
    }
}
