package app.ui.listeners;

import common.SafeRunnable;

/**
 * try-catchつき、抃行可能クラス
 */
public abstract class BaseSafeRunnable extends SafeRunnable {
}
