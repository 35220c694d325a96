/*
 * Lets the user draw freehand strokes, keeping each stroke as an Operate that pairs its Path with
 * a copy of the paint in use. A touch-down pushes a new Operate onto undoStack, and each move
 * extends its path and redraws. onDraw replays the whole stack from the bottom up, so later
 * strokes cover earlier ones.
 */
package com.cytaria.memo.easy.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.cytaria.memo.easy.R
import java.util.Stack

class PaintView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    val brushPaint: Paint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.colorPrimary)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 10f
    }


    var brushColor: Int
        get() = brushPaint.color
        set(value) {
            brushPaint.color = value
        }

    var brushStrokeWidth: Float
        get() = brushPaint.strokeWidth
        set(value) {
            brushPaint.strokeWidth = value
        }

    /**
     * Same shape as brushPaint but white; drawing with it covers strokes rather than removing
     * them.
     */
    val rubberPaint: Paint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 10f
    }


    var rubberStrokeWidth: Float
        get() = rubberPaint.strokeWidth
        set(value) {
            rubberPaint.strokeWidth = value
        }


    /**
     * Copied at each touch-down, so switching it or changing brush settings only affects strokes
     * begun afterwards.
     */
    var activePaint: Paint = brushPaint
    val undoStack: Stack<Operate> = Stack()
    val redoStack: Stack<Operate> = Stack()


    data class Operate(val path: Path, val paint: Paint)

    private var currentOperate: Operate? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        undoStack.forEach {
            canvas.drawPath(it.path, it.paint)
        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val path = Path()
                path.moveTo(x, y)
                currentOperate = Operate(path, Paint(activePaint))
                undoStack.push(currentOperate)
            }
            MotionEvent.ACTION_MOVE -> {
                currentOperate?.path?.lineTo(x, y)
                invalidate()
            }


        }
        // Returning true claims the gesture; without it the view would not receive the MOVE events
        // that follow DOWN.
        return true
    }
}
