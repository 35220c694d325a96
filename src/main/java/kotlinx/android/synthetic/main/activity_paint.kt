/*
 * Extension properties that find the drawing screen's views by id: the title bar, the drawing
 * frame with its background image and PaintView, two panels that each pair a stroke SeekBar with a
 * ShapeView preview, a color list and four tool views. Each read calls findViewById again.
 */
package kotlinx.android.synthetic.main.activity_paint

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.view.PaintView
import com.cytaria.memo.easy.view.ShapeView

val Activity.rl_title: RelativeLayout get() = findViewById(R.id.rl_title)
/**
 * The note editor's package declares iv_back and tv_save with the same names, so a class must
 * import them from just one of the two packages.
 */
val Activity.iv_back: TextView get() = findViewById(R.id.iv_back)
val Activity.tv_save: TextView get() = findViewById(R.id.tv_save)
val Activity.iv_previous: TextView get() = findViewById(R.id.iv_previous)
val Activity.iv_next: TextView get() = findViewById(R.id.iv_next)
val Activity.iv_delete: TextView get() = findViewById(R.id.iv_delete)
val Activity.fl_paint: FrameLayout get() = findViewById(R.id.fl_paint)
val Activity.iv_background: ImageView get() = findViewById(R.id.iv_background)
val Activity.paint_view: PaintView get() = findViewById(R.id.paint_view)
val Activity.layout_brush: LinearLayout get() = findViewById(R.id.layout_brush)
val Activity.sb_brush_stroke: SeekBar get() = findViewById(R.id.sb_brush_stroke)
val Activity.brush_demo: ShapeView get() = findViewById(R.id.brush_demo)
val Activity.layout_rubber: LinearLayout get() = findViewById(R.id.layout_rubber)
val Activity.sb_rubber_stroke: SeekBar get() = findViewById(R.id.sb_rubber_stroke)
val Activity.rubber_demo: ShapeView get() = findViewById(R.id.rubber_demo)
val Activity.rv_paint_color: RecyclerView get() = findViewById(R.id.rv_paint_color)
/**
 * The tool views are typed only as View, so only View members can be used on them without a cast.
 */
val Activity.iv_brush: View get() = findViewById(R.id.iv_brush)
val Activity.iv_rubber: View get() = findViewById(R.id.iv_rubber)
val Activity.iv_color: View get() = findViewById(R.id.iv_color)
val Activity.iv_photo: View get() = findViewById(R.id.iv_photo)
