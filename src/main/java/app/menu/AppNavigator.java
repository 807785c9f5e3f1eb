/*
 * Reads and writes config fields by reflection and opens store, subscription and web pages through
 * view intents. Each of the four field accessors takes the resource entry name of a view's id and
 * asks app.getConfigObject for the object holding that name. It then accesses the public field of
 * the same name and wraps any failure in a RuntimeException. openAppStore and openStorePage try a
 * market: link first and fall back to openUrl, which shows a message when nothing can open the
 * link.
 */
package app.menu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.lang.reflect.Field;

public final class AppNavigator {
    public final BaseApp app;

    public AppNavigator(BaseApp app)
    {
        this.app = app;
    }

    /** CONFIGフィールドの値 */
    public boolean getBooleanField(View v)
    {
        final BaseApp app = this.app;
        try {
            // A view whose id entry is "x" maps to the public field x. getField finds only public
            // fields, and a view without an id, a missing field or a wrong field type all end in
            // the RuntimeException below.
            final String name = app.getResources().getResourceEntryName(v.getId());
            final Object c = app.getConfigObject(name);
            final Field f = c.getClass().getField(name);
            return f.getBoolean(c);
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** @array IDを参照するCONFIGフィールドの値 */
    public int getIntField(View v)
    {
        final BaseApp app = this.app;
        try {
            final String name = app.getResources().getResourceEntryName(v.getId());
            final Object c = app.getConfigObject(name);
            final Field f = c.getClass().getField(name);
            return f.getInt(c);
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** CONFIGフィールドに設定する */
    public void setBooleanField(View v, boolean b)
    {
        final BaseApp app = this.app;
        try {
            final String name = app.getResources().getResourceEntryName(v.getId());
            final Object c = app.getConfigObject(name);
            final Field f = c.getClass().getField(name);
            f.setBoolean(c, b);
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** @array IDを参照するCONFIGフィールドに設定する */
    public void setIntField(View v, int b)
    {
        final BaseApp app = this.app;
        try {
            final String name = app.getResources().getResourceEntryName(v.getId());
            final Object c = app.getConfigObject(name);
            final Field f = c.getClass().getField(name);
            f.setInt(c, b);
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * google playのURLを探して開きます。
     */
    public void openAppStore()
    {
        openStorePage(app.getPackageName());
    }

    public void openStorePage(String pkgName)
    {
        final String uri = "market://details?id=" + pkgName;
        final String browserUri = "https://play.google.com/store/apps/details?id=" + pkgName;

        // アプリストアを優先で挙動
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(uri));
            // When no app handles market: links, startActivity throws, and the same page is then
            // opened as a Play web URL.
            app.startActivity(intent);
            return;
        }
        catch(Exception e) {
            // ignore
        }
        openUrl(browserUri);
    }

    public void openSubscriptionPage(String sku)
    {
        // Builds the Play subscription-management URL for sku in this app's package.
        openUrl("https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + app.getPackageName());
    }

    public void openUrl(String url)
    {
        final BaseApp app = this.app;
        try {
            final Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }
        catch(Exception e) {
            // Any failure to start the view intent ends in this message instead of an exception.
            app.showMessage("Web browser not found.", 1);
        }
    }
}
