/*
 * One ss_hist row; its time also keys its deletes.
 */
package app.menu.pages;

/**
 * Screenshot history entry.
 */
public final class ShotEntry {
	public String path;
	public String pkg;
	public String summary;
	public long time;
	public String uri;
}
