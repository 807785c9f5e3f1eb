package infolist;

import elsaren.menubutton.R;

/**
 * One row of the info CSV. flags bit 2 marks an item whose app can be downloaded (packageName).
 */
public final class InfoItem {
    public int id;
    public int flags;
    public long time;
    public String title;
    public String subtitle;
    public String msg;
    public String packageName;
    public String dateText;

    public int getIconRes() {
        return R.drawable.gl_info;
    }
}
