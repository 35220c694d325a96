/*
 * Shows the notes of one category, which is kept in the fragment arguments. NoteViewModel loads
 * the notes and NoteAdapter renders them, and each row has buttons to edit, lock, delete, star or
 * mark as done. refreshData is the only way a reload starts: it runs on setup, on tab switches, on
 * pull-to-refresh, on resume and after done or lock results. The LiveData observers in
 * startObserve push the results into the adapter and stop the refresh animation. Day or night
 * styling comes from the "isNight" preference, from sticky WallMsg events, and again on every
 * resume.
 */
package com.cytaria.memo.easy.wyui.home

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.memo.easy.R
import memo.adapter.NoteAdapter
import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.bean.WallMsg
import com.cytaria.memo.easy.util.SPUtils
import com.cytaria.memo.easy.util.SharedPreUtils
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.vm.NoteViewModel
import com.cytaria.memo.easy.wyui.base.WyBaseVMFragment
import com.cytaria.memo.easy.wyui.home.setting.PasswordActivityWy
import com.cytaria.memo.easy.wyui.input.NewNoteActivityWy
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.dialog.showConfirmDialog

/**
 * fun: 笔记列表fragment
 */
class NoteListFragmentWy : WyBaseVMFragment<NoteViewModel>() {

    /**
     * Container of the empty view. It is set in initWyView, and onEvent and onResume dereference
     * it with !!, so they depend on initWyView having run first.
     */
    var rl: RelativeLayout? = null

    companion object {
        /**
         * Bundle key for the category. newInstance, setCategory and getCategory all read or write
         * the category under this one key.
         */
        const val ARG_CATEGORY = "ARG_CATEGORY"

        /**
         * Puts the category into a fresh Bundle before the fragment is attached, so getCategory
         * can read it once the view exists.
         */
        fun newInstance(category: NoteCategoryBean) = NoteListFragmentWy().apply {
            arguments = Bundle()
            arguments?.putParcelable(ARG_CATEGORY, category)
        }

    }

    /**
     * Selected half of the backlog filter: false means the not-finished tab and true the finished
     * tab. refreshData passes it to queryBackLogNoteList.
     */
    private var isDone = false
    /**
     * Mirrors the "isNight" preference. initWyView reads it and onEvent updates it, and it picks
     * the night or default drawable for the tab that is not selected.
     */
    private var isNight = false

    /**
     * Created on first access and kept for as long as this fragment object lives.
     */
    private val adapter: NoteAdapter by lazy {
        NoteAdapter()
    }

    /**
     * Returns null when there are no arguments or no category under ARG_CATEGORY. In that case
     * refreshData still calls queryNoteList, passing null.
     */
    private fun getCategory(): NoteCategoryBean? {
        return arguments?.getParcelable<NoteCategoryBean>(ARG_CATEGORY)
    }

    /**
     * Picks the query by category name and returns nothing; results arrive through the observers.
     * Example: category "待办" with isDone=true calls queryBackLogNoteList(true, id) and shows the
     * filter bar. Any other name, or null, calls queryNoteList and hides the bar. It uses
     * requireView, so it must only run while the view exists.
     */
    private fun refreshData() {
        val category = getCategory()
        if (category != null && category.name == "待办") {
            mViewModel.queryBackLogNoteList(isDone, category.id)
            requireView().findViewById<LinearLayout>(R.id.ll_backlog).visibility = View.VISIBLE
        } else {
            mViewModel.queryNoteList(category)
            requireView().findViewById<LinearLayout>(R.id.ll_backlog).visibility = View.GONE
        }

    }

    /**
     * Loads once more, then wires the two filter tabs and pull-to-refresh.
     */
    override fun initWyData() {
        refreshData()
        //未完成点击事件
        requireView().findViewById<TextView>(R.id.tv_no_finish).setOnClickListener {
            // The not-finished tab takes the selected look. The finished tab goes back to its
            // night or default look, depending on isNight, and the two text colours swap.
            requireView().findViewById<TextView>(R.id.tv_no_finish)
                .setBackgroundResource(R.drawable.textview_buleselect)
            if (isNight) {
                requireView().findViewById<TextView>(R.id.tv_finish)
                    .setBackgroundResource(R.drawable.textview_finish_night)
            } else {
                requireView().findViewById<TextView>(R.id.tv_finish)
                    .setBackgroundResource(R.drawable.textview_finish_default)
            }

            requireView().findViewById<TextView>(R.id.tv_no_finish)
                .setTextColor(resources.getColor(R.color.bule_nofinsh))
            requireView().findViewById<TextView>(R.id.tv_finish)
                .setTextColor(resources.getColor(R.color.font_finish))
            // Must be set before refreshData, because refreshData reads isDone to build the query.
            isDone = false
            refreshData()
        }
        //已完成点击事件
        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            // Mirror of the other tab: the not-finished tab gets its unselected night or default
            // drawable, and the finished tab gets the select drawable.
            if (isNight) {
                requireView().findViewById<TextView>(R.id.tv_no_finish)
                    .setBackgroundResource(R.drawable.textview_bule)
            } else {
                requireView().findViewById<TextView>(R.id.tv_no_finish)
                    .setBackgroundResource(R.drawable.textview_bule_default)
            }

            requireView().findViewById<TextView>(R.id.tv_finish)
                .setBackgroundResource(R.drawable.textview_finish_select)
            requireView().findViewById<TextView>(R.id.tv_no_finish)
                .setTextColor(resources.getColor(R.color.font_finish))
            requireView().findViewById<TextView>(R.id.tv_finish)
                .setTextColor(resources.getColor(R.color.bule_nofinsh))
            isDone = true
            refreshData()
        }
        // Sets SmartRefreshLayout's trigger ratio to 1.0f of the header height.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderTriggerRate(1.0f)
        //下拉刷新时重新请求数据
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            refreshData()
        }


    }

    /**
     * Reads the night flag, registers row buttons, attaches the empty view and adapter, sets
     * filter-bar visibility, registers for events, then loads.
     */
    override fun initWyView() {
        isNight = SPUtils.getInstance().getBoolean("isNight", false)
        // Only ids listed here reach the child click listener below. A new button in the row
        // layout needs its id added here.
        adapter.addChildClickViewIds(
            R.id.iv_edit,
            R.id.iv_recycle,
            R.id.iv_cancel,
            R.id.text_restore,
            R.id.star,
            R.id.done_icon
        )

        // Casts the clicked row to NoteDetailsBean, so the adapter must only hold that type.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position) as NoteDetailsBean
            when (view.id) {
                R.id.iv_edit -> {
                    //编辑笔记
                    adapter.selectedPosition = -1
                    // Clears the selection, then opens NewNoteActivityWy with the note and the
                    // current category as extras. When the user comes back, onResume reloads the
                    // list.
                    val hostActivity = requireActivity()
                    hostActivity.startActivity(
                        Intent(hostActivity, NewNoteActivityWy::class.java)
                            .putExtra("EXTRA_NOTE", item)
                            .putExtra("EXTRA_CATEGORY", getCategory())
                    )


                }
                // Rows whose categoryId is 3L only get a toast. All other rows go to
                // lockNoteClick. The selection is cleared in both cases.
                R.id.text_restore -> {
                    //笔记上锁
                    //加密备忘录判断
                    //判断是否设置密码，依据SharePreference
                    if (item.categoryId != 3L) {
                        lockNoteClick(item)
                    } else
                        ToastUtils.showLong("待办备忘录无法设置隐私")
                    adapter.selectedPosition = -1
                }
                R.id.iv_recycle -> {
                    //删除笔记
                    deleteNoteClick(item)
                    // deleteNoteClick only opens a dialog, so the selection is cleared before the
                    // user confirms.
                    adapter.selectedPosition = -1
                }
                // Only clears the selection and makes no ViewModel call.
                R.id.iv_cancel -> {
                    //取消所有选中状态
                    adapter.setSelectedPosition(-1)
                }
                R.id.star -> {
                    //问题星标收藏
                    starNoteClick(item)
                }
                R.id.done_icon -> {
                    //待办完成
                    doneNoteClick(item)
                }
            }
        }

        // Inflated with a null parent. The rl_cotent child is kept so its background can follow
        // the day or night mode.
        val mHeaderView = LayoutInflater.from(requireActivity())
            .inflate(R.layout.layout_empty, null)
        rl = mHeaderView.findViewById<RelativeLayout>(R.id.rl_cotent)
        adapter.setEmptyView(mHeaderView)

        //显示列表
        requireView().findViewById<RecyclerView>(R.id.rv_note).adapter = adapter

        //待办目录设置筛选
        val category = getCategory()
        // Same visibility rule as refreshData: only the category named "待办" shows the bar, and a
        // null category hides it.
        if (category != null) {
            if (category.name == "待办")
                requireView().findViewById<LinearLayout>(R.id.ll_backlog).visibility = View.VISIBLE
            else
                requireView().findViewById<LinearLayout>(R.id.ll_backlog).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_backlog).visibility = View.GONE
        }
        // Registered once rl is set: a sticky mode event is delivered during registration.
        EventBus.getDefault().register(this)

        //首次进入请求数据
        refreshData()
    }

    /**
     * 注入观察者
     */
    override fun startObserve() {
        //集合数据变化
        mViewModel.notes.observe(viewLifecycleOwner) {
            // Rows are sorted newest first by createTime. The backlog observer below shows rows in
            // the order the ViewModel gives them.
            adapter.setList(it.sortedByDescending { note -> note.createTime })
            //数据返回后更新刷新控件状态
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        }

        mViewModel.backLogNotes.observe(viewLifecycleOwner) {
            adapter.setList(it)
            //数据返回后更新刷新控件状态
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        }


        //删除数据变化
        mViewModel.recycledNotes.observe(viewLifecycleOwner) {
            // Removes only the recycled row, with no reload.
            adapter.remove(it)
        }
        //待办数据变化
        mViewModel.doneNotes.observe(viewLifecycleOwner) {
            // getItemPosition returns -1 when the row is no longer in the adapter, and then only
            // the reload runs. The reload also re-applies the done filter.
            val i = adapter.getItemPosition(it)
            if (i != -1) {
                adapter.notifyItemChanged(i)
            }
            refreshData()
        }

        //隐私
        mViewModel.lockedNotes.observe(viewLifecycleOwner) {
            // Same pattern as the done observer: redraw the row if it is still present, then
            // reload.
            val i = adapter.getItemPosition(it)
            if (i != -1) {
                adapter.notifyItemChanged(i)
            }
            refreshData()
        }
    }

    /**
     * fun: 显示删除dialog
     */
    private fun deleteNoteClick(item: NoteDetailsBean) {
        // If the fragment is detached, activity is null and no dialog appears. recycleNote runs
        // only on confirm.
        activity?.showConfirmDialog {
            title = "确认删除"
            content = "是否删除，删除后可在回收站找回"
            confirm = "删除"
            confirmAction = {
                mViewModel.recycleNote(item)
            }
        }
    }

    /**
     * 问题收藏星标
     */
    private fun starNoteClick(item: NoteDetailsBean) {
        mViewModel.starNote(item)
    }


    //完成待办
    private fun doneNoteClick(item: NoteDetailsBean) {
        // Reads isDone before the ViewModel call, so the toast shows only when an unfinished item
        // is being marked done.
        if (!item.isDone) {
            ToastUtils.showLong("恭喜你完成了一项待办!")
        }
        mViewModel.doneNote(item)
        adapter.selectedPosition = -1
    }


    //是否已经设置密码
    private fun lockNoteClick(item: NoteDetailsBean) {
        // An empty "pass" value means no password is set yet. The user is offered
        // PasswordActivityWy and the note stays unlocked. Otherwise lockNote runs and the rows
        // redraw at once, and the lockedNotes observer reloads later.
        if (TextUtils.isEmpty(SharedPreUtils.getInstance().getParam("pass", "").toString())) {
            activity!!.showConfirmDialog {
                content = "请先设置您的隐私箱密码，设置成功后浏览上锁备忘需密码访问"
                confirm = "前往设置"
                cancel = "确认退出"
                confirmAction = {
                    startActivity(Intent(activity!!, PasswordActivityWy::class.java))
                }
            }
        } else {
            mViewModel.lockNote(item)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Pairs with the register call in initWyView. Registration is tied to the view's lifetime
     * because onEvent touches views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Koin's getViewModel supplies the NoteViewModel.
     */
    override fun initVM(): NoteViewModel = getViewModel()

    override fun setWyLayoutResId(): Int = R.layout.fragmet_note_list_wy

    /**
     * Sticky, so the last WallMsg posted is handed over again at registration. Runs on the main
     * thread because it changes views. Tag 123 switches to day mode, tag 124 to night mode, and
     * other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(wallMsg: WallMsg) {
        // Day branch: rebinds all rows, sets the day backgrounds and clears isNight. Tab drawables
        // are updated only while the bar is visible for "待办"; the selected tab keeps its select
        // drawable.
        if (wallMsg.tag == 123) {
            //切换成日间模式
            adapter.notifyDataSetChanged()
            requireView().findViewById<LinearLayout>(R.id.cl_layout)
                .setBackgroundResource(R.drawable.daytime_bg)
            rl!!.setBackgroundResource(R.drawable.daytime_bg)
            isNight = false
            if (requireView().findViewById<LinearLayout>(R.id.ll_backlog).visibility == View.VISIBLE
                && getCategory() != null && getCategory()!!.name == "待办"
            ) {
                if (isDone) {
                    requireView().findViewById<TextView>(R.id.tv_no_finish)
                        .setBackgroundResource(R.drawable.textview_bule_default)
                    requireView().findViewById<TextView>(R.id.tv_finish)
                        .setBackgroundResource(R.drawable.textview_finish_select)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_no_finish)
                        .setBackgroundResource(R.drawable.textview_buleselect)
                    requireView().findViewById<TextView>(R.id.tv_finish)
                        .setBackgroundResource(R.drawable.textview_finish_default)
                }
            }
        } else if (wallMsg.tag == 124) {
            //切换成夜间模式
            adapter.notifyDataSetChanged()
            // Night branch: same steps as the day branch, using the night drawables, and sets
            // isNight.
            requireView().findViewById<LinearLayout>(R.id.cl_layout)
                .setBackgroundResource(R.drawable.night_bg)
            rl!!.setBackgroundResource(R.drawable.night_bg)
            isNight = true
            if (requireView().findViewById<LinearLayout>(R.id.ll_backlog).visibility == View.VISIBLE
                && getCategory() != null && getCategory()!!.name == "待办"
            ) {
                if (isDone) {
                    requireView().findViewById<TextView>(R.id.tv_no_finish)
                        .setBackgroundResource(R.drawable.textview_bule)
                    requireView().findViewById<TextView>(R.id.tv_finish)
                        .setBackgroundResource(R.drawable.textview_finish_select)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_no_finish)
                        .setBackgroundResource(R.drawable.textview_buleselect)
                    requireView().findViewById<TextView>(R.id.tv_finish)
                        .setBackgroundResource(R.drawable.textview_finish_night)
                }
            }

        }
    }

    /**
     * Runs on every return to the screen: it reloads the list and re-applies the theme.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
        // Reads the preference itself, not isNight, and leaves isNight unchanged.
        if (!SPUtils.getInstance().getBoolean("isNight", false)) {
            requireView().findViewById<LinearLayout>(R.id.cl_layout)
                .setBackgroundResource(R.drawable.daytime_bg)
            rl!!.setBackgroundResource(R.drawable.daytime_bg)
            if (requireView().findViewById<LinearLayout>(R.id.ll_backlog).visibility == View.VISIBLE
                && getCategory() != null && getCategory()!!.name == "待办"
            ) {
                if (isDone) {
                    requireView().findViewById<TextView>(R.id.tv_no_finish)
                        .setBackgroundResource(R.drawable.textview_bule_default)
                    requireView().findViewById<TextView>(R.id.tv_finish)
                        .setBackgroundResource(R.drawable.textview_finish_select)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_no_finish)
                        .setBackgroundResource(R.drawable.textview_buleselect)
                    requireView().findViewById<TextView>(R.id.tv_finish)
                        .setBackgroundResource(R.drawable.textview_finish_default)
                }
            }


        } else {
            requireView().findViewById<LinearLayout>(R.id.cl_layout)
                .setBackgroundResource(R.drawable.night_bg)
            rl!!.setBackgroundResource(R.drawable.night_bg)
            if (requireView().findViewById<LinearLayout>(R.id.ll_backlog).visibility == View.VISIBLE
                && getCategory() != null && getCategory()!!.name == "待办"
            ) {
                if (isDone) {
                    requireView().findViewById<TextView>(R.id.tv_no_finish)
                        .setBackgroundResource(R.drawable.textview_bule)
                    requireView().findViewById<TextView>(R.id.tv_finish)
                        .setBackgroundResource(R.drawable.textview_finish_select)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_no_finish)
                        .setBackgroundResource(R.drawable.textview_buleselect)
                    requireView().findViewById<TextView>(R.id.tv_finish)
                        .setBackgroundResource(R.drawable.textview_finish_night)
                }
            }

        }
    }

    /**
     * 外部赋值 !
     */
    fun setCategory(category: NoteCategoryBean) {
        // Replaces the whole arguments Bundle, so only the category key remains. The new category
        // is used from the next refreshData.
        arguments = Bundle().apply {
            putParcelable(ARG_CATEGORY, category)
        }
    }
}
