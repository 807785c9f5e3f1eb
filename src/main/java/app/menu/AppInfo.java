/*
 * Plain mutable holder for an entry's name, package and class names, icon and checked flag.
 */
package app.menu;

import android.graphics.drawable.Drawable;

public final class AppInfo {
    public String name;
    public String packageName;
    public String className;
    public Drawable icon;
    public boolean checked;

}
