/*
 * Gives each view, menu item and navigation entry of the app a named int that matches its id in
 * the packaged resource table, so code can pass a name instead of a raw number. The class holds
 * only public static int fields, with no methods and no other state. Names sort in ASCII order,
 * with upper case and digits before the underscore (centerIcon before center_view, text1 before
 * textView before text_view), and the values ascend in that same order. Every entry number lies
 * between 63 (action, 0x3F) and 725 (webview, 0x2D5).
 */
package app.res;

/**
 * View and item identifiers in the Android resource id layout 0xPPTTEEEE. For example, action is
 * 2131230783, which is 0x7F08003F: package 0x7F, type 0x08, entry 0x3F. Every field here shares
 * the 0x7F08 prefix. Each value must equal the entry in the packaged resource table. If a number
 * is changed, lookups such as findViewById return null or a different view.
 */
public final class IdRes {
    /**
     * The fields are static but not final, so they are not constant expressions. They cannot be
     * used as switch case labels, and callers read them at run time instead of inlining them.
     */
    public static int action = 2131230783;
    /**
     * app_recyclerview (2131230821, entry 0x65), recycler_view (2131231224, entry 0x1F8) and
     * tag_recycler_view (2131231338, entry 0x26A) are different ids, so a view declared with one
     * of them is not found by the others.
     */
    public static int app_recyclerview = 2131230821;
    public static int app_toolbar = 2131230822;
    public static int banner = 2131230831;
    public static int barrier = 2131230833;
    public static int btn_cancel = 2131230845;
    public static int btn_checkin = 2131230846;
    public static int btn_close = 2131230847;
    /**
     * Values ascend but are not consecutive (2131230847 is followed by 2131230849), so never
     * derive one id from another by adding an offset.
     */
    public static int btn_forget_password = 2131230849;
    /**
     * btn_login is 2131230850, which is entry 0x82 (130) under the 0x7F08 prefix; the entry alone,
     * without the prefix, is not a valid id for any lookup.
     */
    public static int btn_login = 2131230850;
    public static int btn_member_up = 2131230851;
    public static int btn_sign_in = 2131230856;
    public static int btn_tag = 2131230857;
    public static int btn_visitor = 2131230859;
    public static int card_view = 2131230864;
    public static int centerIcon = 2131230868;
    public static int center_view = 2131230872;
    public static int cl_history = 2131230880;
    public static int cl_hot = 2131230881;
    public static int cl_item = 2131230882;
    public static int cl_item1 = 2131230883;
    public static int cl_item2 = 2131230884;
    public static int cl_memberup = 2131230885;
    public static int cl_menu = 2131230886;
    public static int cl_profile = 2131230887;
    public static int cl_topTitle = 2131230888;
    public static int container = 2131230899;
    /**
     * empty_textview, empty_view and empty_view_stub are three consecutive entries (0xE8, 0xE9,
     * 0xEA), so a lookup with a neighbour's id finds a different view or none.
     */
    public static int empty_textview = 2131230952;
    public static int empty_view = 2131230953;
    public static int empty_view_stub = 2131230954;
    public static int error_textview = 2131230959;
    public static int error_view_stub = 2131230960;
    public static int et_password = 2131230961;
    public static int et_search = 2131230962;
    public static int et_username = 2131230963;
    public static int fb_no = 2131230970;
    public static int fb_yes = 2131230971;
    public static int fragment_container = 2131230989;
    /**
     * icon, icon1 and icon2 are three separate entries. The numeric suffix is part of each name,
     * not an index into anything.
     */
    public static int icon = 2131231009;
    public static int icon1 = 2131231010;
    public static int icon2 = 2131231011;
    public static int image = 2131231017;
    public static int iv1 = 2131231033;
    public static int iv_avatar = 2131231034;
    public static int iv_clear = 2131231035;
    public static int iv_close = 2131231036;
    public static int iv_code = 2131231037;
    public static int iv_empty = 2131231038;
    public static int iv_error = 2131231039;
    public static int iv_icon = 2131231040;
    public static int iv_logo = 2131231041;
    public static int iv_news = 2131231042;
    public static int iv_qrcode = 2131231045;
    public static int iv_scan = 2131231046;
    public static int iv_star = 2131231049;
    public static int line = 2131231058;
    public static int line_clear = 2131231061;
    public static int line_password = 2131231062;
    /**
     * loading_view_stub (2131231068) does not sit next to empty_view_stub or error_view_stub,
     * because the order follows the names and not any grouping of views.
     */
    public static int loading_view_stub = 2131231068;
    public static int ly_about = 2131231071;
    public static int ly_content = 2131231072;
    public static int ly_detail = 2131231073;
    public static int ly_emcl = 2131231074;
    public static int ly_emcl_line = 2131231075;
    public static int ly_faq = 2131231076;
    public static int ly_logout = 2131231077;
    public static int ly_menu = 2131231078;
    public static int ly_menu3 = 2131231079;
    public static int ly_password = 2131231080;
    public static int ly_progress = 2131231081;
    public static int ly_qrcode = 2131231082;
    public static int ly_toolbar = 2131231083;
    public static int mobile_navigation = 2131231133;
    public static int nav_view = 2131231167;
    /**
     * The navigation_* entries are 2131231174 and 2131231175, then 2131231177 to 2131231180;
     * 2131231176 is not listed, so stepping one past navigation_clockin gives no id in this class.
     */
    public static int navigation_cardbag = 2131231174;
    public static int navigation_clockin = 2131231175;
    public static int navigation_home = 2131231177;
    public static int navigation_membership = 2131231178;
    public static int navigation_mine = 2131231179;
    public static int navigation_search = 2131231180;
    public static int password_container = 2131231204;
    public static int pullRefresh = 2131231219;
    public static int recycler_view = 2131231224;
    public static int search_action = 2131231249;
    public static int search_container = 2131231255;
    public static int set_cancel = 2131231278;
    public static int set_clear = 2131231279;
    public static int set_privacy = 2131231280;
    public static int spin_kit = 2131231303;
    public static int statusBar = 2131231320;
    public static int tabLayout = 2131231326;
    public static int tag = 2131231328;
    public static int tag_history = 2131231333;
    public static int tag_hot = 2131231334;
    public static int tag_recycler_view = 2131231338;
    /**
     * text1, textView and text_view are three distinct ids, so a lookup must use the exact name
     * the layout declares.
     */
    public static int text1 = 2131231346;
    public static int textView = 2131231353;
    public static int text_view = 2131231359;
    /**
     * toolbar (2131231371), app_toolbar (2131230822) and ly_toolbar (2131231083) are unrelated
     * values despite the shared word, and toolbar_title is the entry directly after toolbar.
     */
    public static int toolbar = 2131231371;
    public static int toolbar_title = 2131231372;
    public static int tv_agree = 2131231385;
    public static int tv_boc = 2131231386;
    public static int tv_card = 2131231388;
    public static int tv_checkin = 2131231389;
    public static int tv_close = 2131231390;
    public static int tv_code = 2131231391;
    public static int tv_content = 2131231392;
    public static int tv_history = 2131231393;
    public static int tv_hot = 2131231394;
    public static int tv_location = 2131231395;
    public static int tv_location1 = 2131231396;
    public static int tv_location2 = 2131231397;
    public static int tv_login = 2131231398;
    public static int tv_message = 2131231399;
    public static int tv_mlabel = 2131231400;
    public static int tv_name = 2131231401;
    public static int tv_name1 = 2131231402;
    public static int tv_name2 = 2131231403;
    public static int tv_nameCn = 2131231404;
    public static int tv_nameEn = 2131231405;
    public static int tv_notification = 2131231406;
    public static int tv_payment = 2131231407;
    public static int tv_point = 2131231408;
    public static int tv_position = 2131231409;
    public static int tv_register = 2131231410;
    public static int tv_setting = 2131231413;
    public static int tv_tag = 2131231414;
    public static int tv_time = 2131231415;
    public static int tv_time1 = 2131231416;
    public static int tv_time2 = 2131231417;
    public static int tv_tips = 2131231418;
    public static int tv_title = 2131231419;
    public static int tv_topTitle = 2131231420;
    public static int tv_used = 2131231421;
    public static int tv_user_activity = 2131231422;
    public static int tv_user_course = 2131231423;
    public static int tv_user_meeting = 2131231424;
    /**
     * tv_nameCn and tv_nameEn (2131231404, 2131231405) are separate from tv_user_nameCn and
     * tv_user_nameEn (2131231425, 2131231426); each name maps to exactly one value.
     */
    public static int tv_user_nameCn = 2131231425;
    public static int tv_user_nameEn = 2131231426;
    public static int username_container = 2131231433;
    public static int viewpager = 2131231442;
    /**
     * webview holds the largest value here, 0x7F0802D5. Like every field it stays below
     * Integer.MAX_VALUE, 2147483647, because the leading package byte 0x7F leaves the sign bit
     * clear.
     */
    public static int webview = 2131231445;
}
