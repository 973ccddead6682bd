/*
 * Lists the error kinds reported back to JavaScript callers, each paired with the message string
 * sent with it.
 */
package mo.org.ugamm.app.webview.api

enum class JavaScriptError(val value: String) {
    // 呼叫失敗
    FAILURE("Failure"),

    // 呼叫取消
    CANCEL("Cancel"),

    // 傳入參數錯誤
    INVALID_PARAMETER("Invalid Parameter"),

    // 返回結果為空
    EMPTY_RESULT("Empty Result"),

    // 沒有管理權限
    NO_ACCESS("禁止調用接口"),

    //宿主App找不到界面
    ACTIVITY_NOT_FOUND("Activity doesn't exist."),

    //沒有登入
    NOT_AUTHENTICATED("未驗證登入"),
}
