/*
 * Pairs an attribute id array for TagCloudView with index constants that locate each attribute
 * inside it.
 */
package app.res;

public final class StyleableRes {
    /**
     * Fourteen ids, one per index constant below; the indexes run 0 to 13 in array order, so
     * reordering entries requires renumbering them.
     */
    public static int[] TagCloudView = {2130904219, 2130904220, 2130904221, 2130904222, 2130904223, 2130904224, 2130904225, 2130904226, 2130904227, 2130904228, 2130904229, 2130904230, 2130904231, 2130904232};

    public static int TagCloudView_tcvBackground = 0;
    public static int TagCloudView_tcvBorder = 1;
    public static int TagCloudView_tcvBorderItem = 2;
    public static int TagCloudView_tcvCanTagClick = 3;
    public static int TagCloudView_tcvEndText = 4;
    public static int TagCloudView_tcvItemBorderHorizontal = 5;
    public static int TagCloudView_tcvItemBorderVertical = 6;
    public static int TagCloudView_tcvRightResId = 7;
    public static int TagCloudView_tcvShowEndText = 8;
    public static int TagCloudView_tcvShowRightImg = 9;
    public static int TagCloudView_tcvSingleLine = 10;
    public static int TagCloudView_tcvTagResId = 11;
    public static int TagCloudView_tcvTextColor = 12;
    /**
     * Index 13 is the last valid position, matching the array's length of fourteen.
     */
    public static int TagCloudView_tcvTextSize = 13;
}
