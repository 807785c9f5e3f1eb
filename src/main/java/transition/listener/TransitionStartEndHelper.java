package transition.listener;

import androidx.transition.Transition;

/**
 * Adapters from the flag-taking signature to the one-argument listener calls. The call is
 * synchronous on the caller's thread, and a null listener throws NullPointerException.
 */
abstract public class TransitionStartEndHelper {

    /**
     * Notifies the listener that the transition ended. The flag is ignored.
     *
     * @param listener listener to notify
     * @param transition the transition associated with this change
     */
    public static void notifyEnd(Transition.TransitionListener listener, Transition transition, boolean flag) {
        listener.onTransitionEnd(transition);
    }

    /**
     * Notifies the listener that the transition started. The flag is ignored.
     *
     * @param listener listener to notify
     * @param transition the transition associated with this change
     */
    public static void notifyStart(Transition.TransitionListener listener, Transition transition, boolean flag) {
        listener.onTransitionStart(transition);
    }
}
