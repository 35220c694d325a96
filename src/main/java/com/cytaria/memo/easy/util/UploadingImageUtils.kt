package com.cytaria.memo.easy.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File

/**
 * Loads picked or captured photos for the note: scaled down to the screen and turned upright.
 */
object UploadingImageUtils {

    fun getFileByPath(context: Context, path: String?): File = File(path ?: "")

    /**
     * Decodes the image at a sample size that keeps it no smaller than the screen; null when the
     * file is not an image.
     */
    fun getSmallBitmap(context: Context, path: String): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        File(path).inputStream().use { BitmapFactory.decodeStream(it, null, options) }
        val metrics = context.resources.displayMetrics
        var sampleSize = 1
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels &&
            options.outHeight / (sampleSize * 2) >= metrics.heightPixels
        ) {
            sampleSize *= 2
        }
        options.inSampleSize = sampleSize
        options.inJustDecodeBounds = false
        return File(path).inputStream().use { BitmapFactory.decodeStream(it, null, options) }
    }

    /** The clockwise turn recorded in the photo's EXIF orientation, 0 when none. */
    fun readPictureDegree(path: String): Int {
        return try {
            ExifInterface(path).rotationDegrees
        } catch (e: Exception) {
            0
        }
    }

    fun rotateBitmap(bitmap: Bitmap?, degree: Int): Bitmap? {
        if (bitmap == null) return null
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
