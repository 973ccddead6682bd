/*
 * Names every layout of the app with the int id it has in the packaged resource table, so
 * inflation code can refer to a layout by field. The fields are plain public static ints with no
 * methods. Names sort alphabetically and the values rise in the same order, from entry 0x1C
 * (activity_login) to 0xAA (view_webview_error).
 */
package app.res;

/**
 * Layout resource ids, used for inflation or setContentView. For example, 2131427356 is
 * 0x7F0B001C, and every field shares the 0x7F0B prefix. Entries skip numbers, so ids are never
 * computed from one another. Because the fields are not final, reassigning one at run time changes
 * which layout every later reader inflates.
 */
public final class LayoutRes {
    public static int activity_login = 2131427356;
    public static int activity_main = 2131427357;
    public static int activity_membership = 2131427358;
    public static int activity_news_detail = 2131427359;
    public static int activity_qrcode = 2131427360;
    /**
     * activity_setting is 2131427362. The number right after activity_qrcode, 2131427361, is not
     * listed, so adding one to a neighbour can land on a layout this class does not name.
     */
    public static int activity_setting = 2131427362;
    public static int activity_splash = 2131427363;
    public static int activity_webview = 2131427364;
    public static int app_recycler_item = 2131427365;
    /**
     * dialog_progress jumps from 2131427365 (app_recycler_item) to 2131427382, and
     * membership_recycler_item later jumps to 2131427438; none of the numbers skipped in between
     * belongs to a field here.
     */
    public static int dialog_progress = 2131427382;
    public static int dialog_term = 2131427383;
    public static int dialog_upgrade = 2131427384;
    public static int fragment_clockin = 2131427385;
    public static int fragment_clockin_pager = 2131427386;
    public static int fragment_home = 2131427387;
    public static int fragment_membership = 2131427388;
    public static int fragment_mine = 2131427389;
    public static int fragment_pager = 2131427390;
    public static int fragment_search = 2131427391;
    public static int fragment_webview = 2131427392;
    public static int home_banner_item = 2131427393;
    public static int home_news_item = 2131427394;
    public static int home_project_item = 2131427395;
    public static int home_project_left_item = 2131427396;
    public static int home_project_right_item = 2131427397;
    public static int home_recycler_ad = 2131427398;
    public static int home_recycler_header = 2131427399;
    public static int home_recycler_miniapp = 2131427400;
    public static int home_recycler_slide = 2131427401;
    public static int membership_recycler_item = 2131427438;
    public static int project_qrcode = 2131427477;
    public static int project_recycler_footer = 2131427478;
    public static int project_recycler_item = 2131427479;
    public static int search_news_item = 2131427480;
    public static int search_project_item = 2131427481;
    public static int search_project_recycler = 2131427482;
    public static int tag_item = 2131427487;
    public static int tag_recycler_item = 2131427488;
    public static int toolbar_primary = 2131427489;
    public static int view_empty = 2131427490;
    public static int view_loading = 2131427491;
    public static int view_recycler = 2131427492;
    public static int view_recycler_footer = 2131427493;
    /**
     * view_statusbar (2131427497) follows view_recycler_footer (2131427493) after three unlisted
     * numbers.
     */
    public static int view_statusbar = 2131427497;
    public static int view_webview_error = 2131427498;
}
