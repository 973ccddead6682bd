/*
 * Lists adapter row kinds, each carrying a distinct integer that getValue returns.
 */
package mo.org.ugamm.app.adapter

enum class ViewType(private val value: Int) {
    Header( 0x0A01),
    MiniApp(0x0A02),
    Banner(0x0A03),
    Item(0x0A04),
    AD(0x0A05),
    ProjectLeft(0x0A06),
    ProjectRight(0x0A07),;

    fun getValue(): Int {
        return value
    }
}
