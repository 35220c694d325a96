/*
 * Shows the note categories as a list and lets the user pick one, or "all", and hand the choice
 * back to the calling screen. The user can also add a category through an input dialog, and in
 * edit mode delete user-created categories or drag them into a new order. initWyView builds the
 * adapter and wires its listeners, and the query calls fill the ViewModel's LiveData. startObserve
 * then loads the adapter, the list of names and the per-note category ids, and re-queries after
 * any category change. Each way out, by back or by selection, first puts the current list and the
 * selection into the result intent.
 */
package com.cytaria.memo.easy.wyui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.util.SPUtils
import com.cytaria.memo.easy.util.StatusBarUtil
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.vm.NoteViewModel
import com.cytaria.memo.easy.wyui.base.WyBaseVMActivity

import app.dialog.CategoryInputDialog
import app.dialog.showConfirmDialog

import org.koin.androidx.viewmodel.ext.android.getViewModel

import kotlinx.android.synthetic.main.act_categor_wy.*

import java.util.ArrayList
import java.util.Collections

/**
 * The observers in startObserve and the result code read the lateinit adapter, so they rely on
 * initWyView having assigned it first.
 */
class NoteCategoryActivityWy : WyBaseVMActivity<NoteViewModel>() {
    private lateinit var adapter: CategoryAdapter
    /**
     * Holds the names of all categories, rebuilt on each categories emission and read only to
     * count duplicate names when adding.
     */
    var categornList = mutableListOf<String>()
    /**
     * Holds one entry per note, that note's categoryId; its size is the total note count, and
     * counting equal ids gives each category's count.
     */
    private var categoryCountList = mutableListOf<Long>()


    override fun initVM(): NoteViewModel = getViewModel()


    override fun setWyLayoutId(): Int = R.layout.act_categor_wy


    override fun initWyData() {
        mViewModel.queryCategoryList()
    }

    override fun initWyView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.ll_title))
        // The notes result feeds categoryCountList, which supplies the counts shown beside each
        // row and beside "all".
        mViewModel.queryNoteList()
        adapter = CategoryAdapter()
        val intentCat = intent.getParcelableExtra<NoteCategoryBean>(EXTRA_CATEGORY)
        // A null extra means no single category is selected, which the screen treats as "all".
        adapter.selectCategory = intentCat

        //拖拽功能
        adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(
                viewHolder: RecyclerView.ViewHolder?,
                pos: Int
            ) {

            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int, target: RecyclerView.ViewHolder, to: Int
            ) {


                // The bean at `to` gets sortValue `to` and the bean at `from` gets `from`, and
                // both are saved together through updateCategorySort.
                var fromBean = adapter.getItem(to)
                var toBean = adapter.getItem(from)

                fromBean.sortValue = to
                toBean.sortValue = from
                mViewModel.updateCategorySort(fromBean, toBean)
                Log.d(TAG, adapter.data.toString())

            }

            override fun onItemDragEnd(
                viewHolder: RecyclerView.ViewHolder?,
                pos: Int
            ) {

            }
        })

        adapter.addChildClickViewIds(R.id.iv_delete)
        adapter.setOnItemClickListener { _, _, position ->
            onItemClick(position)
        }

        // Only iv_delete is registered as a child view, and convert shows it only in edit mode for
        // type 4 rows.
        adapter.setOnItemChildClickListener { _, _, position ->
            showConfirmDialog {
                content = "是否确认删除栏目及该栏目下所有便签?"
                // The category is deleted in the ViewModel before its row is removed from the
                // adapter, because removing the row shifts the item found at that position.
                confirmAction = {
                    mViewModel.deleteCategory(adapter.getItem(position))
                    adapter.remove(adapter.getItem(position))
                }
            }
        }
        rv_category.adapter = adapter


        // The check mark on "all" shows only when no category came in the intent.
        iv_all_selected.visibility = if (intentCat != null) View.GONE else View.VISIBLE

        // Position -1 makes onItemClick select null, meaning all categories.
        layout_category_all.setOnClickListener { onItemClick(-1) }
        layout_category_add.setOnClickListener {
            val dialog = CategoryInputDialog(this)
            dialog.onConfirmListener = { input ->
                if (input.isEmpty()) {
                    ToastUtils.showLong("请输入分类名称")
                } else {
                    //重复次数
                    val frequency =
                        Collections.frequency(categornList, input)
                    var noteCount: Int = 0
                    // Collections.frequency never returns less than 0, so noteCount ends up equal
                    // to frequency.
                    if (frequency in 1..Int.MAX_VALUE) {
                        noteCount = frequency
                    }

                    // type 4: user-created category
                    val category = NoteCategoryBean(4, input, noteCount)

                    mViewModel.addCategory(category)
                }
            }
            dialog.show()
        }
        tv_action.setOnClickListener { toggleMode() }
        iv_back.setOnClickListener {
            setResult()
            finish()
        }
    }

    override fun onBackPressed() {
        setResult()
        super.onBackPressed()
    }

    override fun startObserve() {
        mViewModel.run {

            //所有分类
            categories.observe(this@NoteCategoryActivityWy, Observer {
                // setList replaces the whole adapter data with the fresh query result.
                adapter.setList(it!!)
                categornList.clear()
                it.map { i ->
                    categornList.add(i.name)
                }
            })

            // An added or changed category triggers a new query, so the categories observer
            // redraws the list.
            category.observe(this@NoteCategoryActivityWy, Observer {
                mViewModel.queryCategoryList()
            })

            defaultCategory.observe(this@NoteCategoryActivityWy, Observer {
                mViewModel.queryCategoryList()
            })

            notes.observe(this@NoteCategoryActivityWy, Observer {
                categoryCountList.clear()
                it.map {
                    categoryCountList.add(it.categoryId)
                }
                // With no notes, the "all" label keeps whatever text it had before.
                if(categoryCountList.size>0){
                    tv_all.text="全部(${categoryCountList.size})"
                }
                // This redraws every row so that convert recounts the notes in each category.
                adapter.notifyDataSetChanged()
            })


        }

    }

    private fun onItemClick(position: Int) {
        //是否是编辑状态
        if (adapter.isEditMode) {
            ToastUtils.showLong("编辑状态长按可移动")
            return
        }
        var category: NoteCategoryBean? = null
        if (position > -1) {
            category = adapter.getItem(position)
        }
        adapter.selectCategory = category

        setResult()
        finish()
    }

    private fun setResult() {
        Intent().apply {
            // The result carries a copy of the adapter's current items, including any new
            // sortValues, plus the selected bean, which may be null.
            putParcelableArrayListExtra(RESULT_DATA_LIST, ArrayList(adapter.data))
            putExtra(RESULT_DATA_SELECTED, adapter.selectCategory)
        }.also { setResult(Activity.RESULT_OK, it) }
    }

    private fun toggleMode() {
        adapter.isEditMode = !adapter.isEditMode
        tv_action.text = if (adapter.isEditMode) "完成" else "编辑"
        tv_action.setTextColor(Color.parseColor(if (adapter.isEditMode) "#888888" else "#4B92EF"))
        // Dragging is possible only while edit mode is on.
        adapter.draggableModule.isDragEnabled = adapter.isEditMode
    }

    inner class CategoryAdapter :
        BaseQuickAdapter<NoteCategoryBean, BaseViewHolder>(R.layout.adapter_category_list_item_wy),
        DraggableModule {

        /**
         * Changing this redraws every row, so the delete and selected icons switch at once.
         */
        var isEditMode = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        var selectCategory: NoteCategoryBean? = null
            set(value) {
                // Only the previous and the new selected rows are refreshed; getItemPosition gives
                // -1 for null or an absent item, and that case is skipped.
                val oldCategory = field
                field = value

                getItemPosition(oldCategory).also {
                    if (it != -1) {
                        notifyItemChanged(it)
                    }
                }

                getItemPosition(value).also {
                    if (it != -1) {
                        notifyItemChanged(it)
                    }
                }
            }

        override fun convert(holder: BaseViewHolder, item: NoteCategoryBean) {
            // Up to two suffixes can be added: a name "Work" with nameCount 1 in a category
            // holding 3 notes shows as "Work(1)(3)".
            var name = item.name
            if (item.nameCount != 0) {
                name = "$name(${item.nameCount})"
            }

            //额外设置处理右侧数量
            val notesCount = categoryCountList.count { t -> t == item.id }
            if (notesCount > 0) {
                name = "$name($notesCount)"
            }

            holder.setText(R.id.tv_folder_name, name)
                .setVisible(R.id.iv_delete, isEditMode && item.type == 4)
                .setVisible(R.id.iv_selected, !isEditMode && item == selectCategory)
            // The "isNight" preference picks the day or night background and text colour, and day
            // is the default.
            if (!SPUtils.getInstance().getBoolean("isNight", false)) {
                holder.setBackgroundResource(R.id.root_layout, R.drawable.icon_safe_before)
                    .setTextColor(R.id.tv_folder_name, context.resources.getColor(R.color.dark99WY))
            } else {
                holder.setBackgroundResource(R.id.root_layout, R.drawable.icon_night_safe_before)
                    .setTextColor(
                        R.id.tv_folder_name,
                        context.resources.getColor(R.color.white99WY)
                    )

            }
        }
    }

    companion object {
        val TAG = NoteCategoryActivityWy::class.java.simpleName!!

        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        const val RESULT_DATA_LIST = "RESULT_DATA_LIST"
        const val RESULT_DATA_SELECTED = "RESULT_DATA_SELECTED"
    }
}
