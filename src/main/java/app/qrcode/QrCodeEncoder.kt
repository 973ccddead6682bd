/*
 * Renders text as a QR code bitmap. QRCodeWriter produces a BitMatrix, which is copied pixel by
 * pixel into an ARGB array and wrapped in a Bitmap.
 */
package app.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * Draws a square QR code bitmap of [size] pixels for a text (UTF-8, level M, one-module margin).
 */
object QrCodeEncoder {

    fun encode(text: String, size: Int): Bitmap {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 1
        )
        // The writer throws IllegalArgumentException for empty text or a negative size. When the
        // code needs more modules than size allows, the matrix comes out larger than size.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)
        val width = matrix.width
        val height = matrix.height
        // The array is sized from the matrix and not from size, so the bitmap always matches the
        // matrix dimensions.
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // The index is row-major, so pixel (x, y) lands at y * width + x. Set modules
                // become opaque black and all others opaque white.
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
