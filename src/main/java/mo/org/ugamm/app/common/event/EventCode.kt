/*
 * Names the kinds of events posted on RxBus, such as onBocAuth for bank auth results.
 */
package mo.org.ugamm.app.common.event

enum class EventCode {
    onTokenInvalid,
    onUpdateProjectType,
    onPushEvent,
    onBocAuth,
    onAppLogin,
    onAppLogout,

    onUpdateUserProfile,
    onUpdateUnReadMessage,
    onNetworkChanged,
    onUpdateAppWeb_MEMBER_SHIP,

    onAppForegrounded,
    onAppBackgrounded;
}
