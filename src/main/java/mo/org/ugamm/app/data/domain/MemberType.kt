/*
 * Enumerates role titles, each carrying its display label in value. MemberShip.memberTypeName
 * matches the stored memberType string against the constant names. Because of that, renaming a
 * constant stops it from matching stored rows, while reordering is harmless because the lookup
 * never uses ordinals.
 */
package mo.org.ugamm.app.data.domain

enum class MemberType constructor(val value: String) {
    /**
     * This label is also what memberTypeName returns when no constant matches.
     */
    MEMBER("會員"),

    PRESIDENT("會長"),
    VICE_PRESIDENT("副會長"),

    CHAIRMAN("理事長"),
    VICE_CHAIRMAN("副理事長"),

    SUP_BOARD_CHAIRMAN("監事長"),
    SUP_BOARD_VICE_CHAIRMAN("副監事長"),

    SECRETARY_GENERAL("秘書長"),
    DEPUTY_SECRETARY("副秘書長"),
    ASSISTANT_SECRETARY("助理秘書長"),
    EXECUTIVE_DIRECTOR("常務理事"),
    DIRECTOR("理事"),
    SUPERVISOR("監事"),
    HONOR_PRESIDENT("榮譽會長"),
    HONORARY_PRESIDENT("名譽會長"),
    ASSISTANT_TO_SECRETARY("秘書長助理"),

    /**
     * The suffix keeps this name distinct from SUPERVISOR, which carries a different label.
     */
    SUPERVISOR2("主任"),
    DEPUTY_SUPERVISOR("副主任"),
    CHEFE_ADJUNTA("助理主任"),
    CHEFE_SUBSTITUTA("代主任"),
    ACTING_DEPUTY_SUPERVISOR("代副主任"),
    ASSISTANT_TO_SUPERVISOR("主任助理"),

    SECRETARY("秘書"),
    DIRECTOR_GENERAL("總幹事"),
    VICE_DIRECTOR("副總幹事"),
    SENIOR_MANAGER("高級經理"),
    GENERAL_MANAGER("總經理"),
    MANAGER("經理"),
    /**
     * The suffix keeps this name distinct from DIRECTOR, which carries a different label.
     */
    DIRECTOR2("總監"),
    CONSULTANT("顧問"),
    SOCIAL_WORKER("社工"),
    PSYCHOLOGICAL_COUNSELOR("心理輔導員"),
    DENTIST("牙科醫生"),
    NURSE("護士"),
    PHYSICAL_THERAPIST("物理治療師"),
    OCCUPATIONAL_THERAPIST("職業治療師"),
    ACTIVITY_COORDINATOR("活動協調員"),
    PROMOTION_EDU_STAFF("推廣及教育人員"),
    COMMISSION_COORDINATOR("委員會(主任)"),
    FINANCIAL_SUPERVISOR("財務部(主任)"),
    CUSTOMER("服務對象"),

    EXE_VICE_PRESIDENT("常務副會長"),
    EXE_VICE_CHAIRMAN("常會副理事長"),
    EXE_SUP_BOARD_VICE_CHAIRMAN("常務副監事長")
}
