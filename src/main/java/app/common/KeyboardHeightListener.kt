/*
 * Estimates the soft keyboard height on each global layout pass. It reports the height through the
 * callback only when it differs from the last value, which is kept in an IntRef the caller
 * supplies and shares.
 */
package app.common

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

class KeyboardHeightListener(
    private val rootView: View,
    private val activity: Activity,
    private val lastHeight: Ref.IntRef,
    private val callback: (Int) -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        // This is the root height hidden below the visible frame, minus the system bars; e.g. root
        // 2400, visible 1500 and bars 144 give 756.
        val keyboardHeight = rootView.height - rect.height() - activity.resources.run {
            // Devices without a navigation bar have no such dimension
            val navigationBarId = getIdentifier(
                "navigation_bar_height",
                "dimen",
                "android"
            )
            (if (navigationBarId != 0) getDimensionPixelSize(navigationBarId) else 0) +
                    getDimensionPixelSize(
                        getIdentifier(
                            "status_bar_height",
                            "dimen",
                            "android"
                        )
                    )
        }
        // Only changes fire, so repeated layouts with an unchanged keyboard stay silent.
        if (lastHeight.element != keyboardHeight) {
            callback(keyboardHeight)
        }
        lastHeight.element = keyboardHeight
    }

}
