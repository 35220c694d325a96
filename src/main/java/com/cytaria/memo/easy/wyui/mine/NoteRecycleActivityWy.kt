/*
 * Shows the recycle bin: notes loaded through NoteViewModel and listed in a NoteAdapter switched
 * to restore mode. initWyData launches queryRecycleNoteList on viewModelScope, and the notes
 * observer in startObserve replaces the whole list with the result. Row buttons show a toast, ask
 * before deleting permanently, or restore the note, each call launched on viewModelScope. Each
 * note posted to recycledNotes is then removed from the adapter on its own rather than reloading
 * the list.
 */
package com.cytaria.memo.easy.wyui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.util.StatusBarUtil
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.vm.NoteViewModel
import com.cytaria.memo.easy.wyui.base.WyBaseVMActivity
import app.dialog.showConfirmDialog
import kotlinx.coroutines.launch
import memo.adapter.NoteAdapter
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 回收站
 */
class NoteRecycleActivityWy :WyBaseVMActivity<NoteViewModel>() {
    /**
     * Assigned in initWyView; the click listener and both observers read it, so they rely on
     * initWyView having run before them.
     */
    lateinit var adapter: NoteAdapter


    override fun initWyData() {
        mViewModel.viewModelScope.launch {
            mViewModel.queryRecycleNoteList()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initWyView(bundle: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        adapter = NoteAdapter()
        adapter.isRestoreMode = true
        adapter.addChildClickViewIds(
                R.id.iv_edit,
                R.id.text_restore,
                R.id.iv_recycle,
                R.id.iv_cancel
        )
        // The item is looked up by its adapter position at click time, and each branch sets
        // selectedPosition to -1 once the click is handled.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_edit -> {// 点击Item
                    ToastUtils.showLong("回收站中无法显示具体内容，需长按从回收站还原")
                    adapter.selectedPosition = -1
                }
                R.id.iv_recycle -> {// 点击删除
                    val item = adapter.getItem(position)
                    deleteClick(item)
                    adapter.selectedPosition = -1
                }
                R.id.text_restore -> {//点击恢复
                    val item = adapter.getItem(position)
                    mViewModel.viewModelScope.launch{
                        mViewModel.revertNote(item)
                    }
                    adapter.selectedPosition = -1
                }
                R.id.iv_cancel -> {// 点击取消
                    adapter.setSelectedPosition(-1)
                }
            }
        }

        val rvNote = findViewById<RecyclerView>(R.id.rv_note)
        rvNote.adapter = adapter
        adapter.setEmptyView(R.layout.view_no_data)
    }

    override fun startObserve() {
        // Each change to notes replaces the adapter contents; an empty list shows the view_no_data
        // layout set in initWyView.
        mViewModel.notes.observe(this, Observer { newNoteList ->
            adapter.setList(newNoteList)
        })
        mViewModel.recycledNotes.observe(this, Observer { note ->
            adapter.remove(note)
        })
    }

    override fun setWyLayoutId(): Int {
        return R.layout.activity_recycle
    }

    override fun initVM(): NoteViewModel {
        return getViewModel()
    }

    /**
     * 启动删除
     */
    private fun deleteClick(bean: NoteDetailsBean) {
        showConfirmDialog {
            content = "便签将会永久删除"
            // deleteNote is launched only from confirmAction, so nothing is deleted unless the
            // dialog is confirmed.
            confirmAction = {
                mViewModel.viewModelScope.launch {
                    mViewModel.deleteNote(bean)
                }
            }
        }
    }

}
