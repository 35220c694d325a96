/*
 * Stores the bitmap at JPEG quality 90 in internal storage. mkdirs does nothing when the folder
 * exists, a file with the same name is overwritten, and use closes the stream even if compress
 * throws.
 */
package core.ext

import android.graphics.Bitmap
import com.cytaria.memo.easy.wyapp.WyMyApplication
import java.io.File
import java.io.FileOutputStream

/**
 * Writes the bitmap as a JPEG under the app's files/images folder and returns that file.
 */
fun saveBitmapToFile(bitmap: Bitmap, fileName: String): File {
    val dir = File(WyMyApplication.CONTEXT.filesDir, "images")
    dir.mkdirs()
    val file = File(dir, fileName)
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file
}
