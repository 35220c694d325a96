/*
 * Drives the real start flow under Robolectric and prints each screen as text instead of
 * asserting. After the launcher activity is built, an agreement dialog, if shown, is agreed to.
 * Then each permission request is granted and answered until no new one appears. Then the next
 * started activity is built and printed. The backend is stopped and backend.url cleared in
 * finally, even if a step throws.
 */
package com.cytaria.memo.easy

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper.getMainLooper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.MemoBackend
import com.android.calendar.CalendarProviderStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start command (README): starts the backend stand-in on localhost, then the launcher activity as
 * Android does, and prints what each screen shows while a first-time user agrees, allows the prompts
 * and reaches the main screen. Left out of the normal test run; run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // The port comes from -Dbackend.port, or 18080 if it is not set. backend.url is set before
        // any activity is built, so the start flow can already see it.
        val backend = MemoBackend.start(Integer.getInteger("backend.port", 18080))
        System.setProperty("backend.url", backend.url())
        // Registers CalendarProviderStandIn under CalendarContract.AUTHORITY, so calendar content
        // URIs used during the run resolve to it.
        Robolectric.setupContentProvider(CalendarProviderStandIn::class.java, CalendarContract.AUTHORITY)
        try {
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            println("== launcher: ${launch.component!!.className}")
            val splash = Robolectric.buildActivity(
                Class.forName(launch.component!!.className) as Class<FragmentActivity>, launch
            ).setup().get()
            settle()
            show(splash)
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.let {
                println("-- tap 同意 (agree)")
                it.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                settle()
            }
            // Robolectric keeps only the last request. Comparing by identity with the one already
            // answered ends the loop once answering led to no new request, and null ends it when
            // nothing was asked.
            var request = shadowOf(splash).lastRequestedPermission
            var answered: Any? = null
            while (request != null && request !== answered) {
                show(splash)
                println("-- allow ${request.requestedPermissions.joinToString()}")
                // Both steps are needed: the grant makes later permission checks pass, and the
                // direct onRequestPermissionsResult call tells the splash the answer.
                shadowOf(app).grantPermissions(*request.requestedPermissions)
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                answered = request
                settle()
                request = shadowOf(splash).lastRequestedPermission
            }
            // Four seconds of fake main-looper time let any delayed move to the next screen fire.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4))
            // If nothing was started, a note is printed and the run returns; finally still stops
            // the backend.
            val next: Intent = shadowOf(splash).nextStartedActivity ?: return println("== no next screen")
            val main = Robolectric.buildActivity(
                Class.forName(next.component!!.className) as Class<FragmentActivity>, next
            ).setup().get()
            settle()
            show(main)
        } finally {
            System.clearProperty("backend.url")
            backend.stop()
        }
    }

    /**
     * Alternates fake looper time with short real sleeps: 20 rounds of 100 ms and 20 ms give 2 s
     * of looper time and about 0.4 s of wall time, so work done on background threads can post
     * back and then run.
     */
    private fun settle() {
        repeat(20) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Prints the visible view tree, then the latest dialog, but only when it is showing and
     * belongs to this activity.
     */
    private fun show(activity: Activity) {
        println("== screen: ${activity.javaClass.simpleName}")
        print(activity.window.decorView, "  ")
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing && owner(dialog.context) === activity) {
            println("  [dialog ${dialog.javaClass.simpleName}]")
            dialog.window?.decorView?.let { print(it, "    ") }
        }
    }

    /**
     * Unwraps ContextWrapper layers, such as a dialog's theme wrapper, until it reaches an
     * Activity or a context that is not a wrapper, so a dialog can be traced to its activity.
     */
    private fun owner(context: Context): Context =
        if (context is ContextWrapper && context !is Activity) owner(context.baseContext) else context

    private fun print(view: View, indent: String) {
        // The early return also skips the children, so a hidden layout hides its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // EditText is checked before TextView because it is a TextView subclass. An empty field
        // prints its hint in brackets, and blank text views print nothing.
        when (view) {
            is EditText -> println("$indent[${view.text.ifEmpty { view.hint ?: "" }}]")
            is TextView -> if (view.text.isNotBlank()) println("$indent${view.text}")
            is RecyclerView -> println("$indent(list: ${view.adapter?.itemCount ?: 0} rows)")
        }
        // Children keep the same indent, so each screen prints as a flat list; only the dialog is
        // indented deeper.
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), indent)
    }
}
