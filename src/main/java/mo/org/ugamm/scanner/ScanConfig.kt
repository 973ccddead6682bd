package mo.org.ugamm.scanner

import java.io.Serializable

/**
 * How the capture screen looks and behaves: beep on a hit, laser style and colour, autofocus.
 */
class ScanConfig private constructor(
    val playBeep: Boolean,
    val laserStyle: LaserStyle,
    val laserColor: String,
    val autoFocus: Boolean
) : Serializable {

    enum class LaserStyle {
        Line
    }

    class Builder {
        private var playBeep = true
        private var laserStyle = LaserStyle.Line
        private var laserColor = "#FFFFFFFF"
        private var autoFocus = true

        fun setPlayBeep(playBeep: Boolean): Builder = apply { this.playBeep = playBeep }

        fun setLaserStyle(laserStyle: LaserStyle): Builder = apply { this.laserStyle = laserStyle }

        fun setLaserColor(laserColor: String): Builder = apply { this.laserColor = laserColor }

        fun setAutoFocus(autoFocus: Boolean): Builder = apply { this.autoFocus = autoFocus }

        fun build(): ScanConfig = ScanConfig(playBeep, laserStyle, laserColor, autoFocus)
    }
}
