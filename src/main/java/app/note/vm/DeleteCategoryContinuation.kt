/*
 * Deletes a category with DeleteCategoryTask inside a Room transaction, then sets defaultCategory
 * to the deleted bean itself. If the delete throws, that update is skipped.
 */
package app.note.vm

import androidx.room.CoroutinesRoom
import app.note.db.CategoryDaoImpl
import app.note.db.DeleteCategoryTask
import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.vm.NoteViewModel

/** 删除分类 */
suspend fun NoteViewModel.deleteCategoryContinuation(noteCategoryBean: NoteCategoryBean) {
    val catDao = noteRepository.database.categoryDao() as CategoryDaoImpl
    CoroutinesRoom.execute(catDao.__db, true, DeleteCategoryTask(catDao, noteCategoryBean))
    defaultCategory.value = noteCategoryBean
}
