/*
 * Base for the app's dialogs: each subclass supplies a layout, a width ratio, optional show and
 * dismiss animators, and its own view setup. onCreate inflates the layout without a title and on a
 * transparent background, makes the dialog non-cancelable, caches the display metrics, and then
 * calls initViews. onAttachedToWindow sizes the window from widthRatio using those metrics and
 * starts the show animator. dismiss plays the dismiss animator first and closes only when that
 * animator ends or is cancelled. onCreate must run before onAttachedToWindow, because the width
 * calculation reads the metrics that onCreate caches.
 */
package app.dialog

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import com.cytaria.memo.easy.R

abstract class BaseDialog(context: Context) : Dialog(context, R.style.SampleProgressDialog) {
    var mcontext: Context? = context
    /**
     * Holds the animator currently in use; it is refreshed from showAnimator1 each time the dialog
     * attaches.
     */
    open var showAnimator: AnimatorSet? = null
    var dismissAnimator: AnimatorSet? = null
    /**
     * 如果有需要改变对话框宽度的可以在此方法内设置对话框宽度占屏幕宽度比例，为0时宽度自适应内容。
     */
    abstract val widthRatio: Float
    // 当前使用的宽度比例
    var widthScale: Float = 1f
    // 对话框宽度
    var dialogWidth = 0
    // 屏幕宽度
    var displayMetrics: DisplayMetrics? = null
    /**
     * 在实现该方法时直接返回布局layoutId即可。
     */
    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * 初始化组件可在该方法中实现。
     */
    abstract fun initViews()

    /**
     * 设置结束动画
     */
    abstract val dismissAnimator1: AnimatorSet?

    /**
     * 设置显示动画
     * @return AnimatorSet
     */
    abstract val showAnimator1: AnimatorSet?
    /**
     * 关闭对话框。
     */
    override fun dismiss() {
        // The subclass getter is read on every dismiss call; a null result closes the dialog at
        // once with no animation.
        dismissAnimator = dismissAnimator1
        if (dismissAnimator == null) {
            super.dismiss()
            return
        }
        // Both the end and the cancel callbacks finish the close, so an interrupted animation
        // still leaves the dialog closed.
        dismissAnimator!!.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // ignore
            }

            override fun onAnimationEnd(animation: Animator) {
                dismissInternal()
            }

            override fun onAnimationCancel(animation: Animator) {
                dismissInternal()
            }

            override fun onAnimationRepeat(animation: Animator) {
                // ignore
            }
        })
        dismissAnimator!!.start()
    }

    /**
     * Calls Dialog.dismiss directly, skipping the animated override; calling dismiss from the
     * listeners would start the dismiss animation again instead of closing.
     */
    fun dismissInternal() {
        super.dismiss()
    }

    /**
     * 在对话框已显示但还不可交互之前可做设置宽度，显示动画等效果，注意：但在该方法内还不能设置对话框内组件的数据。
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        // Example: a widthRatio of 0.75 on a screen 1080 px wide gives 810 px, while a ratio of 0
        // leaves the width at WRAP_CONTENT.
        widthScale = widthRatio
        // 对dialog进行宽度的设置
        dialogWidth = if (widthScale == 0f) {
            WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            (displayMetrics!!.widthPixels * widthScale).toInt()
        }
        val layoutParams = window!!.attributes
        layoutParams.width = dialogWidth
        window.attributes = layoutParams
        showAnimator = showAnimator1
        if (showAnimator != null) {
            showAnimator!!.addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // ignore
                }

                override fun onAnimationEnd(animation: Animator) {
                    // ignore
                }

                // If the show animation is cancelled, the dialog closes instead of staying
                // half-shown.
                override fun onAnimationCancel(animation: Animator) {
                    dismissInternal()
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // ignore
                }
            })
            showAnimator!!.start()
        }
    }

    /**
     * 在对话框初始化时需要调用该方法。
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 检测布局id
        if (layoutId <= 0) {
            throw RuntimeException("layout resId undefind")
        }
        // The title feature has to be requested before setContentView, or the request has no
        // effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        val window = window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The back key and outside taps cannot close the dialog, so only the dialog's own controls
        // close it, through dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        displayMetrics = mcontext!!.resources.displayMetrics
        // Runs last, after setContentView, so that findViewById in subclasses can find the
        // inflated views.
        initViews()
    }
}
