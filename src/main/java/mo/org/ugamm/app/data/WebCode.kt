/*
 * Lists the web page codes the app can open, each flagged with whether the page needs
 * authentication; needAuth is a var, so changing it affects every user of that constant.
 */
package mo.org.ugamm.app.data

enum class WebCode(var needAuth: Boolean) {
    USER_REG(false),
    USER_ACTIVITY_LIST(true),
    USER_COURSE_LIST(true),
    USER_CONFERENCE_LIST(true),
    USER_INFO(true),
    USER_CHANGE_PASSWORD(true),
    USER_POINT_LEVEL_LIST(true),
    USER_CANCEL(true),
    FORGOT_PASSWORD(false),
    PAYMENT_LIST(true),
    PUSH_LIST(true),
    MEMBER_SHIP_LIST(true),
    MY_QRCODE(true),
    ADD_MEMBER_SHIP(true),
    MEMBER_UP_PROCESS(true),
    SESSION_APPLICANT_DETAIL(true),
    PRIVACY_SECURITY(false),
    FAQ_LIST(false),
    ABOUT_US(false),
    EMCL_MERCHANT_WAP(false),
    NEWS_LIST(false),
    NEWS_DETAIL(false),
    PUBLIC_PROJECT_DETAIL(false)

    ;
}
