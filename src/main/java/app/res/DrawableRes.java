/*
 * Gives each listed name a distinct int through public static fields whose values ascend with the
 * names in character order, from 2131165307 to 2131165518; none of them falls among the values in
 * DimenRes or PrefBoolRes.
 */
package app.res;

/**
 * The same rule as the other classes holds: the fields are not final, so they are not compile-time
 * constants. ic_launcher_background also exists in ColorRes with another value, 2131034262 there
 * and 2131165358 here. The class a caller names decides which one it gets.
 */
public final class DrawableRes {
  /**
   * Values here leave gaps: ic_app_logo is 35 above bg_gradient, and member_up_bg_border is 43
   * above ic_wechat, so neighbouring names need not have neighbouring values.
   */
  public static int bg_gradient = 2131165307;

  public static int ic_app_logo = 2131165342;

  public static int ic_arrow_right_15dp = 2131165344;

  public static int ic_avatar = 2131165345;

  public static int ic_back_24dp = 2131165346;

  public static int ic_checkin = 2131165347;

  public static int ic_clear = 2131165348;

  public static int ic_close_gray_18dp = 2131165351;

  public static int ic_copyright = 2131165352;

  /**
   * Callers refer to ic_defaut_cover by this exact spelling; renaming the field breaks every one
   * of those references.
   */
  public static int ic_defaut_cover = 2131165353;

  public static int ic_empty = 2131165354;

  public static int ic_fb = 2131165355;

  public static int ic_google = 2131165356;

  public static int ic_launcher_background = 2131165358;

  public static int ic_login_btn = 2131165359;

  public static int ic_login_icon = 2131165360;

  public static int ic_login_logo = 2131165361;

  public static int ic_menu_bg = 2131165365;

  public static int ic_mine_activity = 2131165366;

  public static int ic_mine_class = 2131165367;

  public static int ic_mine_meeting = 2131165368;

  public static int ic_mine_notice = 2131165369;

  public static int ic_mine_order = 2131165370;

  public static int ic_mine_setting = 2131165371;

  public static int ic_news = 2131165376;

  public static int ic_page_error = 2131165377;

  public static int ic_qrcode = 2131165378;

  public static int ic_scan = 2131165379;

  public static int ic_search_24dp = 2131165386;

  public static int ic_star = 2131165388;

  public static int ic_transparent_bg = 2131165389;

  public static int ic_ugamm_bg = 2131165390;

  public static int ic_unread_bg = 2131165391;

  public static int ic_vip = 2131165392;

  public static int ic_wechat = 2131165393;

  public static int member_up_bg_border = 2131165436;

  public static int menu_bg_border = 2131165437;

  public static int name_bg_border = 2131165475;

  /**
   * Each of the five nav_ groups takes three consecutive values in the order normal, selected,
   * selector, for example 2131165476 to 2131165478 for nav_clockin, and the groups run on with no
   * gap up to 2131165490.
   */
  public static int nav_clockin_normal = 2131165476;

  public static int nav_clockin_selected = 2131165477;

  public static int nav_clockin_selector = 2131165478;

  public static int nav_home_normal = 2131165479;

  public static int nav_home_selected = 2131165480;

  public static int nav_home_selector = 2131165481;

  public static int nav_membership_normal = 2131165482;

  public static int nav_membership_selected = 2131165483;

  public static int nav_membership_selector = 2131165484;

  public static int nav_mine_normal = 2131165485;

  public static int nav_mine_selected = 2131165486;

  public static int nav_mine_selector = 2131165487;

  public static int nav_search_normal = 2131165488;

  public static int nav_search_selected = 2131165489;

  public static int nav_search_selector = 2131165490;

  public static int news_bg_border = 2131165492;

  public static int point_bg = 2131165505;

  public static int search_bg = 2131165509;

  public static int shape_circle_normal = 2131165510;

  public static int shape_circle_selected = 2131165511;

  public static int splash_bg = 2131165512;

  public static int tab_selector = 2131165513;

  public static int tag_background = 2131165514;

  /**
   * transparent_selector ends the class at 2131165518, four above tag_background.
   */
  public static int transparent_selector = 2131165518;
}
