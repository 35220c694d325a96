package com.cytaria.memo.easy.wyui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.vm.NoteViewModel
import com.cytaria.memo.easy.wyui.base.WyBaseVMFragment
import com.cytaria.memo.easy.wyui.input.NewNoteActivityWy
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Home tab: a tab for all notes and one per category, each showing its NoteListFragmentWy; search,
 * calendar, category management and a new note in the current category.
 */
class HomeFragmentWy : WyBaseVMFragment<NoteViewModel>() {

    private var categoryList: List<NoteCategoryBean> = ArrayList()

    /** The category of the shown tab, null for all notes. */
    private var currentCategory: NoteCategoryBean? = null

    /** One list per tab, keyed by category id (ALL_KEY for all notes). */
    private val listFragments = HashMap<Long, NoteListFragmentWy>()

    override fun initVM(): NoteViewModel = getViewModel()

    override fun setWyLayoutResId(): Int = R.layout.fragment_home_wy

    override fun initWyView() {
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            startActivity(Intent(requireActivity(), SearchNoteActivityWy::class.java))
        }
        root.findViewById<TextView>(R.id.tv_calendar).setOnClickListener {
            startActivity(Intent(requireActivity(), CalendarActivityWy::class.java))
        }
        root.findViewById<TextView>(R.id.tv_category).setOnClickListener {
            startActivityForResult(
                Intent(requireActivity(), NoteCategoryActivityWy::class.java)
                    .putExtra(NoteCategoryActivityWy.EXTRA_CATEGORY, currentCategory),
                REQ_CATEGORY
            )
        }
        root.findViewById<TextView>(R.id.tv_add).setOnClickListener {
            val intent = Intent(requireActivity(), NewNoteActivityWy::class.java)
            if (currentCategory != null) {
                intent.putExtra(NewNoteActivityWy.EXTRA_CATEGORY, currentCategory)
            }
            startActivity(intent)
        }
        showCategories(categoryList)
    }

    override fun initWyData() {
        mViewModel.queryCategoryList()
    }

    override fun startObserve() {
        mViewModel.categories.observe(viewLifecycleOwner) {
            showCategories(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CATEGORY && resultCode == Activity.RESULT_OK && data != null) {
            currentCategory = data.getParcelableExtra(NoteCategoryActivityWy.RESULT_DATA_SELECTED)
            showCategories(
                data.getParcelableArrayListExtra<NoteCategoryBean>(NoteCategoryActivityWy.RESULT_DATA_LIST)
                    ?: categoryList
            )
        }
    }

    /**
     * Rebuilds the tabs ("全部" first, then the categories in list order), drops the lists of
     * categories no longer there and shows the current category, or all notes when it is gone.
     */
    private fun showCategories(list: List<NoteCategoryBean>) {
        categoryList = list
        val tabs = requireView().findViewById<LinearLayout>(R.id.ll_tab)
        tabs.removeAllViews()
        addTab(tabs, "全部", null)
        for (category in list) {
            addTab(tabs, if (category.nameCount != 0) "${category.name}(${category.nameCount})" else category.name, category)
        }
        val transaction = childFragmentManager.beginTransaction()
        val iterator = listFragments.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.key != ALL_KEY && list.none { it.id == entry.key }) {
                transaction.remove(entry.value)
                iterator.remove()
            }
        }
        transaction.commit()
        selectCategory(list.find { it.id == currentCategory?.id })
    }

    private fun addTab(tabs: LinearLayout, name: String, category: NoteCategoryBean?) {
        val tab = TextView(requireContext())
        tab.text = name
        tab.tag = category
        tab.gravity = Gravity.CENTER
        tab.setPadding(36, 0, 36, 0)
        tab.setOnClickListener { selectCategory(category) }
        tabs.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun selectCategory(category: NoteCategoryBean?) {
        currentCategory = category
        val key = category?.id ?: ALL_KEY
        val transaction = childFragmentManager.beginTransaction()
        for (fragment in listFragments.values) {
            transaction.hide(fragment)
        }
        var fragment = listFragments[key]
        if (fragment == null) {
            fragment = if (category == null) NoteListFragmentWy() else NoteListFragmentWy.newInstance(category)
            listFragments[key] = fragment
            transaction.add(R.id.fl_note_list, fragment)
        } else {
            transaction.show(fragment)
        }
        transaction.commit()

        val tabs = requireView().findViewById<LinearLayout>(R.id.ll_tab)
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i) as TextView
            tab.isSelected = (tab.tag as NoteCategoryBean?)?.id == category?.id
            tab.setTextColor(Color.parseColor(if (tab.isSelected) "#4B92EF" else "#8A8A8A"))
        }
    }

    companion object {
        const val REQ_CATEGORY = 100
        private const val ALL_KEY = -1L
    }
}
