/*
 * Same kind of table as AdNetSwitchMapA but covering only gs, fb and un as 1 to 3, so ag and am
 * read 0 here.
 */
package elsaren.global.ads;

public abstract class AdNetSwitchMapB {
    public static final int[] $SwitchMap$elsaren$global$ads$JAdNet = new int[JAdNet.values().length];

    static {
        try {
            $SwitchMap$elsaren$global$ads$JAdNet[JAdNet.gs.ordinal()] = 1;
        } catch(NoSuchFieldError e) {}
        try {
            $SwitchMap$elsaren$global$ads$JAdNet[JAdNet.fb.ordinal()] = 2;
        } catch(NoSuchFieldError e) {}
        try {
            $SwitchMap$elsaren$global$ads$JAdNet[JAdNet.un.ordinal()] = 3;
        } catch(NoSuchFieldError e) {}
    }
}
