package app.note.vm

import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.vm.NoteViewModel

/** 查询笔记列表 */
suspend fun NoteViewModel.queryNoteListContinuation(category: NoteCategoryBean?) {
    // Replaces notes with the repository's list for this category, or for all when null.
    notes.value = noteRepository.getNoteList(category)
}
