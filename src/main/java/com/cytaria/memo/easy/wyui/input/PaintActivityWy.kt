/*
 * A drawing screen that wraps a paint view with tool controls. The user can switch between brush,
 * eraser and a color palette, set stroke widths, undo, redo or clear strokes, and load a gallery
 * image behind the drawing. Undo and redo move entries between the paint view's two stacks and
 * then redraw it. On save, the whole paint container is rendered to a JPG file, and that file is
 * returned to the caller under RESULT_FILE with RESULT_OK.
 */
package com.cytaria.memo.easy.wyui.input

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle

import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.util.StatusBarUtil
import com.cytaria.memo.easy.wyui.base.WyBaseActivity

import memo.adapter.ColorPickerAdapter
import app.common.setOnProgressChanged
import core.ext.saveBitmapToFile
import app.dialog.showConfirmDialog
import kotlinx.android.synthetic.main.activity_paint.*

class PaintActivityWy : WyBaseActivity() {
    // The hex strings are parsed once when the activity is constructed, and parseColor throws on a
    // malformed entry, so every entry must stay a valid #RRGGBB string.
    val colorList = listOf(
            "#787878",
            "#E93323",
            "#FFD0D8",
            "#AD5CCE",
            "#7969E7",
            "#468EF7",
            "#5DCBCF",
            "#75FBFD",
            "#E5FEFF",
            "#8E71D5",
            "#B9EDEE",
            "#F2FFFF",
            "#CA7592",
            "#EA8958",
            "#ED6C53",
            "#F9F9D7",
            "#80CBAC",
            "#6E95E3",
            "#0000C4",
            "#8519CC",
            "#8E39C4",
            "#EA3895",
            "#EC71B2",
            "#EF8658",
            "#75DECF",
            "#A1FC4E",
            "#97CDF1",
            "#420879",
            "#D4A2D8",
            "#EEE797",
            "#EA5629",
            "#E287EC",
            "#75FA8D",
            "#F5D447",
            "#FEFADD",
            "#EF9037",
            "#EFA480",
            "#696969",
            "#F4B9C2",
            "#FFFE55"
    ).map { Color.parseColor(it); }

    companion object {
        const val RESULT_FILE = "RESULT_FILE"
        /**
         * Matches the gallery pick result in onActivityResult.
         */
        const val REQ_PICK_IMAGE = 10245

    }

    // Index 0 is the brush, 1 the eraser and 2 the color palette. It selects the matching icon and
    // shows only the matching panel, so icons and panels must stay in the same order in both
    // lists. Any other index deselects and hides them all.
    private fun resetSelected(index: Int) {
        listOf(iv_brush, iv_rubber, iv_color).forEachIndexed { i, view ->
            view.isSelected = i == index
        }
        listOf(layout_brush, layout_rubber, rv_paint_color).forEachIndexed { i, view ->
            view.isVisible = i == index
        }
    }

    override fun initWyData() {
    }

    override fun initWyView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title);
        tv_save.setOnClickListener {
            val intent = Intent();
            // Rendering fl_paint rather than paint_view puts the background image into the saved
            // file along with the strokes. The timestamp keeps each file name distinct.
            val bitmap = fl_paint.drawToBitmap(Bitmap.Config.ARGB_8888);
            intent.putExtra(RESULT_FILE, saveBitmapToFile(bitmap, "paint_${System.currentTimeMillis()}.jpg"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        iv_back.setOnClickListener {
            finish();
        }
        // Redo: move the last undone stroke back onto the undo stack
        iv_next.setOnClickListener {
            if (paint_view.redoStack.isNotEmpty()) {
                paint_view.undoStack.push(paint_view.redoStack.pop());
                paint_view.invalidate();
            }
        };
        // Undo: move the last stroke onto the redo stack
        iv_previous.setOnClickListener {
            if (paint_view.undoStack.isNotEmpty()) {
                paint_view.redoStack.push(paint_view.undoStack.pop());
                paint_view.invalidate();
            }
        };
        iv_delete.setOnClickListener {
            showConfirmDialog {
                content = "是否删除画板全部内容"
                // Both stacks are emptied, so clearing cannot be undone or redone.
                confirmAction = {
                    paint_view.undoStack.clear();
                    paint_view.redoStack.clear();
                    paint_view.invalidate();
                }
            }
        }
        iv_brush.setOnClickListener {
            paint_view.activePaint = paint_view.brushPaint;
            resetSelected(0);
        }
        iv_rubber.setOnClickListener {
            paint_view.activePaint = paint_view.rubberPaint;
            resetSelected(1);
        }
        // The color tab also switches to the brush paint, so a picked color affects brush strokes,
        // not the eraser.
        iv_color.setOnClickListener {
            paint_view.activePaint = paint_view.brushPaint;
            resetSelected(2);
        }
        val initStroke = 12;
        sb_brush_stroke.max = 28;
        // Progress 0..28 maps to a width of 2..30. For example, the initial 12 gives 14.
        sb_brush_stroke.setOnProgressChanged { _, progress, _ ->
            val size = progress + 2f;
            paint_view.brushStrokeWidth = size;
            brush_demo.setShapeHeight(size);
        }
        // The progress is set after the listener is attached, so the listener pushes the initial
        // width to the paint view and the preview shape.
        sb_brush_stroke.progress = initStroke;

        val initRubber = 0;
        sb_rubber_stroke.max = 30;
        // Progress 0..30 maps to an eraser width of 10..40. The preview is square, with the width
        // used for both sides.
        sb_rubber_stroke.setOnProgressChanged { _, progress, _ ->
            val size = progress + 10f;
            paint_view.rubberStrokeWidth = size;
            rubber_demo.setShapeHeight(size);
            rubber_demo.setShapeWidth(size);
        }
        sb_rubber_stroke.progress = initRubber;
        val colorAdapter = ColorPickerAdapter(colorList);
        // Updates the highlighted swatch and the brush color together.
        colorAdapter.setOnItemClickListener { _, _, position ->
            colorAdapter.setSelectedColor(colorAdapter.getItem(position))
            paint_view.brushColor = colorAdapter.getItem(position);
        }
        rv_paint_color.adapter = colorAdapter;

        iv_photo.setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK);
            intent.type = "image/*";
            startActivityForResult(intent, REQ_PICK_IMAGE);
        }

        // On a fresh start, the brush tool begins selected.
        if (savedInstanceState == null) {
            resetSelected(0);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            // The picked URI is center-cropped into the view behind the strokes, and only a
            // successful pick with data is loaded.
            Glide.with(iv_background).load(data.data).centerCrop().into(iv_background)
        }
    }

    override fun setWyLayoutId() = R.layout.activity_paint
}
