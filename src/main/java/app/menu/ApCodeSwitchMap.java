/*
 * Maps each JApCode constant's ordinal to a small case number: mb to 1, es to 2 and cp to 3, with
 * every other constant left at 0. If one of the three constants is missing at run time, the
 * NoSuchFieldError is swallowed and its slot stays 0.
 */
package app.menu;

import elsaren.global.keep.JApCode;

public abstract class ApCodeSwitchMap {
    public static final int[] $SwitchMap$elsaren$global$keep$JApCode = new int[JApCode.values().length];

    static {
        try {
            $SwitchMap$elsaren$global$keep$JApCode[JApCode.mb.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$elsaren$global$keep$JApCode[JApCode.es.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$elsaren$global$keep$JApCode[JApCode.cp.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
