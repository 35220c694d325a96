/*
 * Inserts a category with InsertCategoryTask inside a Room transaction, then publishes the bean to
 * category. If the insert throws, that update is skipped.
 */
package app.note.vm

import androidx.room.CoroutinesRoom
import app.note.db.CategoryDaoImpl
import app.note.db.InsertCategoryTask
import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.vm.NoteViewModel

/** 新增分类 */
suspend fun NoteViewModel.addCategoryContinuation(noteCategoryBean: NoteCategoryBean) {
    val catDao = noteRepository.database.categoryDao() as CategoryDaoImpl
    CoroutinesRoom.execute(catDao.__db, true, InsertCategoryTask(catDao, noteCategoryBean))
    category.value = noteCategoryBean
}
