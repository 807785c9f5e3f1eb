package elsaren.global.ads;

/**
 * Listener of one full-screen ad screen. Subclasses must supply onDismiss and onResult.
 * onCompleted does nothing unless overridden.
 */
public abstract class AdSlot
{
    public long lastTime = 0;
    public abstract void onDismiss();
    public abstract void onResult(boolean isOk);
    public void onCompleted(){}
}
