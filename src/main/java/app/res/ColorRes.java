/*
 * Holds one named int value per app color, read directly as ColorRes plus the field name. Because
 * the fields are not constant, each read loads the field at run time instead of using a copy fixed
 * into the calling class.
 */
package app.res;

/**
 * These fields are public static but not final, so they are not compile-time constants. They
 * cannot be switch case labels, and a write here is seen by every later reader.
 */
public final class ColorRes {
  /**
   * The app_color_ entries run without gaps from 2131034142 to 2131034148. The next value, black
   * at 2131034153, is five higher.
   */
  public static int app_color_background = 2131034142;

  public static int app_color_content_text = 2131034143;

  public static int app_color_point = 2131034144;

  public static int app_color_tab_indicator = 2131034145;

  public static int app_color_tag_border = 2131034146;

  public static int app_color_tag_normal = 2131034147;

  public static int app_color_tag_press = 2131034148;

  /**
   * Values rise in field order but skip numbers, so no field can be derived from another by
   * offset. black10 is black plus 1, but black5 is black plus 9, because black5 sorts after
   * black45.
   */
  public static int black = 2131034153;

  public static int black10 = 2131034154;

  public static int black15 = 2131034155;

  public static int black20 = 2131034156;

  public static int black25 = 2131034157;

  public static int black30 = 2131034158;

  public static int black35 = 2131034159;

  public static int black40 = 2131034160;

  public static int black45 = 2131034161;

  public static int black5 = 2131034162;

  public static int black50 = 2131034163;

  public static int black55 = 2131034164;

  public static int black60 = 2131034165;

  public static int black65 = 2131034166;

  public static int black70 = 2131034167;

  public static int black75 = 2131034168;

  public static int black80 = 2131034169;

  public static int black85 = 2131034170;

  public static int black90 = 2131034171;

  public static int black95 = 2131034172;

  /**
   * bottom_nav_textcolor follows black95 by one, 2131034172 to 2131034173, but card01 is nine
   * higher at 2131034182. card01 to card10 are then contiguous.
   */
  public static int bottom_nav_textcolor = 2131034173;

  public static int card01 = 2131034182;

  public static int card02 = 2131034183;

  public static int card03 = 2131034184;

  public static int card04 = 2131034185;

  public static int card05 = 2131034186;

  public static int card06 = 2131034187;

  public static int card07 = 2131034188;

  public static int card08 = 2131034189;

  public static int card09 = 2131034190;

  public static int card10 = 2131034191;

  /**
   * content_bg sits 19 above card10, and darkGrey follows it by exactly one.
   */
  public static int content_bg = 2131034210;

  public static int darkGrey = 2131034211;

  public static int error_color = 2131034254;

  public static int grey = 2131034259;

  public static int ic_launcher_background = 2131034262;

  /**
   * page_text_color is 633 above ic_launcher_background, the widest gap between neighbouring
   * fields in this class.
   */
  public static int page_text_color = 2131034895;

  public static int picker_grey = 2131034896;

  public static int picker_textColor = 2131034897;

  public static int purple_200 = 2131034906;

  public static int purple_500 = 2131034907;

  public static int purple_700 = 2131034908;

  public static int status_bar_color = 2131034919;

  public static int teal_200 = 2131034926;

  public static int teal_700 = 2131034927;

  /**
   * translucent, translucent_pre, transparent and white are four consecutive values, 2131034930 to
   * 2131034933.
   */
  public static int translucent = 2131034930;

  public static int translucent_pre = 2131034931;

  public static int transparent = 2131034932;

  public static int white = 2131034933;
}
