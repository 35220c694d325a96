/*
 * Plays a usage animation in an activity window pinned to the bottom of the screen, full width and
 * as tall as its content, keeping the AnimationDrawable so onDestroy can stop it.
 */
package com.cytaria.memo.easy.wyui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.cytaria.memo.easy.R

class UsageDialogActivity : AppCompatActivity(){
    var drawable: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_dialog)
        window.setGravity(Gravity.BOTTOM)
        window.attributes.apply {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Writing the attributes back to the window is what applies the new width and height.
            window.attributes = this
        }
        (findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).also { drawable = it }.start()
    }


    override fun onDestroy() {
        super.onDestroy()
        drawable?.let {
            if (it.isRunning) it.stop()
        }
    }

}
