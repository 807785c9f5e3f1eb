package transition.listener;

import androidx.transition.Transition;

/**
 * Same pattern as the start and end helpers. Each method drops the flag and calls the matching
 * one-argument callback synchronously, so the flag never changes which callback runs. The listener
 * must be non-null.
 */
abstract public class TransitionEventHelper {

    /**
     * Notifies the listener that the transition was cancelled. The flag is ignored.
     *
     * @param listener   listener to notify
     * @param transition the transition associated with this change
     */
    public static void notifyCancel(Transition.TransitionListener listener, Transition transition, boolean flag) {
        listener.onTransitionCancel(transition);
    }

    /**
     * Notifies the listener that the transition was paused. The flag is ignored.
     *
     * @param listener   listener to notify
     * @param transition the transition associated with this change
     */
    public static void notifyPause(Transition.TransitionListener listener, Transition transition, boolean flag) {
        listener.onTransitionPause(transition);
    }

    /**
     * Notifies the listener that the transition was resumed. The flag is ignored.
     *
     * @param listener   listener to notify
     * @param transition the transition associated with this change
     */
    public static void notifyResume(Transition.TransitionListener listener, Transition transition, boolean flag) {
        listener.onTransitionResume(transition);
    }
}
