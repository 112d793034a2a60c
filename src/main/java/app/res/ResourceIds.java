/*
 * Defines a fixed table of named int constants so other code can pass and compare these numbers by
 * name rather than by raw value. All 1250 fields are public static final int values, and each is
 * exactly one greater than the field before it, running from 2131296256 at ALT to 2131297505 at
 * zoom. Fields are declared in a case-sensitive sort by character code. Names that begin with an
 * uppercase letter therefore come first, and within names an underscore sorts after digits and
 * uppercase letters but before lowercase letters. Nothing here can change at run time and there
 * are no methods, so callers share only these read-only numbers and no call order applies.
 */
package app.res;

/**
 * Declared final, so no subclass can extend this type. Every field is a constant variable
 * initialised with a literal, so the Java compiler copies its value into any class that names it.
 * Reading such a field also does not trigger initialisation of this class. The practical rule is
 * that editing a value here leaves previously compiled callers holding the old number until they
 * are rebuilt together with this file.
 */
public final class ResourceIds {
    /**
     * Base of the sequence. A field's value is 2131296256 plus its zero-based position in
     * declaration order, and subtracting 2131296256 from a value gives its position back. Worked
     * example: BOTTOM is the fourth field, position 3, so 2131296256 + 3 = 2131296259, which is
     * what it holds. The same rule gives 2131296276 for Translate at position 20.
     */
    public static final int ALT = 2131296256;
    /**
     * The values sit close to the int limit, so adding two of them overflows silently. Worked
     * example: BLOCK + BLOCK is 4262592514 in exact arithmetic, which exceeds 2147483647 and wraps
     * to -32374782 as an int. Subtracting one field from another is always exact, because every
     * difference lies between -1249 and 1249.
     */
    public static final int BLOCK = 2131296257;
    public static final int BOTH = 2131296258;
    /**
     * BOTTOM and the lowercase bottom field are two separate constants, because Java identifiers
     * are case-sensitive: BOTTOM is 2131296259 while bottom is 2131296382. A test against one will
     * not match the other, so a maintainer must use the exact spelling that the receiving code
     * compares with.
     */
    public static final int BOTTOM = 2131296259;
    public static final int CTRL = 2131296260;
    public static final int FUNCTION = 2131296261;
    /**
     * FixedBehind comes after FUNCTION, not before it, because ordering is by character code: at
     * the second letter 'U' (85) is lower than 'i' (105). A case-insensitive sort would put
     * FixedBehind first. Any new uppercase-initial name has to be placed by character code to keep
     * each value one above the one before it.
     */
    public static final int FixedBehind = 2131296262;
    public static final int FixedFront = 2131296263;
    public static final int LEFT = 2131296264;
    public static final int META = 2131296265;
    /**
     * MatchLayout comes after META for the same reason: at the second character 'E' (69) sorts
     * before 'a' (97). That ordering is what makes their values 2131296265 and 2131296266 adjacent
     * in that order.
     */
    public static final int MatchLayout = 2131296266;
    /**
     * NONE (2131296267) and the lowercase none (2131296959) differ only in case but hold values
     * 692 apart. Passing one where the other is expected still compiles, since both are plain int.
     */
    public static final int NONE = 2131296267;
    public static final int NORMAL = 2131296268;
    public static final int RIGHT = 2131296269;
    public static final int SELECT = 2131296270;
    /**
     * The values are consecutive integers, not distinct bits, so combining them with bitwise OR
     * loses information. Worked example: ALT is 2131296256, whose low four bits are all zero, and
     * SHIFT is ALT + 15 = 2131296271. ALT | SHIFT therefore equals SHIFT itself, and the result
     * cannot be told apart from SHIFT alone.
     */
    public static final int SHIFT = 2131296271;
    public static final int SYM = 2131296272;
    /**
     * Scale follows SYM because 'Y' (89) sorts before 'c' (99) at the second character. That gives
     * SYM 2131296272 and Scale 2131296273.
     */
    public static final int Scale = 2131296273;
    public static final int TOP = 2131296274;
    /**
     * TRIANGLE is 2131296275 and the lowercase triangle is 2131297375, exactly 1100 apart. The two
     * are independent constants, and no offset relates uppercase names to their lowercase twins in
     * general: the gaps for the other case-only pairs differ.
     */
    public static final int TRIANGLE = 2131296275;
    /**
     * Translate closes the uppercase-initial block at position 20 with 2131296276, so that block
     * holds 21 fields, ALT through Translate.
     */
    public static final int Translate = 2131296276;
    /**
     * The lowercase block starts here at 2131296277, one past Translate, with no gap. The boundary
     * between the uppercase and lowercase blocks therefore cannot be detected from the values
     * alone, only from the names.
     */
    public static final int accessibility_action_clickable_span = 2131296277;
    /**
     * The 32 accessibility_custom_action_ fields occupy the 32 consecutive values 2131296278
     * through 2131296309. They are ordered by the text of their suffixes, not by the suffix as a
     * number.
     */
    public static final int accessibility_custom_action_0 = 2131296278;
    public static final int accessibility_custom_action_1 = 2131296279;
    /**
     * Because _10 directly follows _1, adding an index to _0 does not reach the field with that
     * suffix once the index reaches 2. Worked example: accessibility_custom_action_0 + 2 =
     * 2131296280, which is accessibility_custom_action_10, not accessibility_custom_action_2.
     * Mapping an index to one of these fields needs an explicit table or switch.
     */
    public static final int accessibility_custom_action_10 = 2131296280;
    public static final int accessibility_custom_action_11 = 2131296281;
    public static final int accessibility_custom_action_12 = 2131296282;
    public static final int accessibility_custom_action_13 = 2131296283;
    public static final int accessibility_custom_action_14 = 2131296284;
    public static final int accessibility_custom_action_15 = 2131296285;
    public static final int accessibility_custom_action_16 = 2131296286;
    public static final int accessibility_custom_action_17 = 2131296287;
    public static final int accessibility_custom_action_18 = 2131296288;
    public static final int accessibility_custom_action_19 = 2131296289;
    /**
     * accessibility_custom_action_2 holds 2131296290 and comes only after _19. When comparing '_2'
     * with '_19', the first differing characters are '2' (50) and '1' (49), so the whole 1x run
     * sorts first.
     */
    public static final int accessibility_custom_action_2 = 2131296290;
    public static final int accessibility_custom_action_20 = 2131296291;
    public static final int accessibility_custom_action_21 = 2131296292;
    public static final int accessibility_custom_action_22 = 2131296293;
    public static final int accessibility_custom_action_23 = 2131296294;
    public static final int accessibility_custom_action_24 = 2131296295;
    public static final int accessibility_custom_action_25 = 2131296296;
    public static final int accessibility_custom_action_26 = 2131296297;
    public static final int accessibility_custom_action_27 = 2131296298;
    public static final int accessibility_custom_action_28 = 2131296299;
    public static final int accessibility_custom_action_29 = 2131296300;
    public static final int accessibility_custom_action_3 = 2131296301;
    /**
     * _30 (2131296302) and _31 (2131296303) sit between _3 (2131296301) and _4 (2131296304). A
     * name whose text is a prefix of another sorts first, and the longer names follow it before
     * the next digit.
     */
    public static final int accessibility_custom_action_30 = 2131296302;
    public static final int accessibility_custom_action_31 = 2131296303;
    public static final int accessibility_custom_action_4 = 2131296304;
    public static final int accessibility_custom_action_5 = 2131296305;
    public static final int accessibility_custom_action_6 = 2131296306;
    public static final int accessibility_custom_action_7 = 2131296307;
    public static final int accessibility_custom_action_8 = 2131296308;
    /**
     * accessibility_custom_action_9 is the last of the group at 2131296309, even though 31 is the
     * largest suffix. The highest value in a group is not always the field with the highest number
     * in its name.
     */
    public static final int accessibility_custom_action_9 = 2131296309;
    public static final int action = 2131296310;
    /**
     * action (2131296310) comes before action0 because a name that is a prefix of another sorts
     * first. action0 (2131296311) then precedes action_bar (2131296312) because '0' (48) is below
     * '_' (95).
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
    public static final int action_settings = 2131296330;
    public static final int action_text = 2131296331;
    /**
     * actionbarLayoutId (2131296332) follows action_text because 'b' (98) is above '_' (95). It
     * precedes actions (2131296333) because 'b' is below 's'.
     */
    public static final int actionbarLayoutId = 2131296332;
    public static final int actions = 2131296333;
    public static final int activity_chooser_view_content = 2131296334;
    public static final int activity_network = 2131296335;
    public static final int add = 2131296336;
    public static final int add_device_back = 2131296337;
    public static final int add_device_help = 2131296338;
    public static final int add_device_hint = 2131296339;
    public static final int add_device_image = 2131296340;
    public static final int add_device_loading_hint = 2131296341;
    public static final int add_device_loading_image = 2131296342;
    public static final int add_device_loading_scroll = 2131296343;
    public static final int add_device_name_error_hint = 2131296344;
    public static final int add_device_password_edit = 2131296345;
    public static final int add_device_password_hint = 2131296346;
    public static final int add_device_password_icon = 2131296347;
    public static final int add_device_password_layout = 2131296348;
    public static final int add_device_refresh_list = 2131296349;
    public static final int add_device_title = 2131296350;
    public static final int add_device_wifi_layout = 2131296351;
    public static final int add_device_wifi_list = 2131296352;
    public static final int add_device_wifi_name_edit = 2131296353;
    public static final int add_device_wifi_name_error_hint = 2131296354;
    public static final int add_device_wifi_password_unfold = 2131296355;
    public static final int add_location_sweep_control_start = 2131296356;
    public static final int add_region_control_start = 2131296357;
    public static final int add_wakeup_word_error_hint = 2131296358;
    public static final int addr_arrow_right = 2131296359;
    public static final int agentweb_webview_id = 2131296360;
    public static final int alertTitle = 2131296361;
    public static final int all = 2131296362;
    public static final int allsize_textview = 2131296363;
    public static final int always = 2131296364;
    public static final int appsize_textview = 2131296365;
    public static final int async = 2131296366;
    /**
     * auto, autoFocus and auto_focus are three distinct fields, 2131296367, 2131296368 and
     * 2131296369. The camel-case form sorts before the underscore form because 'F' (70) is below
     * '_' (95), so mixing up the two spellings silently selects a value one apart.
     */
    public static final int auto = 2131296367;
    public static final int autoFocus = 2131296368;
    public static final int auto_focus = 2131296369;
    public static final int back = 2131296370;
    public static final int back_btn = 2131296371;
    public static final int bar_bottom = 2131296372;
    public static final int barrier = 2131296373;
    public static final int baseline = 2131296374;
    public static final int beginning = 2131296375;
    public static final int below_section_mark = 2131296376;
    public static final int bg = 2131296377;
    public static final int bg_iv = 2131296378;
    public static final int bg_splash = 2131296379;
    public static final int bg_view = 2131296380;
    public static final int blocking = 2131296381;
    /**
     * bottom (2131296382) and BOTTOM (2131296259) differ by 123. Both can therefore appear as case
     * labels in one switch without a duplicate-label compile error, and the same holds for the
     * other case-only pairs such as left/LEFT and top/TOP.
     */
    public static final int bottom = 2131296382;
    public static final int bottom_fish = 2131296383;
    public static final int bottom_sides = 2131296384;
    public static final int bottom_view = 2131296385;
    public static final int btnCancel = 2131296386;
    public static final int btnSubmit = 2131296387;
    public static final int btn_bg1 = 2131296388;
    public static final int btn_bg2 = 2131296389;
    public static final int btn_cancel = 2131296390;
    public static final int btn_commit = 2131296391;
    public static final int bu_setTime = 2131296392;
    /**
     * button, button1 and button2 take 2131296393, 2131296394 and 2131296395. The bare prefix
     * sorts first, and single-digit suffixes follow in numeric order because each is one character
     * long.
     */
    public static final int button = 2131296393;
    public static final int button1 = 2131296394;
    public static final int button2 = 2131296395;
    public static final int buttonPanel = 2131296396;
    public static final int buy = 2131296397;
    public static final int call_return = 2131296398;
    public static final int call_return_linear = 2131296399;
    public static final int camera = 2131296400;
    public static final int camera1 = 2131296401;
    public static final int camera2 = 2131296402;
    /**
     * Every field is a plain int with no distinct type, so the compiler accepts any of these
     * constants wherever another is expected. Only the value comparison at run time tells them
     * apart: cancel is 2131296403, and a call site that meant a neighbouring field still compiles.
     */
    public static final int cancel = 2131296403;
    public static final int cancel_action = 2131296404;
    public static final int cancel_bg = 2131296405;
    public static final int cancel_imageview = 2131296406;
    public static final int cancel_linear = 2131296407;
    /**
     * cancle (2131296408) is its own field, five positions after cancel (2131296403). The four
     * names that begin with cancel_ sort between the two because 'e' is below 'l' at the fifth
     * character.
     */
    public static final int cancle = 2131296408;
    public static final int cancle_zone = 2131296409;
    public static final int cancle_zone_iv = 2131296410;
    public static final int cancle_zone_tv = 2131296411;
    public static final int cb1 = 2131296412;
    public static final int cb2 = 2131296413;
    public static final int cb3 = 2131296414;
    /**
     * The seven cb_ fields with day names follow alphabetical order: friday 2131296415, monday
     * 2131296416, saturday 2131296417, sunday 2131296418, thursday 2131296419, tuesday 2131296420
     * and wednesday 2131296421. That is not calendar order, so a day index cannot be added to
     * cb_monday to reach another day; cb_monday + 1 is cb_saturday.
     */
    public static final int cb_friday = 2131296415;
    public static final int cb_monday = 2131296416;
    public static final int cb_saturday = 2131296417;
    public static final int cb_sunday = 2131296418;
    public static final int cb_thursday = 2131296419;
    public static final int cb_tuesday = 2131296420;
    public static final int cb_wednesday = 2131296421;
    public static final int center = 2131296422;
    public static final int center_horizontal = 2131296423;
    public static final int center_vertical = 2131296424;
    public static final int chains = 2131296425;
    public static final int chart_content_lin = 2131296426;
    public static final int chart_from_container = 2131296427;
    public static final int chart_to_container = 2131296428;
    public static final int chat_content_iv = 2131296429;
    public static final int chat_content_iv_download = 2131296430;
    public static final int chat_content_pb_progress = 2131296431;
    public static final int chat_content_tv = 2131296432;
    public static final int chat_content_tv_name = 2131296433;
    public static final int chat_content_tv_size = 2131296434;
    public static final int chat_content_tv_status = 2131296435;
    public static final int chat_edittext_layout = 2131296436;
    public static final int chat_emoji_checked = 2131296437;
    public static final int chat_emoji_normal = 2131296438;
    public static final int chat_emoji_vPager = 2131296439;
    public static final int chat_face_container = 2131296440;
    public static final int chat_from_layout_img = 2131296441;
    public static final int chat_input = 2131296442;
    public static final int chat_investigate_ll = 2131296443;
    public static final int chat_iv_image_face = 2131296444;
    public static final int chat_iv_image_more = 2131296445;
    public static final int chat_iv_robot_useful = 2131296446;
    public static final int chat_iv_robot_useless = 2131296447;
    public static final int chat_list = 2131296448;
    public static final int chat_ll_robot_useful = 2131296449;
    public static final int chat_ll_robot_useless = 2131296450;
    public static final int chat_more = 2131296451;
    public static final int chat_more_container = 2131296452;
    public static final int chat_more_vPager = 2131296453;
    public static final int chat_press_to_speak = 2131296454;
    public static final int chat_queue_ll = 2131296455;
    public static final int chat_queue_tv = 2131296456;
    public static final int chat_rl_robot = 2131296457;
    public static final int chat_rl_robot_result = 2131296458;
    public static final int chat_send = 2131296459;
    public static final int chat_set_mode_keyboard = 2131296460;
    public static final int chat_set_mode_voice = 2131296461;
    public static final int chat_title = 2131296462;
    public static final int chat_to_layout_img = 2131296463;
    public static final int chat_to_text_layout = 2131296464;
    public static final int chat_tv_back = 2131296465;
    public static final int chat_tv_convert = 2131296466;
    public static final int chat_tv_robot_result = 2131296467;
    public static final int chat_tv_robot_useful = 2131296468;
    public static final int chat_tv_robot_useless = 2131296469;
    public static final int chat_webview = 2131296470;
    public static final int chatfrom_tv_name = 2131296471;
    public static final int chatting_avatar_iv = 2131296472;
    public static final int chatting_content_itv = 2131296473;
    public static final int chatting_state_iv = 2131296474;
    public static final int chatting_time_tv = 2131296475;
    public static final int chatting_unread_flag = 2131296476;
    public static final int chatting_voice_anim = 2131296477;
    public static final int chatting_voice_play_anim_tv = 2131296478;
    public static final int chatting_voice_second_tv = 2131296479;
    public static final int chatting_withdraw_tv = 2131296480;
    public static final int chatto_content_layout = 2131296481;
    public static final int check = 2131296482;
    public static final int checkbox = 2131296483;
    /**
     * check (2131296482), checkbox (2131296483) and checked (2131296484) sit together because
     * check is a prefix of the other two and 'b' sorts before 'e'.
     */
    public static final int checked = 2131296484;
    public static final int chronometer = 2131296485;
    public static final int circle = 2131296486;
    public static final int ck_tv = 2131296487;
    public static final int click_icon = 2131296488;
    public static final int clip_horizontal = 2131296489;
    public static final int clip_vertical = 2131296490;
    public static final int cloudy = 2131296491;
    public static final int collapseActionView = 2131296492;
    public static final int column = 2131296493;
    public static final int column_reverse = 2131296494;
    public static final int container = 2131296495;
    public static final int content = 2131296496;
    public static final int contentPanel = 2131296497;
    public static final int content_bg = 2131296498;
    public static final int content_container = 2131296499;
    public static final int content_feedback = 2131296500;
    public static final int content_layout = 2131296501;
    public static final int content_textview = 2131296502;
    public static final int content_tv = 2131296503;
    public static final int control_back_btn = 2131296504;
    public static final int control_battery_bg = 2131296505;
    public static final int control_battery_image = 2131296506;
    public static final int control_battery_layout = 2131296507;
    public static final int control_battery_text = 2131296508;
    public static final int control_bottom_layout = 2131296509;
    public static final int control_charge = 2131296510;
    public static final int control_device_status = 2131296511;
    public static final int control_dust_bg = 2131296512;
    public static final int control_dust_image = 2131296513;
    public static final int control_dust_layout = 2131296514;
    public static final int control_dust_text = 2131296515;
    public static final int control_location_sweep_exit = 2131296516;
    public static final int control_location_sweep_layout = 2131296517;
    public static final int control_map_device_position_view = 2131296518;
    public static final int control_map_location_btn = 2131296519;
    public static final int control_map_map_view = 2131296520;
    public static final int control_maps_btn = 2131296521;
    public static final int control_region_exit = 2131296522;
    public static final int control_region_layout = 2131296523;
    public static final int control_settings_btn = 2131296524;
    public static final int control_start_sweep = 2131296525;
    public static final int control_top_layout = 2131296526;
    public static final int control_wash = 2131296527;
    public static final int control_water_bg = 2131296528;
    public static final int control_water_image = 2131296529;
    public static final int control_water_layout = 2131296530;
    public static final int control_water_text = 2131296531;
    public static final int coordinator = 2131296532;
    public static final int country_code = 2131296533;
    public static final int country_code_layout = 2131296534;
    public static final int creat_new_regin = 2131296535;
    public static final int current_wifi = 2131296536;
    public static final int custom = 2131296537;
    public static final int customPanel = 2131296538;
    public static final int custom_dialog_bottom = 2131296539;
    /**
     * custom_set_seek_100 (2131296540) precedes custom_set_seek_40 (2131296541) because the text
     * '100' sorts before '40' at its first character, '1' (49) versus '4' (52). Numbers inside
     * names give no ordering or size information about the values.
     */
    public static final int custom_set_seek_100 = 2131296540;
    public static final int custom_set_seek_40 = 2131296541;
    public static final int custom_settings_back = 2131296542;
    public static final int custom_settings_list = 2131296543;
    public static final int custom_settings_sub_title = 2131296544;
    public static final int custom_settings_top_layout = 2131296545;
    public static final int danger_iv = 2131296546;
    public static final int day = 2131296547;
    public static final int daylight = 2131296548;
    public static final int decode = 2131296549;
    /**
     * Each field is a constant expression, so it can be used directly as a switch case label.
     * Worked example: with case decode_failed and case decode_succeeded, an input of 2131296550
     * takes the decode_failed branch and 2131296551 takes the other. Two fields with equal values
     * would make such a switch fail to compile, which the strictly increasing sequence rules out.
     */
    public static final int decode_failed = 2131296550;
    public static final int decode_succeeded = 2131296551;
    public static final int decor_content_parent = 2131296552;
    public static final int default_activity_button = 2131296553;
    public static final int design_bottom_sheet = 2131296554;
    public static final int design_menu_item_action_area = 2131296555;
    public static final int design_menu_item_action_area_stub = 2131296556;
    public static final int design_menu_item_text = 2131296557;
    public static final int design_navigation_view = 2131296558;
    /**
     * device1 through device5 take the consecutive values 2131296559 through 2131296563, so here
     * device1 + (n - 1) does give devicen for n from 1 to 5. deviceDefault (2131296564) follows
     * because '5' (53) is below 'D' (68), and device_delete follows it because '_' (95) is above
     * 'D'.
     */
    public static final int device1 = 2131296559;
    public static final int device2 = 2131296560;
    public static final int device3 = 2131296561;
    public static final int device4 = 2131296562;
    public static final int device5 = 2131296563;
    public static final int deviceDefault = 2131296564;
    public static final int device_delete = 2131296565;
    public static final int device_iv = 2131296566;
    public static final int device_log_hint = 2131296567;
    public static final int device_manager_add_device = 2131296568;
    public static final int device_manager_back_btn = 2131296569;
    public static final int device_manager_cancel_btn = 2131296570;
    public static final int device_manager_default_btn = 2131296571;
    public static final int device_manager_function_list = 2131296572;
    public static final int device_manager_item_list = 2131296573;
    public static final int device_manager_title_text = 2131296574;
    /**
     * device_manager_under_line (2131296575) precedes device_manager_under_line0 (2131296576)
     * because a name that is a prefix of another always sorts first.
     */
    public static final int device_manager_under_line = 2131296575;
    public static final int device_manager_under_line0 = 2131296576;
    public static final int device_nick_bar = 2131296577;
    public static final int device_nick_cancle = 2131296578;
    public static final int device_nick_edit = 2131296579;
    public static final int device_nick_save = 2131296580;
    public static final int device_nick_title = 2131296581;
    public static final int device_path_hint_text = 2131296582;
    public static final int device_path_pause_text = 2131296583;
    public static final int device_photo_back_btn = 2131296584;
    public static final int device_photo_btn = 2131296585;
    public static final int device_photo_control_image = 2131296586;
    public static final int device_photo_control_layout = 2131296587;
    public static final int device_photo_control_text = 2131296588;
    public static final int device_photo_fragment_content = 2131296589;
    public static final int device_photo_map_view = 2131296590;
    public static final int device_photo_path_image = 2131296591;
    public static final int device_photo_path_layout = 2131296592;
    public static final int device_photo_path_text = 2131296593;
    public static final int device_photo_position_map_view = 2131296594;
    public static final int device_photo_top_title = 2131296595;
    public static final int device_qr_back = 2131296596;
    public static final int device_qr_image = 2131296597;
    public static final int device_qt_hint_text = 2131296598;
    public static final int dialog_back_text = 2131296599;
    public static final int dialog_button = 2131296600;
    public static final int dialog_cancel_btn = 2131296601;
    public static final int dialog_close = 2131296602;
    public static final int dialog_confirm_btn = 2131296603;
    public static final int dialog_content_text = 2131296604;
    public static final int dialog_custom_title = 2131296605;
    public static final int dialog_detail_text = 2131296606;
    public static final int dialog_loading_image = 2131296607;
    public static final int dialog_loading_text = 2131296608;
    public static final int dialog_offline_back_btn = 2131296609;
    public static final int dialog_offline_bg = 2131296610;
    public static final int dialog_offline_hint_text = 2131296611;
    public static final int dialog_ok = 2131296612;
    public static final int dialog_recorder_iv_rd = 2131296613;
    public static final int dialog_recorder_iv_voice = 2131296614;
    public static final int dialog_recorder_tv = 2131296615;
    public static final int dialog_recorder_tv_time = 2131296616;
    public static final int dialog_recycler = 2131296617;
    public static final int dialog_setting_device_name_edit = 2131296618;
    public static final int dialog_setting_device_name_title = 2131296619;
    public static final int dialog_setting_sweep_clock_title = 2131296620;
    public static final int dialog_setting_sweep_mode_close = 2131296621;
    public static final int dialog_setting_sweep_mode_ok = 2131296622;
    public static final int dialog_setting_sweep_mode_title = 2131296623;
    public static final int dialog_setting_sweep_mode_wheelview = 2131296624;
    public static final int dialog_sub_title_text = 2131296625;
    public static final int dialog_title = 2131296626;
    public static final int dialog_title_text = 2131296627;
    public static final int dialog_top_image = 2131296628;
    public static final int dimensions = 2131296629;
    public static final int direct = 2131296630;
    public static final int direct_seeding = 2131296631;
    public static final int direct_seeding_linear = 2131296632;
    public static final int disableHome = 2131296633;
    public static final int disturb_delete = 2131296634;
    public static final int disturb_item = 2131296635;
    public static final int disturb_recycler = 2131296636;
    public static final int disturb_time = 2131296637;
    public static final int divider = 2131296638;
    public static final int download_info_progress = 2131296639;
    /**
     * draw3x3 (2131296640), draw4x4 (2131296641) and drawPhi (2131296642) are ordered
     * digits-first, since '3' (51) and '4' (52) are below 'P' (80).
     */
    public static final int draw3x3 = 2131296640;
    public static final int draw4x4 = 2131296641;
    public static final int drawPhi = 2131296642;
    public static final int drawer_layout = 2131296643;
    /**
     * east is 2131296644, while north is 2131296962, south 2131297243 and west 2131297492. The
     * four are scattered by alphabetical position, so no arithmetic on one of them yields another.
     */
    public static final int east = 2131296644;
    public static final int edit_address_area = 2131296645;
    public static final int edit_address_area_text = 2131296646;
    public static final int edit_address_back_btn = 2131296647;
    public static final int edit_address_details_address = 2131296648;
    public static final int edit_address_details_address_text = 2131296649;
    public static final int edit_address_layout = 2131296650;
    public static final int edit_address_no_image = 2131296651;
    public static final int edit_address_no_text = 2131296652;
    public static final int edit_address_phone_number = 2131296653;
    public static final int edit_address_phone_number_text = 2131296654;
    public static final int edit_address_receive_name = 2131296655;
    public static final int edit_address_save_btn = 2131296656;
    public static final int edit_address_title = 2131296657;
    /**
     * edit_address_under_line, edit_address_under_line_1 and edit_address_under_line_2 hold
     * 2131296658, 2131296659 and 2131296660. The unsuffixed name comes first because it is a
     * prefix of the other two.
     */
    public static final int edit_address_under_line = 2131296658;
    public static final int edit_address_under_line_1 = 2131296659;
    public static final int edit_address_under_line_2 = 2131296660;
    public static final int edit_name = 2131296661;
    public static final int edit_name_hint = 2131296662;
    public static final int edit_query = 2131296663;
    public static final int enable_service_text = 2131296664;
    public static final int encode_failed = 2131296665;
    public static final int encode_succeeded = 2131296666;
    public static final int end = 2131296667;
    public static final int end_ic = 2131296668;
    public static final int end_padder = 2131296669;
    public static final int end_text = 2131296670;
    public static final int end_time = 2131296671;
    public static final int end_type = 2131296672;
    public static final int enterAlways = 2131296673;
    public static final int enterAlwaysCollapsed = 2131296674;
    public static final int erp_field_data_et_value = 2131296675;
    public static final int erp_field_data_tv_name = 2131296676;
    public static final int exitUntilCollapsed = 2131296677;
    public static final int expand_activities_button = 2131296678;
    public static final int expanded_menu = 2131296679;
    public static final int exposureCorrection = 2131296680;
    public static final int feedback_image_add = 2131296681;
    public static final int feedback_img_count = 2131296682;
    public static final int feedback_phone = 2131296683;
    public static final int feedback_video_add = 2131296684;
    public static final int feedback_video_count = 2131296685;
    public static final int file_icon = 2131296686;
    public static final int fill = 2131296687;
    public static final int fill_horizontal = 2131296688;
    public static final int fill_vertical = 2131296689;
    public static final int filled = 2131296690;
    public static final int filterControl1 = 2131296691;
    public static final int filterControl2 = 2131296692;
    public static final int first_image = 2131296693;
    public static final int fixed = 2131296694;
    public static final int fl_content = 2131296695;
    public static final int fl_zxing_container = 2131296696;
    public static final int flex_end = 2131296697;
    public static final int flex_start = 2131296698;
    public static final int fluorescent = 2131296699;
    public static final int focusMarkerContainer = 2131296700;
    public static final int focusMarkerFill = 2131296701;
    public static final int folder_list = 2131296702;
    public static final int footview = 2131296703;
    public static final int forever = 2131296704;
    public static final int frame_phone_layout = 2131296705;
    public static final int frame_regsiter_code_layout = 2131296706;
    public static final int front = 2131296707;
    public static final int fullWebView = 2131296708;
    public static final int function_Air_Drying = 2131296709;
    public static final int function_Air_Drying_tv = 2131296710;
    public static final int function_card_pic = 2131296711;
    public static final int function_card_tv = 2131296712;
    public static final int getRegistrationId = 2131296713;
    public static final int ghost_view = 2131296714;
    /**
     * glSurface (2131296715) and gl_surface_view (2131296716) are separate adjacent constants. The
     * camel-case name sorts first because 'S' (83) is below '_' (95).
     */
    public static final int glSurface = 2131296715;
    public static final int gl_surface_view = 2131296716;
    public static final int glide_custom_view_target_tag = 2131296717;
    public static final int gone = 2131296718;
    public static final int group_divider = 2131296719;
    public static final int groups = 2131296720;
    /**
     * h263 is 2131296721 and h264 is 2131296722. They are adjacent only because the names differ
     * in their last character, and the digits in the names do not appear in the values.
     */
    public static final int h263 = 2131296721;
    public static final int h264 = 2131296722;
    public static final int hint = 2131296723;
    public static final int history_area = 2131296724;
    public static final int history_count = 2131296725;
    public static final int history_time = 2131296726;
    public static final int hms_message_text = 2131296727;
    public static final int hms_progress_bar = 2131296728;
    public static final int hms_progress_text = 2131296729;
    public static final int home = 2131296730;
    public static final int homeAsUp = 2131296731;
    public static final int home_bg = 2131296732;
    public static final int home_device_elec = 2131296733;
    public static final int home_device_info_layout = 2131296734;
    public static final int home_device_layout = 2131296735;
    public static final int home_device_name = 2131296736;
    public static final int home_hello = 2131296737;
    public static final int home_left_top_head = 2131296738;
    public static final int home_left_top_user_name = 2131296739;
    public static final int home_location_status = 2131296740;
    public static final int home_right_add_device = 2131296741;
    public static final int home_right_scan = 2131296742;
    public static final int home_rv = 2131296743;
    public static final int home_temperature = 2131296744;
    public static final int home_weather = 2131296745;
    public static final int horizontal = 2131296746;
    public static final int hour = 2131296747;
    public static final int icon = 2131296748;
    public static final int icon_group = 2131296749;
    public static final int id_btn_submit = 2131296750;
    /**
     * Values outside -128 to 127 are not guaranteed to box to a shared Integer object. Two
     * separately boxed copies of id_dialog_loading_msg (2131296751) can therefore fail an == test
     * on Integer while being equal by equals or after unboxing. Compare these constants as int, or
     * use equals when they are held in collections.
     */
    public static final int id_dialog_loading_msg = 2131296751;
    public static final int id_et_content = 2131296752;
    public static final int id_ll_ok = 2131296753;
    public static final int id_ll_root = 2131296754;
    public static final int id_titleBar = 2131296755;
    public static final int ifRoom = 2131296756;
    public static final int image = 2131296757;
    public static final int image1 = 2131296758;
    /**
     * imageView12 (2131296760) sits between imageView (2131296759) and imageView2 (2131296761),
     * because '1' sorts before '2'. imageView2 through imageView9 are 2131296761 through
     * 2131296768, so imageView2 + (n - 2) gives imageViewn only for n from 2 to 9.
     */
    public static final int imageView = 2131296759;
    public static final int imageView12 = 2131296760;
    public static final int imageView2 = 2131296761;
    public static final int imageView3 = 2131296762;
    public static final int imageView4 = 2131296763;
    public static final int imageView5 = 2131296764;
    public static final int imageView6 = 2131296765;
    public static final int imageView7 = 2131296766;
    public static final int imageView8 = 2131296767;
    public static final int imageView9 = 2131296768;
    public static final int image_btn_save = 2131296769;
    public static final int image_num = 2131296770;
    public static final int image_view_crop = 2131296771;
    public static final int image_view_state_aspect_ratio = 2131296772;
    public static final int image_view_state_rotate = 2131296773;
    public static final int image_view_state_scale = 2131296774;
    public static final int imgCycle = 2131296775;
    public static final int imgRichpushBtnBack = 2131296776;
    public static final int imgView = 2131296777;
    public static final int immersion_fits_layout_overlap = 2131296778;
    public static final int immersion_navigation_bar_view = 2131296779;
    public static final int immersion_status_bar_view = 2131296780;
    public static final int incandescent = 2131296781;
    public static final int index_progressBar = 2131296782;
    public static final int index_tip = 2131296783;
    public static final int indicator = 2131296784;
    public static final int info = 2131296785;
    public static final int init = 2131296786;
    public static final int init_layout = 2131296787;
    public static final int input_layout = 2131296788;
    public static final int inside = 2131296789;
    public static final int investigate_btn_ll = 2131296790;
    public static final int investigate_cancel_btn = 2131296791;
    public static final int investigate_et = 2131296792;
    public static final int investigate_item_tv_name = 2131296793;
    public static final int investigate_list = 2131296794;
    public static final int investigate_list_tv_name = 2131296795;
    public static final int investigate_rg = 2131296796;
    public static final int investigate_save_btn = 2131296797;
    public static final int investigate_second_tg = 2131296798;
    public static final int investigate_tag_ll = 2131296799;
    public static final int investigate_title = 2131296800;
    public static final int invisible = 2131296801;
    public static final int inviteLeavemsgTip = 2131296802;
    public static final int is_open = 2131296803;
    public static final int italic = 2131296804;
    public static final int item_bg = 2131296805;
    public static final int item_device_manager_device_name_type = 2131296806;
    public static final int item_device_manager_device_status = 2131296807;
    public static final int item_device_manager_device_status_left = 2131296808;
    public static final int item_device_manager_function_image = 2131296809;
    public static final int item_device_manager_function_name = 2131296810;
    public static final int item_device_manager_robot_pic = 2131296811;
    public static final int item_device_manager_split_image = 2131296812;
    public static final int item_iv_face = 2131296813;
    public static final int item_iv_more_img = 2131296814;
    public static final int item_iv_more_linear = 2131296815;
    public static final int item_iv_more_text = 2131296816;
    public static final int item_linear_face = 2131296817;
    public static final int item_record_sweep_area = 2131296818;
    public static final int item_record_sweep_time = 2131296819;
    public static final int item_record_time = 2131296820;
    public static final int item_region_name_text = 2131296821;
    public static final int item_region_root_view = 2131296822;
    public static final int item_root_view = 2131296823;
    public static final int item_setting_choose_left = 2131296824;
    public static final int item_setting_choose_middle = 2131296825;
    public static final int item_setting_choose_right = 2131296826;
    public static final int item_setting_code = 2131296827;
    public static final int item_setting_icon = 2131296828;
    public static final int item_setting_label = 2131296829;
    public static final int item_setting_switch_btn = 2131296830;
    public static final int item_setting_to_next = 2131296831;
    public static final int item_setting_value = 2131296832;
    public static final int item_sweep_record_status = 2131296833;
    public static final int item_switch_btn = 2131296834;
    public static final int item_title = 2131296835;
    public static final int item_touch_helper_previous_elevation = 2131296836;
    public static final int item_under_line = 2131296837;
    /**
     * Keeping one step between neighbours means a name added anywhere but at the end shifts every
     * later value by one. Worked example: inserting a name right after item_wifi_check
     * (2131296838) would move item_wifi_name from 2131296839 to 2131296840. Every compiled caller
     * and every number stored outside the program would then refer to a different name.
     */
    public static final int item_wifi_check = 2131296838;
    public static final int item_wifi_name = 2131296839;
    public static final int iv_agree = 2131296840;
    public static final int iv_close = 2131296841;
    public static final int iv_content_bg = 2131296842;
    public static final int iv_delete = 2131296843;
    public static final int iv_dot = 2131296844;
    public static final int iv_ele = 2131296845;
    public static final int iv_empty = 2131296846;
    public static final int iv_image = 2131296847;
    public static final int iv_more = 2131296848;
    public static final int iv_photo = 2131296849;
    public static final int iv_picture = 2131296850;
    public static final int iv_play = 2131296851;
    public static final int iv_tab_icon = 2131296852;
    public static final int key_et = 2131296853;
    public static final int key_tv = 2131296854;
    public static final int kf_chat_card_content = 2131296855;
    public static final int kf_chat_card_icon = 2131296856;
    public static final int kf_chat_card_name = 2131296857;
    public static final int kf_chat_card_re = 2131296858;
    public static final int kf_chat_card_send = 2131296859;
    public static final int kf_chat_card_title = 2131296860;
    public static final int kf_chat_rich_content = 2131296861;
    public static final int kf_chat_rich_iv = 2131296862;
    public static final int kf_chat_rich_lin = 2131296863;
    public static final int kf_chat_rich_name = 2131296864;
    public static final int kf_chat_rich_title = 2131296865;
    public static final int kf_chat_rich_tv_lin = 2131296866;
    /**
     * lLayout_content (2131296867) precedes labeled (2131296868) because at the second character
     * 'L' (76) is below 'a' (97). Uppercase letters inside a name affect ordering just as at the
     * start.
     */
    public static final int lLayout_content = 2131296867;
    public static final int labeled = 2131296868;
    public static final int largeLabel = 2131296869;
    public static final int launch_product_query = 2131296870;
    public static final int layout = 2131296871;
    public static final int layout_Text = 2131296872;
    public static final int layout_aspect_ratio = 2131296873;
    public static final int layout_background = 2131296874;
    public static final int layout_device_nick = 2131296875;
    public static final int layout_device_share = 2131296876;
    public static final int layout_progress = 2131296877;
    public static final int layout_progress_holder = 2131296878;
    public static final int layout_root = 2131296879;
    /**
     * Averaging two values with (a + b) / 2 overflows, as shown for BLOCK. Compute a + (b - a) / 2
     * instead. Worked example: for ALT and zoom, 2131296256 + (2131297505 - 2131296256) / 2 =
     * 2131296256 + 624 = 2131296880, the value of layout_rotate_wheel at position 624.
     */
    public static final int layout_rotate_wheel = 2131296880;
    public static final int layout_scale_wheel = 2131296881;
    public static final int layout_secondary_progress = 2131296882;
    /**
     * left is 2131296883, 619 above LEFT (2131296264). Both may be passed to the same receiving
     * code, and only the exact field chosen decides the number it sees.
     */
    public static final int left = 2131296883;
    public static final int left_back = 2131296884;
    public static final int letter_lv = 2131296885;
    /**
     * line (2131296886), line1 (2131296887) and line3 (2131296888) are consecutive even though
     * their suffixes skip 2. The value depends only on position in the list, so line3 equals line1
     * + 1.
     */
    public static final int line = 2131296886;
    public static final int line1 = 2131296887;
    public static final int line3 = 2131296888;
    public static final int listMode = 2131296889;
    public static final int list_item = 2131296890;
    public static final int ll_Air_Drying = 2131296891;
    public static final int ll_Air_Drying_cold = 2131296892;
    public static final int ll_Air_Drying_hot = 2131296893;
    public static final int ll_break = 2131296894;
    public static final int ll_check = 2131296895;
    public static final int ll_clean = 2131296896;
    public static final int ll_close_air_drying = 2131296897;
    public static final int ll_flow = 2131296898;
    public static final int ll_hintView = 2131296899;
    public static final int ll_root = 2131296900;
    public static final int ll_tap = 2131296901;
    public static final int loading = 2131296902;
    public static final int location_sweep_text_hint = 2131296903;
    public static final int location_sweep_text_hint_tv = 2131296904;
    public static final int log_app = 2131296905;
    public static final int log_device = 2131296906;
    public static final int login_get_register = 2131296907;
    public static final int login_icon_code = 2131296908;
    public static final int login_phone_edit = 2131296909;
    public static final int login_phone_error_hint = 2131296910;
    public static final int login_phone_icon = 2131296911;
    public static final int login_phone_success = 2131296912;
    public static final int login_privacy_text = 2131296913;
    public static final int login_prompt_one = 2131296914;
    public static final int login_register_error_hint = 2131296915;
    public static final int login_register_input = 2131296916;
    public static final int login_register_split = 2131296917;
    public static final int login_treaty = 2131296918;
    public static final int longImg = 2131296919;
    public static final int mac_tv = 2131296920;
    public static final int mainframe_error_container_id = 2131296921;
    public static final int mainframe_error_viewsub_id = 2131296922;
    public static final int map_view = 2131296923;
    public static final int mark_size = 2131296924;
    public static final int masked = 2131296925;
    public static final int matrixImageView = 2131296926;
    public static final int media_actions = 2131296927;
    public static final int menu_crop = 2131296928;
    public static final int menu_loader = 2131296929;
    public static final int message = 2131296930;
    public static final int message_content = 2131296931;
    public static final int message_receice_btn1 = 2131296932;
    public static final int message_receice_btn2 = 2131296933;
    public static final int message_receice_content = 2131296934;
    public static final int message_receice_detail = 2131296935;
    public static final int middle = 2131296936;
    public static final int min = 2131296937;
    public static final int mini = 2131296938;
    public static final int mode_name = 2131296939;
    public static final int mode_sub_name = 2131296940;
    public static final int mono = 2131296941;
    public static final int month = 2131296942;
    public static final int more = 2131296943;
    public static final int msg_rec = 2131296944;
    public static final int mtrl_child_content_container = 2131296945;
    public static final int mtrl_internal_children_alpha_tag = 2131296946;
    public static final int multiply = 2131296947;
    public static final int musicSeekBar = 2131296948;
    public static final int name = 2131296949;
    public static final int name_layout = 2131296950;
    public static final int name_textview = 2131296951;
    public static final int name_tv = 2131296952;
    public static final int navigation_header_container = 2131296953;
    public static final int negativeButton = 2131296954;
    public static final int net_check_iv = 2131296955;
    public static final int never = 2131296956;
    public static final int new_photo_control_bg = 2131296957;
    public static final int next_btn = 2131296958;
    /**
     * none (2131296959) lies 692 positions after NONE (2131296267).
     */
    public static final int none = 2131296959;
    public static final int nonuse = 2131296960;
    /**
     * normal (2131296961) lies 693 positions after NORMAL (2131296268), one more than the
     * none/NONE gap. That is because north, and the other names placed between none and normal,
     * add to the lowercase run.
     */
    public static final int normal = 2131296961;
    public static final int north = 2131296962;
    public static final int notification_background = 2131296963;
    public static final int notification_main_column = 2131296964;
    public static final int notification_main_column_container = 2131296965;
    public static final int nowrap = 2131296966;
    /**
     * off is 2131296967 and on is 2131296970. They are three apart, with no zero/one relation
     * between them, so neither can be used as a boolean or derived from the other by adding one.
     */
    public static final int off = 2131296967;
    public static final int offline_ll_custom = 2131296968;
    public static final int offline_ll_custom_field = 2131296969;
    public static final int on = 2131296970;
    public static final int open_zone = 2131296971;
    /**
     * options1, options2 and options3 are 2131296972, 2131296973 and 2131296974. Here optionsn =
     * options1 + (n - 1) holds for n from 1 to 3.
     */
    public static final int options1 = 2131296972;
    public static final int options2 = 2131296973;
    public static final int options3 = 2131296974;
    public static final int optionspicker = 2131296975;
    public static final int ordinary_call = 2131296976;
    public static final int ordinary_call_linear = 2131296977;
    public static final int ota_back = 2131296978;
    public static final int ota_current_version = 2131296979;
    public static final int ota_process = 2131296980;
    public static final int ota_process_bg = 2131296981;
    public static final int ota_title = 2131296982;
    public static final int ota_update_btn = 2131296983;
    public static final int ota_version_detail = 2131296984;
    public static final int ota_version_hint = 2131296985;
    public static final int other_name = 2131296986;
    public static final int outline = 2131296987;
    public static final int outmost_container = 2131296988;
    public static final int outside = 2131296989;
    public static final int packed = 2131296990;
    public static final int parallax = 2131296991;
    public static final int parent = 2131296992;
    public static final int parentPanel = 2131296993;
    public static final int parent_matrix = 2131296994;
    public static final int path_continue_btn = 2131296995;
    public static final int path_continue_btn_text = 2131296996;
    public static final int path_edit_btn = 2131296997;
    public static final int path_ok_btn = 2131296998;
    /**
     * path_ok_btn_text is 2131296999 and the next field, path_reback_btn, is 2131297000. The
     * sequence crosses a decimal thousand boundary with no gap or skip, because the only rule is
     * plus one per field.
     */
    public static final int path_ok_btn_text = 2131296999;
    public static final int path_reback_btn = 2131297000;
    public static final int path_reback_btn_text = 2131297001;
    public static final int pd_char_fragment = 2131297002;
    public static final int percent = 2131297003;
    public static final int phone_layout = 2131297004;
    public static final int photo_control_bottom_btn = 2131297005;
    public static final int photo_control_left_btn = 2131297006;
    public static final int photo_control_right_btn = 2131297007;
    public static final int photo_control_sence_btn = 2131297008;
    public static final int photo_control_top_btn = 2131297009;
    public static final int picture = 2131297010;
    public static final int picture_id_preview = 2131297011;
    public static final int picture_left_back = 2131297012;
    public static final int picture_recycler = 2131297013;
    public static final int picture_right = 2131297014;
    public static final int picture_title = 2131297015;
    public static final int picture_tv_cancel = 2131297016;
    public static final int picture_tv_img_num = 2131297017;
    public static final int picture_tv_ok = 2131297018;
    public static final int picture_tv_photo = 2131297019;
    public static final int picture_tv_video = 2131297020;
    public static final int pin = 2131297021;
    public static final int pivot = 2131297022;
    public static final int point = 2131297023;
    public static final int popLayoutId = 2131297024;
    public static final int positiveButton = 2131297025;
    public static final int power_text = 2131297026;
    public static final int preview_back_btn = 2131297027;
    public static final int preview_back_text = 2131297028;
    public static final int preview_bottom_layout = 2131297029;
    public static final int preview_image = 2131297030;
    public static final int preview_pager = 2131297031;
    public static final int preview_photo_image = 2131297032;
    public static final int preview_photo_video = 2131297033;
    public static final int preview_save_btn = 2131297034;
    public static final int preview_share_btn = 2131297035;
    public static final int preview_share_text = 2131297036;
    public static final int preview_video_progress = 2131297037;
    public static final int preview_video_time = 2131297038;
    public static final int preview_view = 2131297039;
    public static final int profile_address_arrow = 2131297040;
    public static final int profile_address_layout = 2131297041;
    public static final int profile_address_text = 2131297042;
    public static final int profile_back = 2131297043;
    public static final int profile_birthday_arrow = 2131297044;
    public static final int profile_birthday_layout = 2131297045;
    public static final int profile_birthday_text = 2131297046;
    public static final int profile_birthday_value = 2131297047;
    public static final int profile_head_image = 2131297048;
    public static final int profile_head_layout = 2131297049;
    public static final int profile_head_text = 2131297050;
    public static final int profile_save = 2131297051;
    public static final int profile_sex_arrow = 2131297052;
    public static final int profile_sex_layout = 2131297053;
    public static final int profile_sex_text = 2131297054;
    public static final int profile_sex_under_line = 2131297055;
    public static final int profile_sex_value = 2131297056;
    public static final int profile_title = 2131297057;
    public static final int profile_user_name_layout = 2131297058;
    public static final int profile_user_name_text = 2131297059;
    public static final int profile_user_name_value = 2131297060;
    public static final int progress = 2131297061;
    public static final int progress_circular = 2131297062;
    public static final int progress_horizontal = 2131297063;
    public static final int pushPrograssBar = 2131297064;
    public static final int push_icon = 2131297065;
    public static final int push_notification_bg = 2131297066;
    public static final int push_notification_big_icon = 2131297067;
    public static final int push_notification_content = 2131297068;
    public static final int push_notification_content_one_line = 2131297069;
    public static final int push_notification_date = 2131297070;
    public static final int push_notification_dot = 2131297071;
    public static final int push_notification_layout_lefttop = 2131297072;
    public static final int push_notification_small_icon = 2131297073;
    public static final int push_notification_style_1 = 2131297074;
    public static final int push_notification_style_1_big_icon = 2131297075;
    public static final int push_notification_style_1_content = 2131297076;
    public static final int push_notification_style_1_date = 2131297077;
    public static final int push_notification_style_1_title = 2131297078;
    public static final int push_notification_style_default = 2131297079;
    public static final int push_notification_sub_title = 2131297080;
    public static final int push_notification_title = 2131297081;
    public static final int push_root_view = 2131297082;
    public static final int qr = 2131297083;
    public static final int quit = 2131297084;
    public static final int radio = 2131297085;
    public static final int record_top_layout = 2131297086;
    public static final int rectangle = 2131297087;
    /**
     * recycler, recyclerView, recycler_power, recycler_type and recycler_view take 2131297088
     * through 2131297092 in that order. recyclerView (2131297089) and recycler_view (2131297092)
     * differ only in spelling style but are three apart.
     */
    public static final int recycler = 2131297088;
    public static final int recyclerView = 2131297089;
    public static final int recycler_power = 2131297090;
    public static final int recycler_type = 2131297091;
    public static final int recycler_view = 2131297092;
    public static final int recycler_zones = 2131297093;
    public static final int refresh_layout = 2131297094;
    public static final int regin_count_layout = 2131297095;
    /**
     * regin_count_radio_group_1 and regin_count_radio_group_2 are 2131297096 and 2131297097. The
     * regin_mode_radio_group fields follow them because 'c' sorts before 'm'.
     */
    public static final int regin_count_radio_group_1 = 2131297096;
    public static final int regin_count_radio_group_2 = 2131297097;
    /**
     * regin_mode_radio_group (2131297098) has no suffix and therefore precedes
     * regin_mode_radio_group_1 through _3 (2131297099 to 2131297101). The bare name is not
     * position 0 of a numbered series, so _n is regin_mode_radio_group + n only for these three.
     */
    public static final int regin_mode_radio_group = 2131297098;
    public static final int regin_mode_radio_group_1 = 2131297099;
    public static final int regin_mode_radio_group_2 = 2131297100;
    public static final int regin_mode_radio_group_3 = 2131297101;
    /**
     * regin_strength_radio_group_1 through _4 are 2131297102 through 2131297105, four consecutive
     * values with single-digit suffixes in numeric order.
     */
    public static final int regin_strength_radio_group_1 = 2131297102;
    public static final int regin_strength_radio_group_2 = 2131297103;
    public static final int regin_strength_radio_group_3 = 2131297104;
    public static final int regin_strength_radio_group_4 = 2131297105;
    public static final int regin_sweep_area = 2131297106;
    public static final int regin_sweep_area_label = 2131297107;
    public static final int regin_sweep_time = 2131297108;
    public static final int regin_sweep_time_label = 2131297109;
    public static final int regin_text_hint_layout = 2131297110;
    public static final int register = 2131297111;
    public static final int regular_delete = 2131297112;
    public static final int regular_item = 2131297113;
    public static final int regular_sweep_recycler = 2131297114;
    public static final int regular_time = 2131297115;
    public static final int regular_zone = 2131297116;
    public static final int remote_angle_seek = 2131297117;
    public static final int remote_back_wish_btn = 2131297118;
    public static final int remote_back_wish_text = 2131297119;
    public static final int remote_bottom_btn = 2131297120;
    public static final int remote_cleaning_btn = 2131297121;
    public static final int remote_cleaning_text = 2131297122;
    public static final int remote_fan_btn = 2131297123;
    public static final int remote_fan_text = 2131297124;
    public static final int remote_fun_layout_1 = 2131297125;
    public static final int remote_fun_layout_2 = 2131297126;
    public static final int remote_left_btn = 2131297127;
    public static final int remote_lift_up__text = 2131297128;
    public static final int remote_lift_up_btn = 2131297129;
    public static final int remote_middle_sweep_btn = 2131297130;
    public static final int remote_middle_sweep_text = 2131297131;
    public static final int remote_other_seek = 2131297132;
    public static final int remote_recharge_btn = 2131297133;
    public static final int remote_recharge_text = 2131297134;
    public static final int remote_right_btn = 2131297135;
    public static final int remote_side_sweep_btn = 2131297136;
    public static final int remote_side_sweep_text = 2131297137;
    public static final int remote_stop_btn = 2131297138;
    public static final int remote_telescopic_btn = 2131297139;
    public static final int remote_telescopic_text = 2131297140;
    public static final int remote_top_btn = 2131297141;
    public static final int reset = 2131297142;
    public static final int reset_map = 2131297143;
    public static final int restart_preview = 2131297144;
    public static final int result_hint = 2131297145;
    public static final int resumePush = 2131297146;
    public static final int return_scan_result = 2131297147;
    public static final int reviews = 2131297148;
    public static final int reviews_detail = 2131297149;
    /**
     * right (2131297150) is 881 above RIGHT (2131296269).
     */
    public static final int right = 2131297150;
    public static final int right_icon = 2131297151;
    public static final int right_side = 2131297152;
    public static final int rlRichpushTitleBar = 2131297153;
    public static final int rl_bottom = 2131297154;
    public static final int rl_first_image = 2131297155;
    public static final int rl_picture_title = 2131297156;
    public static final int rl_title = 2131297157;
    /**
     * root (2131297158), rootView (2131297159), root_layout (2131297160) and root_view
     * (2131297161) are four separate constants. The camel-case form sorts before the underscore
     * forms because 'V' (86) is below '_' (95).
     */
    public static final int root = 2131297158;
    public static final int rootView = 2131297159;
    public static final int root_layout = 2131297160;
    public static final int root_view = 2131297161;
    public static final int rotate_scroll_wheel = 2131297162;
    public static final int row = 2131297163;
    public static final int row_reverse = 2131297164;
    public static final int rtv_msg_tip = 2131297165;
    public static final int rv_tagName = 2131297166;
    public static final int rv_tag_label = 2131297167;
    public static final int rv_topbar = 2131297168;
    public static final int save_image_matrix = 2131297169;
    public static final int save_non_transition_alpha = 2131297170;
    public static final int save_scale_type = 2131297171;
    public static final int scale_scroll_wheel = 2131297172;
    public static final int score = 2131297173;
    public static final int screen = 2131297174;
    public static final int scroll = 2131297175;
    public static final int scrollIndicatorDown = 2131297176;
    public static final int scrollIndicatorUp = 2131297177;
    public static final int scrollView = 2131297178;
    public static final int scroll_layout = 2131297179;
    public static final int scrollable = 2131297180;
    public static final int search_badge = 2131297181;
    public static final int search_bar = 2131297182;
    public static final int search_book_contents_failed = 2131297183;
    public static final int search_book_contents_succeeded = 2131297184;
    public static final int search_button = 2131297185;
    public static final int search_close_btn = 2131297186;
    public static final int search_edit_frame = 2131297187;
    public static final int search_go_btn = 2131297188;
    public static final int search_mag_icon = 2131297189;
    public static final int search_next_btn = 2131297190;
    public static final int search_plate = 2131297191;
    public static final int search_src_text = 2131297192;
    public static final int search_voice_btn = 2131297193;
    public static final int second = 2131297194;
    public static final int second_area_layout = 2131297195;
    public static final int second_btn_layout = 2131297196;
    public static final int second_func_area_image = 2131297197;
    public static final int second_func_area_text = 2131297198;
    public static final int second_func_layout = 2131297199;
    public static final int second_func_local_image = 2131297200;
    public static final int second_func_local_text = 2131297201;
    public static final int second_func_mop_image = 2131297202;
    public static final int second_func_mop_text = 2131297203;
    public static final int second_func_strength_mode_image = 2131297204;
    public static final int second_func_strength_mode_text = 2131297205;
    public static final int second_func_sweep_area = 2131297206;
    public static final int second_func_sweep_area_label = 2131297207;
    public static final int second_func_sweep_time = 2131297208;
    public static final int second_func_sweep_time_label = 2131297209;
    public static final int second_functions_base_card_layout = 2131297210;
    public static final int second_functions_region_card_layout = 2131297211;
    public static final int second_functions_region_card_scroll = 2131297212;
    public static final int second_local_layout = 2131297213;
    public static final int second_mop_layout = 2131297214;
    public static final int second_strength_mode_layout = 2131297215;
    public static final int select_bar_layout = 2131297216;
    public static final int select_dialog_listview = 2131297217;
    public static final int select_map = 2131297218;
    public static final int select_regin = 2131297219;
    public static final int select_wifi = 2131297220;
    public static final int select_zone_text = 2131297221;
    public static final int selected = 2131297222;
    public static final int setting = 2131297223;
    public static final int setting_accessid = 2131297224;
    public static final int setting_commit = 2131297225;
    public static final int setting_new_i_title = 2131297226;
    public static final int setting_rg = 2131297227;
    public static final int share_friend = 2131297228;
    public static final int share_wx = 2131297229;
    public static final int shortcut = 2131297230;
    public static final int showCustom = 2131297231;
    public static final int showHome = 2131297232;
    public static final int showTitle = 2131297233;
    public static final int sides = 2131297234;
    public static final int singleButton = 2131297235;
    public static final int singleButtonLayout = 2131297236;
    public static final int size_layout = 2131297237;
    public static final int smallLabel = 2131297238;
    public static final int snackbar_action = 2131297239;
    public static final int snackbar_text = 2131297240;
    public static final int snap = 2131297241;
    public static final int snapMargins = 2131297242;
    public static final int south = 2131297243;
    public static final int space_around = 2131297244;
    public static final int space_between = 2131297245;
    public static final int spacer = 2131297246;
    public static final int splash_divination = 2131297247;
    public static final int split_action_bar = 2131297248;
    public static final int spread = 2131297249;
    public static final int spread_inside = 2131297250;
    public static final int square = 2131297251;
    /**
     * src_atop (2131297252), src_in (2131297253) and src_over (2131297254) follow the letters
     * after the underscore, 'a', 'i' and 'o', in ascending order.
     */
    public static final int src_atop = 2131297252;
    public static final int src_in = 2131297253;
    public static final int src_over = 2131297254;
    public static final int standard = 2131297255;
    public static final int start = 2131297256;
    public static final int start_charge_image = 2131297257;
    public static final int start_charge_text = 2131297258;
    public static final int start_location_sweep_exit_image = 2131297259;
    public static final int start_location_sweep_exit_text = 2131297260;
    public static final int start_location_sweep_image = 2131297261;
    public static final int start_location_sweep_text = 2131297262;
    public static final int start_region_exit_image = 2131297263;
    public static final int start_region_exit_text = 2131297264;
    public static final int start_region_image = 2131297265;
    public static final int start_region_text = 2131297266;
    public static final int start_sweep_image = 2131297267;
    public static final int start_sweep_text = 2131297268;
    public static final int start_time = 2131297269;
    public static final int start_tv = 2131297270;
    public static final int start_wash_image = 2131297271;
    public static final int start_wash_text = 2131297272;
    public static final int state_aspect_ratio = 2131297273;
    public static final int state_rotate = 2131297274;
    public static final int state_scale = 2131297275;
    public static final int status_bar_latest_event_content = 2131297276;
    public static final int stereo = 2131297277;
    public static final int stopPush = 2131297278;
    public static final int stretch = 2131297279;
    public static final int submenuarrow = 2131297280;
    public static final int submit = 2131297281;
    public static final int submit_area = 2131297282;
    public static final int submit_feedback = 2131297283;
    public static final int surface = 2131297284;
    public static final int surface_view = 2131297285;
    public static final int surface_view_root = 2131297286;
    public static final int sweep_area_clean = 2131297287;
    public static final int sweep_area_mop = 2131297288;
    public static final int sweep_end_time = 2131297289;
    public static final int sweep_time = 2131297290;
    public static final int switch_btn = 2131297291;
    public static final int tabMode = 2131297292;
    public static final int tag_accessibility_actions = 2131297293;
    public static final int tag_accessibility_clickable_spans = 2131297294;
    public static final int tag_accessibility_heading = 2131297295;
    public static final int tag_accessibility_pane_title = 2131297296;
    public static final int tag_screen_reader_focusable = 2131297297;
    public static final int tag_transition_group = 2131297298;
    public static final int tag_unhandled_key_event_manager = 2131297299;
    public static final int tag_unhandled_key_listeners = 2131297300;
    public static final int takePicture = 2131297301;
    public static final int take_photo_album_btn = 2131297302;
    public static final int take_photo_back_btn = 2131297303;
    public static final int take_photo_bottom_layout = 2131297304;
    public static final int take_photo_camera_view = 2131297305;
    public static final int take_photo_count_down = 2131297306;
    public static final int take_photo_face_switch_btn = 2131297307;
    public static final int take_photo_flash_switch_btn = 2131297308;
    public static final int take_photo_picture_center_image = 2131297309;
    public static final int take_photo_picture_circle = 2131297310;
    public static final int take_photo_picture_text = 2131297311;
    public static final int take_photo_switch_btn = 2131297312;
    public static final int take_photo_timer_btn = 2131297313;
    public static final int take_photo_timer_layout = 2131297314;
    public static final int take_photo_under_select = 2131297315;
    public static final int take_photo_video_text = 2131297316;
    public static final int take_photo_video_time = 2131297317;
    public static final int text = 2131297318;
    public static final int text2 = 2131297319;
    public static final int textSpacerNoButtons = 2131297320;
    public static final int textSpacerNoTitle = 2131297321;
    public static final int textStart = 2131297322;
    /**
     * textView is 2131297323 and textView3 through textView6 are 2131297324 through 2131297327.
     * With no textView2 present, textView3 is textView + 1, not textView + 3.
     */
    public static final int textView = 2131297323;
    public static final int textView3 = 2131297324;
    public static final int textView4 = 2131297325;
    public static final int textView5 = 2131297326;
    public static final int textView6 = 2131297327;
    public static final int text_input_password_toggle = 2131297328;
    public static final int text_view_rotate = 2131297329;
    public static final int text_view_scale = 2131297330;
    public static final int textinput_counter = 2131297331;
    public static final int textinput_error = 2131297332;
    public static final int textinput_helper_text = 2131297333;
    public static final int texture = 2131297334;
    public static final int texture_view = 2131297335;
    public static final int third_app_dl_progress_text = 2131297336;
    public static final int third_app_dl_progressbar = 2131297337;
    public static final int third_app_warn_text = 2131297338;
    public static final int time = 2131297339;
    public static final int timepicker = 2131297340;
    public static final int tip_tv = 2131297341;
    public static final int title = 2131297342;
    public static final int titleDividerNoCustom = 2131297343;
    public static final int title_count = 2131297344;
    public static final int title_power = 2131297345;
    public static final int title_template = 2131297346;
    public static final int title_tv = 2131297347;
    public static final int title_type = 2131297348;
    public static final int titlebar_back = 2131297349;
    public static final int titlebar_done = 2131297350;
    public static final int titlebar_menu = 2131297351;
    public static final int titlebar_name = 2131297352;
    public static final int toolbar = 2131297353;
    public static final int toolbar_back = 2131297354;
    public static final int toolbar_title = 2131297355;
    /**
     * top (2131297356) is 1082 above TOP (2131296274).
     */
    public static final int top = 2131297356;
    public static final int topPanel = 2131297357;
    public static final int top_bar_add = 2131297358;
    public static final int top_bar_back = 2131297359;
    public static final int top_bar_layout = 2131297360;
    public static final int top_bar_right_tv = 2131297361;
    public static final int top_bar_save = 2131297362;
    public static final int top_bar_title = 2131297363;
    public static final int top_image = 2131297364;
    public static final int top_layout = 2131297365;
    public static final int top_view = 2131297366;
    public static final int torch = 2131297367;
    public static final int touch_outside = 2131297368;
    public static final int touch_view = 2131297369;
    public static final int transition_current_scene = 2131297370;
    public static final int transition_layout_save = 2131297371;
    public static final int transition_position = 2131297372;
    public static final int transition_scene_layoutid_cache = 2131297373;
    public static final int transition_transform = 2131297374;
    /**
     * triangle (2131297375) is the lowercase twin of TRIANGLE (2131296275), exactly 1100 above it.
     */
    public static final int triangle = 2131297375;
    /**
     * tv, tv1 and tv2 (2131297376 to 2131297378) come first in the tv family. tvRichpushTitle and
     * tvTitle follow because uppercase 'R' and 'T' are below '_', and only then do the tv_ names
     * begin.
     */
    public static final int tv = 2131297376;
    public static final int tv1 = 2131297377;
    public static final int tv2 = 2131297378;
    public static final int tvRichpushTitle = 2131297379;
    public static final int tvTitle = 2131297380;
    /**
     * Within the tv_ names, tv_Num, tv_PlayPause, tv_Quit and tv_Stop (2131297381 to 2131297384)
     * come before every lowercase tv_ name, beginning with tv_air_drying_close at 2131297385. This
     * is because uppercase letters sort below lowercase ones.
     */
    public static final int tv_Num = 2131297381;
    public static final int tv_PlayPause = 2131297382;
    public static final int tv_Quit = 2131297383;
    public static final int tv_Stop = 2131297384;
    public static final int tv_air_drying_close = 2131297385;
    public static final int tv_air_drying_cold = 2131297386;
    public static final int tv_air_drying_hot = 2131297387;
    public static final int tv_aj1 = 2131297388;
    public static final int tv_aj2 = 2131297389;
    public static final int tv_angle = 2131297390;
    public static final int tv_appkey = 2131297391;
    public static final int tv_b2 = 2131297392;
    public static final int tv_cd = 2131297393;
    public static final int tv_close = 2131297394;
    public static final int tv_content = 2131297395;
    public static final int tv_device_id = 2131297396;
    public static final int tv_dg = 2131297397;
    public static final int tv_dldl1 = 2131297398;
    public static final int tv_dldl2 = 2131297399;
    public static final int tv_duration = 2131297400;
    public static final int tv_elec = 2131297401;
    public static final int tv_empty = 2131297402;
    public static final int tv_fj_e = 2131297403;
    public static final int tv_fj_s = 2131297404;
    public static final int tv_flowItem = 2131297405;
    public static final int tv_folder_name = 2131297406;
    public static final int tv_hintView = 2131297407;
    public static final int tv_hw1 = 2131297408;
    /**
     * tv_hw1 to tv_hw3 are 2131297408 to 2131297410, and tv_hwjt1 to tv_hwjt4 follow at 2131297411
     * to 2131297414. tv_hw3 comes before tv_hwjt1 because '3' (51) is below 'j' (106).
     */
    public static final int tv_hw2 = 2131297409;
    public static final int tv_hw3 = 2131297410;
    public static final int tv_hwjt1 = 2131297411;
    public static final int tv_hwjt2 = 2131297412;
    public static final int tv_hwjt3 = 2131297413;
    public static final int tv_hwjt4 = 2131297414;
    public static final int tv_imei = 2131297415;
    public static final int tv_img_num = 2131297416;
    public static final int tv_isGif = 2131297417;
    public static final int tv_long_chart = 2131297418;
    public static final int tv_mp = 2131297419;
    public static final int tv_musicStatus = 2131297420;
    public static final int tv_musicTime = 2131297421;
    public static final int tv_musicTotal = 2131297422;
    public static final int tv_ok = 2131297423;
    public static final int tv_package = 2131297424;
    public static final int tv_progress = 2131297425;
    public static final int tv_regId = 2131297426;
    public static final int tv_sign = 2131297427;
    public static final int tv_speed = 2131297428;
    public static final int tv_spjd = 2131297429;
    public static final int tv_tab_title = 2131297430;
    public static final int tv_title = 2131297431;
    public static final int tv_title_camera = 2131297432;
    public static final int tv_tly = 2131297433;
    public static final int tv_version = 2131297434;
    public static final int tv_yb = 2131297435;
    /**
     * tv_zb1 through tv_zb4 are 2131297436 through 2131297439, so tv_zbn = tv_zb1 + (n - 1) for n
     * from 1 to 4.
     */
    public static final int tv_zb1 = 2131297436;
    public static final int tv_zb2 = 2131297437;
    public static final int tv_zb3 = 2131297438;
    public static final int tv_zb4 = 2131297439;
    public static final int twoButtonLayout = 2131297440;
    public static final int txt_cancel = 2131297441;
    public static final int txt_title = 2131297442;
    public static final int type_layout = 2131297443;
    public static final int type_list_layout = 2131297444;
    public static final int type_login = 2131297445;
    public static final int ucrop = 2131297446;
    public static final int ucrop_frame = 2131297447;
    public static final int ucrop_mulit_photobox = 2131297448;
    public static final int ucrop_photobox = 2131297449;
    public static final int under_line = 2131297450;
    public static final int uniform = 2131297451;
    public static final int unlabeled = 2131297452;
    public static final int up = 2131297453;
    public static final int uploading_pb = 2131297454;
    public static final int useLogo = 2131297455;
    public static final int user_set_closed_layout = 2131297456;
    public static final int user_set_head = 2131297457;
    public static final int user_set_head_bg = 2131297458;
    public static final int user_set_item_bg = 2131297459;
    public static final int user_set_loginOut = 2131297460;
    public static final int user_set_name = 2131297461;
    public static final int user_set_order_layout = 2131297462;
    public static final int user_set_pay_layout = 2131297463;
    public static final int user_set_receive_layout = 2131297464;
    public static final int user_set_rv = 2131297465;
    public static final int user_set_vdou = 2131297466;
    public static final int v_dou_layout = 2131297467;
    public static final int value_et = 2131297468;
    public static final int version_layout = 2131297469;
    public static final int version_textview = 2131297470;
    /**
     * vertical is 2131297471 and horizontal is 2131296746, 725 apart. Neither can be computed from
     * the other.
     */
    public static final int vertical = 2131297471;
    public static final int vi = 2131297472;
    public static final int video = 2131297473;
    public static final int video_view = 2131297474;
    public static final int view_offset_helper = 2131297475;
    public static final int view_overlay = 2131297476;
    public static final int viewfinder_view = 2131297477;
    /**
     * visible (2131297478), invisible (2131296801) and gone (2131296718) are far apart and in no
     * numeric order that matches any ranking of the names. Code has to compare against the exact
     * field, not test a range.
     */
    public static final int visible = 2131297478;
    public static final int vp_main = 2131297479;
    public static final int vp_manager = 2131297480;
    public static final int vp_splash = 2131297481;
    public static final int warn_iv = 2131297482;
    public static final int webView1 = 2131297483;
    public static final int web_back_btn = 2131297484;
    public static final int web_parent_layout_id = 2131297485;
    public static final int web_title = 2131297486;
    public static final int welcome_content = 2131297487;
    public static final int welcome_layout = 2131297488;
    public static final int welcome_logo = 2131297489;
    public static final int welcome_root_view = 2131297490;
    public static final int welcome_video = 2131297491;
    public static final int west = 2131297492;
    public static final int withText = 2131297493;
    /**
     * wrap (2131297494), wrap_content (2131297495) and wrap_reverse (2131297496) sit together
     * because wrap is a prefix of both and 'c' sorts before 'r'.
     */
    public static final int wrap = 2131297494;
    public static final int wrap_content = 2131297495;
    public static final int wrap_reverse = 2131297496;
    public static final int wrapper_controls = 2131297497;
    public static final int wrapper_reset_rotate = 2131297498;
    public static final int wrapper_rotate_by_angle = 2131297499;
    public static final int wrapper_states = 2131297500;
    public static final int wvPopwin = 2131297501;
    public static final int year = 2131297502;
    public static final int zones_layout = 2131297503;
    public static final int zones_set_add = 2131297504;
    /**
     * zoom is the highest value, 2131297505, at position 1249, which confirms 1250 fields in all.
     * Because the run has no gaps, an int v equals some field here exactly when 2131296256 <= v <=
     * 2131297505. The largest value is still 16186142 below Integer.MAX_VALUE, so it fits in int
     * without wrapping.
     */
    public static final int zoom = 2131297505;
}
