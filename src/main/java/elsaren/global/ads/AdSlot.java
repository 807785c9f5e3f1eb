package elsaren.global.ads;

/**
 * Subclasses must supply run and onResult. onCompleted does nothing unless overridden.
 */
public abstract class AdSlot
{
    public long lastTime = 0;
    public abstract void run();
    public abstract void onResult(boolean isOk);
    public void onCompleted(){}
}
