/*
 * Shows a color grid and a font-size slider for note text, and reports each choice through two
 * optional callbacks. newInstance stores the starting color and size in the arguments bundle.
 * initWyView reads them back to preselect a swatch and place the slider, then wires both controls.
 * The host must assign the callbacks before the user interacts, because events are dropped while a
 * listener is null.
 */
package com.cytaria.memo.easy.wyui.input

import android.graphics.Color
import android.os.Bundle
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.wyui.base.WyBaseFragment
import app.common.setOnProgressChanged
import memo.adapter.ColorPickerAdapter

class NoteFuncFontFragmentWy : WyBaseFragment() {

    companion object {
        const val ARG_TEXT_COLOR = "ARG_TEXT_COLOR"
        const val ARG_TEXT_SIZE = "ARG_TEXT_SIZE"

        /**
         * Because the values live in arguments, the starting color and size come back when the
         * fragment is recreated.
         */
        fun newInstance(textColor: Int, textSize: Float): NoteFuncFontFragmentWy {
            val args = Bundle()
            args.putInt(ARG_TEXT_COLOR, textColor)
            args.putFloat(ARG_TEXT_SIZE, textSize)
            val fragment = NoteFuncFontFragmentWy()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Parsed into color ints once per fragment instance; the first entry is the fallback selection
     * when no color argument exists.
     */
    private val colorList = arrayOf(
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
    ).map { Color.parseColor(it) }

    var onColorSelectedListener: ((Int) -> Unit)? = null
    var onTextSizeListener: ((Float) -> Unit)? = null

    override fun setWyLayoutResId(): Int = R.layout.fragment_note_font

    override fun initWyData() {

    }

    override fun initWyView() {
        val colorAdapter = ColorPickerAdapter(colorList)
        colorAdapter.setOnItemClickListener { _, _, position ->
            colorAdapter.setSelectedColor(colorAdapter.getItem(position))
            // The adapter is updated before the callback, so the highlighted swatch already
            // matches the color the host receives.
            onColorSelectedListener?.invoke(colorAdapter.getItem(position))
        }
        colorAdapter.setSelectedColor(arguments?.getInt(ARG_TEXT_COLOR, colorList[0]) ?: colorList[0])
        requireView().findViewById<RecyclerView>(R.id.rv_color)
                .adapter = colorAdapter
        // With a max of 48 and an offset of 12, the slider covers sizes 12 to 60.
        requireView().findViewById<SeekBar>(R.id.sb_font_size).max = 48
        // A missing size reads as 0f, which gives progress -12; SeekBar clamps that to 0, meaning
        // size 12. A size of 16.5f truncates to 16 and gives progress 4.
        val textSize = arguments?.getFloat(ARG_TEXT_SIZE) ?: 0f
        // The seek bar starts at a text size of 12
        requireView().findViewById<SeekBar>(R.id.sb_font_size).progress =
                textSize.toInt() - 12
        // The listener is attached after the starting progress is set, so restoring the start
        // position does not report a size.
        requireView().findViewById<SeekBar>(R.id.sb_font_size).setOnProgressChanged { _, progress, _ ->
            val size = 12 + progress.toFloat()
            onTextSizeListener?.invoke(size)
        }
    }
}
