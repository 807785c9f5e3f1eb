package elsaren.global.keep;

/**
 * Codes of the related apps (AppRegistry); the name prefixes their settings keys, such as
 * "mb_greitem".
 */
public enum JApCode
{
	mb, es, cp, ep, ph
}
