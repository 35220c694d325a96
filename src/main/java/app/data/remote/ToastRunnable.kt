/*
 * Shows the given text as a long toast through the application context when run.
 */
package app.data.remote

import android.widget.Toast
import com.cytaria.memo.easy.wyapp.WyMyApplication

class ToastRunnable(val text: String?) : Runnable {
    override fun run() {
        Toast.makeText(WyMyApplication.CONTEXT, text, Toast.LENGTH_LONG)
            .show()
    }
}
