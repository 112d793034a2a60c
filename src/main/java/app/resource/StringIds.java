/*
 * Holds int constants named after string entries, grouped under prefixes such as abc_, error, pay_
 * and permission_. As static final primitives initialised with literals they are compile-time
 * constants, which the Java compiler copies into each class that reads them, so a changed value
 * reaches only callers that are recompiled. Their int type matches the resId parameter of
 * getSafeString and getSafeFormattedString.
 */
package app.resource;

public final class StringIds {

    /**
     * The abc_ block runs in steps of one from 2131755010 to 2131755048, thirty-nine entries with
     * no gaps, so a break in that sequence shows the block has fallen out of step.
     */
    public static final int abc_action_bar_home_description = 2131755010;
    public static final int abc_action_bar_up_description = 2131755011;
    public static final int abc_action_menu_overflow_description = 2131755012;
    public static final int abc_action_mode_done = 2131755013;
    public static final int abc_activity_chooser_view_see_all = 2131755014;
    public static final int abc_activitychooserview_choose_application = 2131755015;
    public static final int abc_capital_off = 2131755016;
    public static final int abc_capital_on = 2131755017;
    public static final int abc_font_family_body_1_material = 2131755018;
    public static final int abc_font_family_body_2_material = 2131755019;
    public static final int abc_font_family_button_material = 2131755020;
    public static final int abc_font_family_caption_material = 2131755021;
    public static final int abc_font_family_display_1_material = 2131755022;
    public static final int abc_font_family_display_2_material = 2131755023;
    public static final int abc_font_family_display_3_material = 2131755024;
    public static final int abc_font_family_display_4_material = 2131755025;
    public static final int abc_font_family_headline_material = 2131755026;
    public static final int abc_font_family_menu_material = 2131755027;
    public static final int abc_font_family_subhead_material = 2131755028;
    public static final int abc_font_family_title_material = 2131755029;
    public static final int abc_menu_alt_shortcut_label = 2131755030;
    public static final int abc_menu_ctrl_shortcut_label = 2131755031;
    public static final int abc_menu_delete_shortcut_label = 2131755032;
    public static final int abc_menu_enter_shortcut_label = 2131755033;
    public static final int abc_menu_function_shortcut_label = 2131755034;
    public static final int abc_menu_meta_shortcut_label = 2131755035;
    public static final int abc_menu_shift_shortcut_label = 2131755036;
    public static final int abc_menu_space_shortcut_label = 2131755037;
    public static final int abc_menu_sym_shortcut_label = 2131755038;
    public static final int abc_prepend_shortcut_label = 2131755039;
    public static final int abc_search_hint = 2131755040;
    public static final int abc_searchview_description_clear = 2131755041;
    public static final int abc_searchview_description_query = 2131755042;
    public static final int abc_searchview_description_search = 2131755043;
    public static final int abc_searchview_description_submit = 2131755044;
    public static final int abc_searchview_description_voice = 2131755045;
    public static final int abc_shareactionprovider_share_with = 2131755046;
    public static final int abc_shareactionprovider_share_with_application = 2131755047;
    public static final int abc_toolbar_collapse_description = 2131755048;

    /**
     * Values jump from 2131755048 to 2131755109 here, so the constants in this class do not form
     * one contiguous range and cannot be found by counting from the first one.
     */
    public static final int alipay_sdk_version_is = 2131755109;
    public static final int appbar_scrolling_view_behavior = 2131755116;

    /**
     * Across the whole class, ascending value and ASCII name order agree, e.g.
     * password_toggle_content_description at 2131755613 comes before path_password_eye at
     * 2131755614 since s sorts before t.
     */
    public static final int auth_failed = 2131755117;
    public static final int auth_success = 2131755118;
    public static final int auth_with_alipay = 2131755119;
    public static final int bottom_sheet_behavior = 2131755126;
    public static final int capture_qrcode_prompt = 2131755155;
    public static final int character_counter_content_description = 2131755156;
    public static final int character_counter_pattern = 2131755157;
    public static final int check_sdk_version = 2131755165;
    public static final int confirm = 2131755202;
    public static final int cpu_not_support_tip = 2131755226;
    public static final int dummy_content = 2131755376;
    /**
     * error and its five longer variants hold six consecutive values, 2131755392 to 2131755397.
     */
    public static final int error = 2131755392;
    public static final int error_auth_missing_partner_appid_rsa_private_target_id = 2131755393;
    public static final int error_missing_appid_rsa_private = 2131755394;
    public static final int error_missing_global_partner_seller_rsa_private = 2131755395;
    public static final int error_missing_h5_pay_url = 2131755396;
    public static final int error_missing_hk_partner_seller_rsa_private = 2131755397;
    public static final int fab_transformation_scrim_behavior = 2131755400;
    public static final int fab_transformation_sheet_behavior = 2131755401;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755434;
    public static final int index_tip = 2131755481;
    public static final int mtrl_chip_close_icon_content_description = 2131755552;
    public static final int page_refresh = 2131755608;
    public static final int password_toggle_content_description = 2131755613;
    public static final int path_password_eye = 2131755614;
    public static final int path_password_eye_mask_strike_through = 2131755615;
    public static final int path_password_eye_mask_visible = 2131755616;
    public static final int path_password_strike_through = 2131755617;
    /**
     * The pay_ and payment_inst_ names occupy eight consecutive values, 2131755619 to 2131755626;
     * 2131755618 is not used by any constant in this class.
     */
    public static final int pay_cross_border = 2131755619;
    public static final int pay_failed = 2131755620;
    public static final int pay_result = 2131755621;
    public static final int pay_success = 2131755622;
    public static final int pay_with_alipay = 2131755623;
    public static final int pay_with_alipay_hk = 2131755624;
    public static final int payment_inst_cn = 2131755625;
    public static final int payment_inst_hk = 2131755626;
    /**
     * The three permission_ entries are consecutive, 2131755640 to 2131755642, after a jump from
     * 2131755626.
     */
    public static final int permission_already_granted = 2131755640;
    public static final int permission_granted = 2131755641;
    public static final int permission_rejected = 2131755642;
    public static final int scan_qr_code = 2131755741;

    public static final int search_menu_title = 2131755745;
    public static final int status_bar_notification_info_overflow = 2131755796;
    /**
     * web_to_native holds 2131755905, the largest value here, and ends both the name order and the
     * value order.
     */
    public static final int web_to_native = 2131755905;
}
