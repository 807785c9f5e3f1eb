package elsaren.global.keep;

/**
 * Settings of an app read from remote config, or from res/raw/gitem_*.json when remote config
 * has none (BaseApp.loadGremoItem).
 */
public class GremoItem
{
	/** 強制アップデートの基準: これより古い版はアップデートを促す */
	public int vFup;
}
