/*
 * Names each user-visible string and preference key of the app with its int id from the packaged
 * resource table, so code passes a field rather than a number to resource lookups. The class has
 * only public static int fields and no methods. Names sort in ASCII order with upper case before
 * lower case (boc_ASSOCIATOR_AGE_ERROR before boc_account_invalid, error_HttpError before
 * error_open_app). The values ascend in the same order, from entry 0x1B up to 0x139
 * (web_page_notfound).
 */
package app.res;

/**
 * String resource ids, resolved through getString or a similar call. For example, 2131886107 is
 * 0x7F12001B, and every field shares the 0x7F12 prefix. A number that does not match the packaged
 * table makes the lookup fail with Resources.NotFoundException.
 */
public final class StringRes {
    /**
     * The account_* entries are consecutive, 2131886107 to 2131886112 (entries 0x1B to 0x20), and
     * app_name at 2131886115 follows after two unlisted numbers.
     */
    public static int account_login = 2131886107;
    public static int account_logout = 2131886108;
    public static int account_logout_confirm = 2131886109;
    public static int account_mypoint = 2131886110;
    public static int account_register = 2131886111;
    public static int account_token_invalid = 2131886112;
    public static int agree = 2131886113;
    public static int app_name = 2131886115;
    /**
     * Field names need not follow Java naming rules. The upper-case boc_* entries, including the
     * spelling boc_USERNAME_DUPLICAT, must be referred to by exactly these names.
     */
    public static int boc_ASSOCIATOR_AGE_ERROR = 2131886117;
    public static int boc_ASSOCIATOR_ENTITY_DUPLICATE = 2131886118;
    public static int boc_MACAO_MOBILE_FORMAT_ERROR = 2131886119;
    public static int boc_NAME_NOT_EMPTY = 2131886120;
    public static int boc_USERNAME_DUPLICAT = 2131886121;
    public static int boc_account_invalid = 2131886122;
    /**
     * boc_error96 to boc_error99 are four consecutive ids, 2131886123 to 2131886126. The digits
     * are part of the names and cannot be computed from the id, because boc_error96 is entry 0x2B,
     * not 96.
     */
    public static int boc_error96 = 2131886123;
    public static int boc_error97 = 2131886124;
    public static int boc_error98 = 2131886125;
    public static int boc_error99 = 2131886126;
    public static int boc_login = 2131886127;
    public static int boc_login_fail = 2131886128;
    public static int cancel = 2131886135;
    public static int confirm = 2131886158;
    /**
     * disagree (2131886160) and agree (2131886113) are unrelated values, so neither can be derived
     * from the other.
     */
    public static int disagree = 2131886160;
    public static int empty_page_click = 2131886161;
    /**
     * The error_* entries run consecutively from 2131886162 to 2131886170. error_open_app comes
     * after a gap, at 2131886173.
     */
    public static int error_HttpError = 2131886162;
    public static int error_NetworkError = 2131886163;
    public static int error_ParseError = 2131886164;
    public static int error_ResponseError = 2131886165;
    public static int error_ServiceError = 2131886166;
    public static int error_SslError = 2131886167;
    public static int error_Timeout = 2131886168;
    public static int error_UnexpectedResult = 2131886169;
    public static int error_Unknown = 2131886170;
    public static int error_open_app = 2131886173;
    public static int exit = 2131886174;
    public static int gps_message = 2131886178;
    public static int gps_permission_location = 2131886179;
    public static int gps_permission_location_failure = 2131886180;
    public static int home_activity_news = 2131886182;
    public static int home_latest_news = 2131886183;
    /**
     * The login_* entries run without gaps from 2131886190 to 2131886202, thirteen ids. login_boc
     * here and boc_login (2131886127) are different entries.
     */
    public static int login_boc = 2131886190;
    public static int login_failed = 2131886191;
    public static int login_first_confirm = 2131886192;
    public static int login_first_pls = 2131886193;
    public static int login_forget_password = 2131886194;
    public static int login_label = 2131886195;
    public static int login_name_pass_required = 2131886196;
    public static int login_others = 2131886197;
    public static int login_password = 2131886198;
    public static int login_sign_in = 2131886199;
    public static int login_submit = 2131886200;
    public static int login_username = 2131886201;
    public static int login_visitor = 2131886202;
    /**
     * member_ship_add jumps to 2131886240 from login_visitor at 2131886202, and the 37 numbers in
     * between belong to no field here.
     */
    public static int member_ship_add = 2131886240;
    public static int member_ship_info = 2131886241;
    public static int message = 2131886242;
    public static int mine_about = 2131886243;
    public static int mine_activity = 2131886244;
    public static int mine_collect = 2131886245;
    public static int mine_common_function = 2131886246;
    public static int mine_course = 2131886247;
    public static int mine_emcl = 2131886248;
    public static int mine_faq = 2131886249;
    public static int mine_meeting = 2131886250;
    public static int mine_member_up = 2131886251;
    public static int mine_member_up_now = 2131886252;
    public static int mine_notification = 2131886253;
    public static int mine_settings = 2131886254;
    public static int mine_transaction = 2131886255;
    public static int mine_viewed = 2131886256;
    public static int nav_clockin = 2131886321;
    public static int nav_home = 2131886322;
    public static int nav_membership = 2131886323;
    public static int nav_mine = 2131886324;
    public static int nav_search = 2131886325;
    /**
     * Dialog.Builder.build passes ok to AlertDialog.Builder.setPositiveButton, so the single
     * button of every Dialog shows this string. A number absent from the table makes building that
     * dialog fail with Resources.NotFoundException.
     */
    public static int ok = 2131886326;
    public static int permission_fine_location_info = 2131886332;
    public static int permission_location_info = 2131886333;
    public static int pref_default_value_empty_string = 2131886334;
    public static int pref_default_value_long_string = 2131886335;
    /**
     * Each pref_key_* field holds the id of a string resource, not the preference key itself.
     * Resolve the key text with getString before using it with preferences. Using the number
     * itself as a key would point at a different preference than code that resolves the string.
     */
    public static int pref_key_active_profile = 2131886336;
    public static int pref_key_active_token = 2131886337;
    public static int pref_key_app_term = 2131886338;
    public static int pref_key_app_upgrade = 2131886339;
    public static int pref_key_web_whitelist = 2131886340;
    /**
     * project_cancel_reg through qrcode_title are seven consecutive ids, 2131886341 to 2131886347,
     * directly after the pref_key_* run.
     */
    public static int project_cancel_reg = 2131886341;
    public static int project_load_more = 2131886342;
    public static int project_qrcode_tips = 2131886343;
    public static int project_sign_now = 2131886344;
    public static int project_signed = 2131886345;
    public static int project_wait_signed = 2131886346;
    public static int qrcode_title = 2131886347;
    /**
     * search_done to search_loadmore are 2131886361 to 2131886365. 2131886366 is unlisted, so
     * search_tab_news is 2131886367, not search_loadmore plus one.
     */
    public static int search_done = 2131886361;
    public static int search_hint = 2131886362;
    public static int search_history = 2131886363;
    public static int search_hot = 2131886364;
    public static int search_loadmore = 2131886365;
    public static int search_tab_news = 2131886367;
    public static int search_tab_project = 2131886368;
    /**
     * The setting_* ids are consecutive, 2131886372 to 2131886378, and so are upgrade_close to
     * upgrade_yes, 2131886383 to 2131886387.
     */
    public static int setting_clear_cache = 2131886372;
    public static int setting_clear_confirm = 2131886373;
    public static int setting_clear_success = 2131886374;
    public static int setting_close_account = 2131886375;
    public static int setting_password = 2131886376;
    public static int setting_privacy = 2131886377;
    public static int setting_title = 2131886378;
    public static int upgrade_close = 2131886383;
    public static int upgrade_content = 2131886384;
    public static int upgrade_no = 2131886385;
    public static int upgrade_title = 2131886386;
    public static int upgrade_yes = 2131886387;
    public static int visitor_mypoint = 2131886388;
    public static int visitor_name = 2131886389;
    /**
     * web_invalid_url to web_page_notfound close the list at 2131886390 to 2131886393.
     * web_page_notfound, 0x7F120139, is the largest value in this class.
     */
    public static int web_invalid_url = 2131886390;
    public static int web_page_close = 2131886391;
    public static int web_page_error = 2131886392;
    public static int web_page_notfound = 2131886393;
}
