/*
 * Provides a note search screen: a typed keyword or a tapped history tag is sent to NoteViewModel,
 * and the searchResults observer fills the note list. The top-right text view works as both Cancel
 * and Search: a text watcher sets its label, and its click handler reads that label to decide
 * whether to close the screen or run a search. Each search can prepend its keyword to a persisted
 * comma-separated history string, and the history tags are then rebuilt from that string. Row
 * buttons star, complete, recycle or lock a note through the view model, and the matching
 * observers either query again or update the list in place.
 */
package com.cytaria.memo.easy.wyui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.JustifyContent
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.util.MmkvUtil
import com.cytaria.memo.easy.util.RxUtils
import com.cytaria.memo.easy.util.SharedPreUtils
import com.cytaria.memo.easy.util.StatusBarUtil
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.view.ClearEditText
import com.cytaria.memo.easy.view.FlowBoxLayoutMaxLines
import com.cytaria.memo.easy.vm.NoteViewModel
import com.cytaria.memo.easy.wyui.base.WyBaseVMActivity
import com.cytaria.memo.easy.wyui.home.setting.PasswordActivityWy
import com.cytaria.memo.easy.wyui.input.NewNoteActivityWy


import org.koin.androidx.viewmodel.ext.android.getViewModel

import app.dialog.showConfirmDialog
import memo.adapter.NoteAdapter
import memo.adapter.TagListAdapter

class SearchNoteActivityWy : WyBaseVMActivity<NoteViewModel>() {

    /**
     * The last keyword sent to the view model; the doneNotes observer uses it to repeat that
     * query.
     */
    var searchName: String? = null
    var historyTagAdapter: TagListAdapter? = null;
    /**
     * The parsed copy of the stored history, in the same order as the tags, so a tag's adapter
     * position indexes straight into this list.
     */
    var keyWordHistoryList: MutableList<String>? = null

    var layoutManager: FlowBoxLayoutMaxLines? = null;
    var noteAdapter: NoteAdapter? = null
    var noteDetails: MutableList<NoteDetailsBean> = ArrayList()


    override fun setWyLayoutId(): Int {
        return 2131492910
    }

    /**
     * getSearchHistory fills the tags through historyTagAdapter?., so it only shows them if
     * initWyView has already created the adapter.
     */
    override fun initWyData() {
        getSearchHistory()
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_cancel), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The label reads "取消" (Cancel) while the trimmed input is empty and "搜索" (Search)
                // otherwise, so this one button either closes the screen or searches the current
                // text.
                if (findViewById<TextView>(R.id.tv_cancel).text.toString().equals("取消")) {
                    finish();
                } else {
                    toSearch(findViewById<ClearEditText>(R.id.et_search).text.toString().trim())
                }
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_delete_history), object : RxUtils.OnEvent {
            override fun onEventClick() {
                findViewById<ClearEditText>(R.id.et_search).setText("")
                // Storing an empty string makes both getSearchHistory and toSearch treat the
                // history as absent, so the next search starts a fresh one-keyword history.
                MmkvUtil.set("search_history", "")
                findViewById<LinearLayout>(R.id.ly_history).visibility = View.GONE
            }
        })
        // The lambda returns true for every editor action, so all of them are consumed, not only
        // the search action.
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                toSearch(findViewById<ClearEditText>(R.id.et_search).text.toString().trim())
            }
            true
        }

    }

    // Search history is stored as one comma-separated string, newest first
    private fun getSearchHistory() {
        if (!TextUtils.isEmpty(MmkvUtil.getString("search_history"))) {
            var historyStr = MmkvUtil.getString("search_history");
            // For example, the stored string "b,a" becomes ["b","a"], with position 0 being the
            // newest keyword.
            keyWordHistoryList = historyStr.trim().split(",") as MutableList<String>
            if (keyWordHistoryList != null && keyWordHistoryList?.size!! > 0) {
                historyTagAdapter?.setNewInstance(keyWordHistoryList)
                findViewById<LinearLayout>(R.id.ly_history).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ly_history).visibility = View.GONE
            }

        } else {
            findViewById<LinearLayout>(R.id.ly_history).visibility = View.GONE
        }
    }

    override fun initWyView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.layout_search))
        // A flexbox manager that wraps the tags into rows left to right, limited by setMaxLine(5).
        layoutManager = FlowBoxLayoutMaxLines(this)
        layoutManager!!.setFlexWrap(FlexWrap.WRAP)
        layoutManager!!.setFlexDirection(FlexDirection.ROW)
        layoutManager!!.setAlignItems(AlignItems.STRETCH)
        layoutManager!!.setJustifyContent(JustifyContent.FLEX_START)
        layoutManager!!.setMaxLine(5)
        findViewById<RecyclerView>(R.id.ry_history).setLayoutManager(layoutManager)
        historyTagAdapter =
            TagListAdapter()
        findViewById<RecyclerView>(R.id.ry_history).setAdapter(historyTagAdapter)

        val oLayoutManager = LinearLayoutManager(this)
        oLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.ry_note).layoutManager = oLayoutManager
        noteAdapter = NoteAdapter()
        // Only these registered child views reach the setOnItemChildClickListener handler below.
        noteAdapter!!.addChildClickViewIds(
            R.id.iv_edit,
            R.id.iv_recycle,
            R.id.iv_cancel,
            R.id.text_restore,
            R.id.star,
            R.id.done_icon
        )
        findViewById<RecyclerView>(R.id.ry_note).setAdapter(noteAdapter)
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The label depends on the trimmed text, so input made only of spaces still shows
                // Cancel.
                if (s.toString().trim().isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_cancel).text = "搜索"

                } else {
                    findViewById<TextView>(R.id.tv_cancel).text = "取消"
                    // Clearing the query also empties the result list, so old matches do not stay
                    // on screen under an empty box.
                    noteAdapter!!.setNewInstance(ArrayList<NoteDetailsBean>());
                    noteAdapter!!.notifyDataSetChanged()
                }
            }
        })
        // The item is taken by adapter position. Edit, restore and cancel reset the selected
        // position to -1 so the row's action state closes.
        noteAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            var item: NoteDetailsBean = noteAdapter!!.getItem(position) as NoteDetailsBean


            when (view.id) {
                R.id.star -> {
                    starNoteClick(item)
                }
                R.id.iv_recycle -> {
                    deleteNoteClick(item)
                }
                R.id.done_icon -> {
                    doneNoteClick(item)
                }
                R.id.iv_cancel -> {
                    noteAdapter!!.setSelectedPosition(-1)

                }
                R.id.text_restore -> {
                    // Notes with categoryId 3 are refused with a toast saying to-do memos cannot
                    // be made private. The selection is reset either way.
                    if (item.categoryId != 3L) {
                        lockNoteClick(item)
                    } else {
                        ToastUtils.showLong("待办备忘录无法设置隐私")
                    }
                    noteAdapter!!.setSelectedPosition(-1)

                }
                R.id.iv_edit -> {
                    noteAdapter!!.setSelectedPosition(-1)
                    val intent = Intent(this, NewNoteActivityWy::class.java)
                    intent.putExtra("EXTRA_NOTE", item)
                    // Request code 100 is matched in onActivityResult, which repeats the search
                    // with the current text after editing.
                    this.startActivityForResult(intent, 100)
                }
            }
        }
        historyTagAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (keyWordHistoryList != null && keyWordHistoryList!!.size > 0) {
                // searchName is set before the query, so a later doneNotes event repeats this
                // tag's search. This path runs no toSearch, so it neither changes the history nor
                // hides the keyboard.
                searchName = keyWordHistoryList!![position];
                mViewModel.querySearchKeyNoteList(keyWordHistoryList!![position]);
                // setText fires the text watcher, which turns the button label to Search.
                // setSelection then puts the cursor at the end.
                findViewById<ClearEditText>(R.id.et_search).setText(keyWordHistoryList!![position])
                findViewById<ClearEditText>(R.id.et_search).setSelection(findViewById<ClearEditText>(R.id.et_search).text.toString().length)

            }

        }
        findViewById<ClearEditText>(R.id.et_search).requestFocus()

    }

    override fun initVM(): NoteViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.searchResults.observe(this, Observer {
            val searchNotes = it as MutableList<NoteDetailsBean>
            // Each result list replaces the adapter data as a whole instead of being merged into
            // it.
            noteDetails = searchNotes
            noteAdapter!!.setNewInstance(searchNotes);
            noteAdapter!!.notifyDataSetChanged()

        })
        mViewModel.doneNotes.observe(this, Observer {
            // Marking a note done runs the whole last query again, so the row shows its new state.
            mViewModel.querySearchKeyNoteList(searchName!!)

        })
        mViewModel.recycledNotes.observe(this, Observer {
            // A recycled note is removed from the list in place, without querying again.
            noteAdapter!!.remove(it)
        })
        mViewModel.lockedNotes.observe(this, Observer {
            // If the locked note is still in the adapter, its row is redrawn first. toSearch then
            // queries again with the current text, which also hides the keyboard and may add that
            // text to the history.
            val itemPosition = noteAdapter!!.getItemPosition(it)
            if (itemPosition != -1) {
                noteAdapter!!.notifyItemChanged(itemPosition)
            }
            toSearch(findViewById<ClearEditText>(R.id.et_search).text.toString().trim())
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                // Any return from the editor re-runs the search, whatever the result code.
                toSearch(findViewById<ClearEditText>(R.id.et_search).text.toString().trim())
            }
        }
    }

    /**
     * The order is: ignore an empty keyword, update the stored history, rebuild the tags, hide the
     * keyboard, record searchName, then query. With history "b,a", the keyword "c" stores "c,b,a",
     * while "a" leaves it unchanged because existing keywords are not moved to the front.
     */
    fun toSearch(keyWord: String) {
        if (keyWord.isEmpty()) return
        if (!MmkvUtil.getString("search_history").isNullOrEmpty()) {
            // A keyword is prepended only when the parsed list is loaded and does not contain it
            // yet, which prevents duplicate entries.
            if (keyWordHistoryList != null && keyWordHistoryList!!.size > 0) {
                if (!keyWordHistoryList!!.contains(keyWord)) {
                    MmkvUtil.set(
                        "search_history",
                        keyWord + "," + MmkvUtil.getString("search_history")
                    )
                }

            }
        } else {
            // With no stored history, the keyword alone becomes the whole string, with no comma.
            MmkvUtil.set("search_history", keyWord)
        }
        getSearchHistory()
        // Hiding the keyboard uses the input field's window token, so the keyboard closes once a
        // search starts.
        var view: View? = findViewById<ClearEditText>(R.id.et_search);

        if (view != null) {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        searchName = keyWord
        mViewModel.querySearchKeyNoteList(keyWord);
    }

    private fun deleteNoteClick(item: NoteDetailsBean) {
        // The dialog says the note can be found again in the recycle bin. recycleNote runs only
        // when the user confirms, and the recycledNotes observer then removes the row.
        showConfirmDialog {
            title = "确认删除"
            content = "是否删除，删除后可在回收站找回"
            confirm = "删除"
            confirmAction = {
                mViewModel.recycleNote(item)
            }
        }
    }

    private fun doneNoteClick(item: NoteDetailsBean) {
        mViewModel.doneNote(item)
    }

    private fun lockNoteClick(item: NoteDetailsBean) {
        // Locking requires a stored "pass" value. Without one, the dialog offers to open
        // PasswordActivityWy to set a password instead of locking the note.
        val pass = SharedPreUtils.getInstance().getParam("pass", "")
        if (!TextUtils.isEmpty(pass.toString())) {
            mViewModel.lockNote(item)
            // The whole list is redrawn right away. The lockedNotes observer later refreshes that
            // row and repeats the search.
            noteAdapter!!.notifyDataSetChanged()
        } else {
            showConfirmDialog {
                content = "请先设置您的隐私箱密码，设置成功后浏览上锁备忘需密码访问"
                confirm = "前往设置"
                cancel = "确认退出"
                confirmAction = {
                    startActivity(Intent(this@SearchNoteActivityWy, PasswordActivityWy::class.java))
                }
            }
        }
    }

    private fun starNoteClick(item: NoteDetailsBean) {
        mViewModel.starNote(item)
    }
}
