/*
 * Holds named int constants and nothing else. Every field is public static final with a literal
 * value, so each is a compile-time constant that can be used wherever a constant int is required,
 * including switch case labels. Java copies such constants into the code that reads them, so a
 * changed value reaches callers only after they are recompiled. The names run in alphabetical
 * order and the values rise with them.
 */
package app.resources;

public final class StringResources {
    /**
     * This first group of 39 names takes the consecutive values 2131755010 through 2131755048, one
     * per line, with no gaps.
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
     * After the first group the values jump, from 2131755048 to 2131755115 here, and later
     * constants are spaced unevenly, so the values cannot be treated as indexes into one unbroken
     * range.
     */
    public static final int app_name = 2131755115;
    /**
     * The four names in this group sit on the consecutive values 2131755203 to 2131755206.
     */
    public static final int connect_device_fail = 2131755203;
    public static final int connect_device_fail_1 = 2131755204;
    public static final int connect_device_fail_2 = 2131755205;
    public static final int connect_device_fail_3 = 2131755206;
    public static final int is_setting = 2131755488;
    public static final int net_set_time_out = 2131755567;
    public static final int password_empty = 2131755609;
    /**
     * The number in each of these names does not match its value. For example, percent_80_msg is
     * 2131755637 and percent_81_msg is 2131755638, one step higher. The nine names here fill the
     * consecutive values 2131755631 to 2131755639.
     */
    public static final int percent_10_msg = 2131755631;
    public static final int percent_20_msg = 2131755632;
    public static final int percent_40_msg = 2131755633;
    public static final int percent_50_msg = 2131755634;
    public static final int percent_60_msg = 2131755635;
    public static final int percent_70_msg = 2131755636;
    public static final int percent_80_msg = 2131755637;
    public static final int percent_81_msg = 2131755638;
    public static final int percent_99_msg = 2131755639;
    /**
     * The last two constants again leave gaps, ending at 2131755796.
     */
    public static final int search_menu_title = 2131755745;
    public static final int status_bar_notification_info_overflow = 2131755796;
}
