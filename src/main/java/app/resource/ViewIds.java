/*
 * Holds int constants named after view entries, used by name in place of literal values. A leading
 * group of six constants sits outside the order of the rest; from action0 on, entries run by
 * ascending value, which matches ASCII order of the names. All values lie between 2131296311 and
 * 2131297495, a range that holds no value from StringIds or LayoutIds, so a constant taken from
 * the wrong class never matches one here by accident.
 */
package app.resource;

/**
 * 提供 View IDs
 */

public final class ViewIds {

    /**
     * These six are ordered by neither name nor value, yet none duplicates a value below: each
     * fills a gap in the sorted list, for example text 2131297318 comes right before text2
     * 2131297319 and container 2131296495 right before content 2131296496.
     */
    public static final int text = 2131297318;
    public static final int activity_network = 2131296335;
    public static final int index_progressBar = 2131296782;
    public static final int progress = 2131297061;
    /**
     * StringIds also declares index_tip, with 2131755481 instead of 2131296783, so code that
     * imports the static members of both classes on demand must qualify the name, or the simple
     * name is ambiguous and does not compile.
     */
    public static final int index_tip = 2131296783;
    public static final int container = 2131296495;

    /**
     * From here to the end, each entry's value is larger than the one before; action0 at
     * 2131296311 is the smallest value in the class.
     */
    public static final int action0 = 2131296311;
    public static final int action_bar = 2131296312;
    public static final int action_bar_activity_content = 2131296313;
    public static final int action_bar_container = 2131296314;
    public static final int action_bar_root = 2131296315;
    public static final int action_bar_spinner = 2131296316;
    public static final int action_bar_subtitle = 2131296317;
    public static final int action_bar_title = 2131296318;
    public static final int action_container = 2131296319;
    public static final int action_context_bar = 2131296320;
    public static final int action_divider = 2131296321;
    public static final int action_image = 2131296322;
    public static final int action_menu_divider = 2131296323;
    public static final int action_menu_presenter = 2131296324;
    public static final int action_mode_bar = 2131296325;
    public static final int action_mode_bar_stub = 2131296326;
    public static final int action_mode_close_button = 2131296327;
    public static final int action_refresh = 2131296328;
    public static final int action_scan = 2131296329;
    /**
     * 2131296330 and 2131296332 are skipped around action_text, so values here are sorted but not
     * consecutive and cannot be derived by counting entries.
     */
    public static final int action_text = 2131296331;
    public static final int actions = 2131296333;
    public static final int activity_chooser_view_content = 2131296334;
    /**
     * Between activity_chooser_view_content at 2131296334 and add at 2131296336, the value
     * 2131296335 belongs to activity_network in the top group.
     */
    public static final int add = 2131296336;
    public static final int alertTitle = 2131296361;
    public static final int async = 2131296366;
    public static final int auto = 2131296367;
    public static final int blocking = 2131296381;
    public static final int bottom = 2131296382;
    public static final int buttonPanel = 2131296396;
    public static final int cancel_action = 2131296404;
    public static final int center = 2131296422;
    public static final int checkbox = 2131296483;
    public static final int chronometer = 2131296485;
    /**
     * content, contentPanel and the top group's container take three consecutive values,
     * 2131296495 to 2131296497.
     */
    public static final int content = 2131296496;
    public static final int contentPanel = 2131296497;
    public static final int coordinator = 2131296532;
    public static final int custom = 2131296537;
    public static final int customPanel = 2131296538;
    public static final int decor_content_parent = 2131296552;
    public static final int default_activity_button = 2131296553;
    public static final int design_bottom_sheet = 2131296554;
    public static final int design_menu_item_action_area = 2131296555;
    public static final int design_menu_item_action_area_stub = 2131296556;
    public static final int design_menu_item_text = 2131296557;
    public static final int design_navigation_view = 2131296558;
    public static final int edit_query = 2131296663;
    public static final int end = 2131296667;
    public static final int end_padder = 2131296669;
    public static final int expand_activities_button = 2131296678;
    public static final int expanded_menu = 2131296679;
    public static final int fill = 2131296687;
    public static final int filled = 2131296690;
    public static final int fixed = 2131296694;
    public static final int forever = 2131296704;
    public static final int ghost_view = 2131296714;
    public static final int group_divider = 2131296719;
    public static final int home = 2131296730;
    public static final int icon = 2131296748;
    public static final int icon_group = 2131296749;
    public static final int image = 2131296757;
    public static final int immersion_fits_layout_overlap = 2131296778;
    public static final int immersion_navigation_bar_view = 2131296779;
    public static final int immersion_status_bar_view = 2131296780;
    /**
     * info at 2131296785 comes after index_progressBar and index_tip, 2131296782 and 2131296783,
     * from the top group; 2131296784 is unused in this class.
     */
    public static final int info = 2131296785;
    public static final int italic = 2131296804;
    public static final int item_touch_helper_previous_elevation = 2131296836;
    public static final int labeled = 2131296868;
    public static final int largeLabel = 2131296869;
    public static final int left = 2131296883;
    public static final int line1 = 2131296887;
    public static final int line3 = 2131296888;
    /**
     * listMode precedes list_item because M (77) sorts before _ (95) in ASCII; the same rule
     * places parentPanel before parent_matrix and scrollView before scrollable.
     */
    public static final int listMode = 2131296889;
    public static final int list_item = 2131296890;
    public static final int masked = 2131296925;
    public static final int media_actions = 2131296927;
    public static final int message = 2131296930;
    public static final int mini = 2131296938;
    public static final int mtrl_child_content_container = 2131296945;
    public static final int mtrl_internal_children_alpha_tag = 2131296946;
    public static final int multiply = 2131296947;
    public static final int navigation_header_container = 2131296953;
    public static final int none = 2131296959;
    public static final int normal = 2131296961;
    public static final int notification_background = 2131296963;
    public static final int notification_main_column = 2131296964;
    public static final int notification_main_column_container = 2131296965;
    public static final int outline = 2131296987;
    public static final int parallax = 2131296991;
    public static final int parentPanel = 2131296993;
    public static final int parent_matrix = 2131296994;
    public static final int pin = 2131297021;
    /**
     * progress_circular and progress_horizontal follow progress from the top group, giving
     * 2131297061 to 2131297063 in a row.
     */
    public static final int progress_circular = 2131297062;
    public static final int progress_horizontal = 2131297063;
    public static final int radio = 2131297085;
    public static final int right = 2131297150;
    public static final int right_icon = 2131297151;
    public static final int right_side = 2131297152;
    public static final int save_image_matrix = 2131297169;
    public static final int save_non_transition_alpha = 2131297170;
    public static final int save_scale_type = 2131297171;
    public static final int screen = 2131297174;
    public static final int scrollIndicatorDown = 2131297176;
    public static final int scrollIndicatorUp = 2131297177;
    public static final int scrollView = 2131297178;
    public static final int scrollable = 2131297180;
    public static final int search_badge = 2131297181;
    public static final int search_bar = 2131297182;
    public static final int search_button = 2131297185;
    public static final int search_close_btn = 2131297186;
    public static final int search_edit_frame = 2131297187;
    public static final int search_go_btn = 2131297188;
    public static final int search_mag_icon = 2131297189;
    public static final int search_plate = 2131297191;
    public static final int search_src_text = 2131297192;
    public static final int search_voice_btn = 2131297193;
    public static final int select_dialog_listview = 2131297217;
    public static final int selected = 2131297222;

    /**
     * A blank line separates selected and shortcut, but values keep rising, from 2131297222 to
     * 2131297230, so blank lines here mark no group boundary.
     */
    public static final int shortcut = 2131297230;
    public static final int smallLabel = 2131297238;
    public static final int snackbar_action = 2131297239;
    public static final int snackbar_text = 2131297240;
    public static final int spacer = 2131297246;
    public static final int split_action_bar = 2131297248;
    public static final int src_atop = 2131297252;
    public static final int src_in = 2131297253;
    public static final int src_over = 2131297254;
    public static final int start = 2131297256;
    public static final int status_bar_latest_event_content = 2131297276;
    public static final int stretch = 2131297279;
    public static final int submenuarrow = 2131297280;
    public static final int submit_area = 2131297282;
    public static final int tabMode = 2131297292;
    public static final int tag_transition_group = 2131297298;
    public static final int tag_unhandled_key_event_manager = 2131297299;
    public static final int tag_unhandled_key_listeners = 2131297300;
    /**
     * text2 is one above text in the top group; with the two textSpacer entries this runs
     * 2131297318 to 2131297321 before a jump to 2131297328 at text_input_password_toggle.
     */
    public static final int text2 = 2131297319;

    public static final int textSpacerNoButtons = 2131297320;
    public static final int textSpacerNoTitle = 2131297321;
    public static final int text_input_password_toggle = 2131297328;
    public static final int textinput_counter = 2131297331;
    public static final int textinput_error = 2131297332;
    public static final int textinput_helper_text = 2131297333;
    public static final int time = 2131297339;
    public static final int title = 2131297342;
    public static final int titleDividerNoCustom = 2131297343;
    public static final int title_template = 2131297346;
    public static final int top = 2131297356;
    public static final int topPanel = 2131297357;
    public static final int touch_outside = 2131297368;
    /**
     * The five transition_ constants are consecutive, 2131297370 to 2131297374.
     */
    public static final int transition_current_scene = 2131297370;
    public static final int transition_layout_save = 2131297371;
    public static final int transition_position = 2131297372;
    public static final int transition_scene_layoutid_cache = 2131297373;
    public static final int transition_transform = 2131297374;
    /**
     * Values jump from 2131297374 to 2131297451 at uniform, another gap showing that no value here
     * can be computed from a neighbour.
     */
    public static final int uniform = 2131297451;
    public static final int unlabeled = 2131297452;
    public static final int up = 2131297453;
    public static final int view_offset_helper = 2131297475;
    public static final int visible = 2131297478;
    /**
     * wrap_content holds 2131297495, the largest value in the class, and ends both the name order
     * and the value order.
     */
    public static final int wrap_content = 2131297495;
}
