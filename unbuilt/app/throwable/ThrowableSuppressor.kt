/*
 * Platform hook that attaches suppressed exceptions with Throwable.addSuppressed when the device
 * SDK level, read by reflection from Build.VERSION.SDK_INT, is 19 or higher, and falls back to the
 * base implementation otherwise.
 */
package app.throwable

import kotlin.internal.PlatformImplementations
import java.lang.reflect.Field

open class ThrowableSuppressor : PlatformImplementations() {
    /**
     * SdkIntHolder.
     *
     * Holds the device SDK_INT, read through reflection; null when it
     * cannot be read or is not positive.
     */
    private object SdkIntHolder {
        /**
         * A reflection failure, a non-Int value or a level that is not positive all yield null.
         */
        val sdkInt: Int? = run {
            try {
                val buildClass: Class<*> = Class.forName("android.os.Build\$VERSION")
                val sdkIntField: Field = buildClass.getField("SDK_INT")
                sdkIntField.get(null) as? Int

            } catch (e: Throwable) {
                null
            }
        }.takeIf { sdkInt ->
            sdkInt != null && sdkInt > 0
        }
    }

    private fun isSdkAtLeast(sdkInt: Int): Boolean {
        val deviceSdkInt: Int? = SdkIntHolder.sdkInt
        // An unknown level counts as new enough, so addSuppressed is called directly.
        return deviceSdkInt == null || deviceSdkInt >= sdkInt
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)

        } else {
            super.addSuppressed(cause, exception)
        }
    }
}
