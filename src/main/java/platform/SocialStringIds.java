/*
 * Holds resource ids as int constants so code can call getString with them, as
 * PlatformHandler.onUnsupportedType does.
 */
package platform;

/**
 * String resource ids used by SocialComponent and the platform handlers. Fixed numbers, pinned in
 * res/values/public.xml like those of app.wechat.WxStringIds.
 */
public final class SocialStringIds {
	public static final int error_platform_type = 2131820610;
}
