/*
 * Runnable base whose final run() calls execute() and logs any Exception through
 * AppUtils.logError. Errors still propagate to the caller.
 */
package common;

import app.menu.AppUtils;

/**
 * try-catchつき、抃行可能クラス
 */
public abstract class SafeRunnable implements Runnable
{
    @Override
    public final void run()
    {
        try{
            execute();
        }catch(Exception e){
            AppUtils.logError(e);
        }
    }

    public abstract void execute();
}
