package com.cytaria.memo.easy.view

import android.content.Context
import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * 流式布局，最多显示 setMaxLine 设定的行数。
 */
class FlowBoxLayoutMaxLines(context: Context) : FlexboxLayoutManager(context) {

    override fun getFlexLinesInternal(): MutableList<FlexLine> {
        val flexLines = super.getFlexLinesInternal()
        if (maxLine > 0 && flexLines.size > maxLine) {
            flexLines.subList(maxLine, flexLines.size).clear()
        }
        return flexLines
    }
}
