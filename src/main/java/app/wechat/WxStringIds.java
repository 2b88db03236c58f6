/*
 * Holds the Android resource ids that the WeChat handlers pass to activity.getString, as static
 * final int literals rather than references to a generated R class. Because they are compile-time
 * constants, Java copies each value into the classes that read it, so changing one here requires
 * recompiling those callers. A value only resolves to the intended text if it matches the id the
 * app's resources assign.
 */
package app.wechat;

/**
 * String resource ids used by the share, login and pay handlers.
 */

public final class WxStringIds { 
	public static final int abc_action_bar_home_description = 2131820544;
	public static final int abc_action_bar_up_description = 2131820545;
	public static final int abc_action_menu_overflow_description = 2131820546;
	public static final int abc_action_mode_done = 2131820547;
	public static final int abc_activity_chooser_view_see_all = 2131820548;
	public static final int abc_activitychooserview_choose_application = 2131820549;
	public static final int abc_capital_off = 2131820550;
	public static final int abc_capital_on = 2131820551;
	public static final int abc_menu_alt_shortcut_label = 2131820552;
	public static final int abc_menu_ctrl_shortcut_label = 2131820553;
	public static final int abc_menu_delete_shortcut_label = 2131820554;
	public static final int abc_menu_enter_shortcut_label = 2131820555;
	public static final int abc_menu_function_shortcut_label = 2131820556;
	public static final int abc_menu_meta_shortcut_label = 2131820557;
	public static final int abc_menu_shift_shortcut_label = 2131820558;
	public static final int abc_menu_space_shortcut_label = 2131820559;
	public static final int abc_menu_sym_shortcut_label = 2131820560;
	public static final int abc_prepend_shortcut_label = 2131820561;
	public static final int abc_search_hint = 2131820562;
	public static final int abc_searchview_description_clear = 2131820563;
	public static final int abc_searchview_description_query = 2131820564;
	public static final int abc_searchview_description_search = 2131820565;
	public static final int abc_searchview_description_submit = 2131820566;
	public static final int abc_searchview_description_voice = 2131820567;
	public static final int abc_shareactionprovider_share_with = 2131820568;
	public static final int abc_shareactionprovider_share_with_application = 2131820569;
	public static final int abc_toolbar_collapse_description = 2131820570;
	public static final int error_action_type = 2131820605;
	public static final int error_platform_type = 2131820610;
	public static final int error_share = 2131820611;
	public static final int hw_error_install = 2131820672;
	public static final int hw_error_operate = 2131820673;
	public static final int hw_error_share = 2131820674;
	public static final int hw_login_cancel = 2131820675;
	public static final int hw_share_cancel = 2131820676;
	public static final int hw_share_success = 2131820677;
	public static final int package_dy = 2131820770;
	public static final int package_fb = 2131820771;
	public static final int package_instagram = 2131820772;
	public static final int package_line = 2131820773;
	public static final int package_message = 2131820774;
	public static final int package_qq = 2131820775;
	public static final int package_whatsapp = 2131820777;
	public static final int package_youtube = 2131820778;
	public static final int pay_success = 2131820787;
	public static final int pay_timeout = 2131820788;
	public static final int search_menu_title = 2131820804;
	public static final int share_fileProvider = 2131820811;
	public static final int status_bar_notification_info_overflow = 2131820813;

	/***********wechat************/
	public static final int error_pay_sdk = 2131820609;
	public static final int error_appid = 2131820606;
	public static final int error_install = 2131820608;
	/**
	 * handleShareResp uses this instead of share_success when the type is share_wx_favorite and
	 * the result is ERR_OK.
	 */
	public static final int favorite_success = 2131820667;
	/**
	 * handleAuthResp shows this on ERR_USER_CANCEL, alongside ReturnCode.ERR_CANCEL.
	 */
	public static final int login_cancel = 2131820686;
	/**
	 * handleAuthResp uses this for both ERR_COMM and any unlisted error code, so those two cases
	 * give the same text.
	 */
	public static final int login_fail = 2131820687;
	/**
	 * Used for ERR_AUTH_DENIED, where handleAuthResp keeps the SDK error code rather than
	 * remapping it.
	 */
	public static final int login_refuse = 2131820689;
	/**
	 * This is resolved as a string that is not shown to the user. buildImageObject passes its text
	 * to ImageUtils.getShareFilePath when a file provider is needed.
	 */
	public static final int package_wechat = 2131820776;
	/**
	 * handlePayResp pairs this with the code -101 on ERR_USER_CANCEL.
	 */
	public static final int pay_cancel = 2131820785;
	/**
	 * Covers ERR_COMM and every other unmapped pay code.
	 */
	public static final int pay_fail = 2131820786;
	public static final int share_cancel = 2131820809;
	/**
	 * share_fail is the message for denied, unsupported, comm and unknown share codes alike.
	 */
	public static final int share_fail = 2131820810;
	public static final int share_success = 2131820812;
	public static final int wx_mini_program_fail = 2131820818;
	public static final int wx_mini_program_sdk = 2131820819;
	public static final int wx_share_err_music = 2131820820;
	public static final int wx_share_err_video = 2131820821;

}
