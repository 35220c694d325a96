/*
 * Lists locked notes in a NoteAdapter set to locked mode and lets the user open, star, delete or
 * unlock them. initWyView creates the adapter and makes the first queryAllLock call, and onResume
 * repeats that call, so the list reloads each time the screen returns, for example from
 * NewNoteActivityWy. initWyData then registers the row click handlers, which dereference the
 * adapter with !!, so it must already be set. In startObserve, lockNoteList and starredNotes
 * replace the whole list, while doneNotes, recycledNotes and lockedNotes only trigger another
 * queryAllLock.
 */
package com.cytaria.memo.easy.wyui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.util.StatusBarUtil
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.vm.NoteViewModel
import com.cytaria.memo.easy.wyui.base.WyBaseVMActivity
import com.cytaria.memo.easy.wyui.input.NewNoteActivityWy
import app.dialog.showConfirmDialog
import memo.adapter.NoteAdapter
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PrivacyActivityWy : WyBaseVMActivity<NoteViewModel>() {
    /**
     * Null until initWyView assigns it; every later use goes through !!, which throws if that
     * order is broken.
     */
    var privacyAapter: NoteAdapter? = null

    override fun initWyData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        privacyAapter!!.addChildClickViewIds(
                R.id.iv_edit,
                R.id.star,
                R.id.iv_cancel,
                R.id.text_restore,
                R.id.iv_recycle
        )

        privacyAapter!!.setOnItemChildClickListener { _, view, position ->
            val bean = privacyAapter!!.getItem(position)
            when (view.id) {
                R.id.iv_edit -> {//点击Item
                    privacyAapter!!.selectedPosition = -1
                    //打开添加便签页面
                    startActivity<NewNoteActivityWy>("EXTRA_NOTE" to bean)
                }
                R.id.star -> {//点击喜爱
                    // This branch leaves selectedPosition as it is; if starredNotes emits, its
                    // observer replaces the whole list.
                    mViewModel.starNote(privacyAapter!!.getItem(position))
                }
                R.id.iv_recycle -> {// 点击删除
                    //确认删除提示弹窗
                    deleteNoteClick(bean)
                    privacyAapter!!.selectedPosition = -1
                }
                R.id.text_restore -> {//点击解锁
                    lockNoteClick(bean)
                    privacyAapter!!.selectedPosition = -1
                }
                R.id.iv_cancel -> {// 点击取消
                    privacyAapter!!.setSelectedPosition(-1)
                }
            }
        }
    }

    override fun initWyView(bundle: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))

        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_privacy).layoutManager = mLayoutManager
        privacyAapter = NoteAdapter()
        findViewById<RecyclerView>(R.id.rv_privacy).adapter = privacyAapter

        // Inflated with a null parent, so no container's layout params are applied to the view.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_no_data, null)
        privacyAapter!!.setEmptyView(emptyView)  // 设置无数据时状态信息
        privacyAapter!!.isLockedMode = true
        privacyAapter!!.addChildClickViewIds(R.id.star, R.id.text_restore)
        mViewModel.queryAllLock()
    }

    override fun onResume() {
        super.onResume()
        mViewModel.queryAllLock()
    }


    override fun startObserve() {
        mViewModel.apply {
            lockNoteList.observe(this@PrivacyActivityWy, Observer {
                privacyAapter!!.setList(it)
            })
            doneNotes.observe(this@PrivacyActivityWy, Observer {
                mViewModel.queryAllLock()
            })
            starredNotes.observe(this@PrivacyActivityWy, Observer {
                privacyAapter!!.setList(it)
            })
            recycledNotes.observe(this@PrivacyActivityWy, Observer {
                mViewModel.queryAllLock()
            })
            lockedNotes.observe(this@PrivacyActivityWy, Observer {
                mViewModel.queryAllLock()
            })
        }
    }

    override fun initVM(): NoteViewModel {
        return getViewModel()
    }

    override fun setWyLayoutId(): Int {
        return R.layout.activity_privacy
    }

    /**
     * 确认后删除
     */
    private fun deleteNoteClick(bean: NoteDetailsBean) {
        showConfirmDialog {
            title = "确认删除"
            content = "是否删除，删除后可在回收站找回"
            confirm = "删除"
            // The same lockNote call that the unlock button uses runs before recycleNote; if
            // either posts to lockedNotes or recycledNotes, those observers reload the list
            // through queryAllLock.
            confirmAction = {
                mViewModel.lockNote(bean)
                mViewModel.recycleNote(bean)
            }
        }
    }

    /**
     * 解锁
     */
    private fun lockNoteClick(bean: NoteDetailsBean) {
        mViewModel.lockNote(bean)
        // Redraws the current rows at once; the list contents change only when an observer
        // triggers queryAllLock.
        privacyAapter!!.notifyDataSetChanged()
        ToastUtils.showLong("解锁成功，首页下拉刷新查看")

    }

}
