/*
 * Lists the notes returned by the view model's collected-note query and lets the user edit, mark
 * done, recycle, lock or star each one from buttons on its row. initWyView builds the RecyclerView
 * and adapter and starts the first query. initWyData dereferences the adapter with !!, so it must
 * run after initWyView. Row taps go to NoteViewModel actions. startObserve puts each starredNotes
 * value into the adapter and runs the query again whenever done, recycled or locked results
 * arrive.
 */
package com.cytaria.memo.easy.wyui.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.util.SharedPreUtils
import com.cytaria.memo.easy.util.StatusBarUtil
import com.cytaria.memo.easy.vm.NoteViewModel
import com.cytaria.memo.easy.wyui.base.WyBaseVMActivity
import com.cytaria.memo.easy.wyui.home.setting.PasswordActivityWy
import com.cytaria.memo.easy.wyui.input.NewNoteActivityWy
import app.dialog.showConfirmDialog
import memo.adapter.NoteAdapter
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 备忘录收藏页面
 */
class CollectActivityWy : WyBaseVMActivity<NoteViewModel>() {
    /**
     * Stays null until initWyView creates it, and every use goes through !!, so any call before
     * that throws.
     */
    var collectAapter: NoteAdapter? = null

    override fun initVM(): NoteViewModel {
        return getViewModel()
    }

    override fun initWyData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Registers the row buttons whose taps reach the child-click listener below; star and
        // iv_cancel were already registered in initWyView.
        collectAapter!!.addChildClickViewIds(R.id.iv_edit, R.id.iv_cancel, R.id.star,
                R.id.done_icon, R.id.text_restore, R.id.iv_recycle)
        collectAapter!!.setOnItemChildClickListener { adapter, view, position ->
            val bean: NoteDetailsBean = collectAapter!!.getItem(position) as NoteDetailsBean
            when (view.id) {
                R.id.iv_edit -> {
                    // Resets the adapter's selectedPosition to -1 before opening the editor, which
                    // receives the note as EXTRA_NOTE.
                    collectAapter!!.selectedPosition = -1
                    startActivity<NewNoteActivityWy>("EXTRA_NOTE" to bean)
                }

                R.id.done_icon -> {
                    collectAapter!!.selectedPosition = -1
                    mViewModel.doneNote(bean)
                }

                R.id.iv_recycle -> {
                    deleteNoteClick(bean)
                    collectAapter!!.selectedPosition = -1
                }

                R.id.text_restore -> {
                    lockNoteClick(bean)
                    collectAapter!!.selectedPosition = -1
                }

                // Starring acts at once, with no confirm dialog and no change to selectedPosition.
                R.id.star -> {
                    mViewModel.starNote(collectAapter!!.getItem(position) as NoteDetailsBean)
                }
            }
        }
    }

    //删除备忘录
    private fun deleteNoteClick(bean: NoteDetailsBean) {
        // recycleNote runs only if the user confirms; cancelling leaves the note as it is.
        showConfirmDialog {
            title = "确认删除"
            content = "是否删除，删除后可在回收站找回"
            confirm = "删除"
            confirmAction = {
                mViewModel.recycleNote(bean)
            }
        }
    }

    //备忘录加锁
    private fun lockNoteClick(bean: NoteDetailsBean) {
        //判断是否已开启应用锁
        if (TextUtils.isEmpty(SharedPreUtils.getInstance().getParam("pass", "").toString())) {
            // An empty stored pass value means no privacy-box password is set, so the note is not
            // locked and the user is offered the password screen instead.
            showConfirmDialog {
                content = "请先设置您的隐私箱密码，设置成功后浏览上锁备忘需密码访问"
                confirm = "前往设置"
                cancel = "确认退出"
                confirmAction = {
                    startActivity(Intent(this@CollectActivityWy, PasswordActivityWy::class.java))
                }
            }
        } else {
            // With a password set, the note is locked at once and the whole list is redrawn.
            mViewModel.lockNote(bean)
            collectAapter!!.notifyDataSetChanged()
        }
    }

    override fun initWyView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_collect).layoutManager = linearLayoutManager
        collectAapter = NoteAdapter()
        findViewById<RecyclerView>(R.id.rv_collect).adapter = collectAapter
        // Inflated without a parent and handed to the adapter to show when its list is empty.
        val view = LayoutInflater.from(this).inflate(2131493020, null)
        collectAapter!!.setEmptyView(view)
        collectAapter!!.addChildClickViewIds(R.id.star, R.id.iv_cancel)
        mViewModel.queryCollectNoteList()
    }

    override fun startObserve() {
        mViewModel.apply {
            starredNotes.observe(this@CollectActivityWy) {
                // Each emission replaces the adapter's whole list.
                collectAapter!!.setList(it)
            }
            doneNotes.observe(this@CollectActivityWy) {
                // Done, recycle and lock results each trigger a fresh query rather than patching
                // the list locally.
                mViewModel.queryCollectNoteList()
            }
            recycledNotes.observe(this@CollectActivityWy) {
                mViewModel.queryCollectNoteList()
            }
            lockedNotes.observe(this@CollectActivityWy) {
                mViewModel.queryCollectNoteList()
            }
        }
    }

    override fun setWyLayoutId(): Int {
        return 2131492896
    }


}
